/*
 * Drives the demo edition's promos through the app's real navigation. navigate runs an intent
 * through every IntentDecorator that PluginFactory gives and reads the screen it starts, so a page
 * with a promo slot first opens FullPageAdActivity, whose close and learn-more buttons lead on to
 * the page or the bought target. isPromoSlotShown isolates FullPageAdResolver with a fixed slot to
 * test frequency, and a banner test opens a page undecorated. Each test downloads and inits the
 * edition before and resets it after, with the stub backend up for the whole class.
 */
package com.syrivel.android.fullpagead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.fullpagead.repository.FullPageAdDao;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.android.fullpagead.xml.PromoSlotParser;
import com.syrivel.android.uicomponents.banner.PromoBannerView;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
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

/**
 * The promos of the demo edition (stubs/edition/data/templates.sql): full-page promos put before
 * a navigation by the navigation plugins, their screen, and page banners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PromoTest {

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
        // The ATouchApplication cast holds because of the class's Config.
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
    }

    @After
    public void closeEdition() {
        ContainerCore.reset(app);
    }

    /**
     * The navigation as AndroidNavigationBroadcastReceiver decorates and carries it out: the
     * screen it starts.
     */
    private Intent navigate(Intent navigation) {
        // Each decorator wraps the result of the one before, in the order PluginFactory gives
        // them; processIntent then carries out the final wrapper.
        DecoratedIntent decorated = new ConsumerDecoratedIntent(navigation);
        for (IntentDecorator decorator : PluginFactory.createAllIntentDecorator()) {
            decorated = decorator.decorate(decorated, app);
        }
        decorated.processIntent(app);
        // Robolectric gives null here when the navigation started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The cast must hold even when paused: the test expects a BitmapDrawable whose bitmap is null
     * then.
     */
    private static Bitmap bitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Depth-first search from the view itself, children in index order; gives the first view of
     * the type, or null when the tree has none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tells a promo screen from a page by the class that the started intent names.
     */
    private static boolean isPromo(Intent started) {
        return FullPageAdActivity.class.getName().equals(started.getComponent().getClassName());
    }

    @Test
    public void aPageWithAPromoSlotShowsItsPromoFirstWhichThenOpensThePageOrTheExhibitor() {
        // Navigating to the promos page starts the promo screen instead of the page.
        Intent promo = navigate(NavigationIntentFactory.buildGoToPageIntent(app, "promos"));
        assertTrue(isPromo(promo));
        // setup runs the activity through create, start and resume, so the image is loaded before
        // it is read.
        ActivityController<FullPageAdActivity> controller = Robolectric.buildActivity(FullPageAdActivity.class, promo).setup();
        FullPageAdActivity screen = controller.get();
        ImageView image = screen.findViewById(R.id.advertisementPage);
        assertNotNull(bitmap(image));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_button).getVisibility());

        // paused, the bitmap is freed; back, it is shown again
        controller.pause();
        assertNull(bitmap(image));
        controller.resume();
        assertNotNull(bitmap(image));

        // Closing starts the page the promo was put in front of and finishes the promo screen.
        screen.findViewById(R.id.close_button).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PageFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("promos", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertTrue(screen.isFinishing());

        // learn more: the exhibitor's page (no smart action), which shows no other promo
        FullPageAdActivity again = Robolectric.buildActivity(FullPageAdActivity.class, navigate(NavigationIntentFactory.buildGoToPageIntent(app, "promos"))).setup().get();
        again.findViewById(R.id.learn_more_button).performClick();
        // Learn more broadcasts its navigation rather than starting an activity, so the latest
        // broadcast is read.
        Intent exhibitor = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("exhibitordetail", exhibitor.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("1", exhibitor.getStringExtra("targetParameterValue"));
        // fromAd marks the navigation as coming from a promo; running it through the decorators
        // again starts no promo.
        assertTrue(exhibitor.getBooleanExtra("fromAd", false));
        assertTrue(!isPromo(navigate(exhibitor)));

        // learn more of a promo with a smart action (openpage/promos): that page shows no promo either
        FullPageAdActivity robots = Robolectric.buildActivity(FullPageAdActivity.class,
                navigate(NavigationIntentFactory.buildStickyGoToPageIntent(app, "promocategory", "robots"))).setup().get();
        robots.findViewById(R.id.learn_more_button).performClick();
        // This click's broadcast appears only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent promos = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("promos", promos.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertTrue(!isPromo(navigate(promos)));
    }

    @Test
    public void theResolverPicksBySlotFrequencyCategoryAndExhibitor() {
        // exhibitor 3 bought a promo before its own page (with a close delay), exhibitor 1 none
        Intent showroom = navigate(NavigationIntentFactory.buildStickyGoToPageIntent(app, "exhibitordetail", "3"));
        assertTrue(isPromo(showroom));
        // The close delay travels as an int extra of the promo intent.
        assertEquals(3000, showroom.getIntExtra("closeDelay", 0));
        assertTrue(!isPromo(navigate(NavigationIntentFactory.buildStickyGoToPageIntent(app, "exhibitordetail", "1"))));
        // a category page: the promo bought for that category, with its smart action
        Intent category = navigate(NavigationIntentFactory.buildStickyGoToPageIntent(app, "promocategory", "robots"));
        // The category's promo names exhibitor 2 and the smart action that its learn-more button
        // runs.
        assertEquals(2, category.getIntExtra("exhibitorId", 0));
        assertEquals("openpage/promos", category.getStringExtra("smartAction"));
        // food has no bought promo, so its page opens directly.
        assertTrue(!isPromo(navigate(NavigationIntentFactory.buildStickyGoToPageIntent(app, "promocategory", "food"))));
        // other actions are never decorated; a page without slot: its navigation as it is
        DecoratedIntent back = new ConsumerDecoratedIntent(new Intent(NavigationIntentFactory.GO_TO_PREVIOUS_PAGE));
        // The decorator returns the very same object for an action it does not handle.
        assertSame(back, new FullPageAdIntentDecorator().decorate(back, app));

        // frequency 0: nearly never (the draw shows it 1 time in 100), 100: always
        int shown = 0;
        // Fifty draws expect about half a showing at 1 in 100; fewer than five allows for a rare
        // hit without failing.
        for (int i = 0; i < 50; i++) {
            shown += isPromoSlotShown("FPA_never") ? 1 : 0;
        }
        assertTrue(shown < 5);
        assertTrue(isPromoSlotShown("FPA_promos"));
    }

    private boolean isPromoSlotShown(String slot) {
        // The parser override hands every page the given slot, so only the slot's rules decide.
        FullPageAdResolver resolver = new FullPageAdResolver(new FullPageAdStrategyFactory(new FullPageAdDao(app)), new PromoSlotParser(app) {
            @Override
            public String parse(String pageId) {
                return slot;
            }
        });
        // The overridden parse ignores the page id, so any id works.
        Intent page = NavigationIntentFactory.buildGoToPageIntent(app, "any");
        FullPageAdIntent adIntent = new FullPageAdIntent(app, page);
        DecoratedIntent navigation = new ConsumerDecoratedIntent(page);
        // A strategy that shows no promo returns the navigation itself, so a different object
        // means a promo was put in front.
        return resolver.resolveDecoratingStrategy(app, adIntent).decorate(app, navigation, adIntent) != navigation;
    }

    @Test
    public void aPromoWithoutItsImageIsSkipped() {
        Intent promo = navigate(NavigationIntentFactory.buildGoToPageIntent(app, "promos"));
        // Replacing the promo id points the screen at a bought promo with no image.
        promo.putExtra("purchasedPromoID", 107); // bought without image
        FullPageAdActivity screen = Robolectric.buildActivity(FullPageAdActivity.class, promo).setup().get();
        assertTrue(screen.isFinishing());
        // With no image, the screen finishes at once and goes on to the page it stood in front of.
        assertEquals("promos", shadowOf(app).getNextStartedActivity().getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void aBannerShowsAPromoOfItsSlotAndOpensItsTarget() {
        // processIntent without decorators starts the page directly, so no promo screen comes
        // first.
        new ConsumerDecoratedIntent(NavigationIntentFactory.buildGoToPageIntent(app, "promos")).processIntent(app);
        PageFragmentActivity page = Robolectric.buildActivity(PageFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The banner sits somewhere inside the page content and is found by type.
        PromoBannerView banner = find(page.findViewById(R.id.page_content), PromoBannerView.class);
        assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
        banner.performClick();
        Intent action = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        // Clicking the banner broadcasts its target as data, here exhibitor 4.
        assertEquals("demo://exhibitordetail/4", action.getDataString());
    }
}
