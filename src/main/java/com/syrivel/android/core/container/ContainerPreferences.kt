package com.syrivel.android.core.container

import android.content.Context
import android.content.SharedPreferences
import com.syrivel.android.R
import com.syrivel.infrastructure.android.preferences.Installation
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.atouch.infrastructure.android.locale.LocaleUtils
import com.syrivel.common.util.StringUtil
import com.syrivel.domain.Constants
import java.util.Locale

/**
 * Only the short-array helpers use this separator. String arrays are split on commas instead.
 */
const val ARRAY_SEPARATOR = ";"

const val FLOAT_ZERO = 0.0f

// default values
private const val UNKNOWN = "unknown"
// global
private const val PARAM_FIRST_LAUNCH = "first_launch"
/**
 * These key strings are what is persisted on the device. Renaming one orphans values already
 * stored under it. Some names differ from their strings, such as PARAM_DEVICE_OS_VERSION, which is
 * stored as "stat_device_family".
 */
private const val PARAM_DEVICE_NAME = "stat_device_name"
private const val PARAM_DEVICE_SCREEN_SIZE = "stat_device_screen_size"
private const val PARAM_DEVICE_ID = "stat_device_id"
private const val PARAM_INTERNET_ACCESS_TYPE = "stat_internet_access_type"
private const val PARAM_APP_VERSION_NAME = "stat_app_version"
private const val PARAM_APP_VERSION_NUMBER = "stat_app_version_number"
private const val PARAM_DEVICE_OS_VERSION = "stat_device_family"
private const val PARAM_DEVICE_SESSION_ID = "stat_session_id"

// specific to application
private const val PARAM_SHOW_LOGIN_PAGE_IN_FIRST_LAUNCH = "show_login_page_in_first_launch"
private const val PARAM_DISPLAY_UPDATE_MESSAGE = "display_update_message"
// -----------------------------------------------------------------------------------------------------------------
// APP_USER_PREFERENCES_KEYS
// -----------------------------------------------------------------------------------------------------------------
// listing of all needed keys to access user preferences
// -----------------------------------------------------------------------------------------------------------------
private const val PARAM_USER_LOCALE = "USER_LOCALE"
/**
 * Both prefixes are completed with an edition code, and the downloaded key also adds "-" and a
 * branch. For example, edition "E1" on branch "main" gives
 * "com.syrivel.edition-downloaded-E1-main".
 */
private const val PREFERENCE_EDITION_DOWNLOADED = "com.syrivel.edition-downloaded-"
private const val PREFERENCE_EDITION_SELECTED_BRANCH = "com.syrivel.edition-selected-branch-"
private const val PUSH_NOTIFICATION_ALIAS = "urban_token"
private const val PARAM_MAP_LAYER_FILTER_ID = "PARAM_MAP_LAYER_FILTER_ID"
private const val PARAM_SHOW_IN_FIRST_LAUNCH = "show_in_first_launch"
private const val PARAM_STARTUP_TIME_FIRST_LAUNCH = "STARTUP_TIME_FIRST_LAUNCH"
private const val PARAM_SURVEY_ALREADY_FILLED = "survey_already_filled"

// Param agenda's action
private const val PARAM_AGENDA_REMINDER_SOUND = "param_agenda_reminder_sound"
private const val PARAM_AGENDA_REMINDER_VIBRATION = "param_agenda_reminder_vibration"

// Param agenda's part
private const val PARAM_LAST_FULL_SYNCHRONIZATION_TIME = "param_last_synchronization_time"


private const val PARAM_DOWNLOADED_FILE = "param_synchronized_file_prefix_"

// Download
private const val DB_VERSION = "DB_VERSION"

// user preference
fun isHomeDisplayed(context: Context): Boolean {
    // The home flag is global, while the onboarding flag is kept per edition.
    return globalPreference(context).getBoolean("HOME_DISPLAYED", false)
}

/**
 * Stock user preference on fact that home page has been displayed
 */
fun setHomeDisplayed(context: Context) {
    globalPreference(context).edit().putBoolean("HOME_DISPLAYED", true).apply()
}

// Locale

/**
 * Get user current locale preference
 *
 * @param context The current context
 * @return The user current locale stored in Shared Preferences
 */
