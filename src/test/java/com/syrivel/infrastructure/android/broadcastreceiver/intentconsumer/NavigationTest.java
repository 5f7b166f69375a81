/*
 * Robolectric tests of navigation. Intents from NavigationIntentFactory are wrapped in
 * ConsumerDecoratedIntent and processed, and the activity the shadow application records as
 * started is checked for class, extras and flags. A stub backend runs for the whole class so the
 * edition test can download and initialise the demo edition, and the container is reset after each
 * test. Other tests cover the history's fallback to the main page, the e-mail intent, the startup
 * detour through ApplicationLoaderActivity, and how PageFragmentActivity builds, replaces,
 * refreshes and searches edition pages.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.intentdecorator.ApplicationStartupDecorator;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * GO_TO intents of NavigationIntentFactory as AndroidNavigationBroadcastReceiver carries them out:
 * decorated (startup) or not, then handed to the application's consumer chain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class NavigationTest {

    private ATouchApplication app;

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, because the edition test downloads from it.
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void setUp() {
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void resetEdition() {
        // The reset keeps an edition initialised in one test from reaching the next.
        ContainerCore.reset(app);
    }

    /**
     * Processes the intent and returns the start it caused. getNextStartedActivity removes that
     * start from the shadow's queue, so each call sees only the newest one.
     */
    private Intent navigate(Intent navigation) {
        new ConsumerDecoratedIntent(navigation).processIntent(app);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares the component's class name, so a started intent without a component fails here with
     * a NullPointerException.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void goToOpensTheScreenOfEachKindOfTarget() {
        // A plain page intent carries the page id and FLAG_ACTIVITY_SINGLE_TOP.
        Intent page = navigate(NavigationIntentFactory.buildGoToPageIntent(app, "exhibitors"));
        assertOpens(PageFragmentActivity.class, page);
        assertEquals("exhibitors", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // A sticky intent carries its parameter as targetParameterValue and leaves SINGLE_TOP off.
        Intent detail = navigate(NavigationIntentFactory.buildStickyGoToPageIntent(app, "exhibitordetail", "7"));
        assertOpens(PageFragmentActivity.class, detail);
        assertEquals("7", detail.getStringExtra("targetParameterValue"));
        assertEquals(0, detail.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);

        assertOpens(HomeActivity.class, navigate(NavigationIntentFactory.buildGoToHomePageIntent(app)));
        // Going home also records the main page as the current page. A page intent for the main
        // page id likewise opens HomeActivity.
        assertEquals(app.getString(R.string.main_page_id), app.getCurrentPageId());
        assertOpens(HomeActivity.class, navigate(NavigationIntentFactory.buildGoToPageIntent(app, R.string.main_page_id)));
        assertOpens(OnboardingActivity.class, navigate(NavigationIntentFactory.buildGoToOnboardingPageIntent(app)));

        // The openweb and chat targets pass their URL as targetParameterValue to the web view
        // activities.
        Intent web = navigate(NavigationIntentFactory.buildGoToPageIntent(app, "openweb", "https://example.com/"));
        assertOpens(InternalWebViewActivity.class, web);
        assertEquals("https://example.com/", web.getStringExtra("targetParameterValue"));
        Intent chat = navigate(NavigationIntentFactory.buildGoToChatIntent(app, "https://example.com/chat"));
        assertOpens(ChatWebViewActivity.class, chat);
        assertEquals("https://example.com/chat", chat.getStringExtra("targetParameterValue"));
    }

    @Test
    public void aPageWithoutIdAfterALoginPageIsOpenedAsTheMainPage() {
        List<String> opened = new ArrayList<>();
        // An anonymous Otto subscriber that collects the page id of each OnOpenPageEvent posted
        // while it is registered.
        Object pages = new Object() {
            @Subscribe
            public void onOpenPage(OnOpenPageEvent event) {
                opened.add(event.getCurrentPageId());
            }
        };
        BaseEventBus.register(pages);
        app.addPageToNavigationHistory(app.getString(R.string.login_required_page_id), false, null);
        // A null page id after the login-required page is reported as the main page.
        app.addPageToNavigationHistory(null, false, null);
        BaseEventBus.unregister(pages);
        assertEquals(List.of(app.getString(R.string.login_required_page_id), app.getString(R.string.main_page_id)), opened);
    }

    @Test
    public void anEmailRequestIsAddressedToItsRecipientWithItsBlindCopy() {
        // The first address goes to EXTRA_EMAIL and the second to EXTRA_BCC, each as a one-element
        // array. The last two arguments are not checked here.
        Intent mail = NavigationIntentFactory.buildEmailRequest("info@example.org", "desk@example.org", "Demo Expo", "Hello");
        assertArrayEquals(new String[]{"info@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"desk@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
    }

    @Test
    public void beforeTheAppIsLoadedTheStartChainRunsFirstAndThenOpensThePage() {
        // Before the app is loaded, the decorator starts ApplicationLoaderActivity instead and
        // carries the decorated navigation in it as a parcelable extra.
        new ApplicationStartupDecorator().decorate(
                new ConsumerDecoratedIntent(NavigationIntentFactory.buildGoToPageIntent(app, "exhibitors")), app).processIntent(app);
        Intent loader = shadowOf(app).getNextStartedActivity();
        assertOpens(ApplicationLoaderActivity.class, loader);

        // the loader gets it through a parcel, as from another task
        Parcel parcel = Parcel.obtain();
        loader.writeToParcel(parcel, 0);
        // Rewinds to the start, otherwise createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Gives the extras the test's class loader so the DecoratedIntent inside can be
        // unparcelled.
        received.setExtrasClassLoader(getClass().getClassLoader());
        DecoratedIntent pending = received.getParcelableExtra(DecoratedIntent.class.toString());
        // Processing the unparcelled intent opens the originally requested page.
        pending.processIntent(app);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertOpens(PageFragmentActivity.class, page);
        assertEquals("exhibitors", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void editionPagesShowTheirItemsMenusAndDrawerAreReplacedOrRefreshedAndSearch() {
        // Downloads from the stub backend and initialises the demo edition before any page is
        // built.
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        Intent text = navigate(NavigationIntentFactory.buildGoToPageIntent(app, "text"));
        Intent image = navigate(NavigationIntentFactory.buildGoToPageIntent(app, "image"));

        // setup runs create, start and resume, so the views, options menu and current page id all
        // exist.
        ActivityController<PageFragmentActivity> controller = Robolectric.buildActivity(PageFragmentActivity.class, text).setup();
        PageFragmentActivity activity = controller.get();
        assertEquals("Text", title(activity));
        ViewGroup content = activity.findViewById(R.id.page_content);
        // The first child of page_content is the page view, and its second child holds the item
        // rows.
        ViewGroup items = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals("Welcome to Demo Expo", ((TextView) items.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("text", app.getCurrentPageId());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int item : new int[]{R.id.action_search, R.id.action_share, R.id.action_tutorial, R.id.item_overflow}) {
            assertNotNull(menu.findItem(item));
        }
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The drawer adapter is not set yet after setup. This polls up to 100 times at 20 ms,
        // about two seconds, idling the looper each time so posted work runs.
        for (int wait = 0; wait < 100 && drawer.getAdapter() == null; wait++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, drawer.getAdapter().getCount());

        // newIntent on the same activity replaces the page, leaving one child in page_content and
        // making image the current page.
        controller.newIntent(image);
        assertEquals("Image", title(activity));
        assertEquals(1, content.getChildCount());
        assertEquals("image", app.getCurrentPageId());
        assertNotEquals("text", app.peekPreviousPageId());

        // the page shown, asked again: refreshed in place, not rebuilt
        View shown = content.getChildAt(0);
        controller.newIntent(image);
        assertSame(shown, content.getChildAt(0));

        // a search shows the search results page; a result row opens its list for the searched text
        PageFragmentActivity results = Robolectric.buildActivity(PageFragmentActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "expo")).setup().get();
        assertEquals("Search results", title(results));
        ViewGroup resultsPage = (ViewGroup) ((ViewGroup) results.findViewById(R.id.page_content)).getChildAt(0);
        ((View) ((ListView) resultsPage.getChildAt(0)).getAdapter().getItem(0)).performClick();
        Intent list = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("exhibitorsearch", list.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        // The searched text is wrapped in % for a LIKE match: "expo" becomes "%expo%".
        assertEquals("%expo%", list.getStringExtra("targetParameterValue"));

        // a list with data lists below it: every item of the page gets room on the screen
        PageFragmentActivity favourites = Robolectric.buildActivity(PageFragmentActivity.class,
                navigate(NavigationIntentFactory.buildGoToPageIntent(app, "favourites"))).setup().get();
        ViewGroup favouriteItems = (ViewGroup) ((ViewGroup) ((ViewGroup) favourites.findViewById(R.id.page_content)).getChildAt(0)).getChildAt(0);
        assertEquals(3, favouriteItems.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue("item " + i, favouriteItems.getChildAt(i).getHeight() > 0);
        }
    }

    /**
     * Text of the action bar title view.
     */
    private static String title(PageFragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }
}
