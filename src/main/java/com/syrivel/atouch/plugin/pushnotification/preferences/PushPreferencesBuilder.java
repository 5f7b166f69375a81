/*
 * Adds the push notification entry to a host preference fragment and keeps its title and icon in
 * line with whether system notifications are enabled. The constructor wires a PermissionManager to
 * the inner PermissionListener; buildPreferenceView then inflates the entry and sets its click
 * handling. The listener writes to the preference field, so status callbacks rely on
 * buildPreferenceView having run first. The pause and resume hooks switch the manager's observers
 * off and on with the host's lifecycle.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

class PushPreferencesBuilder implements PreferencesBuilder {

  private final PreferenceFragmentCompat preferenceFragment;
  private final PermissionManager permissionManager;
  /**
   * Stays null until buildPreferenceView runs; the listener's title and icon updates go through
   * it.
   */
  private Preference preference;

  PushPreferencesBuilder(final PreferenceFragmentCompat preferenceFragment) {
    this.preferenceFragment = preferenceFragment;
    permissionManager = PermissionManager.newInstance(
        this.preferenceFragment.getActivity(),
        new PermissionListener()
    );
  }

  @Override
  public void buildPreferenceView(final String loadedPreferenceResourceID) {
    preferenceFragment.addPreferencesFromResource(R.xml.push_preference);
    preference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.push_preference_key));
    preference.setTitle(ContainerResources.getLocalizedString(preferenceFragment.getContext(), "push_preference_settings_title"));
    preference.setSummary(ContainerResources.getLocalizedString(preferenceFragment.getContext(), "push_preference_settings_summary"));

    if (preference != null) {
      // Pushes the current notification state through the manager right after inflation, so the
      // entry starts with the title and icon for that state instead of the static ones set just
      // above.
      permissionManager.fireNotificationStatusChanged(permissionManager.isNotificationEnabled());
      preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
          // The state is read again on each click, because the user may have changed it in system
          // settings. When enabled, the click opens the push options screen; when disabled, it
          // sends the user to the system notification settings.
          if (permissionManager.isNotificationEnabled()) {
            final Intent intent = new Intent(preferenceFragment.getActivity(), PushPreferencesActivity.class);
            preferenceFragment.startActivity(intent);
          } else {
            permissionManager.showNotificationSettings(preferenceFragment.getActivity());
          }

          // Returning false does not mark the click as handled, so the preference's default click
          // handling can still run.
          return false;
        }
      });
    }
  }

  @Override
  public void pausePreferenceView() {
    // Observers stay off while the screen is paused and are switched back on in
    // resumePreferenceView.
    permissionManager.resumeObservers(false);
  }

  @Override
  public void resumePreferenceView() {
    permissionManager.resumeObservers(true);
  }

  private class PermissionListener implements PermissionCallbacks {

    @Override
    public void onNotificationStatusChanged(final boolean isEnable) {
      // When notifications are enabled the normal title is shown. When they are disabled, a
      // different localized title is used and the icon becomes a warning.
      final String pushNotificationNewTitle = isEnable ?
          ContainerResources.getLocalizedString(preferenceFragment.getContext(), "push_preference_settings_title") :
          ContainerResources.getLocalizedString(preferenceFragment.getContext(), "push_preference_settings_title_enable");

      preference.setTitle(pushNotificationNewTitle);
      preference.setIcon(isEnable ? R.drawable.ic_notification : R.drawable.ic_warning);
    }

    /**
     * Bluetooth and location changes do not affect this entry.
     */
    @Override
    public void onBluetoothStatusChanged(final int state) {

    }

    @Override
    public void onLocationStatusChanged(final boolean isEnable) {

    }
  }
}
