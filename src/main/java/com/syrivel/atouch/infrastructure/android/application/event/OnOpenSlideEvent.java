/*
 * An immutable event pairing a page id with a parameter id. Neither string is checked, so either
 * may be null.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnOpenSlideEvent {
    private final String pageId;
    private final String parameterId;

    public OnOpenSlideEvent(String pageId, String parameterId) {
        this.pageId = pageId;
        this.parameterId = parameterId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
