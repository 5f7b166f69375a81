package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

/**
 * Plugin (META-INF/services): codes of the scan service go into the scan history.
 */
public class QRCodeScannerBridgeFactory implements QrCodeResponseResolverFactory {

	@Override
	public QrCodeResponseResolver createQrCodeResponseStrategy(final Context context) {
		return new QRCodeScannerBridge(context);
	}
}
