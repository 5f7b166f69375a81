/*
 * Exercises push handling end to end under Robolectric, with the stub backend acting as the
 * UnifiedPush server. Each test begins by writing the demo edition's push-config.json so that it
 * points at the stub. A hook run before and after each test clears the Client singleton and the
 * stub's recorded registrations and metrics, so counts always start at zero. The await helper
 * polls while running the main looper, because registration and delivery finish on background
 * threads and posted callbacks. Message bundles are built from key/value pairs and then delivered
 * either through the FCM service path or straight to PushNotificationMessageHandler. Foreground or
 * background is faked through the shadowed process list.
 */
package com.syrivel.atouch.plugin.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.JsonObject;
import com.livesafemobile.livesafesdk.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.atouch.plugin.pushnotification.preferences.PushPreferencesActivity;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.stubbackend.DemoEdition;
import com.syrivel.stubbackend.PushEndpoint;
import com.syrivel.stubbackend.StubBackend;

import org.apache.commons.io.FileUtils;
import org.jboss.aerogear.android.unifiedpush.fcm.AeroGearFCMMessageReceiver;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Push as the program joins it: registration of the device with each edition's UnifiedPush server
 * (the stub backend) through Client, messages delivered as the push service does, the
 * notification / popup branches, and the push preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records every posted notification, which
     * pushNotifications() filters below.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    /**
     * Client is a process singleton keeping its first context, with a timer that outlives the
     * test: each test starts without one and leaves none; the timer of the last one ends at its
     * next tick, which finds no categories.
     */
    @Before
    @After
    public void forgetClient() throws Exception {
        // The field is private static, so reflection is used to read and clear it. get(null) and
        // set(null, null) work because it is static.
        Field singleton = Client.class.getDeclaredField("pushNotificationClient");
        singleton.setAccessible(true);
        // Before the first test there is no instance, and nothing needs clearing.
        if (singleton.get(null) != null) {
            Field categories = AbstractClient.class.getDeclaredField("clientPushCategories");
            categories.setAccessible(true);
            // Nulling the categories of the old instance is what makes its surviving timer's next
            // tick find nothing to send.
            categories.set(singleton.get(null), null);
        }
        singleton.set(null, null);
        // The stub's lists are static and shared across tests; clearing them keeps
        // awaitRegistration's counts relative to this test.
        PushEndpoint.REGISTRATIONS.clear();
        PushEndpoint.METRICS.clear();
    }

    /** The demo edition on the device, its push-config.json pointing at the stub backend. */
    private void edition(String secretPrefix) throws Exception {
        // Records demo/master as the active edition through the tracking SQL, so the client reads
        // this edition's push config.
        EditionTrackingProvider.getInstance(app).execSQL(app, app.getString(com.syrivel.android.R.string.sql_req_set_active_edition_tracking), "demo", "master");
        // The shipped config holds an address token, which is replaced by the stub's address. The
        // prefix is inserted in front of the variant secret's value: "wrong-" makes the secret
        // mismatch and registration fail, while "" leaves the secret unchanged.
        String config = Files.readString(DemoEdition.root().resolve("release/push-config.json"))
                .replace(DemoEdition.ADDRESS_TOKEN, StubBackend.ADDRESS)
                .replace("\"variantSecret\": \"", "\"variantSecret\": \"" + secretPrefix);
        // Written under the release root named "demo-master", the edition-branch pair set active
        // just above.
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleaseRootPath(app, "demo-master"), "push-config.json"), config, StandardCharsets.UTF_8);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idling the main looper and sleeping 25 ms, so about five seconds
        // of sleep before giving up. Idling lets callbacks posted by background work run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked once more so that a timeout fails the test rather than falling
        // through.
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the server's count of registrations and for the client's own news of each. */
    private JsonObject awaitRegistration(int count) throws InterruptedException {
        // Waits until both sides agree: the stub holds count registrations and the client has sent
        // count ACTION_CHANNEL_UPDATED broadcasts. For count 2 the second registration is
        // returned; count must be at least 1.
        await(() -> PushEndpoint.REGISTRATIONS.size() == count && shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> Client.ACTION_CHANNEL_UPDATED.equals(intent.getAction())).count() == count);
        return PushEndpoint.REGISTRATIONS.get(count - 1);
    }

    private void appInFront(boolean front) {
        // Builds a single process entry for this package, with pid 1. Only its importance is
        // switched to mark the app as foreground or background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Replaces the whole process list, so this entry is the only one the app can see.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private static Bundle message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read in key/value pairs: message("alert", "Doors open") yields one entry.
        // An odd count would throw when the missing value is read.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    private List<Notification> pushNotifications() {
        // Only channel_01 counts as a push notification; notifications on other channels, such as
        // the one in the plugin test, are ignored.
        return shadowOf(notifications).getAllNotifications().stream()
                .filter(notification -> "channel_01".equals(notification.getChannelId())).toList();
    }

    @Test
    public void registrationIsRetriedAfterAFailureAndFollowsCategoryChanges() throws Exception {
        // Starts with a wrong variant secret, so the first attempt is rejected by the stub.
        edition("wrong-");
        Client client = Client.getInstance(app);
        client.forceUpdate();
        // The failure is detected from the "Push Client" log tag, since a rejected attempt leaves
        // nothing on the server.
        await(() -> ShadowLog.getLogsForTag("Push Client").stream().anyMatch(log -> log.msg.contains("onFailure")));
        assertTrue(PushEndpoint.REGISTRATIONS.isEmpty());

        // the next tick of the timer retries, with the right secret
        edition("");
        // The config is rewritten before the restart, so the retry picks up the correct secret.
        client.start();
        JsonObject registration = awaitRegistration(1);
        // The device is registered under its installation id as the alias.
        assertEquals(Installation.id(app), registration.get("alias").getAsString());
        String categories = registration.get("categories").toString();
        // The initial categories reflect the emulated defaults: no login, location off and
        // Bluetooth off.
        assertTrue(categories, categories.contains("logged_out") && categories.contains("location_disabled") && categories.contains("bluetooth_disabled"));
        // not logged in: the alias is kept in the global preferences
        assertEquals(Installation.id(app), ContainerPreferencesKt.getPushAlias(app));

        // two categories change between ticks: both reach the server at once
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Location mode was changed on the line above; both changes happen before the next start,
        // so a single registration carries them.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client.start();
        // Exactly a second registration is expected, not one per changed category.
        categories = awaitRegistration(2).get("categories").toString();
        assertTrue(categories, categories.contains("location_enabled") && categories.contains("bluetooth_enabled"));
    }

    @Test
    public void aMessageInTheBackgroundIsANotificationWhoseTapOpensThePopup() throws Exception {
        edition("");
        Client.getInstance(app).forceUpdate();
        awaitRegistration(1);
        // With the app in the background, the message should become a notification rather than a
        // popup.
        appInFront(false);

        // delivered as the push service does: the FCM service intent, handed on by AeroGear
        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT");
        // "aerogear-push-id" is the message id, reported to the server as a metric, as checked by
        // the METRICS wait below.
        delivery.putExtras(message("alert", "Keynote in 10 minutes", "smartAction", "https://localhost/keynote",
                "smartActionTitle", "Go", "edition", "demo", "aerogear-push-id", "m-1"));
        // Starting the receiver service with the FCM intent is the same path a real delivery
        // takes, not a direct handler call.
        Robolectric.buildService(AeroGearFCMMessageReceiver.class, delivery).create().startCommand(0, 1);
        await(() -> pushNotifications().size() == 1);
        Notification notification = pushNotifications().get(0);
        assertEquals("Keynote in 10 minutes", shadowOf(notification).getContentText().toString());
        // The channel must exist after posting: on Android O and later a notification needs its
        // channel created.
        assertTrue(notifications.getNotificationChannel("channel_01") != null);
        await(() -> PushEndpoint.METRICS.contains("m-1"));

        // Sending the content intent stands in for the user's tap; idling the looper lets the
        // started activity be recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupMessageDialogActivity.class.getName(), popup.getComponent().getClassName());

        // the popup's button runs the smart action (a web link opens as a universal link)
        PopupMessageDialogActivity activity = Robolectric.buildActivity(PopupMessageDialogActivity.class, popup).setup().get();
        // The popup activity shows its message in an AlertDialog, which the shadow exposes as the
        // most recent one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keynote in 10 minutes", shadowOf(dialog).getMessage().toString());
        // The positive button runs the smart action. The web link must come out as the data of the
        // next started activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://localhost/keynote", shadowOf(activity).getNextStartedActivity().getDataString());
        // After handling the action the popup activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inFrontAModalMessageIsAPopupAndAnyOtherANotification() {
        appInFront(true);
        PushNotificationMessageHandler handler = new PushNotificationMessageHandler();

        // A message with no isModal key is treated as modal, so in the foreground it opens the
        // popup.
        handler.onMessage(app, message("alert", "Doors open"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupMessageDialogActivity.class.getName(), popup.getComponent().getClassName());
        // With no smartAction in the message, the intent carries the NO_SMART_ACTION marker
        // instead of an empty value.
        assertEquals(Client.NO_SMART_ACTION, popup.getStringExtra(Client.INTENT_SMART_ACTION_NAME));
        assertTrue(pushNotifications().isEmpty());

        // isModal "no" turns the same foreground case into a notification, and no activity is
        // started.
        handler.onMessage(app, message("alert", "Lunch is served", "isModal", "no"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, pushNotifications().size());
    }

    @Test
    public void aMessageThatAPluginTakesIsNotShownAgain() {
        appInFront(true);
        // The sender id comes from the imported SDK's string resource, and "default" carries a
        // JSON body, the shape that plugin expects.
        new PushNotificationMessageHandler().onMessage(app, message("from", app.getString(R.string.gcm_sender_id), "default", "{\"message\": \"Stay safe\"}"));

        // One notification is posted in total, but none on channel_01, so it came from the plugin
        // and not from the push handler, and no popup opened.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(pushNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(application = ATouchApplication.class)
    public void theSettingsOpenThePushPreferencesWhoseChoicesTheClientFollows() {
        // The settings screens read the active edition, so one is set here. The finally block
        // resets it so later tests do not inherit it.
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Clicking the push entry must open PushPreferencesActivity rather than change a
            // value.
            screen.findPreference(app.getString(com.syrivel.android.R.string.push_preference_key)).performClick();
            assertEquals(PushPreferencesActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

            Client client = Client.getInstance(app);
            ActivityController<PushPreferencesActivity> preferences = Robolectric.buildActivity(PushPreferencesActivity.class).setup();
            PreferenceFragmentCompat pushScreen = (PreferenceFragmentCompat) preferences.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Clicks the sound switch on the push screen.
            pushScreen.findPreference(app.getString(com.syrivel.android.R.string.push_pref_key_sound)).performClick();
            // Sound still reads as enabled because the click is not saved until the screen is
            // left.
            assertTrue(client.getPreferences().soundEnabled());
            // leaving the screen saves the choices and tells the client
            preferences.pause().stop();
            // After pause and stop, sound is off. Vibration was not touched and keeps its enabled
            // default.
            assertFalse(client.getPreferences().soundEnabled());
            assertTrue(client.getPreferences().vibrationEnabled());
        } finally {
            ContainerCore.reset(app);
        }
    }
}
