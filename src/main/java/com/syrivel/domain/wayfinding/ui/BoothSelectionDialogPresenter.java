/*
 * Tracks the origin and destination chosen in the way-finding dialog. The box being edited decides
 * which one a list tap fills, and focus then moves to a box still empty. Once both are filled and
 * differ, the pair goes to the listener; this also happens on leaving through applyDataChange.
 */
package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.Constants;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.utils.BoothSelection;

/**
 * The choice of a route's origin and destination: a tap in the list fills the box being edited,
 * then the empty one is edited; once both are filled with two different places the route is handed
 * over and the screen closes.
 */
public class BoothSelectionDialogPresenter {

    private final WayFindingUI ui;
    private final IExhibitorListProvider listProvider;
    private final WayFindingActivity.WayFindingViewListener listener;

    /**
     * Null until chosen; the reset methods set them back to null without clearing the box text.
     */
    private BoothSelection start;
    private BoothSelection destination;
    /**
     * Starts on the origin box; it becomes false once an origin is set through setStartData.
     */
    private boolean editingStart = true;

    public BoothSelectionDialogPresenter(WayFindingUI ui, IExhibitorListProvider listProvider, WayFindingActivity.WayFindingViewListener listener) {
        this.ui = ui;
        this.listProvider = listProvider;
        this.listener = listener;
        // Prefills the origin with the user's own position when one is known, which also moves
        // editing to the destination.
        if (ui.userPositionAvailable()) {
            setStartData(ui.getMyPositionExpression(), null, null, null);
        }
    }

    /**
     * Nothing happens without a name.
     */
    public void setStartData(String name, String foreignId, String photoUrl, String profileUrl) {
        if (name != null) {
            start = new BoothSelection(name, foreignId, photoUrl, profileUrl);
            ui.setStartBoothBoxText(name, foreignId);
            editingStart = false;
        }
    }

    public void setDestinationData(String name, String foreignId, String photoUrl, String profileUrl) {
        if (name != null) {
            destination = new BoothSelection(name, foreignId, photoUrl, profileUrl);
            // Unlike setStartData, this leaves the box being edited unchanged.
            ui.setEndBoothBoxText(name, foreignId);
        }
    }

    public void resetStartData() {
        start = null;
    }

    public void resetDestinationData() {
        destination = null;
    }

    public void onStartBoothBoxClick() {
        editingStart = true;
        listProvider.filter(Constants.EMPTY_STRING);
    }

    public void onEndBoothBoxClick() {
        editingStart = false;
        listProvider.filter(Constants.EMPTY_STRING);
    }

    public void onBoothListItemClick(String name, String foreignId, String photoUrl, String profileUrl) {
        // Replaces the selection of the active box only; the editing flag itself is not moved
        // here.
        if (editingStart) {
            start = new BoothSelection(name, foreignId, photoUrl, profileUrl);
            ui.setStartBoothBoxText(name, foreignId);
        } else {
            destination = new BoothSelection(name, foreignId, photoUrl, profileUrl);
            ui.setEndBoothBoxText(name, foreignId);
        }

        // The origin is checked first, so with both empty the origin box is selected. Only a
        // complete pair of different places closes the screen.
        if (start == null) {
            ui.selectStartBoothBox();
        } else if (destination == null) {
            ui.selectEndBoothBox();
        } else if (isSamePlace()) {
            ui.displayIdenticalBoothErrorMessage();
        } else {
            selectRoute();
            ui.close();
        }
    }

    public void switchLocation() {
        BoothSelection formerStart = start;
        start = destination;
        destination = formerStart;
        // Either side may be null after a swap, so an empty box shows the empty-string constant
        // and a null foreign id.
        ui.setStartBoothBoxText(start == null ? Constants.EMPTY_STRING : start.getName(), start == null ? null : start.getForeignId());
        ui.setEndBoothBoxText(destination == null ? Constants.EMPTY_STRING : destination.getName(), destination == null ? null : destination.getForeignId());
        ui.switchLocation();
    }

    /**
     * Leaving the screen (back) keeps a complete choice as the route.
     */
    public void applyDataChange() {
        // Unlike a list tap, an identical pair is silently ignored here instead of showing an
        // error.
        if (start != null && destination != null && !isSamePlace()) {
            selectRoute();
        }
    }

    private void selectRoute() {
        // The route handler reads "my position" from the stored position.
        if (start.getName().equals(ui.getMyPositionExpression())) {
            ui.saveLastUserLocation();
        }
        listener.onWayFindingSelected(start, destination);
    }

    private boolean isSamePlace() {
        // Both the name and the foreign id must match, with two null ids counting as equal. For
        // example, "Hall A" with ids null and null is the same place, while "Hall A" with "B12"
        // and "Hall A" with null are not.
        return start.getName().equals(destination.getName())
                && (start.getForeignId() == null ? destination.getForeignId() == null : start.getForeignId().equals(destination.getForeignId()));
    }
}
