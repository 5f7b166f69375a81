package com.syrivel.atouch.infrastructure.android.preference;

/**
 * Adds a plugin's entries to the settings screen and follows the screen's pause and resume.
 */
public interface PreferencesBuilder {

    void buildPreferenceView(String preferenceRootKey);

    void resumePreferenceView();

    void pausePreferenceView();
}
