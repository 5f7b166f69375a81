package com.syrivel.infrastructure.android.activity.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.infrastructure.android.setting.SettingsActivity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The consent screen of the first launch and the policy entry of the settings screen, for an edition
 * whose resources turn the policy on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PolicyTest {

    private ATouchApplication app;

    @Before
    public void setUp() throws IOException {
        app = (ATouchApplication) RuntimeEnvironment.getApplication();
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        editionResources("{\"policy_enabled\": \"true\"}");
    }

    @After
    public void tearDown() {
        ContainerCore.reset(app);
    }

    private void editionResources(String json) throws IOException {
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "resources.json")), json, StandardCharsets.UTF_8);
    }

    @Test
    public void consentIsAskedOnceAndStatisticsAreRefusedUntilAllowed() {
        assertTrue(PolicyManager.shouldDisplayPolicy(app));
        assertFalse(PolicyManager.canSendStats(app));

        PolicyMainActivity consent = Robolectric.buildActivity(PolicyMainActivity.class).setup().get();
        consent.onBackPressed();
        assertFalse(consent.isFinishing());
        consent.findViewById(R.id.policy_checkbox_app_container).performClick();
        assertTrue(PolicyManager.canSendStats(app));
        consent.findViewById(R.id.policy_checkbox_app_container).performClick();
        assertFalse(PolicyManager.canSendStats(app));

        consent.findViewById(R.id.policy_button_continue).performClick();
        assertTrue(consent.isFinishing());
        assertFalse(PolicyManager.shouldDisplayPolicy(app));
    }

    @Test
    public void withoutPolicyNothingIsAskedAndStatisticsAreSent() throws IOException {
        editionResources("{\"policy_enabled\": \"false\"}");
        assertFalse(PolicyManager.shouldDisplayPolicy(app));
        assertTrue(PolicyManager.canSendStats(app));
    }

    @Test
    public void theSettingsScreenOpensThePolicySettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        screen.findPreference(app.getString(R.string.policy_preference_key)).performClick();

        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PolicySettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
