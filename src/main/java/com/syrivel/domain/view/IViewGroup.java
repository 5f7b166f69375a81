package com.syrivel.domain.view;

/**
 * A view that holds the views built from its child nodes.
 */
public interface IViewGroup<T> extends IView<T> {

    void add(T view);

    /**
     * Called once after every child was added, also when there was none.
     */
    void onCompositionComplete();
}
