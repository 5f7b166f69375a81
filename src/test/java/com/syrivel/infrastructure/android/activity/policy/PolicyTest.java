/*
 * Robolectric tests of PolicyManager's consent state, driven through PolicyMainActivity,
 * PolicySettingsActivity and a released resources.json. On the consent screen, each click on the
 * statistics checkbox flips canSendStats, and back does not close the screen. Only continue closes
 * it and ends shouldDisplayPolicy. The settings switch stores its answer where hasPermissionStats
 * reads it.
 */
package com.syrivel.infrastructure.android.activity.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The consent screen of the first launch (no edition yet: the policy is on by default) and the
 * policy settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PolicyTest {

    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();

    @Test
    public void consentIsAskedOnceAndStatisticsAreRefusedUntilAllowed() {
        // With no stored answer, consent is due and statistics are refused.
        assertTrue(PolicyManager.shouldDisplayPolicy(app));
        assertFalse(PolicyManager.canSendStats(app));

        PolicyMainActivity consent = Robolectric.buildActivity(PolicyMainActivity.class).setup().get();
        // Back is ignored, so the screen cannot be left without pressing continue.
        consent.onBackPressed();
        assertFalse(consent.isFinishing());
        consent.findViewById(R.id.policy_checkbox_app_container).performClick();
        assertTrue(PolicyManager.canSendStats(app));
        consent.findViewById(R.id.policy_checkbox_app_container).performClick();
        assertFalse(PolicyManager.canSendStats(app));

        // Continue records that consent was asked, so shouldDisplayPolicy turns false even though
        // statistics stay refused.
        consent.findViewById(R.id.policy_button_continue).performClick();
        assertTrue(consent.isFinishing());
        assertFalse(PolicyManager.shouldDisplayPolicy(app));
    }

    @Test
    public void anEditionWithoutPolicyAsksNothingAndSendsStatistics() throws Exception {
        // An edition that sets policy_enabled to false skips the consent screen and allows
        // statistics without asking.
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "resources.json")),
                "{\"policy_enabled\": \"false\"}", StandardCharsets.UTF_8);
        assertFalse(PolicyManager.shouldDisplayPolicy(app));
        assertTrue(PolicyManager.canSendStats(app));
    }

    @Test
    public void thePolicySettingsStatisticsSwitchStoresTheAnswer() {
        PolicySettingsActivity activity = Robolectric.buildActivity(PolicySettingsActivity.class).setup().get();
        PolicySettingsFragment fragment = (PolicySettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.policy_content);
        TwoStatePreference statistics = fragment.findPreference(app.getString(R.string.policy_preference_checkbox_app_user_information_key));
        // The switch starts unchecked, and each click stores its new state.
        assertFalse(statistics.isChecked());

        statistics.performClick();
        assertTrue(PolicyManager.hasPermissionStats(app));
        statistics.performClick();
        assertFalse(PolicyManager.hasPermissionStats(app));
    }
}
