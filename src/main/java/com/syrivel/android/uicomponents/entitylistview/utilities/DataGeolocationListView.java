/*
 * Lists entities read from the local database and then reorders them by the distance of each booth
 * from the user's current position. The constructor calls initLayout, which calls factory: factory
 * builds the converter and adapter, loads the rows synchronously, joins their booth ids and asks
 * CurrentUserPositionProvider for the position. On a result it looks up the exhibit hall id by SQL
 * and calls the booth distance service. A successful response writes distances into the matching
 * rows, sorts them in ascending order and refreshes the adapter. Every row is cast to
 * ExhibitorShortlist, so the configured data type must produce such rows. The resume and pause
 * handlers only compare the event's view group with the one stored by register.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.DefaultViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorMapViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorShortlist;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistance;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistanceServices;
import com.syrivel.atouch.infrastructure.boothDistances.BoothDistancesResponse;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Composite View listing entities, sorted by the distance of their booth
 * to the current user position once it is resolved.
 */
public class DataGeolocationListView extends LinearLayout implements IViewGroup<View> {

    /**
     * Configuration node, held so initLayout can pass it to factory from the constructor.
     */
    private final XMLNode node;
    // View Adapter
    private RecyclerViewAdapterInterface adapter;
    // Recycler View.
    private RecyclerView recyclerView;
    // loading indicator.
    private View loadingView;
    // empty view default.
    private View noDataIndicatorView;
    // Util to load the entity rows.
    private RecyclerViewConverterUtils converter;
    // Parent activity view holder.
    private ViewGroup viewGroup;

    public DataGeolocationListView(Context context, XMLNode node) {
        super(context);
        this.node = node;
        initLayout();

    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dataaggregateview_fragment_layout, this);
        // A height of 0 with weight 1 makes the view fill the space left in a vertical
        // LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));


