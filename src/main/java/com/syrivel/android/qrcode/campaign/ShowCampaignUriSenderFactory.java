package com.syrivel.android.qrcode.campaign;

import android.content.Context;

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory;

/**
 * Plugin (META-INF/services): campaign landing codes are uploaded to the campaign service.
 */
public class ShowCampaignUriSenderFactory implements QrCodeResponseResolverFactory {

	@Override
	public QrCodeResponseResolver createQrCodeResponseStrategy(final Context context) {
		return new ShowCampaignUriSender(context);
	}
}
