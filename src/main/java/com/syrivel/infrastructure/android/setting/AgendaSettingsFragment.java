/*
 * Builds the agenda notification settings screen and keeps its two switches, for sound and
 * vibration, in step with the container preferences. onCreate adds the XML screen first, because
 * the findPreference lookups in initAgendaPreferences need it, and the fields set there are then
 * used by setNotificationState. Titles and summaries come from ContainerResources by name, not
 * from the XML. A shared change listener writes each toggle back under the switch's own key.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;

public class AgendaSettingsFragment extends PreferenceFragmentCompat {
    private PreferenceCategory agendaPreferenceCategory;
    private TwoStatePreference notificationAgendaSoundPreference;
    private TwoStatePreference notificationAgendaVibrationPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.agenda_preference_screen);
        initAgendaPreferences();
        setNotificationState();
    }

    private void initAgendaPreferences() {
        // The keys come from string resources and must match the keys in agenda_preference_screen,
        // or the lookups below find nothing.
        String agendaCheckboxPreferenceKey = getString(R.string.notification_agenda_checkbox_title);
        String agendaSoundCheckboxPreferenceKey = getString(R.string.notification_agenda_sound_checkbox_preference);
        String agendaVibrationCheckboxPreferenceKey = getString(R.string.notification_agenda_vibration_checkbox_preference);

        agendaPreferenceCategory = findPreference(agendaCheckboxPreferenceKey);
        agendaPreferenceCategory.setTitle(ContainerResources.getLocalizedString(getContext(), "notification_agenda_checkbox_title"));

        notificationAgendaSoundPreference = findPreference(agendaSoundCheckboxPreferenceKey);
        notificationAgendaSoundPreference.setTitle(ContainerResources.getLocalizedString(getContext(), "notification_agenda_sound_checkbox_title"));
        notificationAgendaSoundPreference.setSummary(ContainerResources.getLocalizedString(getContext(), "notification_agenda_sound_checkbox_description"));

        notificationAgendaVibrationPreference = findPreference(agendaVibrationCheckboxPreferenceKey);
        notificationAgendaVibrationPreference.setTitle(ContainerResources.getLocalizedString(getContext(), "notification_agenda_vibration_checkbox_title"));
        notificationAgendaVibrationPreference.setSummary(ContainerResources.getLocalizedString(getContext(), "notification_agenda_vibration_checkbox_description"));
    }

    private void setNotificationState() {
        // The checked state is read from the container preferences each time the fragment is
        // created.
        notificationAgendaSoundPreference
                .setChecked(ContainerPreferencesKt.isAgendaReminderSoundActivated(getContext()));

        notificationAgendaVibrationPreference
                .setChecked(ContainerPreferencesKt.isAgendaReminderVibrationActivated(getContext()));

        notificationAgendaSoundPreference
                .setEnabled(true);

        notificationAgendaVibrationPreference
                .setEnabled(true);

        // The switches' keys are the container preference names the reminders read.
        Preference.OnPreferenceChangeListener storeInEdition = (preference, checked) -> {
            // The value is cast to Boolean because a TwoStatePreference reports its new state that
            // way. apply() commits asynchronously. Returning true lets the switch take the new
            // state.
            ContainerPreferencesKt.editionPreference(getContext()).edit().putBoolean(preference.getKey(), (Boolean) checked).apply();
            return true;
        };
        notificationAgendaSoundPreference.setOnPreferenceChangeListener(storeInEdition);
        notificationAgendaVibrationPreference.setOnPreferenceChangeListener(storeInEdition);
    }

    /**
     * Left empty because the screen is added in onCreate through addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {

    }
}