        noDataIndicatorView = findViewById(R.id.data_aggregate_no_data);
        noDataIndicatorView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.data_aggregate_loading);
        // The loading view stays visible until loadAdapter, through resolveListViewVisibility,
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        factory(node);

    }

    /**
     * The order matters: the converter and adapter must exist, and the recycler view must be
     * found, before loadAdapter runs, because loadData and resolveListViewVisibility use all
     * three.
     */
    private void factory(XMLNode node) {
        converter = new RecyclerViewConverterUtils(getContext(), node);
        adapter = getRecyclerViewAdapter(node);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = findViewById(R.id.data_aggregate_recycler_view);
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(R.color.grey_ton2);
        loadAdapter();
        // Joins the booth ids with commas: ids 12, 15 and 20 give "12,15,20", and an empty list
        // gives "". A comma is added only once the string already holds something.
        String boothString = "";
        for (AbstractEntity e : adapter.getDataRows()) {
            if (StringUtils.isNotEmpty(boothString)) {
                boothString += ",";
            }
            // A row of any other type throws ClassCastException here.
            ExhibitorShortlist shortlist = (ExhibitorShortlist) e;
            boothString += shortlist.getBoothId();
        }

        // Effectively final copy that the anonymous listener can capture.
        final String finalBoothString = boothString;
        CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition position) {
                LoginDataProvider loginDataProvider = LoginService.createLoginDataProvider(getContext());
                // The position's floorplan is mapped to an exhibit hall id, which is sent to the
                // service as a string along with the x and y coordinates.
                int exhibitHall = SQLiteQueryFactory.buildShowDataQuery(getContext(), R.string.sql_req_select_exhibithall_id)
                        .addStringParam(":foreignid", position.getFloorplan())
                        .execForInt();

                BoothDistanceServices.boothDistances(getContext())
                        .distances(loginDataProvider.readToken(),
                                ContainerCore.getEditionCode(),
                                loginDataProvider.readUserId(),
                                String.valueOf(exhibitHall),
                                String.valueOf(position.getX()),
                                String.valueOf(position.getY()),
                                finalBoothString,
                                true
                        )
                        .enqueue(new Callback<BoothDistancesResponse>() {
                            @Override
                            public void onResponse(Call<BoothDistancesResponse> call, Response<BoothDistancesResponse> response) {
                                // The list is reordered only when the body exists, its succes flag
                                // is set and at least one booth came back; otherwise it keeps the
                                // order it was loaded in.
                                if (response.body() != null && response.body().succes && response.body().booths.size() > 0) {

                                    // Each returned booth is compared with every row by a
                                    // case-insensitive booth match. A row with no match keeps
                                    // whatever distance it already had.
                                    for (BoothDistance booth: response.body().booths) {
                                        for (AbstractEntity e : adapter.getDataRows()) {
                                            ExhibitorShortlist shortlist = (ExhibitorShortlist) e;
                                            if (shortlist.getBooth().equalsIgnoreCase(booth.boothNumber))
                                                shortlist.setDistance(booth.roundedDistanceInMeter);
                                        }
                                    }

                                    // Sorts the rows from getDataRows in place by ascending
                                    // distance: distances 40, 5 and 12 give the order 5, 12, 40.
                                    // notifyDataSetChanged then redraws the list.
                                    Collections.sort(adapter.getDataRows(),(e1, e2) -> {
                                        ExhibitorShortlist shortlist1 = (ExhibitorShortlist) e1;
                                        ExhibitorShortlist shortlist2 = (ExhibitorShortlist) e2;
                                        return Integer.compare(shortlist1.getDistance(), shortlist2.getDistance());
                                    });

                                    ((RecyclerView.Adapter) adapter).notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Call<BoothDistancesResponse> call, Throwable t) {
                                    // A failed request is only logged, and the list stays in its
                                    // loaded order.
                                    Log.d("BoothDistanceServices", t.getLocalizedMessage(), t);
                            }
                        });
            }

            //TODO maybe show error message in toast or Log
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Factory pattern to create implementation of {@link com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface}
     *
     * @return a new instance.
     */
    private RecyclerViewAdapterInterface getRecyclerViewAdapter(XMLNode node) {
        // The "dataType" attribute chooses the adapter: EXHIBITOR_SHORTLIST gives
        // ExhibitorMapViewAdapter and any other value gives DefaultViewAdapter. The field is
        // assigned here as well as returned.
        final DataTypeEnum dte = DataTypeEnum.fromString(node.getAttribute("dataType"));
        switch (dte) {
            case EXHIBITOR_SHORTLIST:
                adapter = new ExhibitorMapViewAdapter(getContext(), node);
                break;
            default:
                adapter = new DefaultViewAdapter(getContext(), node);
                break;
        }
        return adapter;
    }

    @Override
    public void onCompositionComplete() {

    }

    /**
     * defer activate event (onResume) behaviors
     *
     * @param event
     */
    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Reacts only to the view group stored by register, and nothing is done for it.
        if (event.getViewGroup() == viewGroup) {
            // no deferred behavior for this view.
        }
    }

    /**
     * defer deactivate event (onPause) behaviors
     *
     * @param event
     */
    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // no deferred behavior for this view.
        }
    }

    @Override
    public void addTo(IViewGroup group) {
        group.add(this);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // Registering on the bus lets the @Subscribe handlers receive events, and the stored
        // viewGroup is the one those handlers compare against.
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
        // Rows are cleared before they are appended so that a reload does not duplicate them.
        adapter.clearRows();
        adapter.appendRows(loadData());
        resolveListViewVisibility();
    }

    ArrayList loadData() {
        // The entity class and the near-me flag come from the adapter, so the adapter must be
        // created before this is called.
        return converter.loadDataRows(adapter.getEntityClass(), adapter.isNearMeLayout(), 0, null);
    }

    /**
     * Hides the loading view, then shows either the no-data view or the list, depending on whether
     * the adapter has any items.
     */
    private void resolveListViewVisibility() {
        loadingView.setVisibility(View.GONE);
        boolean isEmpty = adapter.getItemCount() == 0;
        noDataIndicatorView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void apply(IViewBehavior behavior, XMLNode currentNode) {
        // do nothing.
    }


}
