/*
 * Starts the QR scanning activity when the device reports a camera, passing it the allowed scan
 * responses and the scan action token; without a camera it only shows a localized toast.
 */
package com.syrivel.android.core.appdriver.action.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.android.core.logger.Logger;

public class ScanQRCodeAction implements AppDriverAction {
    public static final String QR_CODE_TARGET_ACTION_TOKEN = "scan";

    @Override
    public void performAction(Context context) {
        if (verifyCameraExistence(context)) {
            String[] validScans = context.getResources().getStringArray(R.array.scanning_features);
            Intent i = new Intent(context, QRCodeActivity.class);
            i.putExtra("com.syrivel.qr.valid_responses", validScans);
            i.putExtra("action", QR_CODE_TARGET_ACTION_TOKEN);
            // Needed because the context may not be an activity, and starting an activity from a
            // non-activity context requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger.getLogger().d("QRCode ScanQRCodeAction");
            context.startActivity(i);
        }
    }

    /**
     * Returns false after showing the toast, so performAction skips launching the scanner.
     */
    private boolean verifyCameraExistence(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(context, ContainerResources.getLocalizedString(context, "camera_not_available"), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
