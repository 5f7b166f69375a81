/*
 * Drives the people finder through broadcast smart-action intents and a push notification dialog,
 * against the backend started for the class. Its PeopleFinderEndpoint.SHARED list both records the
 * shares the app sends and supplies the shares the app fetches. Setup empties that list, clears
 * login, opens the demo edition, grants fine location, turns device location on and stores a
 * geolocated position, which is what a share sends. Results arrive only after real time passes, so
 * tests poll: sleep 50 ms, drain the main looper, check, up to 200 rounds, about 10 s.
 */
package com.syrivel.android.peoplefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syrivel.android.login.LoginTest;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.common.util.HashUtil;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.stubbackend.PeopleFinderEndpoint;
import com.syrivel.stubbackend.StubBackend;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The people finder in the demo edition: sharing my location with a contact (smart action
 * sharelocation, login first, location on) with the stub backend, a push about a shared location
 * (fetched into the user data before it opens), the route to a shared location (fetched with the
 * sharer's photo, then the map); then the rule that nothing is shared without login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PeopleFinderTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Before
    public void openDemoEdition() throws Exception {
        // SHARED is static and lives for the whole class, so shares left by one test are emptied
        // before the next.
        PeopleFinderEndpoint.SHARED.clear();
        // Login lasts for the whole process, and the without-login test needs none.
        LoginTest.forgetLoginStateOfTheProcess();
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
        // Fine location granted and device location mode on, so the share finds location
        // available.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // This stored position is what a share sends: x 120.5 and y 80 on hall_a.
        MapPositionPersistentStorage.saveGeolocated(context, new DefaultGeolocationPosition(MapPosition.newPosition(120.5f, 80f, "hall_a")));
    }

    @After
    public void closeEdition() throws Exception {
        ContainerCore.reset(context);
        LoginTest.forgetLoginStateOfTheProcess();
    }


    private void shareWith(String user) {
        // Sends the sharelocation smart action as a broadcast, then runs the main looper so its
        // receiver has acted before the test checks what started.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("sharelocation/" + user, context));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times 50 ms, draining the main looper each round; returns null when no toast
     * came.
     */
    private String toastAfterTheShare() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myLocationIsSharedWithTheContactOnceLoggedAndLocated() throws Exception {
        LoginTest.logIn(context, "ana");

        shareWith("42");
        // Once logged in, the share first starts the location request activity, and setting that
        // activity up lets the share go on.
        Intent locationRequest = shadowOf(context).getNextStartedActivity();
        assertEquals(GeoLocationRequestActivity.class.getName(), locationRequest.getComponent().getClassName());
        Robolectric.buildActivity(GeoLocationRequestActivity.class, locationRequest).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your location has been shared", toastAfterTheShare());
        // The backend recorded the edition code, the sharing user and the target 42, with the
        // location as JSON.
        Map<String, String> share = PeopleFinderEndpoint.SHARED.get(0);
        assertEquals("demo/ana/42", share.get("code") + "/" + share.get("user") + "/" + share.get("target"));
        JSONObject location = new JSONObject(share.get("location"));
        assertEquals("120.5/80.0/hall_a", location.get("x") + "/" + location.get("y") + "/" + location.get("floorplan"));
    }

    @Test
    public void withoutLoginTheLoginComesFirstAndGivingItUpSharesNothing() throws Exception {
        // Logged out, the share starts some other activity first: the login.
        shareWith("42");
        Intent loginScreen = shadowOf(context).getNextStartedActivity();
        assertTrue(!GeoLocationRequestActivity.class.getName().equals(loginScreen.getComponent().getClassName()));

        // The broadcast that authentication finished without a login ends the attempt with a
        // toast, no further activity and no share.
        context.sendBroadcast(new Intent("com.syrivel.activtouch.AuthenticationActivityFinish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Log in to share your location", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(context).getNextStartedActivity());
        assertTrue(PeopleFinderEndpoint.SHARED.isEmpty());
    }

    /**
     * Puts one shared location in the backend list, with its coordinates as JSON strings and the
     * sharer's full name.
     */
    private static void bobSharedHisLocation() {
        Map<String, String> share = new HashMap<>();
        share.put("user", "bob");
        share.put("location", "{\"x\": \"10.0\", \"y\": \"20.0\", \"floorplan\": \"hall_a\", \"name\": \"Bob Stone\"}");
        PeopleFinderEndpoint.SHARED.add(share);
    }

    @Test
    public void theRouteToASharedLocationFetchesItThenOpensTheMap() throws Exception {
        bobSharedHisLocation();
        // The route smart action first starts the fetch activity, not the map.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("routetosharedlocation/1", context));
        shadowOf(Looper.getMainLooper()).idle();
        Intent fetch = shadowOf(context).getNextStartedActivity();
        assertEquals(FetchPeopleFinderDataActivity.class.getName(), fetch.getComponent().getClassName());

        // setup() lets the fetch run; the loop polls about 10 s for the fetch screen to start the
        // map.
        FetchPeopleFinderDataActivity screen = Robolectric.buildActivity(FetchPeopleFinderDataActivity.class, fetch).setup().get();
        Intent map = null;
        for (int i = 0; i < 200 && map == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            map = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("1", map.getStringExtra("ROUTE_TO_SHARED_LOCATION"));
        assertTrue(screen.isFinishing());
        // The sharer's photo is saved under the release root in shared_location, named by the MD5
        // hash of its URL.
        String photoURL = StubBackend.ADDRESS + "peoplefinder/demo/photo/bob";
        assertTrue(new File(SherpaFileUtils.getReleaseRootPath(context) + "/shared_location/" + HashUtil.hashMD5(photoURL)).isFile());
    }

    @Test
    public void cancellingTheFetchOfASharedLocationOpensNothingOnceItEnds() throws Exception {
        bobSharedHisLocation();
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("routetosharedlocation/1", context));
        shadowOf(Looper.getMainLooper()).idle();
        // create() alone already shows the dialog that the next line cancels.
        FetchPeopleFinderDataActivity screen = Robolectric.buildActivity(FetchPeopleFinderDataActivity.class,
                shadowOf(context).getNextStartedActivity()).create().get();
        ShadowDialog.getLatestDialog().cancel(); // at once, before the download can end
        File photo = new File(SherpaFileUtils.getReleaseRootPath(context) + "/shared_location/"
                + HashUtil.hashMD5(StubBackend.ADDRESS + "peoplefinder/demo/photo/bob"));
        // Waits until the photo has existed for 10 polls, or 200 polls in all, giving the download
        // time to end after the cancel.
        for (int i = 0, after = 0; i < 200 && after < 10; i++, after += photo.isFile() ? 1 : 0) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cancel finishes the screen, yet the download still completes and no map is started.
        assertTrue(screen.isFinishing() && photo.isFile());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPushAboutASharedLocationFetchesItBeforeItOpens() throws Exception {
        bobSharedHisLocation();
        Bundle push = new Bundle();
        push.putString("smartAction", "coterie://routeToSharedLocation/1");

        Client.showNotificationDialog(push, context, "coterie://routeToSharedLocation/1", "Bob shared his location", "Route");
        List<SharedLocationData> found = new ArrayList<>();
        for (int i = 0; i < 200 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round asks the user data for shared location 1; onFail leaves the list empty,
            // so polling goes on until the fetch has stored it.
            new UserDataReader(context).onLoadSharedLocation("1", new UserDataProvider.ResultStrategy<SharedLocationData>() {
                @Override
                public void onSuccess(SharedLocationData data) {
                    found.add(data);
                }

                @Override
                public void onFail() {
                }
            });
        }
        assertEquals("Bob Stone", found.get(0).getFullName());
        boolean opened = false;
        for (int i = 0; i < 200 && !opened; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Then polls, about 10 s more, for a broadcast with the push OPENED action.
            opened = shadowOf(context).getBroadcastIntents().stream().anyMatch(intent -> "com.aerogear.push.OPENED".equals(intent.getAction()));
        }
        assertTrue(opened);
    }
}
