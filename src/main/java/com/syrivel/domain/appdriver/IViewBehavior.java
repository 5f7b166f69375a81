package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Something done to a built view from the attributes of its node (e.g. what a tap opens).
 */
public interface IViewBehavior<T> {

    void apply(T view, XMLNode node);
}
