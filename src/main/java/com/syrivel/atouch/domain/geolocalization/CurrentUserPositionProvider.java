package com.syrivel.atouch.domain.geolocalization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup.LayoutParams;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.view.LocationListView;

public class CurrentUserPositionProvider {
	public static interface MapPositionListener {
		void onResult(GeolocationPosition position);

		void onCancel();
	}

	private static final int PROGRESS_DIALOG_DELAY = 2000;

	/**
	 * Process-wide and null until saveLiveMapPosition runs. While null, every resolve call goes
	 * through the selection dialog.
	 */
	private static GeolocationPosition liveMapPosition;

	/**
	 * Stops selection dialogs from stacking. It is cleared when one is scheduled and restored only
	 * from its dismiss listener.
	 */
	private static boolean canShowSelectPositionDialog = true;

	public static void saveLiveMapPosition(GeolocationPosition position) {
		liveMapPosition = position;
	}

	/**
	 * Resolves the position of the current user and calls <code>positionListener</code> with the result. In addition, it saves the location into
	 * a persistent storage. If no live position was saved, the user is prompted for his current position instead.
	 * 
	 * @param context
	 * @param positionListener
	 * @return true if the current user position will be asked back to the user
	 */
	public static boolean resolve(Context context, MapPositionListener positionListener) {
		// A null live position means the dialog path; the listener is then called later, on the UI
		// thread.
		if (liveMapPosition == null) {
			requestLocation(context, positionListener);
			return true;
		}
		MapPositionPersistentStorage.saveIAmHere(context, liveMapPosition);
		positionListener.onResult(liveMapPosition);
		return false;
	}

	/**
	 * Returns the live position or null. It neither shows a dialog nor writes to storage.
	 */
	public static GeolocationPosition resolve(){
		return liveMapPosition;
	}

	/**
	 * Launchs a dialog to ask the user his location inside the Fair and in the map
	 * 
	 * @param context
	 * @param positionListener
	 *            Listener to call when the user selected a location or cancelled the dialog
	 */
	private static void requestLocation(final Context context, final MapPositionListener positionListener) {
		// Calls made while a dialog is pending or showing are dropped. Their listener gets neither
		// onResult nor onCancel.
		if (canShowSelectPositionDialog) {
			canShowSelectPositionDialog = false;
			ATouchMainLooper.runOnUiHandler(new Runnable() {
				// Read by the progress dialog's canShow callback. It turns true only after the
				// picked position is saved.
				private boolean canCancelProgressDialog = false;

				@Override
				public void run() {
					final Activity activity = ATouchApplication.getInstance(context).getCurrentActivity();
					final Dialog selectPositionDialog = new Dialog(ProgressDialogUtil.getDefaultDeviceTheme(activity));
					selectPositionDialog.setContentView(new CurrentUserPositionSelectorView(activity,
							new LocationListView.onItemClickListener() {

								@Override
								public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo, String zoneId, String relativeId, String name, String logo) {
									final ProgressDialog progressDialog = createProgressDialog(activity, new ProgressDialogUtil.CanShowListener() {

										@Override
										public boolean canShow() {
											return canCancelProgressDialog;
										}
									});
									MapPositionResolver resolver = new MapPositionResolver(activity);
									MapPosition position = resolver.newPositionFromGeozone(relativeId, zoneId);
									DefaultGeolocationPosition geoloactedPosition = new DefaultGeolocationPosition(position);
									// Once the user clicked on the fair map we save this location as its current one.
									MapPositionPersistentStorage.saveIAmHere(activity, geoloactedPosition);
									canCancelProgressDialog = true;
									ProgressDialogUtil.delete(progressDialog);
									positionListener.onResult(geoloactedPosition);
									// onResult runs before dismiss resets the flag. A resolve call
									// made from inside onResult is therefore still ignored.
									selectPositionDialog.dismiss();
								}
							}));
					selectPositionDialog.setTitle(ContainerResources.getLocalizedString(context,
							"select_booth_dialog_title"));
					selectPositionDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					// Fires on back or outside touch only. A zone pick calls dismiss(), which
					// reports onResult instead.
					selectPositionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							positionListener.onCancel();
						}
					});
					// Dialog.cancel() also dismisses, so the flag is restored after both a pick
					// and a cancel.
					selectPositionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							canShowSelectPositionDialog = true;
						}
					});
					selectPositionDialog.show();
				}
			});
		}
	}

	private static ProgressDialog createProgressDialog(Context context, ProgressDialogUtil.CanShowListener canShowListener) {
		return ProgressDialogUtil.createAndShowWithDelay(context, Constants.EMPTY_STRING,
				ContainerResources.getLocalizedString(context, "map_object_coordinates_lookup"),
				PROGRESS_DIALOG_DELAY, canShowListener);
	}
}
