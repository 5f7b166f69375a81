/*
 * Shows a leader board whose rows are fetched by DataAggregateService.sync and then read back
 * through RecyclerViewConverterUtils. The constructor builds the layout, converter and adapter and
 * reads the maxRank, tableName and refreshInterval attributes. register puts the view on the event
 * bus and stores its view group. A resume event for that group registers eventSyncReceiver, starts
 * a sync and, when refreshInterval is positive, schedules repeated syncs on a Timer. The receiver
 * unregisters itself on each finish event and then either reloads the rows or shows the no-data
 * text. A pause event unregisters the receiver and cancels the timer.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractRecyclerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardExhibitorViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardParticipantViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.LeaderBoardProductViewAdapter;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.service.DataAggregateService;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Composite View showing a leader board, synced through the data aggregate service
 * and optionally refreshed at a fixed interval while the view is active.
 */
public class LeaderBoardView extends LinearLayout implements IViewGroup<View> {

    private final XMLNode node;
    private String maxRank;
    private String tableName;
    // View Adapter
    private AbstractRecyclerViewAdapter adapter;
    // Recycler View.
    private RecyclerView recyclerView;
    // loading indicator.
    private View loadingView;
    // empty view default.
    private TextView noDataIndicatorView;
    // Util to load the entity rows.
    private RecyclerViewConverterUtils converter;
    // Parent activity view holder.
    private ViewGroup viewGroup;
    /**
     * Timer period in milliseconds. It stays 0 when the attribute is empty, and then no timer is
     * started: "30000" gives a sync every 30 seconds.
     */
    private int refreshInterval;

    /**
     * A new Timer is created on each resume and cancelled on pause. It is null until a resume with
     * a positive interval.
     */
    private Timer timer;

    public LeaderBoardView(Context context, XMLNode node) {
        super(context);
        this.node = node;
        initLayout();

    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dataaggregateview_fragment_layout, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        noDataIndicatorView = findViewById(R.id.data_aggregate_no_data);
        // Localized "no_item_found" text, shown when a sync fails or no rows load.
        noDataIndicatorView.setText(ContainerResources.getLocalizedString(getContext(), "no_item_found"));
        noDataIndicatorView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.data_aggregate_loading);
        loadingView.setVisibility(View.VISIBLE);

        // Created before factory, because loadAdapter needs the converter.
        converter = new RecyclerViewConverterUtils(getContext(), node);

        factory(node);

    }

    private void factory(XMLNode node) {
        adapter = getRecyclerViewAdapter(node);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);
        maxRank = node.getAttribute("maxRank");
        tableName = node.getAttribute("tableName");
        String refreshIntervalStr = node.getAttribute("refreshInterval");

        if (!TextUtils.isEmpty(refreshIntervalStr)) {
            // Throws NumberFormatException if the attribute is not a whole number.
            refreshInterval = Integer.parseInt(refreshIntervalStr);
        }
    }

    /**
     * Factory pattern to create instance of {@link AbstractRecyclerViewAdapter}
     *
     * @return a new instance.
     */
    private AbstractRecyclerViewAdapter getRecyclerViewAdapter(XMLNode node) {
        // The "dataType" attribute chooses between the three leader board adapters, and any other
        // value falls back to DefaultViewAdapter.
        final DataTypeEnum dte = DataTypeEnum.fromString(node.getAttribute("dataType"));
        switch (dte) {
            case LEADER_BOARD_EXHIBITOR:
                adapter = new LeaderBoardExhibitorViewAdapter(getContext(), node);
                break;
            case LEADER_BOARD_PRODUCT:
                adapter = new LeaderBoardProductViewAdapter(getContext(), node);
                break;
            case LEADER_BOARD_PARTICIPANT:
                adapter = new LeaderBoardParticipantViewAdapter(getContext(), node);
                break;
            default:
                adapter = new DefaultViewAdapter(getContext(), node);
                break;
        }
        return adapter;
    }

    /**
     * Listener while view gains focus
     *
     * @param event
     */
    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // The receiver is registered before sync starts so the finish event can reach it.
            BaseEventBus.register(eventSyncReceiver);
            DataAggregateService.sync(getContext(), maxRank, tableName);
            if (refreshInterval > 0) {
                timer = new Timer();
                // The first scheduled sync runs refreshInterval ms after resume and then every
                // refreshInterval ms, on the Timer's background thread.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        BaseEventBus.register(eventSyncReceiver);
                        DataAggregateService.sync(getContext(), maxRank, tableName);
                    }
                }, refreshInterval, refreshInterval);
            }
        }
    }

    /**
     * Listener to cancel event while view loses focus
     *
     * @param event
     */
    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // The receiver is unregistered so a sync that finishes after the pause does not reload
            // the list. The timer is null when no interval was set.
            BaseEventBus.unregister(eventSyncReceiver);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * A separate object, so it can be registered and unregistered apart from the view. Because it
     * unregisters itself, each registration handles exactly one finish event.
     */
    private Object eventSyncReceiver = new Object() {
        @Subscribe
        public void onReceive(OnDataAggregateSyncFinishedEvent event) {
            BaseEventBus.unregister(this);
            // On success the rows are reloaded and the list is shown. On failure the no-data text
            // replaces it. In both cases the loading view is hidden.
            if (event.isSuccess()) {
                Log.d("LeaderBoard", "eventSyncReceiver");
                loadAdapter();
                noDataIndicatorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noDataIndicatorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void addTo(IViewGroup group) {
        group.add(this);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        BaseEventBus.register(this);
        this.viewGroup = viewGroup;
    }

    @Override
    public void add(View view) {
        // Do nothing, empty behavior.
        // Condition to add an item is not handled here.
    }

    /**
     * Reload list data.
     */
    public void loadAdapter() {
        adapter.clearRows();
        adapter.appendRows(loadData());
        resolveListViewVisibility();
    }

    ArrayList loadData() {
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), 0, null);
    }

    /**
     * The loading view is not touched here, because eventSyncReceiver hides it.
     */
    private void resolveListViewVisibility() {
        boolean isEmpty = adapter.getItemCount() == 0;
        noDataIndicatorView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void apply(IViewBehavior behavior, XMLNode currentNode) {
        // do nothing.
    }


    @Override
    public void onCompositionComplete() {

    }
}