fun getUserCurrentLocalePref(context: Context): Locale = getLocale(context, PARAM_USER_LOCALE, unknownLocale())

/**
 * An unset key turns unknownLocale() into a string here rather than returning "unknown".
 */
fun getUserCurrentLocaleAsString(context: Context): String = LocaleUtils.localeToString(getLocale(context, PARAM_USER_LOCALE, unknownLocale()))

/**
 * Get the given Locale in Shared Preferences
 *
 * @param context The current context
 * @return The locale stored under key in Shared Preferences, or defValue if there is none
 */
fun getLocale(context: Context, key: String, defValue: Locale): Locale {
    // A null or empty stored string falls back to defValue, so an unset key never reaches
    // localeFromString.
    var result = defValue
    val localeSt = globalPreference(context).getString(key, "")
    if (localeSt != null && localeSt.isNotEmpty()) {
        result = LocaleUtils.localeFromString(localeSt)
    }
    return result
}

/**
 * This returns the raw stored string, "unknown" when unset. getUserCurrentLocalePref instead
 * returns unknownLocale() for the same unset key.
 */
fun getUserLocale(context: Context): String? = globalPreference(context).getString(PARAM_USER_LOCALE, UNKNOWN)

/**
 * Stock a user locale in Shared Preferences
 * It is used when user forces the language in the language page
 *
 * @param context The current context
 * @param locale  The locale to stock
 * @return Always false
 */
fun storeUserLocalePref(context: Context, locale: Locale): Boolean = storeLocale(context, PARAM_USER_LOCALE, locale)

fun storeLocale(context: Context, key: String, locale: Locale): Boolean {
    // Store the given Locale
    globalPreference(context).edit().putString(key, LocaleUtils.localeToString(locale)).apply()
    // The result does not depend on the write, because apply() commits asynchronously and reports
    // nothing.
    return false
}

fun editionPreference(context: Context, vararg suffixes: String): SharedPreferences {
    // Every edition-scoped read and write goes through here, so any of them throws a
    // RuntimeException when no edition is current. Callers must not reach these helpers before an
    // edition is loaded.
    if (!ContainerCore.hasCurrentEdition()) {
        throw RuntimeException("No current edition")
    }
    return context.getSharedPreferences(resolvePreferenceFileName(context, ContainerCore.getFullName(), *suffixes), Context.MODE_PRIVATE)
}

/**
 * This takes the edition name explicitly rather than the current one, so it works with no current
 * edition. It empties the file's entries rather than removing the file itself.
 */
fun deleteEditionPreference(context: Context, name: String, vararg suffixes: String) =
    context.getSharedPreferences(resolvePreferenceFileName(context, name, *suffixes), Context.MODE_PRIVATE).edit().clear().apply()

/**
 * This single file is shared by every edition. Keys stored here survive switching editions, unlike
 * keys stored through editionPreference.
 */
fun globalPreference(context: Context): SharedPreferences = context.getSharedPreferences(context.getString(R.string.show_code), Context.MODE_PRIVATE)

/**
 * The file name is the preference resource string, then each suffix, then the name, joined by "-".
 * For suffixes "a" and "b" and name "X" it gives "<preference>-a-b-X". The order must match
 * between writer and reader, or a different file is opened.
 */
private fun resolvePreferenceFileName(context: Context, name: String, vararg suffixes: String): String {
    val suffixesBuilder = StringBuilder(context.getString(R.string.preference))
    if (suffixes.isNotEmpty()) {
        for (suffix in suffixes) {
            suffixesBuilder.append("-").append(suffix)
        }
    }
    return suffixesBuilder.append("-").append(name).toString()
}

fun notApplicationLoaderActivityFinished(context: Context): Boolean = globalPreference(context).getBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, true)


// First launch
fun isApplicationFirstLaunch(context: Context): Boolean = globalPreference(context).getBoolean(PARAM_FIRST_LAUNCH, true)

/**
 * Both flags are set to false together, so isApplicationFirstLaunch and
 * notApplicationLoaderActivityFinished turn false at the same time. Both default to true until
 * this runs.
 */
