package com.syrivel.domain.appdriver;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Told by {@link AppDriverStandardViewFactory} about each item it built and each child node it put in a group.
 */
public interface IViewFactoryListener<T> {

    void onViewCreated(IView<T> view, XMLNode node);

    void onChildNodeAddedToGroup(IViewGroup<T> group, XMLNode childNode);
}
