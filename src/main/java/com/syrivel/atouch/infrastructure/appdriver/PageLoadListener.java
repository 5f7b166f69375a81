package com.syrivel.atouch.infrastructure.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Told by PageLoaderFacade.loadPage once a page has loaded.
 */
public interface PageLoadListener {

    void onPageLoaded(XMLNode page);
}
