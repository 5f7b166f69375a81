/*
 * An immutable event pairing a current page id with a parameter id. Both strings are kept exactly
 * as passed, unchecked, so either may be null.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnOpenPageEvent {
    private final String currentPageId;
    private final String parameterId;

    public OnOpenPageEvent(String currentPageId, String parameterId) {
        this.currentPageId = currentPageId;
        this.parameterId = parameterId;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
