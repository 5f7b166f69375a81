package com.syrivel.atouch.infrastructure.view;

import android.content.Context;

import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the view of one page item node.
 */
public interface AppDriverViewFactory {

    IView newItem(Context context, XMLNode element);
}
