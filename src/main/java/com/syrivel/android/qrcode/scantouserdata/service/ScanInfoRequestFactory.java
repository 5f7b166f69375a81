/*
 * Supplies WebScanRequest, for the given context, as the ScanInfoDataRequest used to ask the scan
 * service about codes.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import android.content.Context;

public final class ScanInfoRequestFactory {

    private ScanInfoRequestFactory() {
    }

    public static ScanInfoDataRequest newScanInfoRequest(Context context) {
        return new WebScanRequest(context);
    }
}
