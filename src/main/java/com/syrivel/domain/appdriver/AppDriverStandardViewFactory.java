/*
 * Turns a tree of XMLNode elements into IView objects by recursive descent. buildView reads the
 * "xmltype" attribute and sends pages and item groups through addChildNodes, which builds each
 * child with buildView again, tells the listener, and adds the child to its container. Single
 * items go through buildItem, which calls newItem on a decorated wrapper of this factory, and
 * buildItemView picks an IViewProvider method from the "type" attribute. Hidden or unrecognised
 * nodes become the provider's unknown view. The listener hears about every child added to a group
 * and about every item view once it is complete.
 */
package com.syrivel.domain.appdriver;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasInjector;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Standard implementation of the view factory that is used to convert a {@link XMLNode} into a {@link IView}.
 * <p/>
 * The creation of the views is delegated to an {@link IViewProvider} using a generic type instead of Android
 * specific views. The {@link IViewFactoryListener} is notified when a view was created or when a child node
 * is added to a group. See {@link #buildItem(XMLNode, ViewGroup)}
 */
public class AppDriverStandardViewFactory<T> implements AppDriverViewFactory {
    /**
     * Builds every concrete view and also supplies the context used for the injector and for
     * newItem.
     */
    private IViewProvider<T> viewProvider;
    /**
     * Called once per child added to a group and once per finished item view.
     */
    private IViewFactoryListener<T> viewFactoryListener;
    private final IntentExtrasInjector mInjector;

    public AppDriverStandardViewFactory(IViewProvider<T> viewProvider,
                                        IViewFactoryListener<T> viewFactoryListener) {
        this.viewProvider = viewProvider;
        this.viewFactoryListener = viewFactoryListener;
        // The provider's context must be an Activity, or this cast throws ClassCastException and
        // the factory is never built.
        mInjector = new IntentExtrasInjector((Activity) viewProvider.getContext());
    }

    public IView<T> buildView(XMLNode element,
                              ViewGroup parent) {
        // A missing attribute gives null, which AppDriverType.from turns into UNKNOWN.
        String xmlType = element.getAttribute("xmltype");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
        // keeps the node visible.
        if (!Boolean.valueOf(element.getAttribute("hideonandroid"))) {
            AppDriverType type = AppDriverType.from(xmlType);
            switch (type) {
                case PAGE:
                    return buildPage(element,
                            parent);
                case ITEMS:
                    return buildItems(element,
                            parent);
                case ITEM:
                    return buildItem(element,
                            parent);
            }
        }
        // Reached for hidden nodes and for xmltype values that are not page, items or item.
        return viewProvider.buildUnknownView(element);
    }

    private IView<T> buildPage(XMLNode childNode, ViewGroup parent) {
        return addChildNodes(childNode,
                viewProvider.buildPage(childNode), parent);
    }

    private IView<T> buildItems(final XMLNode element, ViewGroup parent) {
        return addChildNodes(element,
                viewProvider.buildItems(element), parent);
    }

    /**
     * Children are handled in document order, all with the same Android parent.
     * onCompositionComplete is called after the last child, and also when there are no children.
     * The container passed in is the one returned.
     */
    private IViewGroup<T> addChildNodes(XMLNode element, IViewGroup<T> container, ViewGroup parent) {
        for (XMLNode childNode : element.getChildNodes()) {
            IView<T> view = buildView(childNode,
                    parent);
            // The listener sees the container and the raw child node after the child view is built
            // but before it is added.
            viewFactoryListener.onChildNodeAddedToGroup(container,
                    childNode);
            view.addTo(container);
        }
        container.onCompositionComplete();
        return container;
    }

    /**
     * Creates the view matching the "type" attribute of the given {@link XMLNode}.
     *
     * @param context The current context of the application; the views are built by the {@link IViewProvider}
     * @param element {@link XMLNode} describing the item
     * @return the built view
     */
    @Override
    public IView newItem(Context context, final XMLNode element) {
        // The type match ignores letter case, so "listView" becomes LISTVIEW and goes to
        // buildListView. The context argument is not used here.
        return buildItemView(element, ItemType.from(element.getAttribute("type")));
    }

    /**
     * Builds an item through the decorated {@link AppDriverViewFactory}, injects the intent extras, adds the
     * child nodes for groups and notifies the {@link IViewFactoryListener}.
     */
    public IView<T> buildItem(final XMLNode element, ViewGroup parent) {
        // A new decorated wrapper is made on every call, with the AppdriverViewFactoryDecorator
        // implementations, and newItem is called on that wrapper rather than on this factory
        // directly.
        AppDriverViewFactory decoratedViewFactory =
                (AppDriverViewFactory) Decorator.decorate(this).withImplementationsOf(AppdriverViewFactoryDecorator.class);
        // This cast is unchecked, and the provider's context is passed rather than one from the
        // caller.
        IView<T> view = (IView<T>) decoratedViewFactory.newItem(viewProvider.getContext(), element);
        // The view is registered with its parent before extras are injected and before any
        // children are built.
        view.register(parent);
        if (view instanceof IntentExtrasReceiver) {
            // Only views that implement IntentExtrasReceiver get the injector's values.
            mInjector.injectDependencies((IntentExtrasReceiver) view);
        }
        if (view instanceof IViewGroup) {
            // Group items get their children the same way as pages. The value returned is the same
            // object, now filled.
            view = addChildNodes(element, (IViewGroup<T>) view,
                    parent);
        }
        // The listener is told last, so a group it receives already has all its children.
        this.viewFactoryListener.onViewCreated(view, element);
        return view;
    }

    /**
     * Types with no case here (EDITIONIDENTIFICATION, PREVIOUSSEARCH, LOCALESELECTOR, SEARCHFORM,
     * SUGGESTIONRESULTOVERVIEW and UNKNOWN) fall to the default unknown view.
     */
    private IView<T> buildItemView(XMLNode element, ItemType type) {
        switch (type) {
            case PROMOTEXT:
                return viewProvider.buildPromoTextBannerView(element);
            case FEEDREADER:
                return viewProvider.buildFeedReaderView(element);
            case MYSCORE:
                return viewProvider.buildMyScoreView(element);
            case DATA:
                return viewProvider.buildDataListView(element);
            case DATAGEOLOCATION:
                return viewProvider.buildDataGeolocationListView(element);
            case DATAAGGREGATED:
                return viewProvider.buildLeaderBoardView(element);
            case MAINSEARCHBARWIDGET:
                return viewProvider.buildSearchBarView(element);
            case SEARCHRESULTOVERVIEW:
                return viewProvider.buildSearchResultView(element);
            case LOCATIONSEARCH:
                return viewProvider.buildLocationSearchView(element);
            case ICONVIEW:
                return viewProvider.buildGridView(element);
            case LISTVIEW:
                return viewProvider.buildListView(element);
            case ICON:
                return viewProvider.buildGridCellView(element);
            case SCROLLVIEW:
                return viewProvider.buildScrollView(element);
            case IMAGE:
                return viewProvider.buildImageView(element);
            case TEXT:
                return viewProvider.buildTextView(element);
            case WEBVIEW:
                return viewProvider.buildInternalWebview(element);
            case WEBVIEWITEM:
                return viewProvider.buildWebViewItem(element);
            case MAP:
                return viewProvider.buildMapView(element);
            case CHANGEROUTE:
                return viewProvider.buildChangeRouteView(element);
            case CONTEXTUALTABBARSEARCH:
                return viewProvider.buildContextualTabBarSearch(element);
            case ADDTOFAVORITETOOLBAR:
                return viewProvider.buildFavoriteToolbarView(element);
            case LOGIN:
                return viewProvider.buildLoginBarView(element);
            case TEMPLATE:
                return viewProvider.buildTemplateView(element);
            default:
                return viewProvider.buildUnknownView(element);
        }
    }

    /**
     * Constant names are the upper-cased "type" attribute values.
     */
    private enum ItemType {
        WEBVIEWITEM,
        WEBVIEW,
        EDITIONIDENTIFICATION,
        PREVIOUSSEARCH,
        PROMOTEXT,
        FEEDREADER,
        DATA,
        MYSCORE,
        DATAGEOLOCATION,
        LOCATIONSEARCH,
        DATAAGGREGATED,
        MAINSEARCHBARWIDGET,
        LOCALESELECTOR,
        SEARCHFORM,
        SEARCHRESULTOVERVIEW,
        SUGGESTIONRESULTOVERVIEW,
        ICONVIEW,
        LISTVIEW,
        ICON,
        SCROLLVIEW,
        IMAGE,
        TEXT,
        MAP,
        LOGIN,
        CHANGEROUTE,
        CONTEXTUALTABBARSEARCH,
        ADDTOFAVORITETOOLBAR,
        TEMPLATE,
        UNKNOWN;

        public static ItemType from(String name) {
            try {
                // A null name throws NullPointerException and an unmatched name throws
                // IllegalArgumentException. Both are caught, so "Map" gives MAP and "foo" or null
                // gives UNKNOWN.
                return ItemType.valueOf(name.toUpperCase());
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }

    private enum AppDriverType {
        PAGE,
        ITEMS,
        ITEM,
        UNKNOWN;

        public static AppDriverType from(String name) {
            try {
                // Same lookup as ItemType.from, so a missing xmltype gives UNKNOWN.
                return AppDriverType.valueOf(name.toUpperCase());
            } catch (Exception e) {
                return UNKNOWN;
            }
        }
    }
}
