/*
 * Backs the policy settings screen with two switches. The profile switch shows whether a user is
 * logged in, and clicking it starts either a logout or a login through LoginDSL. When login ends,
 * whether it succeeds or fails, the switch is set up again from the login state. The stats switch
 * starts from the permission stored in PolicyManager and writes its new state back on every click.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

public class PolicySettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Preferences must be inflated before initPreferenceStates, since both setups look them up
        // by key and skip silently when findPreference returns null.
        addPreferencesFromResource(R.xml.policy_preference_screen);

        initPreferenceStates();
    }

    private void initPreferenceStates() {

        initProfilePreference();

        initStatsPreference();

    }

    private void initStatsPreference() {
        // The stats switch. It starts from the stored permission.
        TwoStatePreference stats = findPreference(getString(R.string.policy_preference_checkbox_app_user_information_key));
        if(stats != null) {
            // Lets long titles wrap instead of being cut to one line.
            stats.setSingleLineTitle(false);

            boolean permission= PolicyManager.hasPermissionStats(getContext());
            stats.setChecked(permission);

            stats.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // androidx toggles a TwoStatePreference before calling its click listener, so
                    // isChecked here is already the new value.
                    TwoStatePreference p = (TwoStatePreference)preference;
                    boolean checked = p.isChecked();
                    PolicyManager.setPermissionStats(getContext(),checked);
                    return false;
                }
            });

        }
    }

    private void initProfilePreference() {
        TwoStatePreference profile = findPreference(getString(R.string.policy_preference_checkbox_profile_key));
        if(profile != null) {
            profile.setSingleLineTitle(false);

            boolean userLogged = LoginService.isUserLogged(getContext());

            // The switch shows the login state, whatever state it had stored.
            profile.setChecked(userLogged);

            profile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    TwoStatePreference p = (TwoStatePreference) preference;
                    // As with the stats switch, the state has already flipped, so unchecked means
                    // the user turned the switch off while logged in.
                    boolean checked = p.isChecked();

                    if (!checked) {
                        //Desactivation button
                        preference.setEnabled(false);
                        //Call logout
                        new LogoutUtils(getContext(), null).beginLogout();
                    } else {
                        //Connecting User
                        p.setChecked(false);
                        // The switch was reset to off just above, so it stays off unless login
                        // succeeds. Both callbacks rerun initProfilePreference, which rereads
                        // LoginService and attaches a fresh listener.
                        LoginDSL.login(getContext(), new LoginListener(){

                            @Override
                            public void onSuccess() {
                                initProfilePreference();
                            }

                            @Override
                            public void onError() {
                                initProfilePreference();
                            }

                        });

                    }


                    return false;
                }
            });

        }
    }


}
