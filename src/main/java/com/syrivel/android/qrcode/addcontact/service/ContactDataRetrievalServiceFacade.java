/*
 * Runs the contact service call inside an RxJava callable on the io scheduler and parses the UTF-8
 * reply into a Contact. The listener gets the Contact, or the error, on the Android main thread.
 */
package com.syrivel.android.qrcode.addcontact.service;

import android.content.Context;

import com.syrivel.android.qrcode.Contact;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the contact service, off the main thread, who wears a badge: a JSON object with name,
 * email, phone, company, jobTitle and postal.
 */
public class ContactDataRetrievalServiceFacade {

    /**
     * Each call starts an independent lookup; the subscription is not kept, so nothing here can
     * cancel it.
     */
    public void retrieve(final Context context, final String userId, final String badgeNumber, final OnContactRetrievedListener listener) {
        // The service is created on the calling thread; only the request itself runs on io.
        final ContactDataRetrievalService service = new WebServiceFactory(context).newContactDataRetrievalService();
        Observable.fromCallable(() -> {
            // The whole reply is buffered in memory before parsing.
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            service.retrieve(response, userId, badgeNumber);
            JSONMap contact = new JSONParser().parse(new String(response.toByteArray(), StandardCharsets.UTF_8));
            // A null from getString becomes the text "null" in Contact. Any exception from the
            // service, the parser or this step reaches onErrorWhileRetrievingContact, without
            // detail.
            return new Contact(contact.getString("name"), contact.getString("email"), contact.getString("phone"),
                    contact.getString("company"), contact.getString("jobTitle"), contact.getString("postal"));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onContactDataRetrieved, error -> listener.onErrorWhileRetrievingContact());
    }
}
