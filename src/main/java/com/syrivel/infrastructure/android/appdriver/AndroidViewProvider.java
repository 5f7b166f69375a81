/*
 * Turns the nodes of a page description into Android views, with one builder method per item type,
 * each returning an IView that the caller adds to groups and applies behaviors to. Pages and item
 * lists are vertical LinearLayouts. Plain widgets are wrapped in AndroidView and layouts in
 * AndroidViewGroup, while richer items are handed to their own view classes along with the node.
 * The held activity is the context of every view made here, the Glide image owner, and the starter
 * of the activities and broadcasts that taps trigger. Relative image names and urls are resolved
 * against the release folder by the helpers at the bottom.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.banner.PromoBannerView;
import com.syrivel.android.uicomponents.livetile.ui.LiveTilesView;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.appdriver.IViewProvider;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.android.uicomponents.entitylistview.utilities.ContextualTabBarSearchBuilder;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataGeolocationListView;
import com.syrivel.android.uicomponents.entitylistview.utilities.LeaderBoardView;
import com.syrivel.atouch.infrastructure.view.datalist.DataListView;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolbarView;
import com.syrivel.infrastructure.android.view.MyScoreView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.plist.XMLNode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds a page's items as Android views. Item attributes: "title" / "label" (text), "icon" and
 * "image" (density-resolved images of the release folder), "url" (absolute, or a file of the
 * release folder), "columns" (grid; style="livetiles": a live-tile grid), a child &lt;sql&gt; (data
 * lists, DataListView).
 * The location search and change route types get the unknown view.
 */
public class AndroidViewProvider implements IViewProvider<View> {

    private final Activity activity;

    public AndroidViewProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public IViewGroup<View> buildPage(XMLNode node) {
        // The node is not read: every page starts as an empty vertical layout that the caller
        // fills.
        return new AndroidViewGroup(vertical());
    }

    @Override
    public IViewGroup<View> buildItems(XMLNode node) {
        return new AndroidViewGroup(vertical());
    }

    @Override
    public IView<View> buildUnknownView(XMLNode node) {
        // A GONE view takes no space, so an unsupported item leaves no gap while still giving the
        // caller an item to add.
        View view = new View(activity);
        view.setVisibility(View.GONE);
        return new AndroidView(view);
    }

    @Override
    public IView<View> buildGridView(XMLNode node) {
        // A livetiles style hands the whole node to LiveTilesView and skips the plain grid below.
        if ("livetiles".equals(node.getAttribute("style"))) {
            return new LiveTilesView(activity, node);
        }
        GridLayout grid = new GridLayout(activity);
        String columns = node.getAttribute("columns");
        // Without a columns attribute the grid has 3 columns; columns="4" gives 4. A non-numeric
        // value makes parseInt throw NumberFormatException.
        grid.setColumnCount(columns == null ? 3 : Integer.parseInt(columns));
        return new AndroidViewGroup(grid);
    }

    @Override
    public IView<View> buildGridCellView(XMLNode node) {
        LinearLayout cell = vertical();
        int padding = DensityUtils.getPxFromDp(activity, 8);
        // The same padding on all four sides spaces the cells evenly inside the grid.
        cell.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(activity);
        int size = DensityUtils.getPxFromDp(activity, 64);
        // Added before the label, so the icon sits above it in the vertical cell. The fixed square
        // keeps cells the same size whatever the image is.
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        // A missing icon attribute leaves the square empty, because loadImage skips null names.
        loadImage(icon, node.getAttribute("icon"));
        cell.addView(text(node.getAttribute("label")));
        return new AndroidView(cell);
    }

    @Override
    public IView<View> buildListView(XMLNode node) {
        return new CustomListView(activity, node);
    }

    @Override
    public IView<View> buildScrollView(XMLNode node) {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout content = vertical();
        scroll.addView(content);
        // A height of 0 with weight 1 makes the scroll view take the height left over in a
        // vertical LinearLayout parent, instead of growing with its content.
        scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The ScrollView is the view placed on the page, but children go into content, since a
        // ScrollView holds a single direct child.
        return new AndroidViewGroup(scroll, content);
    }

