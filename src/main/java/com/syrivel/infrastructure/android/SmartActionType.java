/*
 * Defines the actions the app recognises, each tied to a short action string, and turns strings
 * back into constants in two ways. fromString matches any constant's string regardless of case.
 * getSmartActionEventStatType does an exact, case-sensitive lookup in a fixed table that gives a
 * subset of those strings an analytics stat type. The table is built from the constants' own
 * strings, so changing an action string also changes the key it reports under.
 */
package com.syrivel.infrastructure.android;

import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;

public enum SmartActionType {

    // HTML Actions
    @Deprecated OPEN_EXHIBITOR("exhibitordetail"),
    @Deprecated OPEN_PRODUCT("productdetail"),
    @Deprecated OPEN_SESSION("sessiondetail"),
    @Deprecated OPEN_DEAL("dealdetail"),
    @Deprecated OPEN_ARTICLE("articledetail"),
    @Deprecated OPEN_NOTE("notedetail"),
    @Deprecated OPEN_SHOW_SPECIAL_DETAIL("showspecialdetail"),
    @Deprecated HANDOUT_DETAIL("handoutdetail"),
    @Deprecated OPEN_SCAN_DETAIL_ACTION("userDataDetail"),
    @Deprecated OPEN_SPEAKER("speakerdetail"),
    @Deprecated OPEN_CHAT("openchat"),

    // Shortlist
    SHORTLIST_DEAL("shortlistdeal"),
    UNSHORTLIST_DEAL("unshortlistdeal"),

    // HTML Social Actions
    VOTE_FOR_DEAL("adddealvote"),

    // HTML Actions
    OPEN_APP("openapp"),
    OPEN_WEB("openweb"),
    OPEN_WEB_EXTERNAL("openwebexternal"),
    OPEN_PAGE("openpage"),
    DIAL("openphone"),
    SEND_EMAIL("openmail"),
    HELP("help"),

    // LocalDataList Actions
    SHORTLIST_EXHIBITOR("shortlistexhibitor"),
    SHORTLIST_SESSION("shortlistsession"),
    SHORTLIST_SPEAKER("shortlistspeaker"),
    SHORTLIST_PRODUCT("shortlistproduct"),
    SHORTLIST_USER_DATA("shortlistuserdata"),
    UNSHORTLIST_USER_DATA("unshortlistuserdata"),
    UNSHORTLIST_EXHIBITOR("unshortlistexhibitor"),
    UNSHORTLIST_SESSION("unshortlistsession"),
    UNSHORTLIST_SPEAKER("unshortlistspeaker"),
    UNSHORTLIST_PRODUCT("unshortlistproduct"),

    // LocalDataList Social Actions
    VOTE_FOR_EXHIBITOR("addexhibitorvote"),
    VOTE_FOR_PRODUCT("addproductvote"),

    // Misc Actions
    ROUTE_TO("routeto"),
    TOAST("toast"),
    POPUP_VERSION("popupversion"),
    SHOW_SETTINGS("showsettings"),
    SHARE("share"),

    // LocalData Send Actions,
    EXPORT_SHORTLIST("export"),
    EXPORT_AGENDA("exportagenda"),

    ADD_AGENDA_EXHIBITOR("addagendaexhibitor"),
    ADD_CONTACT("addcontact"),
    ADD_AGENDA_SESSION("addagendasession"),
    REQUEST_APPOINTMENT("requestappointment"),
    REQUEST_CALLBACK("requestcallback"),
    VIEW_BOOTH("viewbooth"),
    OPEN_SURVEY("opensurvey"),
    GOTOHOME("gotohome"),
    GOTO_EDITION_SELECTION("gotoeditionselection"),
    OPEN_URL_WITH_AUTHENTICATION("openurlwithauthentication"),
    SHARE_LOCATION("sharelocation"),
    ROUTE_TO_SHARED_LOCATION("routetosharedlocation"),

