/*
 * Stand-in for the device's contacts app (another program): its editor of a new contact, opened by
 * ContactsContract.Intents.Insert.ACTION on RawContacts.CONTENT_TYPE. In place of the form the user
 * would check and save, it saves the given name, e-mail, phone, company and job title, postal
 * address and notes at once into the contacts provider, then closes.
 */
package com.android.contacts.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.ContactsContract.RawContacts;

public class ContactEditorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long rawContactId = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        save(rawContactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, Insert.NAME, null);
        save(rawContactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, Insert.EMAIL, null);
        save(rawContactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, Insert.PHONE, null);
        save(rawContactId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, Insert.COMPANY, Insert.JOB_TITLE);
        save(rawContactId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, Insert.POSTAL, null);
        save(rawContactId, CommonDataKinds.Note.CONTENT_ITEM_TYPE, Insert.NOTES, null);
        finish();
    }

    private void save(long rawContactId, String mimeType, String extra, String secondExtra) {
        String value = getIntent().getStringExtra(extra);
        String second = secondExtra == null ? null : getIntent().getStringExtra(secondExtra);
        if (value != null || second != null) {
            ContentValues row = new ContentValues();
            row.put(Data.RAW_CONTACT_ID, rawContactId);
            row.put(Data.MIMETYPE, mimeType);
            row.put(Data.DATA1, value);
            row.put(Data.DATA4, second);
            getContentResolver().insert(Data.CONTENT_URI, row);
        }
    }
}
