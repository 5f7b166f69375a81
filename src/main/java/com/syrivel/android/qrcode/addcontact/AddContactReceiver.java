package com.syrivel.android.qrcode.addcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.qrcode.Contact;
import com.syrivel.android.qrcode.ContactManager;

/**
 * Adds the contact of an AddContactIntent to the device's contacts (in the manifest).
 */
public class AddContactReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new ContactManager(context).addToUserContact((Contact) intent.getSerializableExtra(AddContactIntent.EXTRA_CONTACT));
    }
}