    OPEN_HELP("openhelp"),
    OPEN_MAP("mapportrait"),
    OPEN_MAP_TO_USER_LOCATION("openmaptouserlocation"),
    OPEN_PERMISSION_PAGE("openpermissionpage"),
    DO_LOGOUT("dologout"),
    END_OAUTH_FLOW("endoauthflow"),
    START_OAUTH_FLOW("startoauthflow"),
    AUTO_LOGIN_OAUTH_FLOW("doautologinregister"),
    TEL("tel"),
    ADD_PRODUCT_VOTE("addproductvote"),
    ADD_EXHIBITOR_VOTE("addexhibitorvote"),
    EXHIBITOR_VISITED("exhibitorvisited"),
    EXHIBITOR_UNVISITED("exhibitorunvisited"),
    ADD_TO_SHORTLIST("addtoshortlist"),
    ADD_TO_VISITED("addtovisited"),
    ADD_TO_NOTE("addtonote"),
    SCAN_QR_CODE("scanqrcode"),
    DO_NOTHING("donothing"),
    CONTINUE_AS_GUEST("continueasguest"),

    LIVE_SAFE_GRID("livesafegrid"),
    LIVE_SAFE_SECURITY_CALL("livesafesecuritycall"),
    LIVE_SAFE_EMERGENCY_CALL("livesafeemergencycall"),
    LIVE_SAFE_EMERGENCY_MESSAGE("livesafeemergencymessage"),
    LIVE_SAFE_RESOURCES("livesaferesources"),
    LIVE_SAFE_SAFE_WALK("livesafesafewalk"),
    LIVE_SAFE_STOP_EMERGENCY_TRACKING("livesafestopemergencytracking"),
    EDITION_SELECTION("editionselection");

    /**
     * Enum constants are initialised before later static fields, so every constant already exists
     * when this initialiser calls action(). Keys match exactly: "addtoshortlist"
     * (ADD_TO_SHORTLIST's string) finds nothing, while the literal "addToShortList" does. Actions
     * with no entry here, such as SHORTLIST_USER_DATA, have no stat.
     */
    private static final HashMap<String, EventStatType> SMART_ACTION_STAT_MAP = new HashMap<String, EventStatType>() {
        {
            put(SHORTLIST_EXHIBITOR.action(), EventStatType.ADD_TO_SHORTLIST);
            put(SHORTLIST_SESSION.action(), EventStatType.ADD_TO_SHORTLIST);
            put(SHORTLIST_PRODUCT.action(), EventStatType.ADD_TO_SHORTLIST);
            put(SHORTLIST_DEAL.action(), EventStatType.ADD_TO_SHORTLIST);
            put(SHORTLIST_SPEAKER.action(), EventStatType.ADD_TO_SHORTLIST);

            put(UNSHORTLIST_EXHIBITOR.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
            put(UNSHORTLIST_SESSION.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
            put(UNSHORTLIST_PRODUCT.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
            put(UNSHORTLIST_DEAL.action(), EventStatType.REMOVE_FROM_SHORT_LIST);
            put(UNSHORTLIST_SPEAKER.action(), EventStatType.REMOVE_FROM_SHORT_LIST);

            put(OPEN_WEB.action(), EventStatType.OPEN_WEB);
            put(ROUTE_TO.action(), EventStatType.ROUTE_TO);
            put(SHARE.action(), EventStatType.SHARE_CONTENT);

            // These literal keys sit beside the derived ones. "livesafegrid" equals
            // LIVE_SAFE_GRID's string, while the other two use mixed case that no constant's
            // string has.
            put("livesafegrid",EventStatType.LIVE_SAFE_GRID);
            put("addToShortList",EventStatType.ADD_TO_SHORTLIST);
            put("removeFromShortlist",EventStatType.REMOVE_FROM_SHORT_LIST);
        }
    };

    /**
     * Returns null for any string with no entry, and also for a null argument, since HashMap
     * allows lookups with a null key. Callers must handle the null result.
     */
    public static EventStatType getSmartActionEventStatType(String actionName) {
        return SMART_ACTION_STAT_MAP.get(actionName);
    }

    private String action;

    private SmartActionType(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    /**
     * Both sides are lowercased before comparing, so "OpenWeb" and "OPENWEB" both give OPEN_WEB,
     * and "userdatadetail" gives OPEN_SCAN_DETAIL_ACTION. The first match in declaration order
     * wins, and null is returned when nothing matches. A null value throws NullPointerException at
     * the toLowerCase call.
     */
    public static SmartActionType fromString(String value) {
        for (SmartActionType t : values()) {
            if (t.action.toLowerCase().equals(value.toLowerCase())) {
                return t;
            }
        }

        return null;
    }
}
