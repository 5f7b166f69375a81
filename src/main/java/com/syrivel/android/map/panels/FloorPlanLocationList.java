/*
 * Shows a bottom sheet that lists the exhibitor and session rows for one booth, or bypasses the
 * list when there are too few rows to choose from. show asks the adapter set through setAdapter to
 * load the rows for the booth and branches on how many it then holds. With zero or one row the
 * listener is told at once and the sheet is left unchanged. With more rows the header is filled,
 * the sheet collapses to a first peek height, and the listener gets the real count. The sheet
 * callback and the header click then switch between collapsed and expanded, swapping the header
 * text and icon.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.domain.Constants;

import java.util.EnumSet;

public class FloorPlanLocationList extends FrameLayout {

    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView recyclerView;
    private TextView headerView;
    /**
     * Kept so the expanded state can put the booth name back into the header after collapsing
     * replaced it with the "show list" text.
     */
    private String boothName;
    private String boothId;
    private ImageView headerIcon;

    private OnFloorPlanLocationListListener listener;

    public FloorPlanLocationList(@NonNull Context context) {
        this(context, null);
    }

    public FloorPlanLocationList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorPlanLocationList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.floor_plan_location_list, this);
        findViewById(R.id.floor_plan_location_list_header_background).setBackgroundColor(ContainerResources.getColor(getContext(), "ton5"));
        initRecyclerView();
        initBottomSheet();
    }

    private void initRecyclerView() {

        recyclerView = findViewById(R.id.floor_plan_location_list_popup_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(true);

    }

    protected void initBottomSheet() {
        headerIcon = findViewById(R.id.floor_plan_location_list_popup_header_icon);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.floor_plan_location_list_popup));
        // Along with the STATE_HIDDEN branch below, this keeps at least the header on screen.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Runs on every state change, so the larger first peek height that show sets only
                // lasts until the user first moves the sheet; from then on the sheet peeks at just
                // the header height.
                bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_sheet_header_height));
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // the sheet must not stay hidden, fall back to the collapsed state
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Uses the boothName stored by show; it stays null if show never reached
                        // the branch with more than one row.
                        headerView.setText(boothName);
                        headerIcon.setVisibility(VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        headerView.setText(ContainerResources.getLocalizedString(getContext(), "floor_plan_location_list_show_list"));
                        headerIcon.setVisibility(GONE);
                        // NO BREAK
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        headerView = findViewById(R.id.floor_plan_location_list_popup_header);
        // A header tap only toggles between collapsed and expanded; taps while dragging, settling
        // or half-expanded do nothing.
        headerView.setOnClickListener(v -> {
            switch (bottomSheetBehavior.getState()){
                case BottomSheetBehavior.STATE_COLLAPSED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
            }
        });
    }

    /**
     * setAdapter must be called first, because the item count is read from the adapter without a
     * null check.
     */
    public void show(String boothId, String boothName) {

        loadDataRows(boothId);

        // The count is read straight after loadDataRows returns, so only the rows the adapter
        // holds at that moment decide the branch.
        int numberOfDataRows = recyclerView.getAdapter().getItemCount();
        if (numberOfDataRows == 0) {
            if (listener != null) {
                // show no content
                SearchEntity entry = new SearchEntity(boothId,
                        boothName,
                        "boothId" + boothId,
                        SearchSelectorOptions.SearchObjectOfInterest.BOOTH);
                listener.onBoothDataLoaded(1, entry, boothId);
            }
        } else if (numberOfDataRows == 1) {
            if (listener != null) {
                // pass info directly to parent panel, to open details
                listener.onBoothDataLoaded(1, ((FloorPlanLocationListAdapter) recyclerView.getAdapter()).getDataRowsItem(0), boothId);
            }

        } else {
            this.boothId = boothId;
            this.boothName = boothName;
            headerIcon.setVisibility(VISIBLE);
            headerView.setText(boothName);
            // Collapsing first and then raising the peek height shows the header plus part of the
            // list; the callback resets the peek height on the next state change.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.bottom_sheet_first_peek_height));
            if (listener != null) {
                listener.onBoothDataLoaded(numberOfDataRows, ((FloorPlanLocationListAdapter) recyclerView.getAdapter()).getDataRowsItem(0), boothId);
            }
        }
    }

    private void loadDataRows(String boothId) {
        // The query text is always the empty constant and the types are limited to exhibitors and
        // sessions, so booth-type rows are not requested here.
        FloorPlanLocationListAdapter adapter = (FloorPlanLocationListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.loadDataRows(boothId,
                    Constants.EMPTY_STRING,
                    EnumSet.of(
                            SearchSelectorOptions.SearchObjectOfInterest.EXHIBITOR,
                            SearchSelectorOptions.SearchObjectOfInterest.SESSION));
        }
    }

    public void setAdapter(FloorPlanLocationListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setListener(OnFloorPlanLocationListListener listener) {
        this.listener = listener;
    }


    public interface OnFloorPlanLocationListListener {
        void onBoothDataLoaded(int dataCount, SearchEntity dataRowsItem, String boothId);
    }

    public void setLayoutMarginTop(int layoutMarginTop) {
        // The cast requires this view to sit directly in a CoordinatorLayout, and the left, right
        // and bottom margins are all reset to zero; setLayoutParams is needed for the new margin
        // to take effect.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, layoutMarginTop, 0, 0);
        setLayoutParams(layoutParams);
    }
}
