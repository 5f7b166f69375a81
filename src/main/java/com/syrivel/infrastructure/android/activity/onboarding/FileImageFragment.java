/*
 * A startup image fragment that loads its splash image from released files with Glide, showing the
 * app icon as a thumbnail while loading. When the fragment has no arguments, only the icon is
 * shown. getDecodedImageUri tries three file names in turn: density-prefixed, then plain, then
 * resolution-prefixed. It returns the URI of the first one that exists.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.infrastructure.android.activity.startup.StartupImageFragment;

import java.io.File;

public class FileImageFragment extends StartupImageFragment {

    @Override
    protected void setImageDrawable(final ImageView view) {
        if (getArguments() != null) {
            // The image name comes from the imageRes argument.
            String imageName = getDecodedImageUri(getContext(), getArguments().getString("imageRes"));

            Glide.with(this)
                    .load(imageName)
                    .thumbnail(Glide.with(this)
                            .load(R.drawable.icon))
                    .into(view);
        } else {
            Glide.with(this)
                    .load(R.drawable.icon)
                    .into(view);
        }
    }

    private String getDecodedImageUri(final Context context, String imageName) {

        // With the name splash.png, the first candidate is the screen-density file prefix followed
        // by splash.png.
        File image = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, DensityUtils.getScreenDensityAsFilePrefix(context) + imageName));
        if (image.exists()) {
            return Uri.fromFile(image).toString();
        }
        image = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, imageName));
        if (image.exists()) {
            return Uri.fromFile(image).toString();
        }

        String resolution = DensityUtils.resolveResolution(context);
        image = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, resolution + "_" + imageName));
        // If no candidate exists, the resolution-prefixed URI is still returned, and a toast shows
        // that path to the user.
        String fileUri = Uri.fromFile(image).toString();

        if (!image.exists()) {
            Toast.makeText(context, "Image not found:\n" + fileUri, Toast.LENGTH_LONG).show();
        }

        return fileUri;
    }
}
