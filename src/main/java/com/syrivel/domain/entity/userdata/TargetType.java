package com.syrivel.domain.entity.userdata;

import java.util.Locale;

/**
 * What a user-data row is about (user_data.target_type holds the name), e.g. the exhibitor a note
 * or a favourite belongs to.
 */
public enum TargetType {
    EXHIBITOR,
    SESSION,
    SPEAKER,
    PRODUCT,
    DEAL,
    USER_DATA,
    SHARED_LOCATION,
    QR_CODE;

    public String getValue() {
        return name();
    }

    /**
     * Ignores case: "exhibitor" of a smart action and "EXHIBITOR" of an intent give EXHIBITOR.
     */
    public static TargetType fromString(String value) {
        return valueOf(value.toUpperCase(Locale.US));
    }
}
