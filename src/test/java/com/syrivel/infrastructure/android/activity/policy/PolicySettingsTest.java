package com.syrivel.infrastructure.android.activity.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class PolicySettingsTest {

    @Test
    public void theStatisticsSwitchStoresTheAnswer() {
        PolicySettingsActivity activity = Robolectric.buildActivity(PolicySettingsActivity.class).setup().get();
        PolicySettingsFragment fragment = (PolicySettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.policy_content);
        TwoStatePreference statistics = fragment.findPreference(activity.getString(R.string.policy_preference_checkbox_app_user_information_key));
        assertFalse(statistics.isChecked());

        statistics.performClick();
        assertTrue(PolicyManager.hasPermissionStats(activity));
        statistics.performClick();
        assertFalse(PolicyManager.hasPermissionStats(activity));
    }
}
