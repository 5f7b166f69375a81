package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

/**
 * Plugin: every implementation registered in
 * META-INF/services/com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverFactory gives a
 * resolver that QRCodeResponseHandler tries in turn.
 */
public interface QrCodeResponseResolverFactory {

    QrCodeResponseResolver createQrCodeResponseStrategy(Context context);
}
