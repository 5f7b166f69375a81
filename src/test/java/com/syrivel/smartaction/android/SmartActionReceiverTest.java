/*
 * Robolectric tests under ATouchApplication that switch to "other" and then "demo" before each
 * test, so the device holds both editions and "demo" is current. Commands go out as broadcasts
 * from NavigationIntentFactory, or as VIEW links into SmartActionLinkActivity. Each step idles the
 * main looper, then reads what was started or broadcast. startedActivity() drains the queue of
 * started activities, so each check sees only what the previous step started, and the order of
 * steps inside a test matters.
 */
package com.syrivel.smartaction.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Smart actions as the app sends them: broadcasts in the edition's scheme, received by the
 * receiver that ContainerCore registers, and universal links opened from outside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class SmartActionReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void enterDemoEdition() {
        ContainerCore.switchEdition(context, new ContainerEdition("other", "master"));
        ContainerCore.switchEdition(context, new ContainerEdition("demo", "master"));
        // Discards the activities started by the edition switches, so the first command's check
        // sees only its own.
        startedActivity();
    }

    @After
    public void leaveEdition() {
        // Resets the container so the next test's switches start from the same state.
        ContainerCore.reset(context);
    }

    private void send(String smartAction) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
        // Broadcast delivery is queued on the main looper; idling it runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openLink(String link) {
        // Only create() runs, so the link is handled while the activity is being created.
        Robolectric.buildActivity(SmartActionLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    /**
     * Each getNextStartedActivity() call removes one entry. The loop returns the newest entry, or
     * null when nothing was started, and leaves the queue empty.
     */
    private Intent startedActivity() {
        Intent last = null;
        for (Intent next = shadowOf(context).getNextStartedActivity(); next != null; next = shadowOf(context).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    @Test
    public void everyKindOfCommandRunsFromItsBroadcast() {
        // opened again (EditionDetailActivity's Open): an action still runs once
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
        // The %20 in the parameter is decoded into spaces in the toast text.
        send("toast/Welcome%20to%20Demo%20Expo");
        assertEquals("Welcome to Demo Expo", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // The number after the action becomes the tel: data of a DIAL intent.
        send("openphone/+15550100");
        Intent dial = startedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        // openweb opens the address inside the app's own web view activity and passes it as
        // targetParameterValue.
        send("openweb/http://localhost:8090/editions");
        Intent web = startedActivity();
        assertEquals(InternalWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8090/editions", web.getStringExtra("targetParameterValue"));
        // in the browser: the backend's page is not one of the app's own universal links
        send("openwebexternal/http://localhost:8090/editions");
        assertNull(context.getPackageManager().resolveActivity(startedActivity(), 0));

        send("openmail/info@example.org?subject=Demo%20Expo");
        // The started intent wraps the mailto intent in EXTRA_INTENT. The subject stays
        // percent-encoded, and an empty body is appended.
        Intent mail = startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info@example.org?subject=Demo%20Expo&body=", mail.getDataString());

        send("donothing");
        send("nosuchaction/1");
        // Neither a no-op action nor an unknown one starts an activity, and neither raises an
        // error that reaches the test.
        assertNull(startedActivity());

        // last: the navigation that the GO_TO starts may start an activity of its own
        send("openPage/text");
        assertEquals(NavigationIntentFactory.GO_TO, lastBroadcast().getAction());
        assertEquals("text", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void theSurveyOpensUntilItIsAnswered() {
        // While the survey is unanswered, opensurvey navigates to the page it names.
        send("opensurvey/forms");
        assertEquals("forms", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // Once the survey is stored as answered, no navigation follows and a toast is shown
        // instead.
        ContainerPreferencesKt.storeSurveyAlreadyFilled(context);
        send("opensurvey/forms");
        assertNotEquals(NavigationIntentFactory.GO_TO, lastBroadcast().getAction());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void universalLinksOfTheHostRunInTheEditionTheyName() {
        // Browsable https links of the form /app/<edition>/<smart action> resolve to
        // SmartActionLinkActivity.
        ResolveInfo entry = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://coterie.syrivel.com/app/demo/openPage/text")).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(SmartActionLinkActivity.class.getName(), entry.activityInfo.name);

        // A trailing slash after the last segment still gives page "text".
        openLink("https://coterie.syrivel.com/app/demo/openPage/text/");
        assertEquals("text", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // A link naming another edition that the device holds switches to that edition before
        // running the command.
        openLink("https://coterie.syrivel.com/app/other/openPage/scroll");
        assertEquals("other", ContainerCore.getEditionCode());
        assertEquals("scroll", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // an edition the device does not hold: the current one runs it
        openLink("https://coterie.syrivel.com/app/nowhere/openPage/image");
        // The edition is still "other" from the previous link, which shows that an unknown edition
        // leaves the current one unchanged.
        assertEquals("other", ContainerCore.getEditionCode());
        assertEquals("image", lastBroadcast().getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }
}
