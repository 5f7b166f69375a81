/*
 * Hands a scanned contact to the system contacts app. addToUserContact first reads the current
 * edition's short name from the show database, then packs the contact's fields and that name into
 * an insert intent and starts it from the stored context. The short name fills the notes field, so
 * the database read must succeed before any intent is built.
 */
package com.syrivel.android.qrcode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class ContactManager {

	private Context context;

	public ContactManager(Context context) {
		this.context = context;
	}

	public void addToUserContact(Contact contact) {

		String applicationShortname = getApplicationShortName();

		Intent intent = buildAddContactIntent(contact, applicationShortname);

		context.startActivity(intent);
	}

	/*
	 * Builds an insert intent for the system contacts app, with the
	 * application short name stored in the contact notes.
	 */
	private Intent buildAddContactIntent(Contact contact,
			String applicationShortname) {
		final Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

		// The stored context need not be an Activity, and starting an activity from a non-Activity
		// context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

		putContactValue(intent, ContactsContract.Intents.Insert.EMAIL,
				contact.getEmail());

		putContactValue(intent, ContactsContract.Intents.Insert.NAME,
				contact.getName());

		putContactValue(intent, ContactsContract.Intents.Insert.PHONE,
				contact.getPhone());

		putContactValue(intent, ContactsContract.Intents.Insert.COMPANY,
				contact.getCompany());

		putContactValue(intent, ContactsContract.Intents.Insert.JOB_TITLE,
				contact.getJobTitle());

		putContactValue(intent, ContactsContract.Intents.Insert.POSTAL,
				contact.getPostal());

		putContactValue(intent, ContactsContract.Intents.Insert.NOTES,
				applicationShortname);

		return intent;
	}

	private void putContactValue(final Intent intent, final String key,
			final String value) {
		// Only the literal text "null" is skipped. An empty string is still added, and a real null
		// value makes equals throw a NullPointerException.
		if (!value.equals("null"))
			intent.putExtra(key, value);
	}

	/*
	 * Reads the short name of the current edition from the show database.
	 */
	private String getApplicationShortName() {
		Cursor cursor = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_edition).execForCursor();

		// The value comes from the "shortname" column of the first row, and finally closes the
		// cursor even when reading it throws.
		try {
			cursor.moveToFirst();

			return cursor.getString(cursor.getColumnIndex("shortname"));
		} finally {
			cursor.close();
		}
	}
}
