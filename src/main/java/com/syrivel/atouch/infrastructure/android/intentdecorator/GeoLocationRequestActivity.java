package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Put in front of a navigation that needs the user's location: carries it out (the DecoratedIntent
 * extra) once location is usable, asking the device setting and the permission first if need be;
 * when the user leaves location off, tells so and drops it.
 */
public class GeoLocationRequestActivity extends FragmentActivity implements PermissionCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionManager permissionManager = PermissionManager.newInstance(this, this);
        if (permissionManager.isLocationEnabled()) {
            onLocationStatusChanged(true);
        } else {
            permissionManager.showDeviceLocationPermissions(this);
        }
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        if (enabled) {
            ((DecoratedIntent) getIntent().getParcelableExtra(DecoratedIntent.class.toString())).processIntent(this);
        } else {
            Toaster.newFailedMessage(this, ContainerResources.getLocalizedString(this, "sharelocation_location_disabled")).show();
        }
        finish();
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
    }
}
