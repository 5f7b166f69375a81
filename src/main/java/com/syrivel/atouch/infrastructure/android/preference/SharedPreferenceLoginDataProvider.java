/*
 * Keeps login session data in the edition preferences: login name, user name, user id, OAuth
 * token, credential state, provider id, backing type, a logged-in flag and arbitrary extra
 * entries. Each method fetches the preferences from the stored context, then reads or writes one
 * fixed key. Writes go through edit() and apply(). Any string that was never stored reads back as
 * an empty string, not null.
 */
package com.syrivel.atouch.infrastructure.android.preference;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.domain.login.LoginDataProvider;

class SharedPreferenceLoginDataProvider implements LoginDataProvider {

    private Context context;

    SharedPreferenceLoginDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public String readLoginName() {
        return ContainerPreferencesKt.editionPreference(context).getString("user_credentials_login", "");
    }

    @Override
    public String readUserName() {
        return ContainerPreferencesKt.editionPreference(context).getString("user_name", "");
    }

    @Override
    public String readUserId() {
        return ContainerPreferencesKt.editionPreference(context).getString("user_id", "");
    }

    @Override
    public String readToken() {
        return ContainerPreferencesKt.editionPreference(context).getString("OAUTH_TOKEN", "");
    }

    @Override
    public void storeToken(String token) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("OAUTH_TOKEN", token).apply();
    }

    @Override
    public String readCredentialState() {
        return ContainerPreferencesKt.editionPreference(context).getString("OAUTH_CREDENTIAL_STATE", "");
    }

    @Override
    public void storeCredentialState(String credentialState) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("OAUTH_CREDENTIAL_STATE", credentialState).apply();
    }

    @Override
    public void storeProviderId(String providerId) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("OAUTH_PROVIDER_ID", providerId).apply();
    }

    @Override
    public String readProviderId() {
        return ContainerPreferencesKt.editionPreference(context).getString("OAUTH_PROVIDER_ID", "");
    }

    @Override
    public String readExtra(String parameter) {
        // Extra entries share one key space with the fixed keys. For example,
        // readExtra("user_name") returns the same value as readUserName().
        return ContainerPreferencesKt.editionPreference(context).getString(parameter, "");
    }

    @Override
    public boolean extraDataExist(String parameter) {
        // A key stored with an empty string counts as absent. After storeExtraData("k", "") this
        // returns false.
        return !ContainerPreferencesKt.editionPreference(context).getString(parameter, "").isEmpty();
    }

    @Override
    public boolean isLogged() {
        // This defaults to false, so the user counts as logged out until markAsLogged has run.
        return ContainerPreferencesKt.editionPreference(context).getBoolean("user_logged_in", false);
    }

    @Override
    public void storeLoginName(String loginName) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("user_credentials_login", loginName).apply();
    }

    @Override
    public void storeUserName(String userName) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("user_name", userName).apply();
    }

    @Override
    public void storeUserId(String userId) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("user_id", userId).apply();
    }

    @Override
    public void storeUserBackingType(String backingType) {
        ContainerPreferencesKt.editionPreference(context).edit().putString("user_backing_type", backingType).apply();
    }

    @Override
    public boolean isLoggedUserAnExhibitor() {
        // The match is exact and case-sensitive against "exhibRep". An unset backing type reads as
        // "" and gives false.
        return "exhibRep".equals(ContainerPreferencesKt.editionPreference(context).getString("user_backing_type", ""));
    }

    @Override
    public void markAsLogged() {
        ContainerPreferencesKt.editionPreference(context).edit().putBoolean("user_logged_in", true).apply();
    }

    @Override
    public void markAsNotLogged() {
        ContainerPreferencesKt.editionPreference(context).edit().putBoolean("user_logged_in", false).apply();
    }

    @Override
    public void storeExtraData(String parameter, String data) {
        // The parameter is any key, so passing a name such as "OAUTH_TOKEN" overwrites the value
        // that storeToken keeps.
        ContainerPreferencesKt.editionPreference(context).edit().putString(parameter, data).apply();
    }

    @Override
    public void removeExtraData(String parameter) {
        ContainerPreferencesKt.editionPreference(context).edit().remove(parameter).apply();
    }

    @Override
    public void reset() {
        // Only keys listed in KEYS are removed, each with its own edit and apply. Entries written
        // through storeExtraData under other keys survive a reset.
        for (String key : KEYS) {
            ContainerPreferencesKt.editionPreference(context).edit().remove(key).apply();
        }
    }
}
