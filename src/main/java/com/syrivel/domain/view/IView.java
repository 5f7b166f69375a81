package com.syrivel.domain.view;

import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A view built from a page node by the app-driver view factory; T is the platform's view type.
 */
public interface IView<T> {

    /**
     * Puts this view into its group; a view may decide not to (e.g. while hidden).
     */
    void addTo(IViewGroup<T> viewGroup);

    /**
     * Lets the behavior act on the platform view, with the node the view was built from.
     */
    void apply(IViewBehavior<T> behavior, XMLNode node);

    /**
     * Called once with the page's view group, which the OnLocal* events of that page carry.
     */
    void register(ViewGroup viewGroup);
}
