package com.syrivel.android.core.db.dataprovider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.syrivel.android.core.container.ContainerCore
import com.syrivel.android.core.container.resolveLastLocaleRevision
import com.syrivel.atouch.infrastructure.android.locale.LocaleService
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider

/**
 * Factory of [DataProvider].
 * Handle caching and release of DataProvider depending of the show and locale.
 */
object DataProviderFactory {
    /**
     * Set only by getShowDatabase; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataProvider: DataProvider
    /**
     * Key of the cached provider; null forces the next getShowDatabase call to build a new one.
     */
    var configuration: String? = null

    /**
     * Retrieve the show database in static mode.
     *
     * @return gets the data provider instance for this show.
     */
    @JvmStatic
    @Synchronized
    @JvmOverloads
    fun getShowDatabase(context: Context, locale: String = LocaleService.getUserCurrentLocaleAsString(context)): DataProvider =
            getDatabase(context, locale).let { database ->
                val databasePath= context.getDatabasePath(database).absolutePath
                // One past the last locale revision, e.g. last revision 4 gives 5, so a new
                // revision yields a new configuration and a fresh provider.
                val databaseRev = resolveLastLocaleRevision(context, locale) + 1
                val newConfiguration = "${database}.${databasePath}.${databaseRev}"
                if (newConfiguration != configuration) {
                    configuration = newConfiguration
                    // The application context keeps the cached provider from holding on to an
                    // Activity.
                    // The user's rows live in their own file, attached to every connection.
                    dataProvider = object : DataProvider(context.applicationContext, database, databasePath, databaseRev) {
                        override fun onOpen(db: SQLiteDatabase) = UserDataProvider.attachUserData(context.applicationContext, db)
                    }
                }
                dataProvider
            }

    @JvmStatic
    @JvmOverloads
    fun getDatabase(context: Context, locale : String = LocaleService.getUserCurrentLocaleAsString(context)): String {
        return "${ContainerCore.getFullName()}.${locale}.sqlite"
    }

    @JvmStatic
    @JvmOverloads
    fun deleteDatabase(context: Context, name: String, locale: String = LocaleService.getUserCurrentLocaleAsString(context)) {
        context.deleteDatabase("${name}.${locale}.sqlite")
        // Clearing the key makes the next request rebuild the provider even if its name is
        // unchanged.
        configuration = null
    }
}
