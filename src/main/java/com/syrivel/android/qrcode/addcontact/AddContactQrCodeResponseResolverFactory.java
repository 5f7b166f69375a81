/*
 * Gives the QR code framework a new QRCodeScannerAddContact for the context it asks with.
 */
package com.syrivel.android.qrcode.addcontact;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

/**
 * Plugin (META-INF/services): the badge-to-contact resolver.
 */
public class AddContactQrCodeResponseResolverFactory implements QrCodeResponseResolverFactory {

	@Override
	public QrCodeResponseResolver createQrCodeResponseStrategy(final Context context) {
		// A fresh resolver per call, so it reads the edition's validation regex as it stands at
		// that moment.
		return new QRCodeScannerAddContact(context);
	}
}
