/*
 * Provides a from/to route picker with two tappable location fields and a swap button. Taps are
 * forwarded through OnRouteSelectorListener, and the caller fills a field back through
 * setLocation, which rejects a start and destination that match by entity id or booth id. Swapping
 * moves the view holders inside the group with a bounds animation, so the order is visual, while
 * the FROM and TO ids in the maps stay attached to their own fields. originalOrder is shared by
 * the swap handler, rearrangeFromToFields and resetOriginalOrder.
 */
package com.syrivel.android.map.panels;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;

import java.util.HashMap;

public class RouteSelector extends FrameLayout {

    /**
     * True when FROM is shown above TO; the listener receives the same value after each swap.
     */
    private boolean originalOrder = true;

    private static final String INVALID_ID = "";

    public interface OnRouteSelectorListener {
        void onRouteSelectorClicked(LocationSelectorType locationSelectorType, String currentText);

        void onLocationsSwapped(boolean originalOrder);
    }

    public enum LocationSelectorType {NONE, FROM, TO}

    private TextView fromButton;
    private TextView toButton;
    private ImageView toButtonIcon;
    private View fromButtonHolder;
    private View toButtonHolder;
    private ViewGroup locationGroup;
    private ImageButton swapButton;

    /**
     * Both keys are filled at construction, so a lookup for FROM or TO in setLocation never
     * returns null.
     */
    private final HashMap<LocationSelectorType, String> boothIds = new HashMap<LocationSelectorType, String>() {{
        put(LocationSelectorType.FROM, INVALID_ID);
        put(LocationSelectorType.TO, INVALID_ID);
    }};

    private final HashMap<LocationSelectorType, String> entityIds = new HashMap<LocationSelectorType, String>() {{
        put(LocationSelectorType.FROM, INVALID_ID);
        put(LocationSelectorType.TO, INVALID_ID);
    }};

    private OnRouteSelectorListener listener;

    public RouteSelector(@NonNull Context context) {
        this(context, null);
    }

    public RouteSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.route_selector, this);
        fromButton = findViewById(R.id.route_selector_from);
        fromButtonHolder = findViewById(R.id.route_selector_from_holder);
        toButton = findViewById(R.id.route_selector_to);
        toButtonIcon = findViewById(R.id.route_selector_to_icon);
        toButtonHolder = findViewById(R.id.route_selector_to_holder);
        locationGroup = findViewById(R.id.route_selector_from_to);
        swapButton = findViewById(R.id.route_selector_swap);
        fromButton.setHint(ContainerResources.getLocalizedString(getContext(), "search_view_to_choose_your_location"));
        fromButton.setOnClickListener(v -> locationClicked(LocationSelectorType.FROM, fromButton.getText().toString()));
        toButton.setHint(ContainerResources.getLocalizedString(getContext(), "search_view_to_choose_destination"));
        toButton.setOnClickListener(v -> locationClicked(LocationSelectorType.TO, toButton.getText().toString()));
        // The delayed transition has to begin before the views are moved so that ChangeBounds can
        // animate from their old positions to their new ones.
        swapButton.setOnClickListener(v -> {
            originalOrder = !originalOrder;
            TransitionManager.beginDelayedTransition(locationGroup, new ChangeBounds());
            rearrangeFromToFields();
            // The arrow turns 180 degrees one way on a swap and back the other way on the next
            // swap, so after two swaps it returns to its starting angle.
            swapButton.animate().rotationBy(originalOrder ? -180 : 180).setInterpolator(new AccelerateDecelerateInterpolator());
            locationsSwapped(originalOrder);
        });
    }

    /**
     * Removing one holder and adding it again at the end of the group puts it last. In original
     * order TO ends up below FROM; when swapped FROM ends up below TO, and the TO field's icon and
     * hint change to starting-point wording.
     */
    private void rearrangeFromToFields() {
        if (originalOrder) {
            locationGroup.removeView(toButtonHolder);
            toButtonIcon.setImageResource(R.drawable.ic_route_selector_choose_destination);
            toButton.setHint(ContainerResources.getLocalizedString(getContext(), "search_view_to_choose_destination"));
        } else {
            locationGroup.removeView(fromButtonHolder);
            toButtonIcon.setImageResource(R.drawable.ic_route_selector_choose_starting_point);
            toButton.setHint(ContainerResources.getLocalizedString(getContext(), "search_view_to_choose_starting_point"));
        }
        locationGroup.addView(originalOrder ? toButtonHolder : fromButtonHolder);
    }

    public boolean setLocation(LocationSelectorType locationSelectorType, String entityName, String entityId, String boothId) {
        // Any type other than FROM, including NONE, is compared against the FROM side.
        LocationSelectorType opositeSelectorType = locationSelectorType == LocationSelectorType.FROM ? LocationSelectorType.TO : LocationSelectorType.FROM;
        // Example: FROM already holds booth "B1"; setting TO to a different entity in booth "B1"
        // is refused with a toast and false, and nothing is stored. An empty booth id skips the
        // booth comparison.
        if (entityIds.get(opositeSelectorType).equals(entityId) || (!TextUtils.isEmpty(boothId) && boothIds.get(opositeSelectorType).equals(boothId))) {
            Toast.makeText(getContext(), ContainerResources.getLocalizedString(getContext(), "search_view_start_and_destination_are_same"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            entityIds.put(locationSelectorType, entityId);
            // An empty booth id is stored as INVALID_ID so the map never holds null and later
            // comparisons stay valid.
            boothIds.put(locationSelectorType, TextUtils.isEmpty(boothId) ? INVALID_ID : boothId);
            setLocationText(locationSelectorType, entityName);
            return true;
        }
    }

    /**
     * Both ids are reset, but only the FROM field's text is cleared; the TO field keeps its text.
     */
    public void clearLocation(LocationSelectorType locationSelectorType) {
        entityIds.put(locationSelectorType, INVALID_ID);
        boothIds.put(locationSelectorType, INVALID_ID);
        if (locationSelectorType == LocationSelectorType.FROM)
            setLocationText(locationSelectorType, "");
    }

    /**
     * NONE matches no case, so no field changes.
     */
    protected void setLocationText(LocationSelectorType locationSelectorType, String name) {
        switch (locationSelectorType) {
            case FROM:
                fromButton.setText(name);
                break;
            case TO:
                toButton.setText(name);
                break;
        }
    }

    public void setListener(OnRouteSelectorListener listener) {
        this.listener = listener;
    }

    protected void locationClicked(LocationSelectorType type, String currentText) {
        if (listener != null)
            listener.onRouteSelectorClicked(type, currentText);
    }

    protected void locationsSwapped(boolean originalOrder) {
        if (listener != null) {
            listener.onLocationsSwapped(originalOrder);
        }
    }

    /**
     * Unlike the swap click, this restores the layout without animating, without rotating the swap
     * button and without calling the listener.
     */
    public void resetOriginalOrder() {
        if (!originalOrder) {
            originalOrder = true;
            rearrangeFromToFields();
        }
    }

}
