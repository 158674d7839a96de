/*
 * Downloads per-hero stats from the remote service and stores them in the local "Hero" table,
 * recording the outcome in AppPreferences.updateStatus and SyncIndicator.state. doWork stamps the
 * update time, logs a "sync" analytics event, fetches the data, then writes one row per hero. The
 * companion either enqueues periodic runs or cancels them, based on the auto-update preference,
 * and can also enqueue a single run flagged "is_immediate". onStopped can only cancel a fetch
 * because doWork stores the call in pendingCall before executing it.
 */
package com.pelvevan.dota.topdraft.network

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import androidx.collection.arrayMapOf
import androidx.work.ListenableWorker.Result
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.TopDraftApplication
import com.pelvevan.dota.topdraft.activity.main.MainActivity
import app.data.DatabaseHelper
import app.data.Hero
import java.io.Serializable
import java.util.concurrent.TimeUnit
import remote.ServiceHolder
import remote.SyncIndicator
import retrofit2.Call
import timber.log.Timber
import app.util.AppPreferences

/**
 * Updates Top Draft hero data using the remote service.
 */
class UpdateMatchupsWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /** The pending remote call that can be cancelled if this worker is stopped for some reason. */
    private var pendingCall: Call<*>? = null

    /**
     * pendingCall is null until doWork reaches the fetch, so a stop before then cancels nothing.
     */
    override fun onStopped() {
        pendingCall?.cancel()
    }

    /**
     * The time is stamped before any attempt, so failed runs also count as the last update.
     * updateStatus ends as 1 when the download fails, 2 when the save fails, and 0 on success.
     * SyncIndicator.state ends as -1 on failure and 1 on success.
     */
    override fun doWork(): Result {
        // Update the updating preferences.
        AppPreferences.INSTANCE.lastMatchupsUpdateTime = System.currentTimeMillis()

        // Form the sync event arguments.
        val requestArgs = arrayMapOf<String, Any?>(
            "is_foreground" to (inputData.getBoolean("is_immediate", false))
        )

        // Track an attempt to update the data.
        TopDraftApplication.ANALYTICS.logEvent("sync", Bundle().apply {
            // Bundle is matched before Parcelable, and CharSequence before Serializable, so their
            // specific put methods win. The Boolean "is_foreground" flag has no case of its own
            // and ends up in putSerializable.
            requestArgs.forEach {
                val any = it.value
                when (any) {
                    is IBinder -> putBinder(it.key, any)
                    is Bundle -> putBundle(it.key, any)
                    is Byte -> putByte(it.key, any)
                    is ByteArray -> putByteArray(it.key, any)
                    is Char -> putChar(it.key, any)
                    is CharArray -> putCharArray(it.key, any)
                    is CharSequence -> putCharSequence(it.key, any)
                    is Int -> putInt(it.key, any)
                    is IntArray -> putIntArray(it.key, any)
                    is Short -> putShort(it.key, any)
                    is ShortArray -> putShortArray(it.key, any)
                    is Float -> putFloat(it.key, any)
                    is FloatArray -> putFloatArray(it.key, any)
                    is Double -> putDouble(it.key, any)
                    is DoubleArray -> putDoubleArray(it.key, any)
                    is Parcelable -> putParcelable(it.key, any)
                    is Serializable -> putSerializable(it.key, any)
                    else -> throw IllegalArgumentException("$any is of a type that is not supported!")
                }
            }
        })

        // Download the matchup updates.
        val stats = try {
            // An index of 0 or below selects "general". A positive index picks that entry from
            // skill_table_values; for example, index 2 gives the third entry. An index past the
            // array's end throws and is caught below as a download failure.
            val service = ServiceHolder.service.value
            val rank = AppPreferences.INSTANCE.mmrRangeIndex.takeIf { it > 0 }?.let {
                TopDraftApplication.instance.resources.getStringArray(R.array.skill_table_values)[it]
            } ?: "general"
            @Suppress("UNCHECKED_CAST")
            pendingCall = service.fetch(rank)
            // A cancelled call, a network error or a null body all throw here and take the
            // download-failure path.
            pendingCall!!.execute().body()!! as Map<String, Map<String, Any?>>
        } catch (exception: Exception) {
            Timber.e(exception)
            // Mark the download as failed.
            AppPreferences.INSTANCE.updateStatus = 1
            SyncIndicator.state = -1
            return Result.failure()
        }

        // Save the updates and return.
        try {
            // 0 marks the save phase as in progress.
            SyncIndicator.state = 0

            // use closes the database even when a hero fails. No transaction is opened, so rows
            // written before a failure stay written.
            DatabaseHelper(TopDraftApplication.instance).writableDatabase.use { db ->
                Hero.all.forEach { hero ->
                    val tag = hero.tag
                    // getValue throws if the response lacks a hero's tag. A missing or non-numeric
                    // field fails its cast. Either error stops the remaining heroes.
                    val values = stats.getValue(tag).let {
                        ContentValues().apply {
                            put("popularity", (it["popularity"] as Number).toInt())
                            put("winRate", (it["winRate"] as Number).toDouble())
                            // Each hero row gets one column per hero tag, including its own, plus
                            // popularity and winRate.
                            Hero.all.forEach { other ->
                                val otherTag = other.tag
                                put(otherTag, (it[otherTag] as Number).toDouble())
                            }
                        }
                    }
                    // The code updates first and inserts only when no row matched. The tag is
                    // added only for the insert, because the update's where clause already selects
                    // the row by tag.
                    val updatedRowCount = db.update("Hero", values, "tag = ?", arrayOf(tag))
                    if (updatedRowCount <= 0) {
                        values.put("tag", tag)
                        val insertedRowId = db.insert("Hero", null, values)
                        if (insertedRowId == -1L) {
                            throw RuntimeException("Failed to save hero with tag $tag to storage.")
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            Timber.e(exception)
            // Mark the save as failed.
            AppPreferences.INSTANCE.updateStatus = 2
            SyncIndicator.state = -1
            return Result.failure()
        }

        AppPreferences.INSTANCE.updateStatus = 0
        SyncIndicator.state = 1
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "update_matchups"

        /** Schedules the matchup update work. */
        @JvmStatic
        fun schedule() {
            // KEEP leaves an existing schedule intact, so calling this on every app start does not
            // restart its period.
            val workManager = WorkManager.getInstance(TopDraftApplication.instance)
            if (AppPreferences.INSTANCE.isAutoUpdateEnabled) {
                workManager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                    PeriodicWorkRequestBuilder<UpdateMatchupsWorker>(MainActivity.updateIntervalMillis, TimeUnit.MILLISECONDS).build())
            } else {
                workManager.cancelUniqueWork(WORK_NAME)
            }
        }

        /** Starts one update now (the main screen's update dialog). */
        @JvmStatic
        fun updateData() {
            // This is a plain enqueue, not unique work, so repeated calls can queue several runs
            // at once.
            WorkManager.getInstance(TopDraftApplication.instance).enqueue(OneTimeWorkRequestBuilder<UpdateMatchupsWorker>()
                .setInputData(workDataOf("is_immediate" to true)).build())
        }
    }
}
