/*
 * Accepts a scanned code only if the edition's validation regex matches all of it. Each accepted
 * code goes to a QRCodeScannerReader backed by a new ContactDataRetrievalServiceFacade, and
 * WAITING_PROCESS is returned at once.
 */
package com.syrivel.android.qrcode.addcontact;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.android.qrcode.addcontact.service.ContactDataRetrievalServiceFacade;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;

/**
 * Badges (codes matching the edition's qr_code_add_contact_validation_regex; none when it is
 * missing) add their wearer to the device's contacts, after a confirmation.
 */
class QRCodeScannerAddContact extends QrCodeResponseResolver {

	private final String validationRegex;

	QRCodeScannerAddContact(final Context context) {
		super(true, true, context);
		// Read once here, so a later change to the regex needs a new resolver.
		this.validationRegex = ContainerResources.getString(context, "qr_code_add_contact_validation_regex");
	}

	@Override
	public boolean validatesConditions(final String qrCodeContent) {
		// String.matches must match the whole code: with "\\d{8}", "12345678" passes but
		// "ID12345678" does not. A null or empty regex rejects every code before matches runs.
		return !TextUtils.isEmpty(this.validationRegex) && qrCodeContent.matches(this.validationRegex);
	}

	@Override
	public QRCodeState resolve(final String qrCodeContent) {
		new QRCodeScannerReader(this.context, new ContactDataRetrievalServiceFacade()).onQRCodeScanned(qrCodeContent);
		// Returned right after the code is handed to the reader, not after the lookup ends.
		return QRCodeState.WAITING_PROCESS;
	}
}