fun setApplicationLoaderActivityFinished(context: Context) {
    globalPreference(context).edit().putBoolean(PARAM_FIRST_LAUNCH, false).apply()
    globalPreference(context).edit().putBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, false).apply()
}

// onBoarding
fun isOnBoardingDisplayed(context: Context): Boolean = editionPreference(context).getBoolean("ONBOARDING_DISPLAYED", false)

/**
 * This throws when no edition is current, like every editionPreference call.
 */
fun setOnBoardingDisplayed(context: Context) = editionPreference(context).edit().putBoolean("ONBOARDING_DISPLAYED", true).apply()

// Identification Statistics

/**
 * Stock device name in preferences
 *
 * @param context    The context
 * @param deviceName The device name to stock
 */
fun setDeviceNamePref(context: Context, deviceName: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_DEVICE_NAME, deviceName)
    editor.apply()
}

/**
 * Returns the device name
 *
 * @param context The context
 * @return The device name
 */
fun getDeviceName(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_DEVICE_NAME, UNKNOWN)
}

/**
 * Returns the device family
 *
 * @param context The context
 * @return The device family
 */
fun getDeviceFamily(context: Context): String = context.getString(R.string.device_family)


/**
 * Stock device screen size in preferences
 *
 * @param context    The context
 * @param screenSize The device screen size
 */
fun setDeviceScreenSize(context: Context, screenSize: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_DEVICE_SCREEN_SIZE, screenSize)
    editor.apply()
}

/**
 * Returns the device screen size
 *
 * @param context The context
 * @return The device screen size
 */
fun getDeviceScreenSize(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_DEVICE_SCREEN_SIZE, UNKNOWN)
}

/**
 * Stock device id in preferences
 *
 * @param context The context
 * @param uuid The device id to stock
 */
fun setDeviceUuid(context: Context, uuid: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_DEVICE_ID, uuid)
    editor.apply()
}

/**
 * Returns the device id
 *
 * @param context The context
 * @return The device ID
 */
fun getDeviceUuid(context: Context): String = globalPreference(context).getString(PARAM_DEVICE_ID, null) ?: Installation.id(context)

/**
 * Stock internet access type in preferences
 *
 * @param context    The context
 * @param connection The internet access type
 */
fun setInternetAccessTypePref(context: Context, connection: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_INTERNET_ACCESS_TYPE, connection)
    editor.apply()
}

/**
 * Returns the internet access type
 *
 * @param context The context
 * @return The internet access type
 */
fun getInternetAccessType(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_INTERNET_ACCESS_TYPE, UNKNOWN)
}

/**
 * Stock application version name in preferences
 *
 * @param context            The context
 * @param appVersionName The application version name
 */
fun setApplicationVersionName(context: Context, appVersionName: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_APP_VERSION_NAME, appVersionName)
    editor.apply()
}

/**
 * Returns the application version name
 *
 * @param context The context
 * @return The application version name
 */
fun getApplicationVersionName(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_APP_VERSION_NAME, UNKNOWN)
}

/**
 * Stock application version code in preferences
 *
 * @param context            The context
 * @param appVersionCode The application version code
 */
fun setApplicationVersionCode(context: Context, appVersionCode: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_APP_VERSION_NUMBER, appVersionCode)
    editor.apply()
}

/**
 * Returns the application version code
 *
 * @param context The context
 * @return The application version code
 */
fun getApplicationVersionCode(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_APP_VERSION_NUMBER, UNKNOWN)
}

/**
 * Stock device os in preferences
 *
 * @param context          The context
 * @param deviceOs The device os
 */
fun setDeviceOsPref(context: Context, deviceOs: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_DEVICE_OS_VERSION, deviceOs)
    editor.apply()
}

/**
 * Returns the device os
 *
 * @param context The context
 * @return The device os
 */
fun getDeviceOs(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_DEVICE_OS_VERSION, UNKNOWN)
}

/**
 * Stock session id in preferences
 *
 * @param context   The context
 * @param sessionId The session id
 */
fun setSessionIdPref(context: Context, sessionId: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_DEVICE_SESSION_ID, sessionId)
    editor.apply()
}

/**
 * Returns the session id
 *
 * @param context The context
 * @return The session id
 */
