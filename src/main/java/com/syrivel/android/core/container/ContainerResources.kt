/*
 * Reads settings and colors from the released resources.json and translated text from
 * Localizable.json, and turns them into Android values. Each getter resolves the file through
 * SherpaFileUtils, reads it whole as UTF-8, parses it with org.json and looks up one key. Nothing
 * is cached, so every call reads the file again. Any failure, from a missing file to a missing key
 * or a bad value, is caught and logged, and the getter returns a fallback instead of throwing.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import com.syrivel.android.core.utils.ColorParser
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.atouch.infrastructure.android.locale.LocaleService
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import org.apache.commons.io.IOUtils
import org.json.JSONObject

/**
 * The container resources engine.
 * Retrieves data from *resources.json* and *Localizable.json* and generates android objects such as colors.
 */
object ContainerResources {
    /**
     * An unknown or unparsable color gives 0, which ColorDrawable draws as fully transparent.
     */
    @JvmStatic
    fun getColorDrawable(context: Context, color: String): Drawable {
        return ColorDrawable(getColor(context, color))
    }

    /**
     * getColor : Retrieve the container's color from the *resources.json* file.
     *
     * @param context instance of the current context
     * @param value   Name of the requested color
     * @return The color as RGB number or 0 if not found.
     */
    @JvmStatic
    fun getColor(context: Context, value: String): Int {
        return try {
            val resourcesFile = SherpaFileUtils.getReleasedFilePath(context, "resources.json")
            // use closes the stream even when reading fails, and it does so before the exception
            // reaches the catch.
            val resourcesJSONStr = FileInputStream(resourcesFile).use { IOUtils.toString(it, StandardCharsets.UTF_8.name()) }
            val resourcesJSONObject = JSONObject(resourcesJSONStr)
            val colorValue = resourcesJSONObject.getString(value)
            // ColorParser turns the stored string into a color int; if it throws, the catch
            // returns 0 just as for a missing key.
            ColorParser.parseColor(colorValue)
        } catch (e: Exception) {
            Log.d(ContainerResources::class.simpleName, e.localizedMessage, e)
            0
        }
    }

    /**
     * Same lookup as getColor, but it returns the stored string without parsing it, or an empty
     * string on any failure.
     */
    @JvmStatic
    fun getColorAsString(context: Context, value: String): String {
        return try {
            val resourcesFile = SherpaFileUtils.getReleasedFilePath(context, "resources.json")
            val resourcesJSONStr = FileInputStream(resourcesFile).use { IOUtils.toString(it, StandardCharsets.UTF_8.name()) }
            val resourcesJSONObject = JSONObject(resourcesJSONStr)
            resourcesJSONObject.getString(value)
        } catch (e: Exception) {
            Log.d(ContainerResources::class.simpleName, e.localizedMessage, e)
            ""
        }
    }

    @JvmStatic
    fun getInt(context: Context, value: String): Int {
        return try {
            val resourcesFile = SherpaFileUtils.getReleasedFilePath(context, "resources.json")
            val resourcesJSONStr = FileInputStream(resourcesFile).use { IOUtils.toString(it, StandardCharsets.UTF_8.name()) }
            val resourcesJSONObject = JSONObject(resourcesJSONStr)
            // org.json getInt also accepts numeric strings, so "12" gives 12, while "abc" throws
            // and the catch returns 0.
            resourcesJSONObject.getInt(value)
        } catch (e: Exception) {
            Log.d(ContainerResources::class.simpleName, e.localizedMessage, e)
            0
        }
    }

    /**
     * Callers cannot tell an empty stored value from a missing key, since both come back as an
     * empty string.
     */
    @JvmStatic
    fun getString(context: Context, value: String): String {
        return try {
            val resourcesFile = SherpaFileUtils.getReleasedFilePath(context, "resources.json")
            val resourcesJSONStr = FileInputStream(resourcesFile).use { IOUtils.toString(it, StandardCharsets.UTF_8.name()) }
            val resourcesJSONObject = JSONObject(resourcesJSONStr)
            resourcesJSONObject.getString(value)
        } catch (e: Exception) {
            Log.d(ContainerResources::class.simpleName, e.localizedMessage, e)
            ""
        }
    }

    @JvmStatic
    fun getLocalizedString(context: Context, value: String): String {
        return try {
            val localizableFile = SherpaFileUtils.getReleasedFilePath(context, "Localizable.json")
            val localizableJSONStr = FileInputStream(localizableFile).use { IOUtils.toString(it, StandardCharsets.UTF_8.name()) }
            val currentLocale = LocaleService.getUserCurrentLocale(context)
            // Only the language part of the user's locale selects the table, so fr_FR and fr_CA
            // both read languages.fr.
            val languageTwoLetters = currentLocale.language
            val localizableValues =
                JSONObject(localizableJSONStr).getJSONObject("languages").getJSONObject(languageTwoLetters)
            localizableValues.getString(value)
        } catch (e: Exception) {
            // The fallback is the key itself, so a missing translation shows the key text on
            // screen; it is logged at warn level without the stack trace.
            Log.w(ContainerResources::class.simpleName, e.localizedMessage)
            value
        }
    }
}
