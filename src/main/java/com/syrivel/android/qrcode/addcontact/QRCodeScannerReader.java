/*
 * Turns a scanned badge QR code into a contact-adding flow. onQRCodeScanned refuses exhibitors
 * with a toast; for other users it pulls the badge number out of the code and asks the service to
 * retrieve the contact, passing itself as listener. On success, a confirmation popup offers to
 * broadcast an add-contact intent. Both buttons dismiss the dialog and cast the context to
 * Activity to finish it, so the context must be an Activity. Retrieval errors show a toast
 * instead.
 */
package com.syrivel.android.qrcode.addcontact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.qrcode.Contact;
import com.syrivel.android.qrcode.addcontact.service.ContactDataRetrievalServiceFacade;
import com.syrivel.android.qrcode.addcontact.service.OnContactRetrievedListener;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;

class QRCodeScannerReader implements OnContactRetrievedListener {
	
	private final ContactDataRetrievalServiceFacade service;

	private final Context context;

	public QRCodeScannerReader(final Context context, final ContactDataRetrievalServiceFacade service) {
		this.context = context;
		this.service = service;
	}
	
	public void onQRCodeScanned(String qrcode) {
		LoginDataProvider loginDataProvider = newLoginDataProvider();
		
		String userId = loginDataProvider.readUserId();
		
		// The user id is read before this check, but it is only used for non-exhibitors.
		if(loginDataProvider.isLoggedUserAnExhibitor()){
			displayExhibitorNotAllowedToScanMessage();
		}
		else{
			
			final String badgeNumber = extractBadgeNumber(qrcode);
			this.service.retrieve(this.context, userId, badgeNumber, this);
		}
	}

    private LoginDataProvider newLoginDataProvider() {
	    return new DataProviderFactory().newLoginDataProvider(this.context);
    }

	// The badge number is the second pipe-separated field of the QR code
	private String extractBadgeNumber(final String qrcode) {
		// Example: " A | 12345 | X " is trimmed and split on pipes with any surrounding spaces
		// into ["A", "12345", "X"], so index 1 gives "12345". A code with no pipe yields a single
		// field, and indexing it throws ArrayIndexOutOfBoundsException.
		return qrcode.trim().split("\\s*\\|\\s*", 5)[1];
	}

    private void displayExhibitorNotAllowedToScanMessage() {
        Toast toast= Toast.makeText(this.context, ContainerResources.getLocalizedString(context,"error_exhibitor_are_not_allowed_to_scan_contact"), Toast.LENGTH_LONG);
        // The duration is set to Toast.LENGTH_LONG again, so the toast stays long.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
	public void onContactDataRetrieved(Contact contact) {		
		// The contact name fills the placeholder in the popup message.
		newContactAddingConfirmationDialog(contact).show(contact.getName());
	}

	private AddContactPopupBuilder  newContactAddingConfirmationDialog(final Contact contact) {
		
		return new AddContactPopupBuilder(this.context).
		setPositiveButton(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
			// The broadcast is sent before the dialog is dismissed and the activity finished.
			new AddContactIntent(contact).broadcast(QRCodeScannerReader.this.context);
			dialog.dismiss();
			((Activity)context).finish();

		}}).
		setCancelButton(new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			((Activity)context).finish();
		}
		});
	}

	@Override
	public void onErrorWhileRetrievingContact() {
		Toast.makeText(context,  ContainerResources.getLocalizedString(context,"error_contact_cannot_be_added"), Toast.LENGTH_LONG).show();		
	}
}
