/*
 * Robolectric tests run the demo edition's login against StubBackend, started once for the class.
 * Its OAuthEndpoint static maps let tests see which user a token was issued to (TOKENS), force a
 * token's credential state (STATES) and force an error status on a path (FAILURES). Before and
 * after each test, those maps, the job scheduler shadow and LoginService's static provider are
 * reset, and the edition is downloaded and initialized fresh. A test starts LoginDSL.login or
 * broadcasts a smart action, then waitFor pumps the main looper and queued work until a listener
 * outcome, a started activity or a toast appears. A shadow makes Retrofit deliver callbacks on the
 * main looper, so they run only while it is pumped.
 */
package com.syrivel.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.apprunner.WorkKeepingJobScheduler;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.gui.InternalWebViewActivityAuth;
import com.syrivel.android.login.authentication.OAuthInternalWebViewActivity;
import com.syrivel.android.login.authentication.OAuthPageFragmentActivity;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.stubbackend.OAuthEndpoint;
import com.syrivel.stubbackend.StubBackend;
import com.syrivel.suggestion.request.SuggestionRequestRepositoryFactory;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The login of the demo edition against the stub backend's sign-in service (OAuthEndpoint): the
 * provider's sign-in page, the end of flow with its user-data sync, refresh, auto-login, logout,
 * the login bar and the authenticated web view, through the app's login classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class, shadows = {WorkKeepingJobScheduler.class, LoginTest.RetrofitOnAndroid.class},
        instrumentedPackages = "retrofit2")
public class LoginTest {

