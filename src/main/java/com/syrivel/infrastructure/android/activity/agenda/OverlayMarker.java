package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view laid over a part of a frame (coverUp), like the agenda's new-appointment marker over the
 * chosen hour, until it is hidden.
 */
public class OverlayMarker extends FrameLayout {

    public OverlayMarker(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this);
    }

    /**
     * Shows the marker at left / top of the frame, width by height, leaving the frame it covered
     * before.
     */
    public void coverUp(int left, int top, int width, int height, ViewGroup frame) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        frame.addView(this, params);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean getIsVisible() {
        return getVisibility() == VISIBLE;
    }
}
