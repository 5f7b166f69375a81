/*
 * Fixes the type string of each statistic event: every constant carries a string that getType()
 * returns, so the stored and sent value does not depend on the constant's name or position.
 */
package com.syrivel.infrastructure.android.service.data;

/**
 * Kinds of statistic events. getType() is the event type stored and sent to the backend, the
 * constant's name in lower camel case; the shortlist pair is "addToShortlist" and
 * "removeFromShortlist", which DatabaseWriterStatisticsServiceLauncher matches.
 */
public enum EventStatType {
    /**
     * Constants are in alphabetical order of name, so inserting one shifts the ordinal() of those
     * after it; only getType() stays stable.
     */
    ADD_APPOINTMENT("addAppointment"),
    ADD_NOTE("addNote"),
    ADD_TO_SHORTLIST("addToShortlist"),
    CLICK_FPA("clickFpa"),
    DO_BOOTH_SEARCH("doBoothSearch"),
    DO_BOOTH_SEARCH_CLICKED("doBoothSearchClicked"),
    DO_QR_SCAN("doQrScan"),
    FIRST_STARTUP("firstStartup"),
    FIRST_TIME_TO_INTERACTIVE("firstTimeToInteractive"),
    /**
     * The LIVE_SAFE strings share the "liveSafe" prefix; the string of START_LIVE_SAFE_REPORTING
     * is "startLiveSafeReporting".
     */
    LIVE_SAFE_EMERGENCY_CALL("liveSafeEmergencyCall"),
    LIVE_SAFE_EMERGENCY_MESSAGE("liveSafeEmergencyMessage"),
    LIVE_SAFE_GRID("liveSafeGrid"),
    LIVE_SAFE_RESOURCES("liveSafeResources"),
    LIVE_SAFE_SAFE_WALK("liveSafeSafeWalk"),
    LIVE_SAFE_SECURITY_CALL("liveSafeSecurityCall"),
    LIVE_SAFE_STOP_EMERGENCY_TRACK("liveSafeStopEmergencyTrack"),
    LOGIN_ATTEMPT_ACTION("loginAttemptAction"),
    LOGIN_FAILURE_ACTION("loginFailureAction"),
    LOGIN_SUCCESS_ACTION("loginSuccessAction"),
    LOGOUT_SUCCESS_ACTION("logoutSuccessAction"),
    NOTIFICATION_CLICKED("notificationClicked"),
    NOTIFICATION_DISPLAYED("notificationDisplayed"),
    OPEN_MAP_TO_USER_LOCATION("openMapToUserLocation"),
    OPEN_PAGE("openPage"),
    OPEN_WEB("openWeb"),
    PERMISSION_PAGE("permissionPage"),
    PERMISSION_STATE("permissionState"),
    PUSH_NOTIFICATION_CLICKED("pushNotificationClicked"),
    PUSH_NOTIFICATION_DISPLAYED("pushNotificationDisplayed"),
    REGISTRATION_ATTEMPT("registrationAttempt"),
    REGISTRATION_FAILURE("registrationFailure"),
    REGISTRATION_SUCCESS("registrationSuccess"),
    REMOVE_APPOINTMENT("removeAppointment"),
    REMOVE_FROM_SHORT_LIST("removeFromShortlist"),
    REMOVE_NOTE("removeNote"),
    REQUEST_APPOINTMENT("requestAppointment"),
    REQUEST_CALLBACK("requestCallback"),
    ROUTE_TO("routeTo"),
    SET_LOCATION("setLocation"),
    SHARE_CONTENT("shareContent"),
    START_LIVE_SAFE_REPORTING("startLiveSafeReporting"),
    /**
     * SYNC_DATA and REGISTRATION each split into attempt, failure and success, as LOGIN does with
     * its strings ending in "Action".
     */
    SYNC_DATA_ATTEMPT("syncDataAttempt"),
    SYNC_DATA_FAILURE("syncDataFailure"),
    SYNC_DATA_SUCCESS("syncDataSuccess"),
    TIME_TO_INTERACTIVE("timeToInteractive"),
    TRACK_USER_SESSIONS("trackUserSessions"),
    USER_LOCATION_CHANGED("userLocationChanged"),
    USER_LOCATION_UPDATED("userLocationUpdated"),
    VIEW_EXHIBITOR_FROM_MAP("viewExhibitorFromMap"),
    VIEW_FPA("viewFpa");

    /**
     * Every string in this list is distinct, so a getType() value maps back to exactly one
     * constant.
     */
    private final String type;

    EventStatType(String type) {
        this.type = type;
    }

    /**
     * Use this, not name() or toString(): ADD_NOTE.name() gives "ADD_NOTE", while getType() gives
     * "addNote".
     */
    public String getType() {
        return type;
    }
}
