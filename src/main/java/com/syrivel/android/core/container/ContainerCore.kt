/*
 * Keeps the one open edition for the whole process and runs its lifecycle. initEdition marks the
 * edition active in the edition tracking database, stores it in memory, registers a broadcast
 * receiver keyed to its code, then runs the locale, statistics, package staging, push, event and
 * agenda steps. reset undoes the in-memory and receiver parts. The lookup methods read edition
 * rows through EditionTrackingProvider, using SQL held in string resources. switchEdition combines
 * reset and initEdition, and anything that reads getEditionCode, register included, needs an
 * edition opened first.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.content.IntentFilter
import android.util.Log

import com.syrivel.android.R
import com.syrivel.android.core.db.dataprovider.DataProviderFactory
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.android.statistics.task.InitStatisticsPreferencesStartupTask
import com.syrivel.atouch.infrastructure.android.ATouchApplication
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionInitEvent
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent
import com.syrivel.atouch.infrastructure.android.locale.InitializeUserLocaleTask
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender
import com.syrivel.atouch.plugin.pushnotification.Client
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.infrastructure.android.service.AgendaService
import com.syrivel.smartaction.android.SmartActionReceiver

import java.io.File
import java.util.concurrent.Future

import org.apache.commons.io.FileUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object ContainerCore {
    /**
     * A single receiver instance serves both intent filters, so one unregisterReceiver call in
     * unregister removes both registrations.
     */
    private val smartActionReceiver = SmartActionReceiver()
    /**
     * Null until initEdition runs and null again after reset; hasCurrentEdition, getEditionCode
     * and getFullName all read it.
     */
    private var currentEdition: ContainerEdition? = null

    @JvmStatic
    fun hasCurrentEdition(): Boolean {
        return currentEdition != null
    }

    /**
     * Throws NullPointerException when no edition is open, so callers check hasCurrentEdition
     * first, as switchEdition does.
     */
    @JvmStatic
    fun getEditionCode(): String = currentEdition!!.editionCode

    @JvmStatic
    fun getFullName(): String {
        val edition = currentEdition
        return if (edition != null) {
            edition.fullName ?: ""
        } else ""
    }

    /**
     * Uses only the first row the active-edition query returns, and gives null when that query
     * returns no rows.
     */
    @JvmStatic
    fun getActiveEdition(context: Context): ContainerEdition? {
        var containerEdition: ContainerEdition? = null
        val sql = context.getString(R.string.sql_req_active_edition_tracking)
        val cursor = EditionTrackingProvider.getInstance(context).rawQuery(sql)
        if (cursor.moveToFirst()) {
            val edition = cursor.getString(cursor.getColumnIndex("edition_code"))
            val branch = cursor.getString(cursor.getColumnIndex("githubBranch"))
            containerEdition = ContainerEdition(edition, branch)
        }
        cursor.close()
        return containerEdition
    }

    @JvmStatic
    fun getAllEdition(context: Context): List<ContainerEdition> {
        val containerEditions = mutableListOf<ContainerEdition>()
        val sql = context.getString(R.string.sql_req_all_edition_tracking)
        val cursor = EditionTrackingProvider.getInstance(context).rawQuery(sql)
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val edition = cursor.getString(cursor.getColumnIndex("edition_code"))
                val branch = cursor.getString(cursor.getColumnIndex("githubBranch"))
                containerEditions.add(ContainerEdition(edition, branch))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return containerEditions
    }

    @JvmStatic
    fun getEditionFromCode(context: Context, editionCode: String): ContainerEdition? {
        var containerEdition: ContainerEdition? = null
        val sql = context.getString(R.string.sql_req_edition_branch)
        val cursor = EditionTrackingProvider.getInstance(context).rawQuery(sql, arrayOf(editionCode))
        if (cursor.moveToFirst()) {
            val branch = cursor.getString(cursor.getColumnIndex("githubBranch"))
            containerEdition = ContainerEdition(editionCode, branch)
        }
        cursor.close()
        return containerEdition
    }

    @JvmStatic
    fun initEdition(context: Context, containerEdition: ContainerEdition, listener: () -> Unit): Future<Unit> {
        return doAsync {
            initEdition(context, containerEdition, from = "fromButton")
            uiThread { listener() }
        }
    }

    /**
     * Order matters here. currentEdition is set before register because register builds its data
     * scheme from getEditionCode. Pending packages are unzipped before OnEditionInitEvent is
     * posted, so subscribers see both the edition and its staged files. Everything runs on the
     * caller's thread, file work included.
     */
    @JvmStatic
    fun initEdition(context: Context, containerEdition: ContainerEdition, from: String = "") {
        setActiveEdition(context, containerEdition.editionCode, containerEdition.branch)
        currentEdition = containerEdition
        register(context)
        InitializeUserLocaleTask().run(context)
        InitStatisticsPreferencesStartupTask().run(context)
        ContainerPackageManager.unzipPendingEditionFiles(context, containerEdition)
        Client.getInstance(context).forceUpdate()
        BaseEventBus.post(OnEditionInitEvent())
        AgendaService.updateAgendaReminders(context)
        StatisticSender.send(context, "openEdition", from)
    }

    @JvmStatic
    fun reset(context: Context) {
        BaseEventBus.post(OnEditionResetEvent())
        unregister(context)
        ATouchApplication.getInstance(context).setApplicationNotLoaded()
        currentEdition = null
    }

    fun register(context: Context) {
        unregister(context) // once per open edition: an edition opened again replaces its registration
        val smartActionIntentFilter = IntentFilter().apply {
            addAction("com.syrivel.intent.action.SMART_ACTION")
            addDataScheme(getEditionCode())
        }

        val viewIntentFilter = IntentFilter().apply {
            addAction("android.intent.action.VIEW")
            addCategory("android.intent.category.OPENABLE")
            addCategory("android.intent.category.BROWSABLE")
            addCategory("android.intent.category.DEFAULT")
            addDataScheme(getEditionCode())
        }
        context.applicationContext.registerReceiver(smartActionReceiver, smartActionIntentFilter)
        context.applicationContext.registerReceiver(smartActionReceiver, viewIntentFilter)
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. Catching and logging that
     * lets register and reset call this whether or not a registration exists.
     */
    fun unregister(context: Context) {
        try {
            context.applicationContext.unregisterReceiver(smartActionReceiver)
        } catch (e: Exception) {
            Log.w("ContainerCore", e.message.orEmpty());
        }
    }

    /**
     * Runs the stored remove statement and then the set statement, with the code and branch as
     * arguments to the second.
     */
    private fun setActiveEdition(context: Context, editionCode: String, currentBranch: String) {
        EditionTrackingProvider.getInstance(context).execSQL(
                context,
                context.resources.getString(R.string.sql_req_remove_active_edition_tracking))

        EditionTrackingProvider.getInstance(context).execSQL(
                context,
                context.resources.getString(R.string.sql_req_set_active_edition_tracking),
                editionCode,
                currentBranch)
    }


    @JvmStatic
    fun initEdition(context: Context, edition: ContainerEdition) = initEdition(context, edition, "")

    @JvmStatic
    fun switchEdition(context: Context, edition: ContainerEdition) {
        if (!hasCurrentEdition()) {
            initEdition(context, edition)
        } else if (ContainerCore.getEditionCode() != edition.editionCode) {
            reset(context)
            initEdition(context, edition)
            val intent = NavigationIntentFactory.getResetHomeActivityIntent(context)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun deleteEdition(context: Context, editionCode: String, gitHubBranch: String) {
        EditionTrackingProvider.getInstance(context).execSQL(
                context,
                context.resources.getString(R.string.sql_req_delete_edition_tracking),
                editionCode, gitHubBranch)

        val fullName = ContainerEdition(editionCode, gitHubBranch).fullName

        deleteEditionPreference(context, fullName)
        FileUtils.deleteQuietly(File(SherpaFileUtils.getReleaseRootPath(context, fullName)))
        DataProviderFactory.deleteDatabase(context, fullName)

        setEditionDownloaded(context, editionCode, gitHubBranch, false)
    }

}
