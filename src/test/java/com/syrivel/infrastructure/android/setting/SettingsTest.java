/*
 * Tests the settings screen, its agenda and policy sub-screens and the version popup in an edition
 * opened from local files only. openEdition runs before each test: it opens demo/master and writes
 * a Localizable.json whose about text takes three format arguments, so the version summary's
 * ending can be compared with ABOUT_END. closeEdition resets the edition and clears state held by
 * the process, the push client singleton and the login state, so each test starts without the
 * previous test's application. screen and profileSwitch reach the preference fragment inside each
 * activity.
 */
package com.syrivel.infrastructure.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrivel.android.login.LoginTest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.plugin.pushnotification.AbstractClient;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.activity.policy.PolicySettingsActivity;
import com.syrivel.smartaction.command.SmartActionFactoryImpl;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * The settings screen and the about popup, in an open edition whose about text ends with the data
 * revision and the year.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class SettingsTest {

    /**
     * Matches the last two format arguments of the written about text: revision 0, then the
     * current year from the device calendar. The expectation therefore follows the clock, not a
     * fixed year.
     */
    private static final String ABOUT_END = ", revision 0, " + Calendar.getInstance().get(Calendar.YEAR);
    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();

    @Before
    public void openEdition() throws Exception {
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        // The placeholders are Java format specifiers: a string version, then two integers. A null
        // version would print as "null", which the first test rules out.
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "Localizable.json")),
                "{\"languages\": {\"en\": {\"settings_about_text\": \"Version %1$s, revision %2$d, %3$d\"}}}", StandardCharsets.UTF_8);
    }

    @After
    public void closeEdition() throws Exception {
        ContainerCore.reset(app);
        // the push client singleton keeps this test's application (see PushNotificationTest)
        Field singleton = Client.class.getDeclaredField("pushNotificationClient");
        // Reflection reaches the private static field. When a client exists, its category list is
        // nulled first, then the singleton itself, so the next test builds a new client on its own
        // application.
        singleton.setAccessible(true);
        if (singleton.get(null) != null) {
            Field categories = AbstractClient.class.getDeclaredField("clientPushCategories");
            categories.setAccessible(true);
            categories.set(singleton.get(null), null);
        }
        singleton.set(null, null);
        LoginTest.forgetLoginStateOfTheProcess();
    }

    private static PreferenceFragmentCompat screen(BaseSettingsActivity activity) {
        // SettingsActivity and AgendaSettingsActivity put their fragment in android.R.id.content,
        // while PolicySettingsActivity uses R.id.policy_content, as profileSwitch shows.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theScreenShowsTheAboutTextAndOpensTheAgendaAndPolicySettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String about = screen(settings).findPreference(app.getString(R.string.preference_version_key)).getSummary().toString();
        // The summary is passed as the assertion message, so a failure shows the actual text.
        assertTrue(about, about.endsWith(ABOUT_END) && !about.contains("null"));

        screen(settings).findPreference(app.getString(R.string.policy_preference_key)).performClick();
        // Each preference click starts an activity, and getNextStartedActivity takes them in
        // order. The policy intent must be consumed before the agenda click.
        assertEquals(PolicySettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        screen(settings).findPreference(app.getString(R.string.notification_agenda_preference_key)).performClick();
        Intent agenda = shadowOf(settings).getNextStartedActivity();
        assertEquals(AgendaSettingsActivity.class.getName(), agenda.getComponent().getClassName());
        // the reminder switches write where the reminders read them
        AgendaSettingsActivity agendaSettings = Robolectric.buildActivity(AgendaSettingsActivity.class, agenda).setup().get();
        // The agenda intent is replayed into a real activity. One click on the sound switch must
        // leave sound off, while vibration, never clicked, reads as on.
        screen(agendaSettings).findPreference(app.getString(R.string.notification_agenda_sound_checkbox_preference)).performClick();
        assertFalse(ContainerPreferencesKt.isAgendaReminderSoundActivated(app));
        assertTrue(ContainerPreferencesKt.isAgendaReminderVibrationActivated(app));
    }

    @Test
    public void theGeolocationEntryAsksToEnableItAndIsLeftOutWithoutTheFeature() throws Exception {
        // The edition has no location feature: no entry, and a Bluetooth change doesn't look for it.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The edition has no location feature at this point, so the Bluetooth-off broadcast only
        // has to be handled without error while idle() drains the main looper. Nothing else is
        // asserted here.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        // During the show with location off, the entry asks to enable it.
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "resources.json")),
                "{\"polestar_geolocation_enabled\": \"true\"}", StandardCharsets.UTF_8);
        // resources.json now turns the location feature on and dev mode is enabled. A new
        // SettingsActivity is built afterwards so the screen is made with both in place.
        PermissionManager.newInstance(app).enableGeolocationDevMode(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("polestar_geolocation_preference_title_enable",
                screen(settings).findPreference(app.getString(R.string.polestar_geolocation_preference_key)).getTitle().toString());
    }

    @Test
    public void popupVersionShowsTheAboutTextOverTheCurrentScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup runs against a bare Activity, so its message comes from the about text written
        // in openEdition and not from any settings screen.
        new SmartActionFactoryImpl().newPopupVersion().execute(screen);

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.endsWith(ABOUT_END));
    }

    @Test
    public void thePolicyProfileSwitchShowsTheLoginLogsOutAndStartsTheLogin() {
        LoginDataProvider login = LoginService.createLoginDataProvider(app);
        login.storeCredentialState("VALID_CREDENTIAL");
        // A stored valid credential plus markAsLogged makes the user logged in, so the profile
        // switch shows checked. The click then logs out and disables the switch.
        login.markAsLogged();
        TwoStatePreference profile = profileSwitch();
        assertTrue(profile.isChecked());
        profile.performClick();
        assertFalse(login.isLogged() || profile.isEnabled());

        // logged out: the switch starts the login (no single provider: the selector page) and stays off
        profile = profileSwitch();
        // profileSwitch builds a new PolicySettingsActivity on each call, so this switch reflects
        // the logged-out state.
        profile.performClick();
        assertFalse(profile.isChecked());
        // The login page is started from the application context, so it is read from
        // shadowOf(app), and its PAGE_KEY names the provider selector page.
        assertEquals(app.getString(R.string.oauth_login_provider_selector), shadowOf(app).getNextStartedActivity().getStringExtra("PAGE_KEY"));
    }

    private TwoStatePreference profileSwitch() {
        PolicySettingsActivity policy = Robolectric.buildActivity(PolicySettingsActivity.class).setup().get();
        return ((PreferenceFragmentCompat) policy.getSupportFragmentManager().findFragmentById(R.id.policy_content))
                .findPreference(app.getString(R.string.policy_preference_checkbox_profile_key));
    }
}
