/*
 * Shows only the suggestion rows whose counts are positive for the geozones around the user's
 * stored map position. Children passed to add are kept as SuggestionResultItemView items rather
 * than shown directly. refreshView recomputes the nearby geozone ids, stores them in preferences
 * and re-evaluates each item into the adapter. Resume and refresh events from the bus, filtered to
 * the view group given to register, trigger refreshes, as do clicks; the destroy event for that
 * group unregisters from the bus.
 */
package com.syrivel.suggestion.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.animation.SimpleAnimationListener;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeGeoZoneRepository;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultView extends CustomListView implements View.OnClickListener {
    private static final String FOREIGN_IDS_TOKEN = ":foreignids";
    private final Animation loadingAnimation;
    private final TextView emptyView;
    /**
     * Starts true so the first resume resolves the position. It is cleared once a resolution
     * finishes or is cancelled, and set again by a refresh event.
     */
    private boolean geoZoneRefreshIsRequired = true;
    private ViewGroup viewGroup;
    /**
     * The adapter is refilled in this order, so rows appear in the order the items were added.
     */
    private ArrayList<SuggestionResultItemView> items = new ArrayList<>();

    public SuggestionResultView(Context context, XMLNode xmlNode) {
        super(context, xmlNode);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, this view is attached to the group in addTo and shown by the
        // list when the adapter is empty.
        emptyView = (TextView) inflater.inflate(R.layout.list_view_no_data, null);
        emptyView.setText(ContainerResources.getLocalizedString(context, "no_item_found"));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setEmptyView(emptyView);
    }

    private void refreshView(final boolean displayUpdateMessage) {

        boolean cameFromBack = ATouchApplication.getInstance(getContext()).cameFromBack();

        // When no resolution is needed, or cameFromBack reports true, the else branch only
        // recomputes the stored ids and leaves the current rows unevaluated.
        if (geoZoneRefreshIsRequired && !cameFromBack) {

            loadingAnimation.start();

            CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
                @Override
                public void onResult(GeolocationPosition mapPosition) {
                    loadingAnimation.cancel();
                    // The ids are derived from the position in MapPositionPersistentStorage, not
                    // from mapPosition. They must be stored before the loop below, because
                    // evaluate reads them from preferences.
                    refreshGeoZoneIds();
                    geoZoneRefreshIsRequired = false;
                    // Items whose count is zero are dropped. With no items, the empty view is
                    // shown.
                    listAdapter.clear();
                    for (SuggestionResultItemView item : items) {
                        if (item.evaluate()) {
                            listAdapter.add(item);
                        }
                    }
                    if (displayUpdateMessage) {
                        Toast.makeText(getContext(),
                                ContainerResources.getLocalizedString(getContext(), "near_me_results_updated"),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling also stops the loading animation, clears the flag and leaves the
                    // current list unchanged.
                    loadingAnimation.cancel();
                    geoZoneRefreshIsRequired = false;
                }
            });

        } else {

            loadingAnimation.cancel();
            refreshGeoZoneIds();

        }


    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;

        // Events are matched against this group by reference, so register must run before any
        // refresh can happen through the bus.
        BaseEventBus.register(this);
    }

    @Override
    public void add(View child) {
        // Any child that is not a SuggestionResultItemView throws a ClassCastException here.
        items.add((SuggestionResultItemView) child);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        super.addTo(viewGroup);
        // The empty view is added to the same group right after the list itself.
        viewGroup.add(emptyView);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Resume refreshes pass false, so no toast is shown.
            refreshView(false);
        }
    }


    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    @Subscribe
    public void onLocalRefreshEvent(OnLocalRefreshEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Setting the flag forces a new position resolution unless cameFromBack reports true.
            // The toast appears once results arrive.
            geoZoneRefreshIsRequired = true;
            refreshView(true);
        }
    }

    private void refreshGeoZoneIds() {
        GeolocationPosition position = MapPositionPersistentStorage.load(getContext());
        // Foreign ids are found for the area around the stored x, y and floorplan, then mapped to
        // geozone ids before storing.
        GeoZoneCollection geoZoneCollection = new NearMeGeoZoneRepository(getContext()).findAllGeoZoneIdsInArea(position.getX(), position.getY(), position.getFloorplan());
        ContainerPreferencesKt.storeStringArray(getContext(), "SUGGESTION_CLOSE_GEOZONE_IDS", retrieveAllGeoZoneIds(geoZoneCollection.getForeignIds()));
    }

    private String[] retrieveAllGeoZoneIds(String[] foreignIds) {
        SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQuery(getContext(), R.string.sql_select_geozone_ids_by_foreignids)
                .addStringArrayParam(FOREIGN_IDS_TOKEN, foreignIds);
        List<String> allGeoZoneId = sqLiteQuery.list(new SQLiteQuery.SqliteTemplate<String>() {
            @Override
            public String execute(Cursor cursor) throws Exception {
                // Takes the "id" column of each row, and an empty result stores an empty array.
                return cursor.getString(cursor.getColumnIndex("id"));
            }
        });
        return allGeoZoneId.toArray(new String[]{});
    }

    @Override
    public void onClick(final View v) {
        // The listener is set before refreshView, whose cancel calls end the animation, so the
        // clicked view's animation is cleared once the refresh finishes or is skipped.
        v.startAnimation(loadingAnimation);

        loadingAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }
        });

        refreshView(false);
    }
}
