package com.syrivel.infrastructure.android.activity.permission;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

/**
 * Opens the device location settings and calls back when the user comes back from them, whatever
 * was chosen there.
 */
class LocationSettingHelper {
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 105;

    interface Callback {
        void result();
    }

    static void checkLocationSettings(final FragmentActivity fragmentActivity, final Callback callback) {
        FragmentUtils.startActivityForResult(fragmentActivity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                LOCATION_SETTINGS_REQUEST_CODE, new FragmentUtils.ActivityResultCallback() {
                    @Override
                    public void onInit() {
                    }

                    @Override
                    public void onResult(int requestCode, int resultCode, Intent intent) {
                        callback.result();
                    }
                });
    }
}
