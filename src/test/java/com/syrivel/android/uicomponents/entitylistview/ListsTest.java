/*
 * Exercises list pages of the demo edition under Robolectric; before each test the edition is
 * downloaded from the stub backend and initialised. open() goes through the navigation intent and
 * records each activity controller in opened, so closeEdition can tear every page down. The static
 * helpers walk the view tree to find RecyclerViews or ListViews, read the adapters' rows, or bind
 * a row by hand. Data loaded in the background is awaited with waitFor, which polls the main
 * looper. Login state, kept work and stub endpoint state are static, so they are reset around each
 * test.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrivel.android.login.LoginTest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrivel.android.R;
import com.syrivel.apprunner.WorkKeepingJobScheduler;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterListAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractRecyclerViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorMapViewAdapter;
import com.syrivel.android.uicomponents.entitylistview.items.ExhibitorShortlist;
import com.syrivel.android.uicomponents.entitylistview.items.RecyclerViewAdapterInterface;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.squareup.otto.Subscribe;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.DataAggregateService;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.stubbackend.ListsEndpoint;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The list page items of the demo edition (products, sessions, leader board pages): data lists and
 * their filter, date tabs and the agenda icon, the leader board sync, my score, rows with counts and
 * the exhibitors-by-distance rows' visited mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class, shadows = {WorkKeepingJobScheduler.class, LoginTest.RetrofitOnAndroid.class})
public class ListsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Each page opened with open() is added here and finished in closeEdition.
    private final List<ActivityController<PageFragmentActivity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; ListsEndpoint.reset() clears its per-test state.
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEdition() throws Exception {
        WorkKeepingJobScheduler.reset();
        ListsEndpoint.reset();
        // Login state outlives a test within the process, so it is forgotten both here and in
        // closeEdition.
        LoginTest.forgetLoginStateOfTheProcess();
        // The test fails at once if the demo edition cannot be downloaded; initEdition needs it to
        // be there.
        assertTrue(ContainerAPI.download(app, "demo", "master"));
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
    }

    @After
    public void closeEdition() throws Exception {
        for (ActivityController<PageFragmentActivity> page : opened) {
            // Walks each page through the lifecycle in the order the framework uses.
            page.pause().stop().destroy();
        }
        // Clears the live map position that the nearby tests save.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        ContainerCore.reset(app);
        LoginTest.forgetLoginStateOfTheProcess();
        WorkKeepingJobScheduler.reset();
    }


    private PageFragmentActivity open(String page) {
        // Processing the intent starts the page activity on the shadow application; that intent is
        // then picked up as the next started activity to build the controller.
        new ConsumerDecoratedIntent(NavigationIntentFactory.buildGoToPageIntent(app, page)).processIntent(app);
        ActivityController<PageFragmentActivity> controller = Robolectric.buildActivity(PageFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper until done (at most 5 s); the caller asserts.
     */
    private static void waitFor(BooleanSupplier done) {
        // At most 250 rounds of 20 ms, i.e. 5 s; it stops early once done is true and returns
        // silently when time runs out.
        for (int wait = 0; wait < 250 && !done.getAsBoolean(); wait++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Depth-first and parent before children, so found lists matching views in layout order; the
    // same list is filled and returned.
    private static <T extends View> List<T> find(View view, Class<T> kind, List<T> found) {
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), kind, found);
            }
        }
        return found;
    }

    private static List<AbstractRecyclerViewAdapter> lists(View page) {
        List<AbstractRecyclerViewAdapter> adapters = new ArrayList<>();
        for (RecyclerView list : find(page, RecyclerView.class, new ArrayList<>())) {
            // Every RecyclerView found is expected to hold an AbstractRecyclerViewAdapter; any
            // other adapter throws ClassCastException.
            adapters.add((AbstractRecyclerViewAdapter) list.getAdapter());
        }
        return adapters;
    }

    private static List<String> names(AbstractRecyclerViewAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (AbstractEntity row : adapter.getDataRows()) {
            names.add(row.name);
        }
        return names;
    }

    private static View bind(AbstractRecyclerViewAdapter adapter, int position) {
        // A throwaway RecyclerView serves as parent, with view type 0; the bound item view is
        // returned without being attached anywhere.
        AbstractRecyclerViewAdapter.AbstractViewHolder holder = adapter.createViewHolder(new RecyclerView(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void dataListsShowTheRowsOfTheirKindAndTheFilterKeepsTheSelectedCategories() {
        PageFragmentActivity page = open("products");
        // The page's lists in layout order: products first, then the people list checked two lines
        // below.
        List<AbstractRecyclerViewAdapter> lists = lists(page.findViewById(R.id.page_content));
        AbstractRecyclerViewAdapter products = lists.get(0);
        assertEquals(List.of("Picker arm P2", "Planner Pro"), names(products));
        assertEquals("Acme Robotics", ((TextView) bind(products, 0).findViewById(R.id.db_exhibitor)).getText().toString());
        assertEquals(List.of("Ada Byrne", "Tom Okafor"), names(lists.get(1)));

        // the filter dialog: the separator row, recycled from a category row, selects nothing;
        // select the exhibitor Cobalt Software, apply; then clear
        find(page.findViewById(R.id.page_content), android.widget.Button.class, new ArrayList<>()).get(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView groups = find(dialog.getWindow().getDecorView(), ExpandableListView.class, new ArrayList<>()).get(0);
        FilterListAdapter filter = (FilterListAdapter) groups.getExpandableListAdapter();
        // The inner call builds the row of child 1 of group 1, and that view is reused as
        // convertView for child 0 of group 0.
        filter.getChildView(0, 0, false, filter.getChildView(1, 1, false, null, groups), groups).performClick();
        // A fresh view of child 1 of group 1, so this click selects that entry.
        filter.getChildView(1, 1, false, null, groups).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same adapter instance is narrowed in place by the applied filter.
        assertEquals(List.of("Planner Pro"), names(products));

        find(page.findViewById(R.id.page_content), android.widget.Button.class, new ArrayList<>()).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, products.getItemCount());
    }

    @Test
    public void dateTabsShowTheDaysSessionsWhoseAgendaIconAddsTheSessionAfterLogin() {
        // Logged in before the page opens, so the agenda icon adds the session rather than asking
        // to log in.
        LoginTest.logIn(app, "101");
        PageFragmentActivity page = open("sessions");
        ViewPager pager = page.findViewById(R.id.contextualTabBarSearch_viewPager);
        assertEquals("Wed, Jun 12", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Thu, Jun 13", pager.getAdapter().getPageTitle(1).toString());
        // The day lists come from the pager's pages, which appear only after the looper runs.
        waitFor(() -> !lists(pager).isEmpty());
        AbstractRecyclerViewAdapter sessions = lists(pager).get(0);
        assertEquals(List.of("Opening keynote", "Robots in logistics"), names(sessions));

        View row = bind(sessions, 0);
        ((ViewGroup) page.findViewById(R.id.page_content)).addView(row);
        row.findViewById(R.id.shortlist_iconContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals("com.syrivel.android.intent.ADD_EVENT", add.getAction());
        // The first row, "Opening keynote", is sent with session id "1".
        assertEquals("1", add.getStringExtra("sessionId"));
    }

    @Test
    public void theLeaderBoardShowsTheSyncedBoardAndAFailedTransactionChangesNothing() throws Exception {
        PageFragmentActivity page = open("leaderboard");
        AbstractRecyclerViewAdapter board = lists(page.findViewById(R.id.page_content)).get(0);
        // Opening the board queues exactly one work item, the board sync; running it fills the
        // adapter in the background.
        assertEquals(1, WorkKeepingJobScheduler.WORK.size());
        WorkKeepingJobScheduler.runWork();
        waitFor(() -> board.getItemCount() > 0);
        assertEquals(List.of("Cobalt Software", "Acme Robotics", "Delta Print"), names(board));

        // all or nothing: a failing statement undoes the DELETE before it
        SQLiteTransaction transaction = new SQLiteTransaction(app);
        // The INSERT fails, so the DELETE before it is rolled back as well.
        transaction.execute("DELETE FROM leader_board_exhibitor", "INSERT INTO leader_board_exhibitor (rank) VALUES (1)");
        assertFalse(transaction.isSuccessFul());
        // Still the three rows shown above.
        assertEquals(3, SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM leader_board_exhibitor").execForInt());
    }

    @Test
    public void aLeaderBoardSyncWhoseTransactionFailsIsReportedAsFailed() {
        // the backend's board for a table that this show database has not got
        ListsEndpoint.BOARDS.put("leader_board_product", List.<Object[]>of(new Object[]{1, null, 5}));
        // Collects the success flag of each sync-finished event that the bus delivers.
        List<Boolean> synced = new ArrayList<>();
        Object receiver = new Object() {
            // Otto finds this method through @Subscribe once the receiver is registered.
            @Subscribe
            public void onSynced(OnDataAggregateSyncFinishedEvent event) {
                synced.add(event.isSuccess());
            }
        };
        BaseEventBus.register(receiver);
        DataAggregateService.sync(app, "3", "leader_board_product");
        WorkKeepingJobScheduler.runWork();
        waitFor(() -> !synced.isEmpty());
        // Unregistering and removing the stub board happen before the assertion, so a failing
        // assertion leaves no receiver or board behind.
        BaseEventBus.unregister(receiver);
        ListsEndpoint.BOARDS.remove("leader_board_product");
        // Exactly one sync event, reporting failure.
        assertEquals(List.of(false), synced);
    }

    @Test
    public void myScoreCountsTheVisitedBoothsAndShowsTheRankFromTheBackend() {
        LoginTest.logIn(app, "202");
        // One visited booth gives the "10" points that the page shows straight away.
        new FavoriteVisitableBoothDataProvider(app).markExhibitorAsVisited(1);
        PageFragmentActivity page = open("leaderboard");
        assertEquals("10", ((TextView) page.findViewById(R.id.myscore_points_value)).getText().toString());
        TextView rank = page.findViewById(R.id.myscore_rank_value);
        // The rank arrives from the backend after the page opens.
        waitFor(() -> rank.getText().toString().equals("2"));
        assertEquals("2", rank.getText().toString());
    }

    @Test
    public void listRowsAndSearchResultsShowTheirCounts() {
        LoginTest.logIn(app, "101");
        PageFragmentActivity page = open("leaderboard");
        // The expected count is read from the show database, so the assertion follows the
        // edition's data.
        int sessions = SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM session").execForInt();
        waitFor(() -> rowTexts(page).contains("Messages (2)"));
        assertEquals(List.of("Sessions (" + sessions + ")", "Messages (2)"), rowTexts(page));

        PageFragmentActivity results = Robolectric.buildActivity(PageFragmentActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "o")).setup().get();
        int found = SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM session WHERE name LIKE '%o%'").execForInt();
        assertEquals(List.of("Exhibitors (3)", "Sessions (" + found + ")"), rowTexts(results));
    }

    /**
     * The texts of the rows of the page's lists (LISTVIEW items).
     */
    private static List<String> rowTexts(PageFragmentActivity page) {
        // Each ListView item is expected to be a View; the texts of all its TextViews are
        // collected in layout order.
        List<String> texts = new ArrayList<>();
        for (ListView list : find(page.findViewById(R.id.page_content), ListView.class, new ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                for (TextView text : find((View) list.getAdapter().getItem(i), TextView.class, new ArrayList<>())) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    @Test
    public void theVisitedMarkOfAnExhibitorRowSwitchesAfterLogin() throws Exception {
        LoginTest.logIn(app, "101");
        // The adapter is given an empty "item" element as its configuration.
        ExhibitorMapViewAdapter adapter = new ExhibitorMapViewAdapter(app,
                new XMLNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("item")));
        ExhibitorShortlist row = new ExhibitorShortlist();
        row.id = "2";
        // Both ids are "2", the exhibitor whose visited flag is checked in the database below.
        row.id_2 = "2";
        ArrayList<AbstractEntity> rows = new ArrayList<>();
        rows.add(row);
        adapter.appendRows(rows);
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        ExhibitorMapViewAdapter.ExhibitorMapViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        // Clicking the "off" icon marks the row as visited, and the change is also stored in the
        // database.
        holder.itemView.findViewById(R.id.exhibitor_map_view_icon_1_off).performClick();
        // The row's flag and the stored flag can change at different times, so each is awaited
        // before its assertion.
        waitFor(() -> row.isVisited());
        assertTrue(row.isVisited());
        waitFor(() -> new FavoriteVisitableBoothDataProvider(app).isVisited(2));
        assertTrue(new FavoriteVisitableBoothDataProvider(app).isVisited(2));
    }

    @Test
    public void favouriteExhibitorsComeNearestBoothFirstWithTheirDistanceFromTheUser() {
        LoginTest.logIn(app, "101");
        FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
        // Exhibitors 1 and 4 go on the shortlist, along with whatever else the edition lists
        // there.
        exhibitors.shortList(app, "1");
        exhibitors.shortList(app, "4");
        // The user stands at (300, 215) in hall_a.
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(300, 215, "hall_a")));
        PageFragmentActivity page = open("shortlistnearby");
        RecyclerViewAdapterInterface list = (RecyclerViewAdapterInterface) find(page.findViewById(R.id.page_content),
                RecyclerView.class, new ArrayList<>()).get(0).getAdapter();
        List<String> rows = new ArrayList<>();
        waitFor(() -> {
            // The rows are rebuilt on every poll; the wait ends once the nearest booth, A16 at
            // distance 0, comes first.
            rows.clear();
            for (AbstractEntity row : list.getDataRows()) {
                rows.add(((ExhibitorShortlist) row).getBooth() + " " + ((ExhibitorShortlist) row).getDistance());
            }
            return !rows.isEmpty() && rows.get(0).equals("A16 0");
        });
        // B07 is in the other hall: no distance, last
        assertEquals(List.of("A16 0", "A10 24", "B07 " + Integer.MAX_VALUE), rows);
    }

    @Test
    public void suggestionsNearMeCountTheRowsInTheGeozonesAroundTheUser() {
        // beside the session room R1 and booth B07 of Delta Print
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(300, 160, "hall_b")));
        PageFragmentActivity page = open("nearme");
        int sessions = SQLiteQueryFactory.buildShowDataQuery(app,
                "SELECT COUNT(*) FROM session s JOIN geozone g ON g.id = s.geozone_id WHERE g.foreignid = 'R1'").execForInt();
        // Waits until both rows, exhibitors and sessions, are present.
        waitFor(() -> rowTexts(page).size() == 2);
        assertEquals(List.of("Exhibitors (1)", "Sessions (" + sessions + ")"), rowTexts(page));
    }
}
