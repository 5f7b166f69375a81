/*
 * Opens template pages of the demo edition downloaded from the stub backend, whose PortalEndpoint
 * records the requests it receives. Before each test the endpoint's requests, users and survey ids
 * are cleared and the edition is downloaded and opened. open routes a navigation intent through
 * the broadcast consumer into a real PageFragmentActivity, and content reads the HTML last loaded
 * into the template WebView. await polls in real time while idling the main looper, so results
 * from other threads can post to it. closeEdition resets the edition and the recorded toasts.
 */
package com.syrivel.infrastructure.android.view.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.stubbackend.PortalEndpoint;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Template pages (TEMPLATE items) of the demo edition: XSL on contents.xml data or plain HTML,
 * their links, their JS bridge and their forms as js/loginTemplate.js sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class TemplatePageTest {

    private ATouchApplication app;

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEdition() {
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
        // These records are static and outlive a test, so they are emptied first. The RECEIVED
        // indexes in the forms test count from this point.
        PortalEndpoint.RECEIVED.clear();
        PortalEndpoint.USERS.clear();
        PortalEndpoint.SURVEY_UDIDS.clear();
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
    }

    @After
    public void closeEdition() {
        ContainerCore.reset(app);
        ShadowToast.reset();
    }

    private PageFragmentActivity open(Intent navigation) {
        new ConsumerDecoratedIntent(navigation).processIntent(app);
        // The activity is built from the intent that the consumer started on the application.
        return Robolectric.buildActivity(PageFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String content(PageFragmentActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.templateView)).getLastLoadDataWithBaseURL().data;
    }

    private static void await(BooleanSupplier done) {
        // Up to 250 rounds of 20 ms, about 5 seconds. The final assertion fails the test if the
        // condition never held.
        for (int wait = 0; wait < 250 && !done.getAsBoolean(); wait++) {
            LockSupport.parkNanos(20_000_000L); // real time: the forms go to the backend on a worker thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anXslTemplateShowsItsEntityAndItsLinksRunSmartActionsAndTheBridgeAnswers() {
        // The sticky intent carries entity 3. It fills the card, and it shows up as pageParameter
        // in the bridge answer and in the rewritten link.
        PageFragmentActivity page = open(NavigationIntentFactory.buildStickyGoToPageIntent(app, "exhibitorcard", "3"));
        String html = content(page);
        assertTrue(html, html.contains("<h1>Cobalt Software</h1>") && html.contains("Booth B01"));
        assertTrue(html.contains("WebViewJavascriptBridge"));
        // without entity: the item's parameter
        assertTrue(content(open(NavigationIntentFactory.buildGoToPageIntent(app, "exhibitorcard"))).contains("Acme Robotics"));

        WebView view = page.findViewById(R.id.templateView);
        // the page's scripts reach no file or site beyond its own origin
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());

        // The bridge answers callHandler by evaluating JavaScript that passes the callback id cb0
        // back, so the answer is awaited rather than read at once.
        com.syrivel.android.core.service.template.WebViewJavascriptBridge bridge =
                (com.syrivel.android.core.service.template.WebViewJavascriptBridge) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridgeAndroid");
        bridge.callHandler("getConfiguration", "null", "cb0");
        await(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._answer('cb0', {") && answer.contains("\"templateName\":\"exhibitorcard\"")
                && answer.contains("\"showCode\":\"demo\"") && answer.contains("\"pageParameter\":\"3\""));

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/exhibitordetail/:id"));
        Intent link = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("demo://exhibitordetail/3", link.getDataString());
    }

    @Test
    public void formsOfAnHtmlTemplateAreValidatedPostedAndAnswered() {
        PageFragmentActivity page = open(NavigationIntentFactory.buildGoToPageIntent(app, "forms"));
        assertTrue(content(page).contains("<form data-submit=\"survey\" action=\"survey\">"));
        // The form submissions use a second interface, registered as "bridge".
        JavascriptInterface forms = (JavascriptInterface) shadowOf((WebView) page.findViewById(R.id.templateView)).getJavascriptInterface("bridge");

        // registration: the form's regexes (URL-encoded), then the password typed twice
        String register = "{\"type\":\"register\",\"postURL\":\"\",\"form\":["
                + "{\"name\":\"username_regexp\",\"value\":\"%5E%5B%5Cw.%2B-%5D%2B%40%5B%5Cw-%5D%2B%28%5C.%5B%5Cw-%5D%2B%29%2B%24\"},"
                + "{\"name\":\"username_regexp_error\",\"value\":\"Use your e-mail\"},{\"name\":\"password_regexp\",\"value\":\"%5E.%7B8%2C%7D%24\"},"
                + "{\"name\":\"password_regexp_error\",\"value\":\"8 characters twice\"},{\"name\":\"registration_succeed_message\",\"value\":\"Welcome\"},"
                + "{\"name\":\"username\",\"value\":\"USER\"},{\"name\":\"password\",\"value\":\"PASSWORD\"},{\"name\":\"confirmed-password\",\"value\":\"AGAIN\"}]}";
        // The first attempt fails the username rule and the second has two different passwords.
        // Each one only toasts its rule's error, and nothing reaches the backend.
        forms.submitForm(register.replace("USER", "ann").replace("PASSWORD", "secret123").replace("AGAIN", "secret123"));
        await(() -> "Use your e-mail".equals(ShadowToast.getTextOfLatestToast()));
        forms.submitForm(register.replace("USER", "ann@example.com").replace("PASSWORD", "secret123").replace("AGAIN", "secret12"));
        await(() -> "8 characters twice".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PortalEndpoint.RECEIVED.isEmpty());
        forms.submitForm(register.replace("USER", "ann@example.com").replace("PASSWORD", "secret123").replace("AGAIN", "secret123"));
        await(() -> "Welcome".equals(ShadowToast.getTextOfLatestToast()));
        // The valid form is posted URL-encoded with the locale appended. The success message is
        // toasted and the page finishes.
        assertEquals("POST /demo/register username=ann%40example.com&password=secret123&locale=en_US", PortalEndpoint.RECEIVED.get(0));
        assertTrue(page.isFinishing());
        forms.submitForm(register.replace("USER", "ann@example.com").replace("PASSWORD", "secret123").replace("AGAIN", "secret123"));
        // The same address again is refused by the endpoint, which now knows the user.
        await(() -> "This e-mail address is already registered".equals(ShadowToast.getTextOfLatestToast()));

        // survey: once per device
        String survey = "{\"type\":\"survey\",\"postURL\":\"survey\",\"form\":[{\"name\":\"code\",\"value\":\"ShowSurvey\"},{\"name\":\"rating\",\"value\":\"5\"}]}";
        assertFalse(ContainerPreferencesKt.isSurveyAlreadyFilled(app));
        forms.submitForm(survey);
        await(() -> "Thank you for your answers".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ContainerPreferencesKt.isSurveyAlreadyFilled(app));
        // Index 2 is the survey, after the successful and the refused registration. The device id
        // follows as udid, and its value isn't checked.
        assertTrue(PortalEndpoint.RECEIVED.get(2), PortalEndpoint.RECEIVED.get(2).startsWith("GET /demo/survey?code=ShowSurvey&rating=5&udid="));
        forms.submitForm(survey);
        await(() -> "You have already answered this survey".equals(ShadowToast.getTextOfLatestToast()));

        // alternate e-mail: only for a logged user; a plain form is posted to the portal
        forms.submitForm("{\"type\":\"altemail\",\"form\":[{\"name\":\"altemail\",\"value\":\"ann@example.org\"}]}");
        // No one is logged in, so the alternate e-mail form is refused with a toast.
        await(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        forms.submitForm("{\"postURL\":\"contact\",\"form\":[{\"name\":\"message\",\"value\":\"Hello there\"}]}");
        // The plain form carries no type and goes to its postURL. It is the fifth request
        // recorded, at index 4, with its body form-encoded.
        await(() -> PortalEndpoint.RECEIVED.size() == 5);
        assertEquals("POST /demo/contact message=Hello+there", PortalEndpoint.RECEIVED.get(4));
    }

    @Test
    public void liveTilesShowTheirTitlesAndTextAndATapRunsTheirSmartAction() {
        PageFragmentActivity page = open(NavigationIntentFactory.buildGoToPageIntent(app, "tiles"));
        // Reuses the view search helper from PromoTest to reach the tile grid inside the page
        // content.
        GridView tiles = com.syrivel.android.fullpagead.PromoTest.find(page.findViewById(R.id.page_content), GridView.class);
        assertEquals(2, tiles.getAdapter().getCount());
        View first = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("Exhibitors", ((TextView) first.findViewById(R.id.title_id)).getText().toString());
        assertEquals("Who is here", ((TextView) first.findViewById(R.id.tile_text)).getText().toString());
        // The second tile has no title, so its title view is GONE.
        assertEquals(View.GONE, tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.title_id).getVisibility());
        // Clicking the first tile runs its smart action, which shows up as the last broadcast.
        tiles.performItemClick(first, 0, 0);
        Intent action = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("demo://openpage/exhibitors", action.getDataString());
    }
}
