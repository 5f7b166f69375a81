/*
 * Drives the app's start sequence under Robolectric against a stub backend started once for the
 * whole class. A fresh launch steps through consent, edition selection, edition detail, download,
 * onboarding and home. A second launch in the same test reuses the consent and the active edition
 * stored by the first. Two shadows swap in a container config that names a direct-launch edition
 * and a plugin list with a post-startup task that throws. Smaller tests check the
 * locale-independent density file prefix, the disabled download button of a branchless edition,
 * and crash reporting.
 */
package com.syrivel.atouch.infrastructure.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.R;
import com.syrivel.apprunner.AppRunner.Walk;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.EditionDetailActivity;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicyMainActivity;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;
import com.syrivel.stubbackend.StubBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The start chain, walked as a user would (AppRunner.Walk: the app's own intents, taps on visible
 * texts) against the stub backend's demo edition.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * The backend is started once per class, so every test, and each Walk inside a test, talks to
     * the same running stub.
     */
    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Test
    public void cleanInstallAsksConsentPicksAndDownloadsTheEditionThenLaterStartsGoStraightToIt() throws Exception {
        // Each Walk records, in order, the activity classes it passes through in its visited list,
        // which the assertions below compare against.
        Walk walk = new Walk(null);
        walk.launch();
        // The first tap accepts the consent screen. The next two choose the demo edition on the
        // selection list and start its download on the detail screen.
        walk.tap("Continue");
        walk.tap("Demo Expo");
        walk.tap("Download");
        // The order matters: the loader decides between consent and selection, and the download
        // goes through the edition loader and onboarding before home.
        assertEquals(Arrays.asList(ApplicationLoaderActivity.class, PolicyMainActivity.class, EditionSelectionActivity.class,
                EditionDetailActivity.class, EditionLoaderActivity.class, OnboardingActivity.class, HomeActivity.class), walk.visited);
        // describe() is passed as the failure message, so a failed check prints what the top
        // screen showed. The checks require the demo title and its Exhibitors entry.
        assertTrue(walk.describe(), walk.top() instanceof HomeActivity && walk.describe().contains("Demo Expo") && walk.describe().contains("Exhibitors"));
        // The first walk is closed before the second launch, so the second one starts from stored
        // state and not from screens left open.
        walk.close();

        // the active edition opens at once; the consent and the ordered splash screens are not shown again
        Walk again = new Walk(null);
        // Consent and the active edition were persisted during the first walk in this same test,
        // so this launch should skip straight to them.
        again.launch();
        assertTrue(again.top() instanceof HomeActivity);
        // The edition loader still runs on every start; only the screens that ask the user are
        // skipped.
        assertTrue(again.visited.contains(EditionLoaderActivity.class));
        assertFalse(again.visited.contains(PolicyMainActivity.class) || again.visited.contains(EditionSelectionActivity.class));
    }

    /**
     * ContainerConfig is not an Android framework class, so Robolectric can shadow it only when
     * its package is listed under instrumentedPackages.
     */
    @Test
    @Config(shadows = DirectLaunchConfig.class, instrumentedPackages = "com.syrivel.infrastructure.android.service.container")
    public void directLaunchEditionOpensWithoutSelectionOnlyOnceItsPackageIsThere() throws Exception {
        Walk walk = new Walk(null);
        walk.launch();
        walk.tap("Continue");
        // The config names a direct-launch edition, but its package is not on the device yet, so
        // the chain still falls back to the selection screen.
        assertTrue(walk.top() instanceof EditionSelectionActivity);
        walk.close();

        // Downloads the same demo/master pair that DirectLaunchConfig names. Consent was already
        // given by the first walk.
        assertTrue(ContainerAPI.download(RuntimeEnvironment.getApplication(), "demo", "master"));
        Walk direct = new Walk(null);
        direct.launch();
        // With the package present, selection and consent are both absent: the loader goes
        // straight to the edition loader.
        assertEquals(Arrays.asList(ApplicationLoaderActivity.class, EditionLoaderActivity.class, OnboardingActivity.class, HomeActivity.class), direct.visited);
    }

    @Test
    @Config(qualifiers = "pt-rBR-w360dp-h740dp")
    public void onAPhoneTheSplashImagesPrefixHasAPeriodInAnyLocale() {
        // The prefix is cached in a static field, so it is cleared first to force a fresh
        // computation under this test's pt-BR qualifiers. The finally block clears it again so
        // later tests compute their own.
        ReflectionHelpers.setStaticField(DensityUtils.class, "_densityPrefix", null);
        try {
            // pt-BR writes decimals with a comma, so expecting a period shows the prefix is
            // formatted independently of the default locale.
            assertEquals("0.486_", DensityUtils.getScreenDensityAsFilePrefix(RuntimeEnvironment.getApplication()));
        } finally {
            ReflectionHelpers.setStaticField(DensityUtils.class, "_densityPrefix", null);
        }
    }

    @Test
    public void anEditionWithoutBranchesShowsItsDetailWithTheDownloadDisabled() {
        Edition edition = new Edition("demo", "master");
        // Emptying the branch list of an otherwise valid edition leaves the detail screen nothing
        // to download.
        edition.getBranches().clear();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), EditionDetailActivity.class).putExtra(EditionDetailActivity.EDITION, edition);
        assertFalse(Robolectric.buildActivity(EditionDetailActivity.class, detail).setup().get().findViewById(R.id.btn_download).isEnabled());
    }

    @Test
    public void crashReporterGetsTheException() {
        Context context = RuntimeEnvironment.getApplication();
        Exception exception = new IllegalStateException("reported");
        ATouchApplication.getInstance(context).sendException(exception);
        // The check uses the same exception instance, not an equal one, so the object passed to
        // sendException must reach the reporter unchanged.
        assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(exception));
    }

    @Test
    @Config(shadows = FailingPostStartupTask.class, instrumentedPackages = "com.syrivel.atouch.infrastructure.runtime")
    public void aFailingPostStartupTaskIsReportedAndShowsTheErrorDialog() throws Exception {
        // Marks the consent screen as already shown before launching.
        PolicyManager.setHasBeenDisplayed(RuntimeEnvironment.getApplication());
        new Walk(null).launch();
        // The failure thrown by the added task must be reported as the same instance and must also
        // leave an alert dialog showing.
        assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(FailingPostStartupTask.FAILURE));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * The plugins as registered, plus a PostStartupTask that fails.
     */
    @Implements(PluginFactory.class)
    public static class FailingPostStartupTask {
        /**
         * Kept static and shared, so the test can look for this exact instance among the recorded
         * exceptions.
         */
        static final Exception FAILURE = new IllegalStateException("post-startup task failed");

        @Implementation
        protected static <T> List<T> loadImplementationsOf(Class<T> type) {
            // Builds the plugin list the way the registrations would: whatever META-INF/services
            // lists for the type, loaded through the type's own class loader.
            List<T> implementations = new ArrayList<>();
            ServiceLoader.load(type, type.getClassLoader()).forEach(implementations::add);
            // Only PostStartupTask lookups get the extra task; every other plugin type comes back
            // as registered.
            if (type == PostStartupTask.class) {
                // The lambda is typed as PostStartupTask and then cast to T. The cast cannot fail,
                // because type is PostStartupTask in this branch.
                implementations.add(type.cast((PostStartupTask) context -> {
                    throw FAILURE;
                }));
            }
            return implementations;
        }
    }

    /**
     * The app's container config naming the demo edition for direct launch.
     */
    @Implements(ContainerConfig.class)
    public static class DirectLaunchConfig {
        @Implementation
        protected static ContainerConfig containerConfig(Context context) {
            // Only the direct-launch edition and its branch are set; the rest of the config keeps
            // the defaults of a new ContainerConfig.
            ContainerConfig config = new ContainerConfig();
            config.directActivTouchLaunchEdition = "demo";
            config.githubBranch = "master";
            return config;
        }
    }
}