    /**
     * Retrofit answers on the main thread as on a device (on a JVM it answers on OkHttp's threads).
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class RetrofitOnAndroid {
        /**
         * Replaces retrofit2.Platform's callback executor; the instrumentedPackages setting for
         * retrofit2 is what lets this shadow apply.
         */
        @Implementation
        protected Executor defaultCallbackExecutor() {
            // Each callback is posted to the main looper, so it runs only when the test idles or
            // advances that looper.
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    // Listener calls are recorded in order; comparing with a singleton list proves exactly one
    // outcome was reported.
    private final List<String> outcomes = new ArrayList<>();
    // Counts UserDataService intents run by runUserDataSyncs; autoLogin compares it before and
    // after to know a sync happened.
    private int syncs;
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onError() {
            outcomes.add("error");
        }
    };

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
        // The stub's maps are static, so tokens, forced states and forced failures would otherwise
        // carry over between tests.
        OAuthEndpoint.TOKENS.clear();
        OAuthEndpoint.STATES.clear();
        OAuthEndpoint.FAILURES.clear();
        WorkKeepingJobScheduler.reset();
        forgetLoginStateOfTheProcess();
        // The demo edition on the master branch must download, or every test would run against
        // stale or missing data.
        assertTrue(ContainerAPI.download(context, "demo", "master"));
        ContainerCore.initEdition(context, new ContainerEdition("demo", "master"));
    }

    @After
    public void closeEdition() throws Exception {
        ContainerCore.reset(context);
        forgetLoginStateOfTheProcess();
        WorkKeepingJobScheduler.reset();
    }

    /** A valid login of user, as the end of the OAuth flow stores it (no backend call). */
    public static LoginDataProvider logIn(Context context, String user) {
        // Stores the user id, the token "token-" plus the user, and the VALID_CREDENTIAL state,
        // then marks the user logged; public and static so other tests can reuse it.
        LoginDataProvider login = LoginService.createLoginDataProvider(context);
        login.storeUserId(user);
        login.storeToken("token-" + user);
        login.storeCredentialState("VALID_CREDENTIAL");
        login.markAsLogged();
        return login;
    }

    /**
     * LoginService keeps the provider of the first isUserLogged for the process, with its context.
     */
    public static void forgetLoginStateOfTheProcess() throws Exception {
        // Reflection nulls the static provider so the next isUserLogged builds one with this
        // test's context; a renamed field fails here with NoSuchFieldException.
        Field provider = LoginService.class.getDeclaredField("provider");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    private LoginDataProvider login() {
        // A new provider on each call, so reads reflect what is stored now.
        return LoginService.createLoginDataProvider(context);
    }

    /**
     * Runs the main looper (and its clock) and the queued user-data syncs until the condition holds.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // Gives up after 15 seconds of wall time; each pass advances the looper clock by 100 ms so
        // delayed posts fire, runs the queued syncs, then sleeps 20 ms so backend threads can
        // progress.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runUserDataSyncs();
        }
    }

    private void runUserDataSyncs() {
        // runWork runs the queued work and returns its intents; only those aimed at
        // UserDataService are counted as syncs.
        for (Intent intent : WorkKeepingJobScheduler.runWork()) {
            if (UserDataService.class.getName().equals(intent.getComponent().getClassName())) {
                syncs++;
            }
        }
    }

    private void send(String smartAction) {
        // The idle delivers the broadcast and whatever its receiver posts before the caller checks
        // results.
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Class<?> activity) throws Exception {
        // A one-element array gives the lambda a slot it can write.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the whole started-activity queue, keeping the last intent for the
            // wanted class and discarding every other intent.
            for (Intent next; (next = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Signs in on the provider's page as its browser would: the form, then the page's redirect.
     */
    private void signIn(OAuthInternalWebViewActivity page, String user) throws Exception {
        WebView webView = webView(page);
        // The provider id is taken from the URL the page loaded, and the login and password are
        // both set to the user name.
        Uri shown = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        Request form = new Request.Builder().url(shown.toString()).post(new FormBody.Builder()
                .add("providerId", shown.getQueryParameter("providerId")).add("editionCode", "demo")
                .add("login", user).add("password", user).build()).build();
        // Redirects are not followed so the 303's Location can be handed to the page's
        // WebViewClient, as a browser would.
        try (Response answer = new OkHttpClient.Builder().followRedirects(false).build().newCall(form).execute()) {
            assertEquals(303, answer.code());
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, answer.header("Location"));
        }
    }

    private static WebView webView(Activity page) {
        // The web view is expected as the first child of the content view; anything else fails the
        // cast.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * An invitation link signs the visitor in, silently.
     */
    private void autoLogin() throws Exception {
        // Waiting for both a login and a new sync ensures the user data, such as the name, has
        // been fetched before the caller reads it.
        int before = syncs;
        send("doautologinregister/token=invite-visitor");
        waitFor(() -> login().isLogged() && syncs > before);
    }

    @Test
    public void oneProviderSignsInOnItsPageThenTheEndOfFlowStoresTheUserSyncsAndClosesThePage() throws Exception {
        // Deleting provider 2 leaves a single provider, so login goes straight to provider 1's
        // page instead of the selector.
        SQLiteQueryFactory.buildShowDataQuery(context, "DELETE FROM login_provider_config WHERE id = 2").exec();

        LoginDSL.login(context, listener);
        Intent page = started(OAuthInternalWebViewActivity.class);
        assertTrue(page.getStringExtra("targetParameterValue").startsWith(StubBackend.ADDRESS + "oauth/authorize?providerId=1&editionCode=demo"));
        ActivityController<OAuthInternalWebViewActivity> signInPage = Robolectric.buildActivity(OAuthInternalWebViewActivity.class, page).setup();
        signIn(signInPage.get(), "visitor");
        waitFor(() -> !outcomes.isEmpty());

        assertEquals(Collections.singletonList("success"), outcomes);
        assertTrue(login().isLogged());
        assertEquals("Vera Visitor", login().readUserName());
        assertEquals("101", login().readUserId());
        assertEquals("VALID_CREDENTIAL", login().readCredentialState());
        assertEquals("1", login().readProviderId());
        // The stored token maps to "visitor" in the stub, proving it is the token the stub issued
        // for this sign-in.
        assertEquals("visitor", OAuthEndpoint.TOKENS.get(login().readToken()));
        assertEquals("You are signed in", ShadowToast.getTextOfLatestToast());
        assertTrue(signInPage.get().isFinishing());
        // A visitor does not get the exhibRep role.
        assertFalse(LoginService.createProvider(context).canAccess(new String[]{"exhibRep"}));
    }

    @Test
    public void withNoOrSeveralProvidersTheSelectorOpensAndLeavingItEndsTheLoginWithAnError() throws Exception {
        // With no provider rows the selector opens; with two rows it opens too, and backing out
        // reports one error and leaves no login.
        SQLiteQueryFactory.buildShowDataQuery(context, "DELETE FROM login_provider_config").exec();
        LoginDSL.login(context, listener);
        assertEquals("oauth_login_provider_selector", started(OAuthPageFragmentActivity.class).getStringExtra("PAGE_KEY"));

        SQLiteQueryFactory.buildShowDataQuery(context, "INSERT INTO login_provider_config (id, name) VALUES (1, 'a'), (2, 'b')").exec();
        LoginDSL.login(context, listener);
        Intent selector = started(OAuthPageFragmentActivity.class);
        Robolectric.buildActivity(OAuthPageFragmentActivity.class, selector).setup().get().onBackPressed();
        waitFor(() -> !outcomes.isEmpty());
        assertEquals(Collections.singletonList("error"), outcomes);
        assertFalse(login().isLogged());
    }

    @Test
    public void anExhibitorRepPicksAProviderOnTheSelectorAndGetsRepAccessAndTheWelcomePopup() throws Exception {
        LoginDSL.login(context, listener);
        started(OAuthPageFragmentActivity.class);
        // Choosing provider 2 from the selector is done by the same smart action the selector
        // would broadcast.
        send("startoauthflow/providerId=2");
        Intent page = started(OAuthInternalWebViewActivity.class);
        assertTrue(page.getStringExtra("targetParameterValue").contains("providerId=2"));
        signIn(Robolectric.buildActivity(OAuthInternalWebViewActivity.class, page).setup().get(), "rep");
        waitFor(() -> !outcomes.isEmpty());

        assertEquals(Collections.singletonList("success"), outcomes);
        // The rep user is an exhibitor with both roles, and the welcome popup carries its message
        // and the openPage/profile action.
        assertTrue(login().isLoggedUserAnExhibitor());
        assertTrue(LoginService.createProvider(context).canAccess(new String[]{"visitor", "exhibRep"}));
        Intent popup = started(GenericPopupMessageDialogActivity.class);
        assertEquals("Welcome to your exhibitor space", popup.getStringExtra("message"));
        assertEquals("openPage/profile", popup.getStringExtra("smart_action_name"));
    }

    @Test
    public void autoLoginSignsInSilentlyAndARefreshRenewsTheTokenWithoutThePage() throws Exception {
        autoLogin();
        assertEquals("Vera Visitor", login().readUserName());
        // Auto-login shows no toast, unlike the page sign-in.
        assertNull(ShadowToast.getTextOfLatestToast());

        String token = login().readToken();
        // Forcing REFRESH_CREDENTIAL on the current token makes login renew it with no page: the
        // token changes and the state returns to VALID_CREDENTIAL.
        OAuthEndpoint.STATES.put(token, "REFRESH_CREDENTIAL");
        assertEquals("REFRESH_CREDENTIAL", OAuthServices.getCredentialState(context));
        LoginDSL.login(context, listener);
        waitFor(() -> !outcomes.isEmpty());

        assertEquals(Collections.singletonList("success"), outcomes);
        assertNotEquals(token, login().readToken());
        assertEquals("VALID_CREDENTIAL", login().readCredentialState());
        assertTrue(login().isLogged());
    }

    @Test
    public void logoutClearsCookiesLoginSearchHistoryAndSyncTimeAndABadCredentialForcesIt() throws Exception {
        autoLogin();
        // A cookie, a stored search and a sync time of 42 are seeded so that dologout's clearing
        // of each one can be observed.
        CookieManager.getInstance().setCookie(StubBackend.ADDRESS, "session=1");
        new SuggestionRequestRepositoryFactory().newRepository(context).write(Collections.singletonList("SELECT 1"));
        ContainerPreferencesKt.setLastFullSynchronisationTime(context, 42L);

        send("dologout");
        assertFalse(login().isLogged());
        // After logout the token, name and state all read empty, so their concatenation is the
        // empty string.
        assertEquals("", login().readToken() + login().readUserName() + login().readCredentialState());
        assertNull(CookieManager.getInstance().getCookie(StubBackend.ADDRESS));
        assertEquals(0, new SuggestionRequestRepositoryFactory().newRepository(context).findAll().length);
        assertEquals(0L, ContainerPreferencesKt.getLastFullSynchronisationTime(context));

        autoLogin();
        // With INVALID_CREDENTIAL, login logs the user out at once without calling the listener
        // and shows the sign-in-again toast.
        OAuthEndpoint.STATES.put(login().readToken(), "INVALID_CREDENTIAL");
        assertEquals("INVALID_CREDENTIAL", OAuthServices.getCredentialState(context));
        LoginDSL.login(context, listener);
        assertFalse(login().isLogged());
        assertTrue(outcomes.isEmpty());
        assertEquals("Your sign-in was not accepted. Please sign in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingSignInServiceARefusedTokenOrNoNetworkEndTheLoginWithAnError() throws Exception {
        LoginDSL.login(context, listener);
        // With provider 9 the flow ends in one error, and the popup's title is the network error
        // string.
        send("startoauthflow/providerId=9");
        waitFor(() -> !outcomes.isEmpty());
        assertEquals(Collections.singletonList("error"), outcomes);
        assertEquals(context.getString(R.string.oauth_error_network_title), started(GenericPopupMessageDialogActivity.class).getStringExtra("title"));

        // A token the stub never issued is refused with the sign-in-again toast.
        send("endoauthflow/token=forged&providerId=1");
        waitFor(() -> "Your sign-in was not accepted. Please sign in again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login().isLogged());

        // With no active network, the failure toast is already shown when send returns, with no
        // waiting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send("endoauthflow/token=forged&providerId=1");
        assertEquals("Sign-in failed. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(login().isLogged());
    }

    @Test
    public void anErrorStatusEndsTheRefreshAsCancelledFailsTheSignInAndLeavesAutoLoginUntried() throws Exception {
        logIn(context, "101");
        // A 500 on the check during refresh still reports success and keeps the user logged in.
        OAuthEndpoint.FAILURES.put("/oauth/check", 500);
        LoginService.createProvider(context).refresh(listener);
        waitFor(() -> !outcomes.isEmpty());
        assertEquals(Collections.singletonList("success"), outcomes);
        assertTrue(login().isLogged());

        OAuthEndpoint.FAILURES.put("/oauth/check", 500);
        // The same 500 during the end of flow fails the sign-in with the connection toast.
        send("endoauthflow/token=forged&providerId=1");
        waitFor(() -> "Sign-in failed. Check your connection and try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login().isLogged());

        OAuthEndpoint.FAILURES.put("/oauth/register", 500);
        send("doautologinregister/token=invite-visitor");
        // The wait lasts until the stub has used the forced register failure; the next auto-login
        // then succeeds.
        waitFor(() -> !OAuthEndpoint.FAILURES.containsKey("/oauth/register"));
        autoLogin();
    }

    @Test
    public void theLoginBarShowsTheUserSignsOutAndItsIconOpensTheProfile() throws Exception {
        // The bar is built from the login-typed node of the profile page's XML and registered on a
        // bare FrameLayout.
        LoginBarView bar = new LoginBarView(context, loginItem(new PageLoaderFacade(context).loadPageXml("profile")));
        FrameLayout page = new FrameLayout(context);
        bar.register(page);
        TextView user = bar.findViewById(R.id.user);
        TextView button = bar.findViewById(R.id.login_btn_text);
        assertEquals("Guest Sign in", user.getText() + " " + button.getText());

        autoLogin();
        assertEquals("Vera Visitor Sign out", user.getText() + " " + button.getText());
        // While signed in, the profile icon broadcasts the openPage/profile smart action.
        bar.findViewById(R.id.profile_on_off).performClick();
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        assertEquals("demo://openPage/profile", broadcasts.get(broadcasts.size() - 1).getDataString());

        button.performClick();
        assertFalse(login().isLogged());
        assertEquals("Guest Sign in", user.getText() + " " + button.getText());
        int shown = shadowOf(context).getBroadcastIntents().size();
        // When signed out, neither the icon nor the user name sends a broadcast, so the count
        // stays the same.
        bar.findViewById(R.id.profile_on_off).performClick();
        user.performClick();
        assertEquals(shown, shadowOf(context).getBroadcastIntents().size());
        // Posts the destroy event for the page the bar was registered on.
        BaseEventBus.post(new OnLocalDestroyEvent(page));
    }

    // Depth-first search for the first node whose type is "login"; returns null when the tree has
    // none.
    private static XMLNode loginItem(XMLNode node) {
        if ("login".equals(node.getAttribute("type"))) {
            return node;
        }
        for (XMLNode child : node.getChildNodes()) {
            XMLNode found = loginItem(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aUrlWithAuthenticationOpensWithTheUsersToken() throws Exception {
        autoLogin();
        String url = StubBackend.ADDRESS + "oauth/profile";
        send("openurlwithauthentication/" + url);
        WebView webView = webView(Robolectric.buildActivity(InternalWebViewActivityAuth.class, started(InternalWebViewActivityAuth.class)).setup().get());

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The header the web view sent is replayed against the stub's profile page, which must
        // answer with the signed-in user's name.
        String authorization = shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization");
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).header("Authorization", authorization).build()).execute()) {
            assertTrue(page.body().string().contains("Vera Visitor"));
        }
    }
}
