/*
 * Shows one image filling the fragment, created in code with no layout file.
 */
package com.syrivel.infrastructure.android.activity.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * A full-screen image of a startup screen; the subclass sets the picture.
 */
public abstract class StartupImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getContext());
        // CENTER_CROP fills the whole view while keeping the image's aspect ratio, so edges may be
        // cut off.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The subclass hook runs before the view is returned.
        setImageDrawable(view);
        return view;
    }

    protected abstract void setImageDrawable(ImageView view);
}
