/*
 * Tracks five device and user states as push category labels. The constructor records their
 * current values. hasCategoriesChanged reads the values again, stores them and reports whether any
 * of them differed. getCategories turns the stored values into "on" or "off" label strings and
 * adds a version tag. Both methods work on one SparseArray keyed by CategoryCode.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseArray;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.util.ArrayList;

class ClientPushCategories {

    private final Context context;
    /**
     * setStatus assumes every CategoryCode was added in initDefaultCategories; a code missing from
     * this map would fail on lookup.
     */
    private final SparseArray<CategoryStatus> monitoredCategories;

    ClientPushCategories(Context context) {
        this.context = context;
        this.monitoredCategories = new SparseArray<>();
        initDefaultCategories();
    }

    private void initDefaultCategories() {
        this.monitoredCategories.put(CategoryCode.LOGGED, new CategoryStatus(isUserLoggedIn(), "logged_in", "logged_out"));
        this.monitoredCategories.put(CategoryCode.LOCATION, new CategoryStatus(isLocationEnabled(), "location_enabled", "location_disabled"));
        this.monitoredCategories.put(CategoryCode.BLUETOOTH, new CategoryStatus(isBluetoothEnabled(), "bluetooth_enabled", "bluetooth_disabled"));
        this.monitoredCategories.put(CategoryCode.GEO_RUNNING, new CategoryStatus(isGeolocationRunning(), "geolocation_running", "geolocation_not_running"));
        this.monitoredCategories.put(CategoryCode.GEO_ENABLED_BY_USER, new CategoryStatus(isGeolocationEnabledByUser(), "geolocation_enabled", "geolocation_disabled"));
    }

    boolean hasCategoriesChanged() {
        // All five values are read before any is stored, so the comparison below sees fresh
        // readings against the previous snapshot.
        boolean isUserLoggedIn = isUserLoggedIn();
        boolean isLocationEnabled = isLocationEnabled();
        boolean isBluetoothEnabled = isBluetoothEnabled();
        boolean isGeolocationRunning = isGeolocationRunning();
        boolean isGeolocationEnabledByUser = isGeolocationEnabledByUser();
        // Returns true when any category's new value differs from the stored one; "|" stores
        // every new value, so none is left stale for the registration that follows.
        return setStatus(CategoryCode.LOGGED, isUserLoggedIn) |
                setStatus(CategoryCode.LOCATION, isLocationEnabled) |
                setStatus(CategoryCode.BLUETOOTH, isBluetoothEnabled) |
                setStatus(CategoryCode.GEO_RUNNING, isGeolocationRunning) |
                setStatus(CategoryCode.GEO_ENABLED_BY_USER, isGeolocationEnabledByUser);
    }

    ArrayList<String> getCategories() {
        ArrayList<String> result = new ArrayList<>();
        // SparseArray keeps keys in ascending order, so the labels follow CategoryCode order:
        // logged, location, Bluetooth, geolocation running, then geolocation enabled.
        for (int index = 0; index < monitoredCategories.size(); index++) {
            int key = monitoredCategories.keyAt(index);
            CategoryStatus status = monitoredCategories.get(key);
            if (status != null) {
                result.add(status.value ? status.on : status.off);
            }
        }
        String currentVersion = SettingUtil.getVersionName(context);
        // For example, if the version name is empty, the tag becomes "version-" followed by the
        // localized unknown string.
        result.add("version-" + (StringUtils.isNotNullAndNotEmpty(currentVersion) ? currentVersion : context.getString(R.string.unknown)));
        return result;
    }

    /**
     * Overwrites the stored value and reports whether it was different, so callers learn of the
     * change and update the snapshot in one step.
     */
    private boolean setStatus(int category, boolean isActive) {
        CategoryStatus status = monitoredCategories.get(category);
        boolean isStatusChanged = status.value != isActive;
        status.value = isActive;
        return isStatusChanged;
    }

    private boolean isUserLoggedIn() {
        return LoginService.isUserLogged(context);
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter counts as disabled.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private boolean isGeolocationRunning() {
        // Both geolocation checks are false without a current edition; the stored defaults differ,
        // so running defaults to false and enabled-by-user defaults to true.
        return ContainerCore.hasCurrentEdition() && ContainerPreferencesKt.editionPreference(context).getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    private boolean isGeolocationEnabledByUser() {
        return ContainerCore.hasCurrentEdition() && ContainerPreferencesKt.editionPreference(context).getBoolean("geolocation_enable_key", true);
    }

    private boolean isLocationEnabled() {
        boolean result = false;
        try {
            // Any mode other than OFF counts as enabled; if the setting is missing, the exception
            // leaves the result false.
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            result = mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
        }
        return result;
    }

    class CategoryCode {
        static final int LOGGED = 1;
        static final int LOCATION = 2;
        static final int BLUETOOTH = 3;
        static final int GEO_RUNNING = 4;
        static final int GEO_ENABLED_BY_USER = 5;
    }

    /**
     * value changes through setStatus, while on and off are the fixed labels getCategories picks
     * between.
     */
    class CategoryStatus {
        boolean value;
        String on, off;

        CategoryStatus(boolean value, String on, String off) {
            this.value = value;
            this.on = on;
            this.off = off;
        }
    }
}
