/*
 * Shows the push notification options screen, with sound and vibrate switches, and stores the
 * user's choices. onCreate inflates the screen, builds the storage provider and then fills each
 * switch from stored values, attaching one shared change listener. Each toggle is written to
 * storage under the preference's key. When the fragment stops, the storage is saved and an
 * OnPreferencesEvent is posted on the event bus so other parts can pick up the new settings.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.plugin.pushnotification.OnPreferencesEvent;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;

public class PushPreferencesFragment extends PreferenceFragmentCompat {

  private PushPreferencesProvider prefStorage;

  /**
   * One listener serves both switches. It stores under preference.getKey(), so each switch writes
   * its own entry.
   */
  private final Preference.OnPreferenceChangeListener onItemClicked = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
      // A value is stored as true only when the new value is true and the preference is enabled; a
      // disabled switch always stores false.
      prefStorage.set(preference.getKey() , newValue.equals(true) && preference.isEnabled());
      // Returning true lets the switch take the new checked state.
      return true;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final String categoryKey = getString(R.string.push_preference_category_key);
    final PreferenceCategory category;

    // The screen is built in onCreate from push_preference_screen, and onCreatePreferences is left
    // empty.
    addPreferencesFromResource(R.xml.push_preference_screen);
    category = findPreference(categoryKey);
    category.setTitle(ContainerResources.getLocalizedString(getContext(), "push_preference_settings_title"));

    // Must be created before initPreferenceList, which reads each switch's initial state from it.
    prefStorage = new PushPreferencesProvider(getActivity());

    initPreferenceList(getPreferenceScreen());
  }

  @Override
  public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
  }

  @Override
  public void onStop() {
    super.onStop();
    // Each stop saves and notifies, even when nothing was changed.
    notifyPushNotificationClient();
  }

  private void notifyPushNotificationClient(){
    // Saving happens before the event is posted, so whatever handles the event sees the stored
    // values.
    prefStorage.save();
    BaseEventBus.post(new OnPreferencesEvent());
  }

  /**
   * Both switches follow the same steps: look up by key, localize the title and summary, restore
   * the checked state, then attach the listener.
   */
  private void initPreferenceList(final PreferenceGroup preferenceGroup){
    final TwoStatePreference sound = preferenceGroup.findPreference(
                       getActivity().getString(R.string.push_pref_key_sound));
    sound.setTitle(ContainerResources.getLocalizedString(getContext(), "sound_preference_title"));
    sound.setSummary(ContainerResources.getLocalizedString(getContext(), "notification_show_sound_checkbox_description"));
    sound.setChecked(prefStorage.get(sound.getKey()));
    sound.setOnPreferenceChangeListener(onItemClicked);

    final TwoStatePreference vibrate = preferenceGroup.findPreference(
                       getActivity().getString(R.string.push_pref_key_vibrate));
    vibrate.setTitle(ContainerResources.getLocalizedString(getContext(), "vibrate_preference_title"));
    vibrate.setSummary(ContainerResources.getLocalizedString(getContext(), "notification_show_vibration_checkbox_description"));
    vibrate.setChecked(prefStorage.get(vibrate.getKey()));
    vibrate.setOnPreferenceChangeListener(onItemClicked);
  }
}
