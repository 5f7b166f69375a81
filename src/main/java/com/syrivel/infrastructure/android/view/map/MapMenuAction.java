package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An entry of a MapMenuView: it makes its own view, and MapMenuView calls performAction when that
 * view is clicked.
 */
public abstract class MapMenuAction {

    public abstract View inflate(LayoutInflater inflater, ViewGroup parent);

    public abstract void performAction(View view);
}
