package com.syrivel.infrastructure.android.activity.permission;

/**
 * The permission page (location, Bluetooth, notifications) on its own screen. Yes closes it once the
 * page agrees; no closes it at once.
 */
public class LocationPermissionActivity extends PermissionActivity {

    @Override
    protected YesNoButtonFragment newFragment() {
        return new PermissionFragment();
    }

    @Override
    public void onYes() {
        finish();
    }
}
