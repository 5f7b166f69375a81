package com.syrivel.android.uicomponents.entitylistview.utilities;

import java.util.Locale;

/**
 * The kinds of rows a list shows, named by a list item's "dataType" attribute (letter case
 * ignored), e.g. dataType="session" or "leader_board_exhibitor".
 */
public enum DataTypeEnum {
    EXHIBITOR,
    EXHIBITOR_SHORTLIST,
    PRODUCT,
    SESSION,
    SPEAKER,
    NOTE,
    MY_SCAN,
    SCAN_HISTORY,
    LEADER_BOARD_EXHIBITOR,
    LEADER_BOARD_PRODUCT,
    LEADER_BOARD_PARTICIPANT,
    /** Any other or no dataType: plain rows. */
    DEFAULT;

    public static DataTypeEnum fromString(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.US));
        } catch (Exception e) {
            return DEFAULT;
        }
    }
}
