/*
 * Hosts a row or column of map menu actions. The view inflates its layout and sets the item
 * container's orientation and background from the orientation attribute. It then tints itself with
 * the ton3 colour at a configured alpha. Each added action is inflated into the container, tagged
 * with itself and remembered in a map. Clicks therefore route back to the action, and enable or
 * disable calls can find its view.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.ColorParser;

import java.util.HashMap;
import java.util.Map;

public class MapMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Maps each added action to its inflated view. removeAction and removeAllActions leave the
     * entries in place, so enable and disable still reach views that are no longer shown.
     */
    private Map<MapMenuAction, View> viewActionMap = new HashMap<MapMenuAction, View>();

    private LayoutInflater inflater;

    private LinearLayout menuItemContainer;

    private enum Orientation {
        VERTICAL, HORIZONTAL;
    }

    private Orientation currentOrientation;


    public MapMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapMenuView);
        String orientation = typedArray.getString(R.styleable.MapMenuView_orientation);
        // Only the exact value vertical selects VERTICAL; a missing or different value gives
        // HORIZONTAL.
        currentOrientation = (orientation != null && orientation.equals("vertical")) ? Orientation.VERTICAL : Orientation.HORIZONTAL;
        // Recycled once the value is read, before init uses the orientation.
        typedArray.recycle();

        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.map_menu_layout, this);
        menuItemContainer = findViewById(R.id.mapMenuItemContainer);
        menuItemContainer.setOrientation(currentOrientation.equals(Orientation.VERTICAL) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        menuItemContainer.setBackgroundResource(currentOrientation.equals(Orientation.VERTICAL) ? R.drawable.map_menu_background_vertical : R.drawable.map_menu_background_horizontal);
        String ton3Color = ContainerResources.getColorAsString(getContext(), "ton3");
        String  toolbar_background_alpha = getResources().getString(R.string.map_menu_alpha);
        // Replace the alpha part of the color string with the configured alpha
        String appColorStr = new StringBuffer(ton3Color).delete(1, 3).insert(1, toolbar_background_alpha).toString();
        setBackgroundColor(ColorParser.parseColor(appColorStr));

    }

    private void addAction(MapMenuAction action, int level) {
        menuItemContainer.addView(inflateAction(action));
    }

    public void addAction(MapMenuAction action) {
        // level at the end
        addAction(action, menuItemContainer.getChildCount());
    }

    public void removeAction(MapMenuAction action) {
        menuItemContainer.removeView(viewActionMap.get(action));
    }

    private View inflateAction(MapMenuAction action) {
        // The action inflates its own view. The tag lets onClick recover the action without a
        // lookup in the map.
        View actionView = action.inflate(inflater, menuItemContainer);
        viewActionMap.put(action, actionView);

        actionView.setTag(action);
        actionView.setOnClickListener(this);
        return actionView;
    }

    public void removeAllActions() {
        menuItemContainer.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        Object action = v.getTag();
        // Views whose tag is not a MapMenuAction are ignored.
        if (action instanceof MapMenuAction) {
            ((MapMenuAction) action).performAction(v);
        }
    }

    /**
     * Enable an action
     *
     * @param action the action to enable
     */
    public void enableAction(MapMenuAction action) {
        // Actions that were never added are ignored.
        if (viewActionMap.containsKey(action)) {
            viewActionMap.get(action).setEnabled(true);
        }
    }

    /**
     * Disable an action
     *
     * @param action the action to disable
     */
    public void disableAction(MapMenuAction action) {
        if (viewActionMap.containsKey(action)) {
            viewActionMap.get(action).setEnabled(false);
        }
    }
}