    @Override
    public IView<View> buildImageView(XMLNode node) {
        ImageView image = new ImageView(activity);
        // Lets the view resize to keep the loaded image's aspect ratio.
        image.setAdjustViewBounds(true);
        loadImage(image, node.getAttribute("image"));
        return new AndroidView(image);
    }

    @Override
    public IView<View> buildTextView(XMLNode node) {
        String title = node.getAttribute("title");
        // A title makes the item a list row; otherwise the node's trimmed text becomes a plain
        // TextView.
        if (title != null) {
            return new ListItemView(activity, node);
        }
        return new AndroidView(text(node.getContent().trim()));
    }

    @Override
    public IView<View> buildInternalWebview(XMLNode node) {
        WebView webView = new WebView(activity);
        // Weighted like the scroll view, so the page fills the remaining height.
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webView.loadUrl(resolveUrl(node.getAttribute("url")));
        return new AndroidView(webView);
    }

    @Override
    public IView<View> buildWebViewItem(XMLNode node) {
        TextView item = text(node.getAttribute("label"));
        // Resolved once at build time and captured by the click listener.
        String url = resolveUrl(node.getAttribute("url"));
        item.setOnClickListener(v -> activity.startActivity(NavigationIntentFactory.buildOpenWebViewIntent(activity, url)));
        return new AndroidView(item);
    }

    @Override
    public IView<View> buildDataListView(XMLNode node) {
        return new DataListView(activity, node);
    }

    /**
     * The titles of an RSS feed (read in the background); a tap opens the entry's link in the web view.
     */
    @Override
    public IView<View> buildFeedReaderView(XMLNode node) {
        ArrayAdapter<String> titles = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        List<String> links = new ArrayList<>();
        String url = resolveUrl(node.getAttribute("url"));
        // The read runs on a new thread. Each parsed entry is posted to the UI thread, because the
        // adapter backing the ListView is changed there.
        new Thread(() -> {
            try (InputStream feed = url.startsWith("file://") ? new FileInputStream(url.substring(7)) : new URL(url).openStream()) {
                NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(feed).getElementsByTagName("item");
                for (int i = 0; i < entries.getLength(); i++) {
                    Element entry = (Element) entries.item(i);
                    // Takes the first title and link child of each item. An item missing either
                    // makes getTextContent() run on null, which ends the loop and is logged below;
                    // entries already posted stay.
                    String title = entry.getElementsByTagName("title").item(0).getTextContent();
                    String link = entry.getElementsByTagName("link").item(0).getTextContent();
                    // The link and title are added in the same posted task, in the same order, so
                    // a row's position in titles is also its link's index in links.
                    ATouchMainLooper.runOnUiHandler(() -> {
                        links.add(link);
                        titles.add(title);
                    });
                }
            } catch (Exception e) {
                // Any read or parse failure is only logged, and the list keeps whatever rows were
                // already posted, possibly none.
                Logger.getLogger().w(AndroidViewProvider.class, "Cannot read feed " + url, e);
            }
        }).start();
        return list(titles, position -> activity.startActivity(NavigationIntentFactory.buildOpenWebViewIntent(activity, links.get(position))));
    }

