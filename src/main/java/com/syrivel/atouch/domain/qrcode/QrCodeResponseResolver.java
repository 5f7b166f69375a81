package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;

/**
 * Handles the scanned codes it accepts. QRCodeResponseHandler checks connectivity and login
 * before it calls resolve, as the two flags ask.
 */
public abstract class QrCodeResponseResolver {

    private final boolean requiresConnectivity;
    private final boolean requiresAuthentication;
    protected final Context context;

    protected QrCodeResponseResolver(boolean requiresConnectivity, boolean requiresAuthentication, Context context) {
        this.requiresConnectivity = requiresConnectivity;
        this.requiresAuthentication = requiresAuthentication;
        this.context = context;
    }

    public boolean requiresConnectivity() {
        return requiresConnectivity;
    }

    public boolean requiresAuthentication() {
        return requiresAuthentication;
    }

    public abstract boolean validatesConditions(String qrCodeContent);

    public abstract QRCodeState resolve(String qrCodeContent);
}
