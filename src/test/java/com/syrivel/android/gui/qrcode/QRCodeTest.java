/*
 * Exercises QR code handling in the demo edition against the stub backend. A QRCodeActivity is set
 * up before each test and QRCodeResponseHandler loads its strategies from it; codes are then fed
 * either straight to handleQrCode or as pictures to the scanner's camera. Codes whose work
 * finishes later return WAITING_PROCESS and are checked with waitFor, which idles the main looper
 * until a toast, a smart-action broadcast or a database row appears. After each test the scanner
 * is torn down, the edition is reset, and login and toasts are forgotten, so no state crosses
 * tests.
 */
package com.syrivel.android.gui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrivel.android.login.LoginTest;
import com.syrivel.apprunner.AppRunner;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;

import com.android.contacts.activities.ContactEditorActivity;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.stubbackend.StubBackend;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * QR codes in the demo edition: the scanner reads a camera frame and opens the code; then each
 * handler through QRCodeResponseHandler (campaign upload, scan history, leaderboard, badge to
 * contact) and the smart action addcontact; then the handler's rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so the strategies are loaded afresh for each test.
     */
    private final QRCodeResponseHandler handler = new QRCodeResponseHandler();
    private ActivityController<QRCodeActivity> scanner;

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEditionAndScanner() throws Exception {
        LoginTest.forgetLoginStateOfTheProcess();
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
        // The scanner accepts the code kinds listed in the scanning_features resource.
        scanner = Robolectric.buildActivity(QRCodeActivity.class, new Intent(context, QRCodeActivity.class)
                .putExtra(QRCodeResponseHandler.VALID_RESPONSES, context.getResources().getStringArray(R.array.scanning_features)));
        scanner.setup();
        // Needs the scanner after setup, so it comes after it.
        handler.loadQrCodeStrategies(scanner.get());
    }

    @After
    public void closeEdition() throws Exception {
        scanner.pause().stop().destroy();
        ContainerCore.reset(context);
        LoginTest.forgetLoginStateOfTheProcess();
        // Resetting toasts keeps a toast of this test from matching a wait in the next.
        ShadowToast.reset();
    }


    /**
     * An empty backingType gives an ordinary login, while "exhibRep" makes the handler refuse item
     * scans and badges.
     */
    private void logIn(String user, String backingType) {
        LoginTest.logIn(context, user).storeUserBackingType(backingType);
    }

    /**
     * Returns just the state; tests that need the held code call handleQrCode themselves.
     */
    private QRCodeState.State handle(String code) {
        return handler.handleQrCode(scanner.get(), code).state;
    }

    /**
     * Checks the condition first, then fails once 10000 ms have passed, idles the main looper so
     * posted results land, and sleeps 20 ms before checking again; background work thus has about
     * ten seconds.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Resets afterward so a later wait cannot match this toast again.
     */
    private static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Collects the data strings of every SMART_ACTION broadcast sent so far, oldest first.
     */
    private List<String> smartActions() {
        List<String> sent = new ArrayList<>();
        for (Intent broadcast : shadowOf(context).getBroadcastIntents()) {
            if ("com.syrivel.intent.action.SMART_ACTION".equals(broadcast.getAction())) {
                sent.add(broadcast.getDataString());
            }
        }
        return sent;
    }

    /**
     * Throws IndexOutOfBoundsException when no smart action has been sent.
     */
    private String lastSmartAction() {
        List<String> sent = smartActions();
        return sent.get(sent.size() - 1);
    }

    /**
     * Runs one query on the show data and reads its first value as a long; it serves for counts
     * and for a row id alike.
     */
    private long count(String sql) {
        return SQLiteQueryFactory.buildShowDataQuery(context, sql).execForLong();
    }

    /** Puts a picture of the code where the camera stand-in takes its next frame. */
    private void showToCamera(String code) throws Exception {
        // The half second of looper time lets the scanner take and decode the frame.
        AppRunner.Walk.putBeforeCamera(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theSmartActionOpensTheScannerWhichOpensTheCodeItReads() throws Exception {
        // Without the camera feature the smart action only shows a toast; with it, the smart
        // action starts the scanner asking for QR codes.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("scanqrcode", context));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This device has no camera", ShadowToast.getTextOfLatestToast());

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("scanqrcode", context));
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(context).getNextStartedActivity();
        assertEquals(new ComponentName(context, QRCodeActivity.class), scan.getComponent());
        assertEquals("QR_CODE", scan.getStringArrayExtra(QRCodeResponseHandler.VALID_RESPONSES)[0]);

        // Cleared so that the next started activity read comes from the scanner.
        shadowOf(context).clearNextStartedActivities();
        showToCamera("www.example.com/expo");
        Intent view = shadowOf(scanner.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/expo", view.getDataString());
    }

    @Test
    public void aCampaignCodeIsUploadedAndTheServersAnswerShown() throws Exception {
        logIn("101", "");
        // The upload answers later, so the handler reports WAITING_PROCESS and the toast shows the
        // server's text.
        assertEquals(QRCodeState.State.WAITING_PROCESS, handle("https://expo.example/landing/qr/spring/1"));
        waitForToast("Thanks! You are in the spring draw.");
        // The answer also leads to exhibitor 1 through a smart action.
        assertEquals("demo://exhibitordetail/1", lastSmartAction());

        // The stub refuses this code, and the failure text is shown instead.
        handle("https://expo.example/landing/qr/spring/2");
        waitForToast("The code could not be sent. Please try again.");
    }

    @Test
    public void anItemCodeGoesIntoTheScanHistoryOnce() throws Exception {
        logIn("101", "");
        // Matches the scan history row for exhibitor 1 with its name in pl_str1.
        String rows = "SELECT COUNT(*) FROM user_data WHERE class_type = 'ScanHistory' AND target_id = 1 AND pl_str1 = 'Acme Robotics'";
        assertEquals(QRCodeState.State.WAITING_PROCESS, handle("EXH-1"));
        waitFor("scan history row", () -> count(rows) == 1);
        long id = count("SELECT id FROM user_data WHERE class_type = 'ScanHistory'");
        // The smart action opens the new row by its id.
        assertEquals("demo://userDataDetail/" + id, lastSmartAction());

        // A repeat scan sends a second smart action but adds no row.
        handle("EXH-1");
        waitFor("second smart action", () -> smartActions().size() == 2);
        assertEquals(1, count(rows));
    }

    @Test
    public void aLeaderboardCodeIsCountedAndUnknownOnesRefused() throws Exception {
        logIn("101", "");
        // Leaderboard codes are handled at once: READY, and the row already exists when handle
        // returns.
        assertEquals(QRCodeState.State.READY, handle("LB-HALLA"));
        assertEquals(1, count("SELECT COUNT(*) FROM user_data WHERE class_type = 'QrScanHistory' AND target_id = 1"));
        assertEquals("demo://exhibitordetail/1", lastSmartAction());

        handle("LB-NOWHERE");
        // LB-NOWHERE is not known, so the scan fails with a toast.
        assertEquals("The scan could not be completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadgeAddsItsWearerToTheContactsOnceConfirmed() throws Exception {
        logIn("101", "");
        shadowOf(context).clearNextStartedActivities();
        // The dialog shows the full name "Ada Lovelace" though the code holds only "Ada", so the
        // wearer's data is fetched before it appears.
        assertEquals(QRCodeState.State.WAITING_PROCESS, handle("BADGE|1001|Ada"));
        waitFor("confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Ada Lovelace to your contacts?", shadowOf(confirmation).getMessage().toString());
        // Confirming finishes the scanner and starts a contact insert.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.get().isFinishing());

        Intent insert = shadowOf(context).getNextStartedActivity();
        assertEquals("Ada Lovelace", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Demo", insert.getStringExtra(ContactsContract.Intents.Insert.NOTES));
        // The insert resolves to ContactEditorActivity; setting that activity up saves the contact
        // into the contacts provider.
        assertEquals(ContactEditorActivity.class.getName(), context.getPackageManager().resolveActivity(insert, 0).activityInfo.name);
        Robolectric.buildActivity(ContactEditorActivity.class, insert).setup();
        // Organization rows keep the company in data1 and the job title in data4.
        try (Cursor saved = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data1", "data4"},
                "mimetype = ?", new String[]{ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("Acme Robotics", saved.getString(0));
            assertEquals("Engineer", saved.getString(1));
        }

        // An unknown badge number gets a refusal toast.
        handle("BADGE|9999|Nobody");
        waitForToast("This contact cannot be added");
    }

    @Test
    public void theAddContactSmartActionReadsAVCard() {
        shadowOf(context).clearNextStartedActivities();
        // Uri.encode keeps the vCard's newlines, colons and semicolons inside one smart-action
        // segment.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(
                "addcontact/" + android.net.Uri.encode("BEGIN:VCARD\nFN:Grace Hopper\nTEL;TYPE=WORK:+1 555 0100\nEND:VCARD"), context));
        shadowOf(Looper.getMainLooper()).idle();
        Intent insert = shadowOf(context).getNextStartedActivity();
        assertEquals("Grace Hopper", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+1 555 0100", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The card has no EMAIL line, so no email extra is set.
        assertNull(insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void rulesNetworkLoginRepsAndCodesNoHandlerTakes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the code is refused at once, with READY and a toast; the saved
        // network is restored afterward.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(QRCodeState.State.READY, handle("EXH-1"));
        assertEquals("This feature needs a network connection.", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Logged out, the handler holds the code in the state and waits for login.
        QRCodeState waiting = handler.handleQrCode(scanner.get(), "EXH-1");
        assertEquals(QRCodeState.State.WAITING_LOGGING, waiting.state);
        assertEquals("EXH-1", waiting.qrContent);
        // A leaderboard code is shown to the camera while logged out; after login and a pause and
        // resume, exactly one QrScanHistory row exists.
        showToCamera("LB-HALLA");
        logIn("101", "");
        scanner.pause().resume();
        assertEquals(1, count("SELECT COUNT(*) FROM user_data WHERE class_type = 'QrScanHistory'"));

        // Same user, now with backingType exhibRep: both the item scan and the badge are refused.
        logIn("101", "exhibRep");
        handle("EXH-1");
        assertEquals("Exhibitors cannot scan codes", ShadowToast.getTextOfLatestToast());
        handle("BADGE|1001|Ada");
        assertEquals("Exhibitors cannot add contacts by badge", ShadowToast.getTextOfLatestToast());

        shadowOf(context).clearNextStartedActivities();
        assertEquals(QRCodeState.State.READY, handle("EXH-1 is not a code of the show"));
        Intent view = shadowOf(scanner.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://EXH-1 is not a code of the show", view.getDataString());
    }
}