fun getSessionId(context: Context): String? {
    val preferences = globalPreference(context)
    return preferences.getString(PARAM_DEVICE_SESSION_ID, UNKNOWN)
}

/**
 * Returns the push notification alias
 *
 * @param context The context
 * @return The push notification alias
 */
fun getPushAlias(context: Context): String? = globalPreference(context).getString(PUSH_NOTIFICATION_ALIAS, Constants.EMPTY_STRING)

/**
 * Returns the logged user id
 *
 * @param context The context
 * @return The logged user id
 */
fun getUserId(context: Context): String = LoginService.getLoggedUserId(context)


/**
 * Stock startup time in preferences
 *
 * @param context The context
 * @param paramStartupTimeFirstLaunch Startup time of the first launch
 */
fun setStartupTimeFirstLaunch(context: Context, paramStartupTimeFirstLaunch: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString(PARAM_STARTUP_TIME_FIRST_LAUNCH, paramStartupTimeFirstLaunch)
    editor.apply()
}

/**
 * This writes false. needToShowLogInPageInFirstLaunch defaults to true until it does, separately
 * for each edition.
 */
fun setFirstLaunchShowingLogingPageDonePref(context: Context) = editionPreference(context).edit().putBoolean(PARAM_SHOW_LOGIN_PAGE_IN_FIRST_LAUNCH, false).apply()

fun needToShowLogInPageInFirstLaunch(context: Context): Boolean = editionPreference(context).getBoolean(PARAM_SHOW_LOGIN_PAGE_IN_FIRST_LAUNCH, true)

/**
 * This defaults to true, and nothing here writes PARAM_DISPLAY_UPDATE_MESSAGE.
 */
fun isUpdateMessageDisplayable(context: Context): Boolean = editionPreference(context).getBoolean(PARAM_DISPLAY_UPDATE_MESSAGE, true)

// Map
fun getStoreLayersFilterID(context: Context): Array<Short> = getShortArray(context, PARAM_MAP_LAYER_FILTER_ID)

/**
 * The layer IDs are joined with ";" and must be read back through getShortArray with the same
 * separator.
 */
fun storeLayersFilterID(context: Context, layersID: Array<Short>) = editionPreference(context).edit().putString(PARAM_MAP_LAYER_FILTER_ID, combine(layersID, ARRAY_SEPARATOR)).apply()

fun storeSurveyAlreadyFilled(context: Context) = editionPreference(context).edit().putBoolean(PARAM_SURVEY_ALREADY_FILLED, true).apply()

/** True once this device answered the edition's survey (template survey form). */
fun isSurveyAlreadyFilled(context: Context) = editionPreference(context).getBoolean(PARAM_SURVEY_ALREADY_FILLED, false)

/**
 * Get the preference that configure agenda's action assistant
 */
fun isAgendaReminderSoundActivated(context: Context): Boolean = editionPreference(context).getBoolean(PARAM_AGENDA_REMINDER_SOUND, true)

/**
 * Get the preference that configure agenda's action assistant
 */
fun isAgendaReminderVibrationActivated(context: Context): Boolean = editionPreference(context).getBoolean(PARAM_AGENDA_REMINDER_VIBRATION, true)

// download

/**
 * Resolve the last revision of an app locale
 *
 * @param context          The current context
 * @param localeAsString The current locale as a String
 * @return The last revision of the edition downloaded for this locale
 */
fun resolveLastLocaleRevision(context: Context, localeAsString: String) = editionPreference(context).getInt("$DB_VERSION"+"_$localeAsString", 0)

/**
 * The key is "DB_VERSION_" plus the locale, for example "DB_VERSION_fr_FR". The revision is parsed
 * with toInt, so a non-numeric string throws NumberFormatException. resolveLastLocaleRevision
 * returns 0 for a locale never stored.
 */
fun storeLastLocaleRevision(context: Context, localeAsString: String, revision: String) = editionPreference(context).edit().putInt("$DB_VERSION"+"_$localeAsString", revision.toInt()).apply()

/**
 * The key is PARAM_DOWNLOADED_FILE plus the file name, stored per edition.
 */
fun storeChecksum(context: Context, name: String, checksum: String) = editionPreference(context).edit().putString(PARAM_DOWNLOADED_FILE + name, checksum).apply()

