package com.syrivel.infrastructure.android.view.list.strategy;

import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Fills a list row's icon and title from its node.
 */
public interface ITypeViewStrategy {

    void populateView(ImageView imageView, TextView textView, XMLNode item);
}
