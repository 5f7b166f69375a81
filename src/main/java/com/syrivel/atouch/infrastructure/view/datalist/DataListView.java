/*
 * Shows a page's data list as a vertical layout: an optional filter button on top, then either the
 * rows or a "no item found" text. The constructor picks the row adapter from the node's kind of
 * rows and loads the rows at once. The same load runs again after the filter dialog changes the
 * filter. The view reacts to page events only after register has stored its page and subscribed it
 * to the event bus: on resume of that page it refreshes the row the user opened, and on destroy of
 * that page it unsubscribes.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterListAdapter;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterProvider;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.NoteViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ProductViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.android.uicomponents.entitylistview.items.ScanExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ScanHistoryViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SessionViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.SpeakerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewConverterUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The data list of a page (item type "data"): the rows of its "sql" child, bound by the adapter of
 * its "dataType", filtered by its "filterRef" filter. The row the user opened is read again when the
 * page shows again: updated, or removed when the query no longer gives it.
 */
public class DataListView extends LinearLayout implements IView<View> {

    /**
     * Picked once from "dataType". The same object is also the RecyclerView's adapter, so the rows
     * it holds are the rows shown.
     */
    private final RecyclerViewAdapterInterface adapter;
    private final RecyclerViewConverterUtils converter;
    private final RecyclerView recyclerView;
    private final TextView noDataView;
    /**
     * Null when the node has no filterRef. In that case there is no filter button, so showFilter
     * and applyFilter never run, and loadData passes a null filter.
     */
    private FilterProvider filterProvider;
    /**
     * The page this view was registered with, null until register. Events are matched against it
     * by identity, so events from other pages are ignored.
     */
    private ViewGroup viewGroup;

    public DataListView(Context context, XMLNode node) {
        super(context);
        setOrientation(VERTICAL);
        // A height of 0 with weight 1 makes the list take the space left over in a vertical
        // parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        String filterRef = node.getAttribute(DataListViewAttribute.FILTER_REF);
        if (filterRef != null) {
            filterProvider = new FilterProvider(context, filterRef);
            Button filterButton = new Button(context);
            filterButton.setText(R.string.list_filter);
            filterButton.setOnClickListener(v -> showFilter());
            // Added before the layout is inflated, so the button sits above the list.
            addView(filterButton);
        }
        LayoutInflater.from(context).inflate(R.layout.dataaggregateview_fragment_layout, this);
        // The rows are loaded directly in this constructor, so the loading indicator is never
        // needed.
        findViewById(R.id.data_aggregate_loading).setVisibility(View.GONE);
        noDataView = findViewById(R.id.data_aggregate_no_data);
        noDataView.setText(ContainerResources.getLocalizedString(context, "no_item_found"));
        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = newAdapter(context, node);
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        converter = new RecyclerViewConverterUtils(context, node);
        // Must stay last: it uses the adapter, the converter, the no-data text and the recycler
        // view, which are all set above.
        loadAdapter();
    }

    private static RecyclerViewAdapterInterface newAdapter(Context context, XMLNode node) {
        // Kinds not listed here get the default adapter.
        switch (DataTypeEnum.fromString(node.getAttribute(DataListViewAttribute.DATA_TYPE))) {
            case NOTE:
                return new NoteViewAdapter(context, node);
            case PRODUCT:
                return new ProductViewAdapter(context, node);
            case MY_SCAN:
                return new ScanExhibitorViewAdapter(context, node);
            case SCAN_HISTORY:
                return new ScanHistoryViewAdapter(context, node);
            case SESSION:
                return new SessionViewAdapter(context, node);
            case SPEAKER:
                return new SpeakerViewAdapter(context, node);
            default:
                return new DefaultViewAdapter(context, node);
        }
    }

    private ArrayList loadData() {
        // The entity class and the near-me flag come from the chosen adapter, so the query builds
        // rows of the type the adapter binds.
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), 0,
                filterProvider == null ? null : filterProvider.getListFilter());
    }

    private void loadAdapter() {
        // Clearing first makes a reload replace the rows instead of adding duplicates.
        adapter.clearRows();
        adapter.appendRows(loadData());
        // With no rows the no-data text is shown and the list is hidden, and the reverse
        // otherwise.
        boolean isEmpty = adapter.getItemCount() == 0;
        noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * The filter's groups, changed on copies: "apply" keeps the changes and reloads the rows,
     * "clear" drops every selection.
     */
    private void showFilter() {
        FilterListAdapter filterAdapter = new FilterListAdapter(getContext(), filterProvider);
        ExpandableListView groups = new ExpandableListView(getContext());
        groups.setAdapter(filterAdapter);
        // There is no cancel button; closing the dialog any other way keeps the provider's old
        // filter, because only applyFilter stores a filter.
        DialogBuilderFactory.newAlertDialogBuilder(getContext())
                .setView(groups)
                .setPositiveButton(R.string.list_filter_apply, (dialog, which) -> applyFilter(filterAdapter))
                .setNeutralButton(R.string.list_filter_clear, (dialog, which) -> {
                    filterAdapter.clear();
                    // Clearing and then applying stores an empty selection, so the list reloads
                    // unfiltered.
                    applyFilter(filterAdapter);
                })
                .show();
    }

    private void applyFilter(FilterListAdapter filterAdapter) {
        // The filter is stored before the reload because loadData reads it from the provider.
        filterProvider.setListFilter(filterAdapter.getListFilter());
        loadAdapter();
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (event.getViewGroup() == viewGroup && adapter.requiresUpdateClickedEntityOnResume()) {
            String clickedId = adapter.getClickedEntityId();
            // Runs the whole query again and looks for the opened row's id. For example, with
            // clicked id "42": rows 7 and 42 mean row 42 is updated in place, while rows 7 and 9
            // mean "42" is deleted.
            for (Object row : loadData()) {
                if (clickedId.equals(((AbstractEntity) row).getId())) {
                    adapter.updateEditedEntity((AbstractEntity) row);
                    // Returning here skips the delete below, which runs only when no row matched.
                    return;
                }
            }
            adapter.deleteRow(clickedId);
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Only this view's own page unsubscribes it, so closing another page leaves it
            // listening.
            BaseEventBus.unregister(this);
        }
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // Stored before subscribing, so the first event that arrives can already be matched to
        // this page.
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    /**
     * Taps belong to the rows.
     */
    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
    }
}
