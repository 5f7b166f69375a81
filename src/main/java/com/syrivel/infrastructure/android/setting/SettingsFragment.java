/*
 * Main settings screen. onCreatePreferences loads the XML and then wires each section in order:
 * the about summary, a manual synchronization entry that starts a download through the
 * IForceUpdate plugin, an agenda entry that opens AgendaSettingsActivity, and extra preferences
 * supplied by plugin builder factories. When no factories exist, the extra section is removed.
 * Created builders are kept so that onStart resumes them and onDestroy pauses them.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Keeps the builders from initExtraSettings so the lifecycle callbacks can reach each one.
     */
    private List<PreferencesBuilder> preferenceBuilders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The screen must be set before the lookups in the init methods, which read keys from it.
        setPreferencesFromResource(R.xml.settings, rootKey);
        initAboutText();
        initSynchronizationPreferences();
        initAgendaPreferences();
        initExtraSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each builder created in initExtraSettings gets pausePreferenceView when the fragment is
        // destroyed.
        for (PreferencesBuilder preferencesBuilder : preferenceBuilders) {
            preferencesBuilder.pausePreferenceView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first one after the preferences are created, so
        // builders resume whenever the screen becomes visible.
        for (PreferencesBuilder preferencesBuilder : preferenceBuilders) {
            preferencesBuilder.resumePreferenceView();
        }
    }

    private void initAboutText() {
        Preference versionPreference = findPreference(getString(R.string.preference_version_key));
        // The hosting activity serves as the Context for the package and locale lookups.
        String aboutApplication = SettingUtil.getAboutApplicationText(this.getActivity());
        versionPreference.setSummary(aboutApplication);
    }

    private void initExtraSettings() {
        List<PreferenceBuilderFactory> preferenceBuilderFactories = PluginFactory.createPreferenceBuilderFactories();
        String settingsPreferenceKey = getString(R.string.settings_preference_key);
        // With no plugin factories, the section would stay empty, so it is removed from the
        // screen.
        if (preferenceBuilderFactories.isEmpty()) {
            removeSettingSection(settingsPreferenceKey);
        } else {
            for (PreferenceBuilderFactory preferenceBuilderFactory : preferenceBuilderFactories) {
                // Each builder receives this fragment and the section key under which it places
                // its preferences.
                PreferencesBuilder preferencesBuilder = preferenceBuilderFactory.createPreferenceBuilder(this);
                preferencesBuilder.buildPreferenceView(settingsPreferenceKey);
                preferenceBuilders.add(preferencesBuilder);
            }
        }
    }

    private void removeSettingSection(String settingsPreferenceKey) {
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        Preference settingsPreference = findPreference(settingsPreferenceKey);
        // A missing section is ignored instead of removed.
        if (settingsPreference != null) {
            preferenceScreen.removePreference(settingsPreference);
        }
    }

    private void initSynchronizationPreferences() {
        String manualSynchronizationKey = getString(R.string.manual_synchronization_preference);
        Preference manualSynchronization = findPreference(manualSynchronizationKey);
        manualSynchronization.setTitle(ContainerResources.getLocalizedString(getContext(), "manual_synchronization_description"));
        manualSynchronization.setSummary(ContainerResources.getLocalizedString(getContext(), "manual_synchronization_summary"));
        if (manualSynchronization != null) {
            manualSynchronization.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The IForceUpdate implementation from PluginFactory starts the download with
                    // the flags false and true.
                    IForceUpdate forceUpdate = PluginFactory
                            .implementationsOf(IForceUpdate.class)
                            .each();
                    forceUpdate.executeDownload(getActivity(), false, true);
                    // Returning false leaves the click unhandled, so default preference click
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    private void initAgendaPreferences() {
        String notificationAgendaPreferenceKey = getString(R.string.notification_agenda_preference_key);
        Preference AgendaSettings = findPreference(notificationAgendaPreferenceKey);
        AgendaSettings.setTitle(ContainerResources.getLocalizedString(getContext(), "notification_agenda_checkbox_title"));
        AgendaSettings.setSummary(ContainerResources.getLocalizedString(getContext(), "notification_agenda_checkbox_summary"));
        if (AgendaSettings != null) {
            AgendaSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), AgendaSettingsActivity.class);
                    startActivity(intent);
                    // As with the synchronization entry, returning false lets the default click
                    // handling continue after the activity starts.
                    return false;
                }
            });
        }
    }
}
