package com.syrivel.infrastructure.android.utils;

/**
 * A fixed number of views handed out by index in turn: index i gets view i modulo the pool size,
 * made by the factory the first time it is asked for.
 */
public class ViewPool<T> {

    public interface ViewFactory<T> {
        T create();
    }

    private final ViewFactory<T> factory;
    private final Object[] views;

    public ViewPool(ViewFactory<T> factory, int size) {
        this.factory = factory;
        this.views = new Object[size];
    }

    @SuppressWarnings("unchecked")
    public T acquire(int index) {
        int slot = index % views.length;
        if (views[slot] == null) {
            views[slot] = factory.create();
        }
        return (T) views[slot];
    }
}
