package com.syrivel.android.qrcode.scantouserdata.service;

import com.syrivel.domain.entity.userdata.ScanHistory;

/**
 * Asks the scan service what a code is; the answer comes to the listener on the main thread.
 */
public interface ScanInfoDataRequest {

    void request(String code, ScanUserDataRequestListener listener);

    interface ScanUserDataRequestListener {

        void onResponse(ScanHistory scanHistory);

        void onError();
    }
}
