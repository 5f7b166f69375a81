package com.syrivel.atouch.infrastructure.android;

/**
 * One entry of the application's page navigation history: a page and the item it was opened
 * for.
 */
public class PageHistory {
    public final String pageId;
    public final String itemId;

    public PageHistory(String pageId, String itemId) {
        this.pageId = pageId;
        this.itemId = itemId;
    }
}
