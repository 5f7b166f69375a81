package com.syrivel.domain.appdriver;

import android.content.Context;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the platform views of {@link AppDriverStandardViewFactory}: one method per item type of a page.
 */
public interface IViewProvider<T> {

    /**
     * The activity the views are built in.
     */
    Context getContext();

    IViewGroup<T> buildPage(XMLNode node);

    IViewGroup<T> buildItems(XMLNode node);

    /**
     * For hidden nodes and types nobody builds: a view that shows nothing.
     */
    IView<T> buildUnknownView(XMLNode node);

    IView<T> buildPromoTextBannerView(XMLNode node);

    IView<T> buildFeedReaderView(XMLNode node);

    IView<T> buildMyScoreView(XMLNode node);

    IView<T> buildDataListView(XMLNode node);

    IView<T> buildDataGeolocationListView(XMLNode node);

    IView<T> buildLeaderBoardView(XMLNode node);

    IView<T> buildSearchBarView(XMLNode node);

    IView<T> buildSearchResultView(XMLNode node);

    IView<T> buildLocationSearchView(XMLNode node);

    IView<T> buildGridView(XMLNode node);

    IView<T> buildListView(XMLNode node);

    IView<T> buildGridCellView(XMLNode node);

    IView<T> buildScrollView(XMLNode node);

    IView<T> buildImageView(XMLNode node);

    IView<T> buildTextView(XMLNode node);

    IView<T> buildInternalWebview(XMLNode node);

    IView<T> buildWebViewItem(XMLNode node);

    IView<T> buildMapView(XMLNode node);

    IView<T> buildChangeRouteView(XMLNode node);

    IView<T> buildContextualTabBarSearch(XMLNode node);

    IView<T> buildFavoriteToolbarView(XMLNode node);

    IView<T> buildLoginBarView(XMLNode node);

    IView<T> buildTemplateView(XMLNode node);
}
