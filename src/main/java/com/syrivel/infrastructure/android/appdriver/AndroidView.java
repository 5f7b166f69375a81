/*
 * Wraps one Android View as a page item: adding it places the view into a group, and a behavior is
 * applied straight to the view together with the item's XML node.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A plain Android widget as a page item.
 */
public class AndroidView implements IView<View> {

    protected final View view;

    public AndroidView(View view) {
        this.view = view;
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(view);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(view, node);
    }

    /**
     * A plain widget has nothing to register.
     */
    @Override
    public void register(ViewGroup viewGroup) {
    }
}
