/*
 * Robolectric tests of PermissionManager and LocationPermissionActivity. They change the fake
 * device state (notification switch, location mode, granted permissions, Bluetooth adapter) and
 * check what the manager reports and what the page's buttons show. setUp writes a released
 * resources.json that turns on the geolocation feature before it creates the manager, then turns
 * on the dev mode. The page tests set the notification state before building the activity. Later
 * changes reach the page only through a broadcast followed by idling the main looper.
 */
package com.syrivel.infrastructure.android.activity.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The permission page and the service states behind it, for an edition with the location feature,
 * live thanks to the geolocation dev mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PermissionTest {

    private ATouchApplication app;
    private PermissionManager manager;

    @Before
    public void setUp() throws IOException {
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
        // The flag is written before PermissionManager.newInstance, so it is already in place when
        // the manager and any page built later are created.
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "resources.json")),
                "{\"polestar_geolocation_enabled\": \"true\"}", StandardCharsets.UTF_8);
        manager = PermissionManager.newInstance(app);
        manager.enableGeolocationDevMode(true);
    }

    /**
     * Sets the Robolectric shadow's notification switch, which isNotificationEnabled and the
     * page's notification button both report.
     */
    private void notifications(boolean enabled) {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(enabled);
    }

    /**
     * Writes the system LOCATION_MODE setting. Location counts as on only when this mode is not
     * off and ACCESS_FINE_LOCATION is granted, as serviceStatesAreTheDevices checks.
     */
    private void location(int mode) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    @Test
    public void thePageTurnsServicesOnAndFollowsTheirChanges() {
        // Notifications are on before the page is built, so its notification button starts
        // disabled.
        notifications(true);
        LocationPermissionActivity page = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        Button location = page.findViewById(R.id.permission_dialog_button_location);
        Button bluetooth = page.findViewById(R.id.permission_dialog_button_bluetooth);
        Button notification = page.findViewById(R.id.permission_dialog_button_notifications);
        // This edition shows the Bluetooth button, and because location starts off, the location
        // button offers to turn it on.
        assertEquals(View.VISIBLE, bluetooth.getVisibility());
        assertEquals("permission_button_turn_location_on", location.getText().toString());
        assertFalse(notification.isEnabled());

        // The click enables the shadow adapter at once, but the label changes only after the
        // state-change broadcast is sent and the main looper is idled.
        bluetooth.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("permission_button_bluetooth_on", bluetooth.getText().toString());

        // location is still off: yes asks first, no leaves
        page.findViewById(R.id.yes_no_button_yes).performClick();
        // A dialog about location appears and the page stays open.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(page.isFinishing());

        // Location needs both the permission and a mode other than off, and the PROVIDERS_CHANGED
        // broadcast makes the page read it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        app.sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("permission_button_location_on", location.getText().toString());
        // With location now on, yes closes the page.
        page.findViewById(R.id.yes_no_button_yes).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void serviceStatesAreTheDevices() {
        // Notifications are off and the location mode is on, yet isLocationEnabled stays false
        // until the permission is granted, and it turns false again once the mode is off.
        notifications(false);
        location(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertFalse(manager.isNotificationEnabled());
        assertFalse(manager.isLocationEnabled());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(manager.isLocationEnabled());
        location(Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(manager.isLocationEnabled());

        // anyServiceDisabled is false only with location, Bluetooth and notifications all on, and
        // turning Bluetooth off alone makes it true.
        location(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        notifications(true);
        assertFalse(manager.anyServiceDisabled());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertTrue(manager.anyServiceDisabled());
    }

    @Test
    public void thePageShowsAtLaunchOnTheFirstLaunchThenOnceADayUnlessTurnedOff() {
        // Before the first launch is confirmed the page is due at launch. Once the first launch
        // and today's display are both confirmed, it is not.
        notifications(false);
        assertTrue(manager.shouldShowAtLaunch());
        manager.confirmFirstAppLaunch();
        manager.confirmDisplayedToday();
        assertFalse(manager.shouldShowAtLaunch());

        // An old day stored under permission_displayed_day makes today a new day, so the page is
        // due again.
        ContainerPreferencesKt.globalPreference(app).edit().putString("permission_displayed_day", "2000-01-01").apply();
        assertTrue(manager.shouldShowAtLaunch());
        LocationPermissionActivity page = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        // Ticking the checkbox turns off showing at launch. After that, even a past display day
        // keeps shouldShowAtLaunch false.
        page.findViewById(R.id.permission_dialog_checkbox).performClick();
        assertFalse(manager.userWantsToShowAtLaunch());
        ContainerPreferencesKt.globalPreference(app).edit().putString("permission_displayed_day", "2000-01-01").apply();
        assertFalse(manager.shouldShowAtLaunch());
    }
}
