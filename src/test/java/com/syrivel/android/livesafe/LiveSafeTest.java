/*
 * Robolectric tests drive the LiveSafe integration from edition files to visible effects. Each
 * test writes an edition's resources.json and Localizable.json into the released-file path, runs
 * the loader activity or a startup task, then fires smart actions through SmartActionResolver. It
 * then inspects the started activities, dialogs, shared preferences and notifications. The startup
 * task's static LIVESAFE_INITIALIZED flag and the broadcast task's static receiver live across
 * tests, so they are cleared around every test, and initialization is polled rather than read
 * once.
 */
package com.syrivel.android.livesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.livesafemobile.livesafesdk.auth.LiveSafeAuth;
import com.livesafemobile.livesafesdk.base.LiveSafeSDK;
import com.livesafemobile.livesafesdk.sidekick.Feature;
import com.livesafemobile.livesafesdk.tip.ReportTipActivity;
import com.livesafemobile.livesafesdk.tip.TipHistoryActivity;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.livesafe.activity.LiveSafeActivity;
import com.syrivel.android.livesafe.push.LiveSafePushNotificationPlugin;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.plugin.pushnotification.plugin.PushNotificationPlugin;
import com.syrivel.smartaction.SmartActionResolver;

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
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * LiveSafe as the program joins it: the loader's session toggle, the grid broadcast of the smart
 * actions, the tip grid, the emergency / side-kick actions and LiveSafe push messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class LiveSafeTest {

    /**
     * The Robolectric application is the context for the SDK, the smart actions and the shadow
     * queries of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the static flags first means a loader run by an earlier test cannot make this
        // one look already initialized; only then is the SDK created with a fixed key and token.
        tearDown();
        LiveSafeSDK.create(app, new LiveSafeAuth("key", "token"));
    }

    /**
     * The loader's flags are static: other tests' loaders may have set them.
     */
    @After
    public void tearDown() {
        LiveSafeStartUpTask.LIVESAFE_INITIALIZED = false;
        BroadcastApplicationStartupTask.liveSafeBroadcastReceiver = null;
    }

    /**
     * The flag is written as a JSON string ("true" or "false") under livesafe_connect_enabled, and
     * the localized text is the one the disabled grid must show; the user locale is set to US
     * before the en strings are written.
     */
    private void edition(String liveSafeEnabled) throws Exception {
        ContainerPreferencesKt.storeUserLocalePref(app, Locale.US);
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "resources.json")),
                "{\"policy_enabled\": \"false\", \"livesafe_connect_enabled\": \"" + liveSafeEnabled + "\", \"ton6\": \"#1E88E5\"}", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "Localizable.json")),
                "{\"languages\": {\"en\": {\"not_available_for_this_show\": \"Not available for this show\"}}}", StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, until the flag equals the expected value,
     * then asserts it so a timeout fails with the flag's actual value.
     */
    private static void awaitInitialized(boolean initialized) throws InterruptedException {
        for (int i = 0; i < 100 && LiveSafeStartUpTask.LIVESAFE_INITIALIZED != initialized; i++) {
            Thread.sleep(50);
        }
        assertEquals(initialized, LiveSafeStartUpTask.LIVESAFE_INITIALIZED);
    }

    private Intent smartAction(String action) {
        // The started-activity queue is emptied first so the returned intent can only come from
        // this action.
        shadowOf(app).clearNextStartedActivities();
        new SmartActionResolver(app, PluginAbstractFactory.newSmartActionFactory()).resolve(app, "demo://" + action).smartAction.execute(app);
        // Work the action posts to the main looper runs here; the result is null when the action
        // started no activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads the message view of the most recent AlertDialog, so it must be called after the dialog
     * is shown.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theLoaderStartsSessionAndGridWhenEnabledAndEndsBothWhenDisabled() throws Exception {
        edition("true");
        Robolectric.buildActivity(ApplicationLoaderActivity.class).create();
        awaitInitialized(true);
        assertTrue(LiveSafeSDK.isSessionStarted());
        // With the session running, the grid action opens LiveSafeActivity.
        assertEquals(LiveSafeActivity.class.getName(), smartAction("livesafegrid").getComponent().getClassName());

        // Rewriting the edition and rerunning the loader in the same process must reverse both the
        // session and the grid action.
        edition("false");
        Robolectric.buildActivity(ApplicationLoaderActivity.class).create();
        awaitInitialized(false);
        assertFalse(LiveSafeSDK.isSessionStarted());
        assertNull(smartAction("livesafegrid"));
    }

    @Test
    public void aDisabledEditionStartsNoSessionAndTheGridSaysItIsNotAvailable() throws Exception {
        edition("false");
        // The instance is captured before the loader runs so the test can check a disabled edition
        // does not replace the SDK singleton.
        LiveSafeSDK sdk = LiveSafeSDK.getInstance();
        Robolectric.buildActivity(ApplicationLoaderActivity.class).create();
        assertSame(sdk, LiveSafeSDK.getInstance());
        assertFalse(LiveSafeSDK.isSessionStarted());
        assertNull(BroadcastApplicationStartupTask.liveSafeBroadcastReceiver);

        Activity grid = Robolectric.buildActivity(LiveSafeActivity.class).setup().get();
        assertEquals("Not available for this show", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Idling runs the dismiss callbacks, which are what finish the grid.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void theGridReportsTipsByTypeOpensTheHistoryAndWarnsWithoutSessionOrRegistration() throws Exception {
        edition("true");
        Robolectric.buildActivity(LiveSafeActivity.class).setup();
        // Enabled but with no session yet, the grid only warns.
        assertEquals(app.getString(R.string.live_safe_session_not_started), dialogMessage());

        new LiveSafeStartUpTask().run(app);
        awaitInitialized(true);
        LiveSafeActivity grid = Robolectric.buildActivity(LiveSafeActivity.class).setup().get();
        RecyclerView tipTypes = grid.findViewById(R.id.live_safe_recycler_view);
        // Seven tip types are listed; clicking the third (index 2) opens the tip report.
        assertEquals(7, tipTypes.getAdapter().getItemCount());
        tipTypes.getChildAt(2).performClick();
        Intent report = shadowOf(grid).getNextStartedActivity();
        assertEquals(ReportTipActivity.class.getName(), report.getComponent().getClassName());

        shadowOf(grid).clickMenuItem(R.id.live_safe_menu_history);
        assertEquals(TipHistoryActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());

        // A cancelled result for request code 1 is what triggers the not-registered warning.
        grid.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.live_safe_user_not_registered), dialogMessage());
    }

    @Test
    public void emergencyAndSideKickActionsRunOnlyInASession() throws Exception {
        edition("true");
        // The broadcast task registers the smart-action receiver, and the session is then started
        // by hand with no-op callbacks.
        new BroadcastApplicationStartupTask().run(app);
        LiveSafeSDK.getInstance().startSession(data -> { }, error -> { }, "token");

        // The phonenumber and emergencytext parameters come from the action path, and the number
        // becomes a tel: URI on a dial intent.
        Intent call = smartAction("livesafesecuritycall/phonenumber=5551234&emergencytext=Help");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals("tel:911", smartAction("livesafeemergencycall/phonenumber=911").getDataString());
        // The emergency call turns on emergency_tracking; the stop action starts nothing and
        // removes the key entirely, as contains() shows.
        assertTrue(app.getSharedPreferences("livesafe_sdk", Context.MODE_PRIVATE).getBoolean("emergency_tracking", false));
        assertNull(smartAction("livesafestopemergencytracking"));
        assertFalse(app.getSharedPreferences("livesafe_sdk", Context.MODE_PRIVATE).contains("emergency_tracking"));

        Intent message = smartAction("livesafeemergencymessage/emergencytext=Fire");
        assertEquals(ReportTipActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("Fire", message.getStringExtra("message"));

        // Resources and safe walk both go through the side-kick screen, telling the feature apart
        // by the serializable "feature" extra.
        assertEquals(Feature.ORG_RESOURCES, smartAction("livesaferesources").getSerializableExtra("feature"));
        assertEquals(Feature.SAFE_WALK, smartAction("livesafesafewalk").getSerializableExtra("feature"));

        LiveSafeSDK.getInstance().endSession(data -> { }, error -> { });
        // After endSession, the same call that dialed before starts nothing.
        assertNull(smartAction("livesafeemergencycall/phonenumber=911"));
    }

    @Test
    public void onlyLiveSafePushMessagesAreHandledAndShown() {
        // The two bundles differ in the "from" sender, and the shown text comes from the "message"
        // field of the JSON under "default".
        Bundle liveSafe = new Bundle();
        liveSafe.putString("from", app.getString(R.string.gcm_sender_id));
        liveSafe.putString("default", "{\"message\": \"Shelter in place\", \"broadcastid\": 7}");
        Bundle other = new Bundle();
        other.putString("from", "another-sender");
        other.putString("default", "{\"message\": \"Hello\"}");

        // The LiveSafe plugin is picked by type from all registered push plugins; get() throws if
        // it is not registered.
        PushNotificationPlugin plugin = PluginFactory.loadImplementationsOf(PushNotificationPlugin.class).stream()
                .filter(registered -> registered instanceof LiveSafePushNotificationPlugin).findFirst().get();
        // A foreign sender is refused, and only the LiveSafe message posts a notification, read
        // back as the first one.
        assertFalse(plugin.handle(app, other));
        assertTrue(plugin.handle(app, liveSafe));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Shelter in place", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }
}
