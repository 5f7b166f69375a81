package com.syrivel.android.qrcode.addcontact.service;

import com.syrivel.android.qrcode.Contact;

/**
 * Told on the main thread how a badge lookup of ContactDataRetrievalServiceFacade ended.
 */
public interface OnContactRetrievedListener {

    void onContactDataRetrieved(Contact contact);

    void onErrorWhileRetrievingContact();
}
