/*
 * Shows a permission page with buttons for location, Bluetooth and notifications, plus a switch
 * for showing the page at launch. Each button hands its action to PermissionManager. The manager's
 * status callbacks, and onResume, refresh every button through updateUI. Observers run only
 * between onResume and onPause. Statistics events go out when the page opens and closes, when the
 * switch is toggled, and for each button's state on every refresh. canCallNextPage blocks moving
 * on while any service is disabled.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

@Deprecated
public class PermissionFragment extends YesNoButtonFragment implements PermissionCallbacks {

    private Button bnLocation;
    private Button bnBluetooth;
    private Button bnNotification;

    private PermissionManager permissionManager;

    /**
     * Passes the page layout to the YesNoButtonFragment constructor.
     */
    public PermissionFragment() {
        super(R.layout.permission_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendStat("openPermissionPage");
        // Created before the view is inflated, with this fragment as listener, so the manager
        // exists by the time onViewCreated runs.
        permissionManager = PermissionManager.newInstance(getContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            initBackground(view);
            initShowAgainCheckbox(view);
            // Buttons must be looked up before updateUI, because updateButton works on these
            // fields.
            initButtons(view);
            updateUI();
        }
    }

    // START OF CONFIGURATION

    private void initBackground(View rootView) {
        // TO CHANGE THE BACKGROUND HERE
    }

    // END OF CONFIGURATION

    private void sendStat(final String stat) {
        // Every event is sent under the PERMISSION_PAGE type with an empty final argument.
        StatisticSender.send(getContext(), EventStatType.PERMISSION_PAGE, stat, Constants.EMPTY_STRING);
    }

    private void initShowAgainCheckbox(final View view) {
        final Switch checkboxShowAgain = view.findViewById(R.id.permission_dialog_checkbox);
        // The switch starts from the stored preference, and each click writes the new checked
        // value back and logs it.
        checkboxShowAgain.setChecked(permissionManager.userWantsToShowAtLaunch());
        checkboxShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final boolean showAtLaunchNew = checkboxShowAgain.isChecked();
                permissionManager.setUserChosenShowAtLaunch(showAtLaunchNew);
                sendStat(showAtLaunchNew ?
                        "show_every_day_enabled" :
                        "show_every_day_disabled");
            }
        });
        final boolean firstAppLaunch = permissionManager.isFirstAppLaunch();
        if (getActivity() instanceof LocationPermissionActivity || firstAppLaunch) {
            // User sees the page after location request has been made or if first app launch.
            permissionManager.confirmFirstAppLaunch();
        }
    }


    private void initButtons(final View view) {
        final LinearLayout layout = view.findViewById(R.id.permission_dialog_buttons_section);
        // LOCATION
        bnLocation = layout.findViewById(R.id.permission_dialog_button_location);
        bnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location button starts the device-then-app location flow in the host
                // activity.
                permissionManager.showDeviceLocationPermissions(getActivity());
            }
        });

        // BLUETOOTH
        bnBluetooth = layout.findViewById(R.id.permission_dialog_button_bluetooth);
        // A listener is attached only when a Bluetooth adapter exists; otherwise clicks on the
        // button do nothing.
        if (permissionManager.bluetoothExists()) {
            bnBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final boolean currentBluetoothEnabled = permissionManager.isBluetoothEnabled();
                    permissionManager.setBluetoothAdapterEnabled(!currentBluetoothEnabled);
                    // After a toggle request the button stays disabled with grey text until
                    // onBluetoothStatusChanged sees STATE_ON or STATE_OFF.
                    bnBluetooth.setEnabled(false);
                    bnBluetooth.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color_disabled));
                }
            });
        }

        // NOTIFICATION
        bnNotification = layout.findViewById(R.id.permission_dialog_button_notifications);
        bnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionManager.showNotificationSettings(getActivity());
            }
        });

        // HIDE DESCRIPTION AND BUTTONS IF NECESSARY
        final boolean liveFeature = permissionManager.isShowLive();
        // Visibility cascades: the location button needs the live feature plus some location
        // feature, and Bluetooth also needs an adapter. For example, with live on and no location
        // feature, the location and Bluetooth buttons hide but the description stays visible.
        final boolean locationFeature = liveFeature && PermissionManager.anyLocationFeatureIncluded(getContext());
        final boolean bluetoothFeature = locationFeature && permissionManager.bluetoothExists();
        // A null entry means that view stays visible; the notification button is never hidden
        // here.
        final View buttons[] = new View[]{
                liveFeature ? null : view.findViewById(R.id.permission_dialog_button_location_description),
                locationFeature ? null : bnLocation,
                bluetoothFeature ? null : bnBluetooth,
        };
        for (final View button : buttons) {
            if (button != null) {
                button.setVisibility(View.GONE);
            }
        }
        // we can now save that the permission page has been displayed today
        permissionManager.confirmDisplayedToday();
    }

    private void updateUI() {
        // All three buttons are refreshed, including any hidden by initButtons.
        updateButton(bnLocation,
                permissionManager.isLocationEnabled(),
                R.drawable.pd_geoloc_disabled_w,
                ContainerResources.getLocalizedString(getContext(), "permission_button_location_on"),
                ContainerResources.getLocalizedString(getContext(), "permission_button_turn_location_on"),
                "geolocation");
        updateButton(bnBluetooth,
                permissionManager.isBluetoothEnabled(),
                R.drawable.pd_bluetooth_disabled_w,
                ContainerResources.getLocalizedString(getContext(), "permission_button_bluetooth_on"),
                ContainerResources.getLocalizedString(getContext(), "permission_button_turn_bluetooth_on"),
                "bluetooth");
        updateButton(bnNotification,
                permissionManager.isNotificationEnabled(),
                R.drawable.pd_notifications_disabled_w,
                ContainerResources.getLocalizedString(getContext(), "permission_button_notification_on"),
                ContainerResources.getLocalizedString(getContext(), "permission_button_turn_notifications_on"),
                "notifications");
    }

    private void updateButton(final Button button,
                              final boolean enabled,
                              final int enableBmId,
                              final String textEnabled,
                              final String textNotEnabled,
                              final String title) {
        // A button is clickable only while its service is off, so the user can act only on what
        // still needs turning on.
        button.setEnabled(!enabled);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color));
        button.setBackgroundColor(ContextCompat.getColor(getContext(),
                enabled ?
                        R.color.permission_dialog_button_background_color_service_enabled :
                        R.color.permission_dialog_button_background_color));
        button.setText(enabled ? textEnabled : textNotEnabled);
        // Converts 3 dp to pixels; at a density of 2.0 this gives 6 px. Enabled buttons are drawn
        // flat with zero elevation.
        final float elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        button.setElevation(enabled ? 0 : elevation);
        // A check mark replaces the service icon once the service is on.
        final int imageId = enabled ? R.drawable.pd_check_w : enableBmId;
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(imageId, 0, 0, 0);
        // Builds names such as "bluetooth_enabled"; because this runs on every refresh, each
        // resume and each status callback logs all three states again.
        sendStat(title + (enabled ? "_enabled" : "_disabled"));
    }

    protected boolean canCallNextPage() {
        // When any service is off, a dialog is shown and false is returned at once, without
        // waiting for the choice. OK finishes the host activity, and Cancel only closes the
        // dialog.
        if (permissionManager.anyServiceDisabled()) {
            DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.app_name)
                    .setMessage(ContainerResources.getLocalizedString(getContext(), "permission_prompt_continue"))
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int which) {
                                    getActivity().finish();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int which) {

                                }
                            })
                    .setCancelable(true)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming observers and refreshing here picks up changes the user made in system settings
        // while the page was paused.
        permissionManager.resumeObservers(true);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers stop while paused, so no callbacks reach updateUI when the page is not
        // visible.
        permissionManager.resumeObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendStat("closePermissionPage");
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
        // Intermediate states such as turning on or turning off are ignored. The button is
        // re-enabled only at STATE_OFF, which matches updateButton and undoes the disabling done
        // on click.
        if (status == BluetoothAdapter.STATE_OFF || status == BluetoothAdapter.STATE_ON) {
            updateUI();
            bnBluetooth.setEnabled(BluetoothAdapter.STATE_OFF == status);
        }
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        updateUI();
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
        updateUI();
    }
}