    /**
     * A search field; a search opens the search results page with the query ("query" extra).
     */
    @Override
    public IView<View> buildSearchBarView(XMLNode node) {
        SearchView search = new SearchView(activity);
        // Shows the text field expanded instead of as a search icon.
        search.setIconifiedByDefault(false);
        search.setQueryHint(node.getAttribute("label"));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The navigation goes out as a broadcast, not as a started activity, built for the
                // search results page id read from resources.
                activity.sendBroadcast(NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(activity,
                        activity.getString(R.string.search_result_page_id)).putExtra(SearchManager.QUERY, query));
                // Returning true marks the submit as handled, so SearchView does not run its own
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves text changes to SearchView; nothing happens per keystroke.
                return false;
            }
        });
        return new AndroidView(search);
    }

    /**
     * One result row: the count of the item's query for the searched text; a tap opens its page.
     */
    @Override
    public IView<View> buildSearchResultView(XMLNode node) {
        SearchViewItem item = new SearchViewItem(activity, node);
        // The row's own onSearchSelected decides what a tap opens.
        item.setOnClickListener(v -> item.onSearchSelected());
        return item;
    }

    @Override
    public IView<View> buildPromoTextBannerView(XMLNode node) {
        return new PromoBannerView(activity, node);
    }

    @Override
    public IView<View> buildMyScoreView(XMLNode node) {
        return new MyScoreView(activity, node);
    }

    @Override
    public IView<View> buildDataGeolocationListView(XMLNode node) {
        return new DataGeolocationListView(activity, node);
    }

    @Override
    public IView<View> buildLeaderBoardView(XMLNode node) {
        return new LeaderBoardView(activity, node);
    }

    @Override
    public IView<View> buildLocationSearchView(XMLNode node) {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildMapView(XMLNode node) {
        MapViewLayout map = new MapViewLayout(activity, node.getAttribute("mapForeignId"));
        // Takes the leftover height like the scroll view, but never less than the minimum set
        // below.
        map.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        map.setMinimumHeight(DensityUtils.getPxFromDp(activity, 320));
        return new AndroidView(map);
    }

    @Override
    public IView<View> buildChangeRouteView(XMLNode node) {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildContextualTabBarSearch(XMLNode node) {
        return new ContextualTabBarSearchBuilder(activity, node);
    }

    @Override
    public IView<View> buildFavoriteToolbarView(XMLNode node) {
        return new AndroidView(new FavoriteToolbarView(activity, node));
    }

    @Override
    public IView<View> buildLoginBarView(XMLNode node) {
        return new LoginBarView(activity, node);
    }

    @Override
    public IView<View> buildTemplateView(XMLNode node) {
        return new TemplateWebView(activity, node);
    }

    /**
     * A density-resolved image of the release folder ("images/&lt;density&gt;/name").
     */
    public static String releasedImagePath(Context context, String name) {
        return SherpaFileUtils.getReleasedFilePath(context, DensityUtils.resolveImageUrlAccordingScreenDensity(context, name));
    }

    private void loadImage(ImageView view, String name) {
        if (name != null) {
            // Glide loads the file off the main thread and ties the request to the activity's
            // lifecycle.
            Glide.with(activity).load(releasedImagePath(activity, name)).into(view);
        }
    }

    private String resolveUrl(String url) {
        return url.contains("://") ? url : "file://" + SherpaFileUtils.getReleasedFilePath(activity, url);
    }

    private LinearLayout vertical() {
        LinearLayout layout = new LinearLayout(activity);
        // Vertical orientation stacks the children top to bottom.
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private TextView text(String value) {
        TextView text = new TextView(activity);
        int padding = DensityUtils.getPxFromDp(activity, 8);
        // The same padding on all four sides as the grid cells.
        text.setPadding(padding, padding, padding, padding);
        text.setText(value);
        return text;
    }

    /**
     * A list that takes no item behavior: its taps belong to its rows.
     */
    private IView<View> list(ArrayAdapter<String> rows, RowClick onClick) {
        ListView list = new ListView(activity);
        list.setAdapter(rows);
        list.setOnItemClickListener((parent, view, position, id) -> onClick.onClick(position));
        return new AndroidView(list) {
            // A no-op, because a ListView is an AdapterView, which throws if setOnClickListener is
            // called. NavigationBehavior would make that call for a node with a targetRef or
            // action.
            @Override
            public void apply(IViewBehavior<View> behavior, XMLNode node) {
            }
        };
    }

    /**
     * Receives the position of the tapped row, which indexes the data behind that row.
     */
    private interface RowClick {
        void onClick(int position);
    }
}
