/*
 * Shows live distance to a destination booth during in-venue navigation and decides when the user
 * has arrived. show stores the destination, resets the arrival state and wires a separate
 * reached-destination view that the caller passes in. Each position update converts the position
 * to map coordinates, takes the shortest distance to any of the booth's points and, after several
 * readings under the threshold, reveals the reached-destination view. Exiting goes through
 * OnNavigationPanelListener, either directly once arrived or through a confirmation dialog that
 * reports whether the booth counts as visited. While that dialog is open, arrival counting is
 * paused.
 */
package com.syrivel.android.map.panels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;

public class NavigationPanel extends FrameLayout {

    /**
     * Arrival needs more than REACHED_DESTINATION_EVENT_COUNT readings below
     * MIN_DISTANCE_TO_DESTINATION_IN_METERS, i.e. four readings under three metres.
     */
    private static final int REACHED_DESTINATION_EVENT_COUNT = 3;
    private static final int MIN_DISTANCE_TO_DESTINATION_IN_METERS = 3;
    private TextView destinationTitle;
    private TextView boothTitle;
    private String boothId;
    private String destination;
    private FloorElement destinationBooth;
    private TextView counter;
    private View counterContainer;
    private View reachedDestinationView;
    private SearchEntity entity;
    private OnNavigationPanelListener listener;
    /**
     * Counts position readings under the threshold since the last show or the last arrival; it is
     * not reset when a reading is farther away, so those readings need not be consecutive.
     */
    private int reachedDestinationCounter;
    private boolean reachedDestination;
    /**
     * True while the exit dialog is open; updateDistanceToDestination checks it so the reached
     * view does not pop up over the dialog.
     */
    private boolean displayAlertDialog;

    public interface OnNavigationPanelListener {
        void onExitNavigation(boolean visitBoothSelected);
    }

    public NavigationPanel(Context context) {
        this(context, null);
    }

