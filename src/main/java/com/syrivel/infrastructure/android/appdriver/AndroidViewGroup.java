package com.syrivel.infrastructure.android.appdriver;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.view.IViewGroup;

/**
 * A plain Android layout as a page group: the children go into {@code children}, which is the
 * view itself or a layout inside it (e.g. the one child of a ScrollView).
 */
public class AndroidViewGroup extends AndroidView implements IViewGroup<View> {

    private final ViewGroup children;

    public AndroidViewGroup(ViewGroup view) {
        this(view, view);
    }

    public AndroidViewGroup(View view, ViewGroup children) {
        super(view);
        this.children = children;
    }

    @Override
    public void add(View child) {
        children.addView(child);
    }

    @Override
    public void onCompositionComplete() {
    }
}
