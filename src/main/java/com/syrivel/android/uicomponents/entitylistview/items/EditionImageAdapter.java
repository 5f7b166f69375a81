/*
 * Shows an edition's pictures in a RecyclerView, one cell per image name in the list given. Each
 * cell's width is set in pixels from the dp width passed in, and Glide loads the picture from the
 * portal address built for the edition code plus the image name.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;

import java.util.List;

/**
 * The carousel of an edition's pictures (EditionDetailActivity): each picture, named relative to the
 * edition's portal (R.string.base_url), in a cell of the given width in dp.
 */
public class EditionImageAdapter extends RecyclerView.Adapter<EditionImageAdapter.ImageHolder> {

    private final Context context;
    private final String editionCode;
    private final List<String> images;
    private final float imageWidthDp;
    private final int layoutId;

    public EditionImageAdapter(Context context, String editionCode, List<String> images, float imageWidthDp, int layoutId) {
        this.context = context;
        this.editionCode = editionCode;
        this.images = images;
        this.imageWidthDp = imageWidthDp;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params, which the
        // next line changes.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The dp width becomes pixels by screen density: 120 dp at a density of 2.75 gives 330 px.
        view.getLayoutParams().width = Math.round(imageWidthDp * context.getResources().getDisplayMetrics().density);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // R.string.base_url is formatted with the edition code and the image name is appended to
        // it.
        Glide.with(context)
                .load(context.getString(R.string.base_url, editionCode) + images.get(position))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.edition_image);
        }
    }
}