    public NavigationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.floor_plan_navigation_panel, this);

        destinationTitle = findViewById(R.id.go_now_destination_title);
        boothTitle = findViewById(R.id.go_now_Booth_title);
        counter = findViewById(R.id.go_now_destination_counter);
        counterContainer = findViewById(R.id.go_now_destination_counter_container);

    }

    public void setListener(OnNavigationPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before updateDistanceToDestination or showExitNavigationPrompt, which read
     * destinationBooth and reachedDestinationView without null checks.
     */
    public void show(FloorElement destinationBooth, SearchEntity entity, String boothName, String destination, View reachedDestinationView) {
        this.destinationBooth = destinationBooth;
        this.entity = entity;
        this.boothId = entity.getBoothId();
        this.destination = destination;
        this.reachedDestinationView = reachedDestinationView;
        // Calling show again starts arrival detection from scratch for the new destination.
        initReachedDestinationViews();
        destinationTitle.setText(destination);
        boothTitle.setText(boothName);
    }

    private void initReachedDestinationViews() {
        reachedDestination = false;
        reachedDestinationCounter = 0;
        // This is the title inside reachedDestinationView, not the panel's own boothTitle field,
        // and it shows the destination string.
        TextView boothTitle = reachedDestinationView.findViewById(R.id.reached_destination_title_tv);
        boothTitle.setText(destination);
        setDestinationImageLogo();
        Button doneButton = reachedDestinationView.findViewById(R.id.reached_destination_done_btn);
        // The done listener is replaced on each show, so reusing the same reached view for a new
        // destination does not stack handlers.
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClick();
            }
        });
    }

    private void setDestinationImageLogo() {
        ImageView logoImageView = reachedDestinationView.findViewById(R.id.reached_destination_logo_iv);
        String imagePath = entity.getLogoPath();
        if (!TextUtils.isEmpty(imagePath)) {
            // The logo URL is the show's resource base URL with the entity's relative path
            // appended directly, without an added separator.
            String logoUrl = ShowService.resolveShowParameters(getContext()).getResourceUrl() + imagePath;
            Glide.with(this)
                    .load(logoUrl)
                    .into(logoImageView);
        } else {
            // Clearing the image keeps a previous destination's logo from staying visible on a
            // reused view.
            logoImageView.setImageDrawable(null);
        }
    }

    private void doneClick() {
        // Requires a listener to have been set; the exit is always reported as visited.
        listener.onExitNavigation(true);
        reachedDestinationView.setVisibility(GONE);
    }

    public void showExitNavigationPrompt() {
        // Once arrived, exiting skips the dialog and behaves like pressing done.
        if (reachedDestination) {
            doneClick();
        } else {
            View dialogView = inflate(getContext(), R.layout.alert_exit_navigation_mode, null);

            View backgound  = dialogView.findViewById(R.id.alert_exit_navigation_background);

            TextView titleTV = dialogView.findViewById(R.id.exit_navigation_title);
            titleTV.setText(ContainerResources.getLocalizedString(getContext(), "exit_navigation_title"));

            backgound.setBackgroundColor(ContainerResources.getColor(getContext(), "ton6"));

            View yesButton = dialogView.findViewById(R.id.alert_exit_navigation_mode_yes);
            View yesButtonYesBtn = dialogView.findViewById(R.id.alert_exit_navigation_mode_yes_visited);
            TextView yesBtnYesBtn = dialogView.findViewById(R.id.alert_exit_navigation_mode_yes_visited_button_yes);
            TextView yesBtnNo = dialogView.findViewById(R.id.alert_exit_navigation_mode_yes_button_no);

            yesBtnYesBtn.setText(ContainerResources.getLocalizedString(getContext(), "yes"));
            yesBtnNo.setText(ContainerResources.getLocalizedString(getContext(), "no"));

            final AlertDialog alertDialog = DialogBuilderFactory
                    .newAlertDialogBuilder(getContext())
                    .setView(dialogView)
                    .setCancelable(true)
                    .create();
            // This option exits without marking the booth visited, while the one below exits with
            // visited set to true.
            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExitNavigation(false);
                    alertDialog.dismiss();
                }
            });
            yesButtonYesBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExitNavigation(true);
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            // The flag is set only after show, and the dismiss listener clears it whether the
            // dialog closes by a button or by cancelling, since setCancelable is true.
            displayAlertDialog = true;

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    displayAlertDialog = false;
                }
            });
        }
    }

    public void updateDistanceToDestination(GeolocationPosition position) {
        // With a fake geo configuration the distance text is not updated and arrival is never
        // detected.
        if (!destinationBooth.getFloorPlan().isFakeGeoConfiguration()) {
            // The cast truncates toward zero, so 2.9 m becomes 2 and counts as close, while 3.5 m
            // becomes 3 and does not.
            int distance = (int) getDistanceToDestination(position);
            counter.setText(UnitTypeProvider.getDistanceInUserUnitsAsString(getContext(), distance));
            if (distance < MIN_DISTANCE_TO_DESTINATION_IN_METERS && !reachedDestination && !displayAlertDialog) {
                reachedDestinationCounter++;
                // Example: readings of 2, 1, 2 and 1 m bring the counter to 4, which exceeds 3, so
                // the view appears on the fourth reading and the counter returns to 0.
                if (reachedDestinationCounter > REACHED_DESTINATION_EVENT_COUNT) {
                    reachedDestination = true;
                    reachedDestinationView.setVisibility(VISIBLE);
                    reachedDestinationCounter = 0;
                }
            }
        }
    }

    private double getDistanceToDestination(GeolocationPosition geoPosition) {
        // Positions arrive in the floor plan's own units and are converted to latitude and
        // longitude so the spherical distance can be measured in metres.
        LatLng positionLatLng = destinationBooth.getFloorPlan().getConverter().fromWeirdUnits(geoPosition.getX(), geoPosition.getY());
        double distanceToCurrentBooth = 0;
        for (LatLng lat : destinationBooth.getPoints()) {
            double computedDistanceToPoint = SphericalUtil.computeDistanceBetween(positionLatLng, lat);
            // Zero serves as "not yet set", so the first point always seeds the minimum and later
            // points only replace a smaller value; a booth with no points gives 0.
            if (computedDistanceToPoint < distanceToCurrentBooth || distanceToCurrentBooth == 0) {
                distanceToCurrentBooth = computedDistanceToPoint;
            }
        }
        return distanceToCurrentBooth;
    }

}
