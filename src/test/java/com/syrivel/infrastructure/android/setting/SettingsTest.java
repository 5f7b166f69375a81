package com.syrivel.infrastructure.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class SettingsTest {

    @Test
    public void theScreenShowsTheAboutTextAndOpensTheAgendaSettings() throws Exception {
        ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();
        ContainerPreferencesKt.storeUserLocalePref(app, Locale.US);
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "Localizable.json")),
                "{\"languages\": {\"en\": {\"settings_about_text\": \"Version %1$s, revision %2$d, %3$d\"}}}", StandardCharsets.UTF_8);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String about = screen.findPreference(app.getString(R.string.preference_version_key)).getSummary().toString();
        assertTrue(about, about.endsWith(", revision 0, " + Calendar.getInstance().get(Calendar.YEAR)));

        screen.findPreference(app.getString(R.string.notification_agenda_preference_key)).performClick();
        assertEquals(AgendaSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
