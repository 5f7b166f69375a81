/*
 * Reports whether location can be used: the device location mode must not be off, and the app must
 * hold fine location permission. A broadcast receiver listens for provider changes and pushes the
 * combined state to the PermissionManager. showPermissionSettings walks the user through two
 * steps, device settings first and then the app permission request. Each path ends by reporting
 * the resulting state through fireLocationStatusChanged. start and stop register and unregister
 * the receiver on the observer's context.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LocationStatusObserver extends AbstractPermissionStatusObserver {
	/**
	 * Each provider change re-reads both the device mode and the app permission, so listeners
	 * always get the combined state rather than the raw provider event.
	 */
	private final BroadcastReceiver locationReceiver = new BroadcastReceiver () {
		@Override public void onReceive(Context context, Intent intent)  {
			if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
				getPermissionManager().fireLocationStatusChanged(enabled());
			}
		}
    };
	private static Boolean featureIncluded = null;

	LocationStatusObserver(final PermissionManager permissionManager,final PermissionCallbacks listener) {
		super(permissionManager,listener);
	}

	/**
	 * Both conditions must hold: if device location is on but the permission is denied, the result
	 * is false.
	 */
	@Override protected boolean enabled() {
		return enabledForDevice() && enabledForApp();
	}

	static boolean featureIncluded(final Context context) {
		return PermissionManager.getResourceBool(context,"polestar_geolocation_enabled");
	}

	/**
	 * @return true if the location service is enabled on the device level.
	 */
	private boolean enabledForDevice() {
		// Starts at OFF, so a missing setting (SettingNotFoundException) counts as disabled.
		int mode = Settings.Secure.LOCATION_MODE_OFF;
		try {
			mode = Settings.Secure.getInt(getContext().getContentResolver(),Settings.Secure.LOCATION_MODE );
		} catch (final Settings.SettingNotFoundException snfe) {
			// Nothing to do here
		}
		// Any mode other than OFF counts as enabled, including the reduced-accuracy modes.
		return mode != Settings.Secure.LOCATION_MODE_OFF;
	}

	/**
	 * @return true if the corresponding permission has been granted for the application, false otherwise.
	 */
	private boolean enabledForApp() {
		// Only fine location is checked, so holding coarse location alone makes this return false.
		return selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private Date[] getGeolocationDays() {
		return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(getContext(),R.string.sql_req_get_geolocation_days).
			applyTemplate(new SQLiteQuery.SqliteTemplate<Date[]>() {
				@Override public Date[] execute(Cursor cursor) throws Exception {
					final List<Date> days = new ArrayList<Date>();
					// The loop reads the row the cursor is already on before advancing, so the
					// first row is read without a moveToNext call.
					do {
						days.add(SQLiteQueryUtils.parseEditionConfigDate(cursor.getString(0)));
					} while (cursor.moveToNext());
					return days.toArray(new Date[]{});
				}
			},new Date[]{}
		);
	}

	private void showDeviceLocationSettings(final FragmentActivity fragmentActivity) {
		// The helper calls back once its device-settings flow ends, and the device state is
		// checked again at that point.
		LocationSettingHelper.checkLocationSettings(fragmentActivity,new LocationSettingHelper.Callback(){
			@Override
			public void result(){
				LocationStatusObserver.this.showDeviceLocationSettingsResult(fragmentActivity);
			}
		});
	}

	private void showDeviceLocationSettingsResult(final FragmentActivity fragmentActivity){
		// If the device is still off, false is reported and the app permission is never requested.
		if (enabledForDevice()){
			showAppLocationSettings(fragmentActivity);
		} else {
			getPermissionManager().fireLocationStatusChanged(false);
		}
	}

	private void showAppLocationSettings(final FragmentActivity fragmentActivity) {
		if (enabledForApp()) {
			getPermissionManager().fireLocationStatusChanged(enabled());
		} else {
			// Requests fine and coarse location together. The callback ignores any request code
			// other than 104. It reports enabled() rather than grantResults, so the real current
			// state is reported.
			FragmentUtils.requestPermissionsResult(fragmentActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 104, new FragmentUtils.RequestPermissionsResultCallback(){
				@Override
				public void onResult(int requestCode, String[] permissions, int[] grantResults){
					if (104 == requestCode) {
						getPermissionManager().fireLocationStatusChanged(enabled());
					}
				}
			});
		}
	}

	/**
	 * Entry point for the settings flow: the device step runs only when device location is off,
	 * and the app step follows it.
	 */
	void showPermissionSettings(final FragmentActivity fragmentActivity){
		if (enabledForDevice()) {
			showAppLocationSettings(fragmentActivity);
		} else {
			showDeviceLocationSettings(fragmentActivity);
		}
	}

	public void start() {
		// Unregistering first means that calling start twice still leaves only one registration of
		// the receiver.
		stop();
		getContext().registerReceiver(locationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
	}

	public void stop() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException;
			// ignoring it lets stop run before start or more than once.
			getContext().unregisterReceiver(locationReceiver);
		} catch (final IllegalArgumentException iae) {
			// Nothing to do here
		}
	}
}
