package com.syrivel.android.qrcode.openuri;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.DefaultQrCodeResponseResolverFactory;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;

/**
 * Plugin (META-INF/services, the default): opens any code as a URL.
 */
public class QrCodeResponseOpenActivTouchFactory implements DefaultQrCodeResponseResolverFactory {

	@Override
	public QrCodeResponseResolver createQrCodeResponseStrategy(final Context context) {
		return new QrCodeResponseOpenActivTouch(context);
	}
}