/**
 * The current edition code is passed as the format argument of the URL string resource.
 */
fun getUserDataPushUrl(context: Context): String = context.getString(R.string.push_user_data_url, ContainerCore.getEditionCode())

fun getRessourceUrl(context: Context): String = context.getString(R.string.ressource_url, ContainerCore.getEditionCode())

/**
 * Save the last full synchronisation time in milliseconds
 *
 * param context
 * param milisecondTime
 */
fun setLastFullSynchronisationTime(context: Context, milisecondTime: Long) = editionPreference(context).edit().putLong(PARAM_LAST_FULL_SYNCHRONIZATION_TIME, milisecondTime).apply()

/**
 * Resolve the last full synchronisation time in milliseconds
 *
 * param context
 */
fun getLastFullSynchronisationTime(context: Context): Long = editionPreference(context).getLong(PARAM_LAST_FULL_SYNCHRONIZATION_TIME, 0)

/**
 * Returns the String array of key from SharedPreferences
 */
fun getStringArray(context: Context, key: String): Array<String> {
    val preferenceValue = editionPreference(context).getString(key, "")
    if (preferenceValue != null) {
        // An unset key gives "". Splitting it gives one empty item, which dropLastWhile removes,
        // so the result is an empty array. The split is on every comma, so a stored value that
        // contains a comma comes back as several items.
        return preferenceValue.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    return arrayOf()
}

/**
 * Stock the String array in values in SharedPreferences associate to key
 */
fun storeStringArray(context: Context, key: String, vararg values: String) {
    val arrayAsString = StringUtil.joinWithComma(*values)
    editionPreference(context).edit().putString(key, arrayAsString).apply()
}

/**
 * Returns an unknown locale
 *
 * @return Locale The unknown locale
 */
fun unknownLocale(): Locale = Locale("unknown_UNKNOWN")

/**
 * Check if an edition is downloaded
 */
fun isEditionDownloaded(context: Context, editionCode: String, githubBranch: String): Boolean =
    globalPreference(context).getBoolean("$PREFERENCE_EDITION_DOWNLOADED${editionCode}-$githubBranch", false)

/**
 * Change the status of an edition being downloaded, or not
 */
fun setEditionDownloaded(context: Context, editionCode: String, githubBranch: String, value: Boolean) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    // The flag is kept in the global file per edition and branch pair, so checking it needs no
    // current edition.
    editor.putBoolean("$PREFERENCE_EDITION_DOWNLOADED${editionCode}-$githubBranch", value)
    editor.apply()
}

/**
 * This returns null when no branch was ever chosen for the edition.
 */
fun getSelectedBranch(context: Context, editionCode: String): String? =
    globalPreference(context).getString("$PREFERENCE_EDITION_SELECTED_BRANCH$editionCode", null)

/**
 * Stock the user branch choice
 */
fun setSelectedBranch(context: Context, editionCode: String, value: String) {
    val preferences = globalPreference(context)
    val editor = preferences.edit()
    editor.putString("$PREFERENCE_EDITION_SELECTED_BRANCH$editionCode", value)
    editor.apply()
}

/**
 * This reads the format written by storeLayersFilterID: [3, 7] is stored as "3;7" and read back as
 * [3, 7]. Any item that is not a valid Short makes toShort throw NumberFormatException.
 */
private fun getShortArray(context: Context, localParamName: String): Array<Short> {
    val arrAsString = editionPreference(context).getString(localParamName, "")
    if (arrAsString != null && arrAsString != "") {
        val array = arrAsString.split(ARRAY_SEPARATOR).dropLastWhile { it.isEmpty() }.toTypedArray()
        return Array(array.size) { array[it].toShort() }
    }
    return arrayOf()
}

/**
 * Joins the items of dataArray with glue, or returns null if dataArray is empty
 */
private fun <T> combine(dataArray: Array<T>, glue: String): String? {
    val length = dataArray.size
    if (length == 0) {
        return null
    }
    val builder = StringBuilder()
    builder.append(dataArray[0].toString())
    for (i in 1 until length) {
        builder.append(glue)
        builder.append(dataArray[i].toString())
    }
    return builder.toString()
}
