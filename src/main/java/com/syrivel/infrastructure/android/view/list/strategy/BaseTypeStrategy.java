/*
 * Shared base for list-row strategies: it keeps the Context, picks which node attribute names the
 * icon, and loads that icon from the released images folder for the screen density.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.plist.XMLNode;

public class BaseTypeStrategy {

    private final Context context;

    public BaseTypeStrategy(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The icon attribute wins when it is non-empty. Otherwise ressourceId is returned as is, and
     * that value may itself be empty or null.
     */
    protected String resolveIconPath(XMLNode node) {
        String icon = node.getAttribute("icon");
        if(StringUtils.isNotNullAndNotEmpty(icon)) {
            return icon;
        }
        return node.getAttribute("ressourceId");
    }

    /**
     * The path is built from images, then the density folder for the current display, then
     * imagePath. It is mapped to the released file location and Glide loads it asynchronously. A
     * null or empty path leaves the ImageView untouched, and the result is true in every case.
     */
    public boolean buildIcon(ImageView imageView, String imagePath) {
        String resolvedImagePath = null;
        if(StringUtils.isNotNullAndNotEmpty(imagePath)) {
            DisplayMetrics displayMetrics = DensityUtils.buildDisplayMetrics(context);
            String densityPath = DensityUtils.resolveDensityPath(context, displayMetrics);
            resolvedImagePath = SherpaFileUtils.getReleasedFilePath(context,
                    FileUtil.concatFileName("images",
                            FileUtil.concatFileName(
                            densityPath,
                            imagePath)));
            Glide.with(context).load(resolvedImagePath).into(imageView);
        }
        return true;
    }
}
