package com.syrivel.infrastructure.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class SettingsTest {

    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ContainerCore.reset(app);
    }

    private static PreferenceFragmentCompat screen(BaseSettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theScreenShowsTheAboutTextAndTheAgendaSettingsStoreTheReminderChoices() throws Exception {
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "Localizable.json")),
                "{\"languages\": {\"en\": {\"settings_about_text\": \"Version %1$s, revision %2$d, %3$d\"}}}", StandardCharsets.UTF_8);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String about = screen(settings).findPreference(app.getString(R.string.preference_version_key)).getSummary().toString();
        assertTrue(about, about.endsWith(", revision 0, " + Calendar.getInstance().get(Calendar.YEAR)));

        screen(settings).findPreference(app.getString(R.string.notification_agenda_preference_key)).performClick();
        Intent agenda = shadowOf(settings).getNextStartedActivity();
        assertEquals(AgendaSettingsActivity.class.getName(), agenda.getComponent().getClassName());

        AgendaSettingsActivity agendaSettings = Robolectric.buildActivity(AgendaSettingsActivity.class, agenda).setup().get();
        assertTrue(ContainerPreferencesKt.isAgendaReminderSoundActivated(app));
        screen(agendaSettings).findPreference(app.getString(R.string.notification_agenda_sound_checkbox_preference)).performClick();
        assertFalse(ContainerPreferencesKt.isAgendaReminderSoundActivated(app));
        assertTrue(ContainerPreferencesKt.isAgendaReminderVibrationActivated(app));
    }
}
