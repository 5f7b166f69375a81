/*
 * Loads a tile's background picture into the view holder's image with Glide. It first picks the
 * picture variant for the screen density, then resolves it to a released file path, and skips both
 * the memory and disk caches, so each bind reads the file again.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.livetile.ui.TileViewAdapter;

class ImageTile extends AbstractTile {

    private final String backgroundImage;

    private final boolean titleExist;

    public ImageTile(String title, String action, String text, String backgroundImage) {
        super(title, action, text);
        // title must be non-null, since isEmpty is called on it.
        titleExist = !title.isEmpty();
        this.backgroundImage = backgroundImage;
    }

    @Override
    protected void bindView(View view) {
        // The view's tag must hold a TileViewAdapter.ViewHolder set by the adapter, or this cast
        // fails.
        TileViewAdapter.ViewHolder holder = (TileViewAdapter.ViewHolder) view.getTag();

        final String pictureFileName = DensityUtils.resolveImageUrlAccordingScreenDensity(view.getContext(), backgroundImage);

        // A NoSuchMethodError raised by the Glide call is logged with the resolved file name and
        // not rethrown, so binding carries on.
        try {
            Glide.with(view.getContext())
                    .load(pathFromAsset(view.getContext(), pictureFileName))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.image);
        } catch (NoSuchMethodError ex) {
            Log.e("Missing Tile: ", pictureFileName + "     " + ex.getMessage());
        }

    }

    private String pathFromAsset(Context context, String path) {
        return SherpaFileUtils.getReleasedFilePath(context, path);
    }

}
