/*
 * Static helpers that build text for the settings screens. The about and help texts fill localized
 * format templates with the app version name and the last map revision for the user's current
 * locale, and the about text also adds the current year. Both version getters use one package
 * lookup and return a fallback when it fails. Device and OS descriptions are built from Build
 * fields.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.domain.Constants;

import java.util.Calendar;

public class SettingUtil {

    private static final String UNKNOWN_VERSION_NAME = "Version not available";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private SettingUtil() {
    }

    public static String getAboutApplicationText(final Context context) {
        String versionName = getVersionName(context);
        // The revision is resolved for the locale string of the user's current locale.
        int maximumMapRevision = ContainerPreferencesKt.resolveLastLocaleRevision(context, LocaleService.getUserCurrentLocaleAsString(context));
        Calendar calendar = Calendar.getInstance();

        // The template takes three arguments in this order: version name, map revision and the
        // year from the device clock.
        return String.format(ContainerResources.getLocalizedString(context, "settings_about_text"), versionName, maximumMapRevision, calendar.get(Calendar.YEAR));
    }

    public static String getVersionName(final Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // packageInfo is null only when the lookup threw NameNotFoundException, and then an empty
        // version name is returned.
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return Constants.EMPTY_STRING;
        }
    }

    public static int getVersionCode(final Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            // -1 marks a failed lookup, since real version codes are positive.
            return -1;
        }
    }

    private static PackageInfo getPackageInfo(final Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return packageInfo;
    }

    public static String getHelpApplicationText(final Context context) {
        String versionName = getVersionName(context);
        int maximumMapRevision = ContainerPreferencesKt.resolveLastLocaleRevision(context, LocaleService.getUserCurrentLocaleAsString(context));

        // Same as the about text, but the help template takes only the version name and the
        // revision.
        return String.format(ContainerResources.getLocalizedString(context, "settings_help_text"), versionName, maximumMapRevision);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case sensitive. For example, manufacturer "Google" and model "Google Pixel"
        // give "Google Pixel", while "samsung" and "SM-G960F" give "Samsung SM-G960F".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start of the string and after each whitespace. For
     * example, "lg g6" becomes "Lg G6". Non-letters before a letter leave the flag pending.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                // continue skips the append below, so the letter is not added twice.
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    public static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // For example, SDK level 33 and release "13" give "Android SDK: 33 (13)".
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }
}
