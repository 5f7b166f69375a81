/*
 * Lists map layers as rows, each with a checkbox, a caption and an icon, so the user can switch
 * each layer's visibility. setLayers installs a fresh adapter over the given list. Each row writes
 * its checkbox state back into its Layer and then notifies the listener held by the enclosing
 * view. Clicks on the caption, the icon or the row all just flip the checkbox, so every kind of
 * click ends in the same checked-change handler.
 */
package com.syrivel.infrastructure.android.view.map.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.EventListener;
import java.util.List;

public class LayersListView extends ListView {
    /**
     * May stay null. Rows read it at each change, so setting it after setLayers still takes
     * effect.
     */
    private LayersChangedListener listener;

    public LayersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayersListView(Context context) {
        super(context);
    }

    public void setLayers(List<Layer> layers) {
        // Each call replaces the adapter, which reads rows from the list passed in here.
        LayersListViewAdapter adapter = new LayersListViewAdapter(getContext(), layers);
        setAdapter(adapter);
    }


    public void setListener(LayersChangedListener listener) {
        this.listener = listener;
    }

    public interface LayersChangedListener extends EventListener {
        void onLayerChange(Layer layer);
    }


    /**
     * An inner, non-static class, so row handlers can reach the outer view's listener field.
     */
    public class LayersListViewAdapter extends ArrayAdapter<Layer> {

        private final Context context;
        private final List<Layer> layers;

        public LayersListViewAdapter(Context context, List<Layer> layers) {
            super(context, 0, layers);
            this.context = context;
            this.layers = layers;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Layer currentLayer = layers.get(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.map_layers_filter_row_layout, parent, false);


            final CheckBox checkbox = row.findViewById(R.id.checkBox);
            // The state is set before the change listener is attached, so filling a row does not
            // fire onLayerChange.
            checkbox.setChecked(currentLayer.isVisible());

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    currentLayer.setVisible(isChecked);
                    if (listener != null) {
                        listener.onLayerChange(currentLayer);
                    }
                }
            });

            TextView caption = row.findViewById(R.id.textViewCaption);
            caption.setText(currentLayer.getCaption());
            // Toggling through setChecked fires the checkbox listener, so the layer and the
            // listener update just as they would for a direct tap.
            caption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkbox.setChecked(!checkbox.isChecked());
                }
            });


            ImageView layerIconImageView = row.findViewById(R.id.imageViewLayerIcon);
            layerIconImageView.setImageResource(currentLayer.getImageRessourceID());
            layerIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkbox.setChecked(!checkbox.isChecked());
                }
            });


            //clicking anywhere on the row toggles the checkbox
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkbox.setChecked(!checkbox.isChecked());
                }
            });

            return row;
        }

    }


}
