package com.syrivel.android.map;

import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * What the floor plan screen shows: a stack of states (the bottom one is the root state) and one
 * concurrent display on top of them (the search). Each change shows and hides the panels.
 */
class ActivityStateMachine {

    enum State {DEFAULT, INFO_PANEL, LOCATION_LIST, NAVIGATION}

    enum ConcurrentDisplayState {NONE, SEARCH_SELECTOR}

    private final FloorPlanActivity activity;
    private final Deque<State> states = new ArrayDeque<>();
    private ConcurrentDisplayState concurrentState = ConcurrentDisplayState.NONE;

    ActivityStateMachine(FloorPlanActivity activity) {
        this.activity = activity;
        enterRootState(State.DEFAULT);
    }

    /**
     * Forgets the states entered before.
     */
    void enterRootState(State state) {
        states.clear();
        enterState(state);
    }

    void enterState(State state) {
        states.push(state);
        display();
    }

    /**
     * Back to the state entered before; DEFAULT after the root state.
     */
    void leaveState() {
        states.pop();
        if (states.isEmpty()) {
            states.push(State.DEFAULT);
        }
        display();
    }

    boolean testState(State state) {
        return states.peek() == state;
    }

    void setConcurrentState(ConcurrentDisplayState state) {
        concurrentState = state;
        display();
    }

    void leaveConcurrentState() {
        setConcurrentState(ConcurrentDisplayState.NONE);
    }

    /**
     * Back: closes the search, asks before leaving a navigation, leaves any other state; true only
     * in the DEFAULT state with nothing on top, when the screen may close.
     */
    boolean tryExit() {
        if (concurrentState != ConcurrentDisplayState.NONE) {
            leaveConcurrentState();
            return false;
        }
        if (testState(State.NAVIGATION)) {
            activity.navigationPanel.showExitNavigationPrompt();
            return false;
        }
        if (!testState(State.DEFAULT)) {
            leaveState();
            return false;
        }
        return true;
    }

    private void display() {
        State state = states.peek();
        show(activity.floorPlanInfoPanel, state == State.INFO_PANEL);
        show(activity.routeSelector, state == State.INFO_PANEL);
        show(activity.floorPlanLocationList, state == State.LOCATION_LIST);
        show(activity.fabSearch, state == State.DEFAULT || state == State.LOCATION_LIST);
        show(activity.fabFloor, state != State.NAVIGATION);
        show(activity.searchSelector, concurrentState == ConcurrentDisplayState.SEARCH_SELECTOR);
        activity.invalidateOptionsMenu();
    }

    private static void show(View view, boolean visible) {
        // The floor and location buttons are removed (null) when they don't apply.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
