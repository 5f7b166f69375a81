package com.syrivel.android.qrcode.addcontact;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.qrcode.Contact;

/**
 * The broadcast that hands a confirmed contact to AddContactReceiver, inside this app only.
 */
class AddContactIntent {

    static final String ACTION = "com.syrivel.android.intent.ADD_CONTACT";
    static final String EXTRA_CONTACT = "contact";

    private final Contact contact;

    AddContactIntent(final Contact contact) {
        this.contact = contact;
    }

    void broadcast(final Context context) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_CONTACT, contact));
    }
}
