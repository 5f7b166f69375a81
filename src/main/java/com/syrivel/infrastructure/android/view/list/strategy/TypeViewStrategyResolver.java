package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The strategy that fills a list row (ListItemView). Rows are text rows: icon, title and count.
 */
public final class TypeViewStrategyResolver {

    private TypeViewStrategyResolver() {
    }

    public static ITypeViewStrategy resolve(Context context, XMLNode node) {
        return new TextTypeStrategy(context);
    }
}
