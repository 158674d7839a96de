/*
 * Runs UpdateMatchupsWorker once, synchronously, against a local StatsServer listening on the port
 * from R.string.stats_server_url. It then checks the Result, the statuses that
 * SyncIndicator.status emits, AppPreferences.updateStatus and the Hero table the worker fills.
 * setUp prepares the application statics and a test WorkManager before each test, and tearDown
 * stops any server that update() started. The last test calls schedule() directly and counts the
 * periodic jobs it leaves.
 */
package com.pelvevan.dota.topdraft.network

import android.app.Instrumentation
import android.content.Context
import android.database.DatabaseUtils
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.testing.TestWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.data.DatabaseHelper
import app.data.Hero
import app.util.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.pelvevan.dota.topdraft.R
import com.pelvevan.dota.topdraft.TopDraftApplication
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.URL
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remote.SyncIndicator
import statsserver.StatsServer

@RunWith(RobolectricTestRunner::class)
class UpdateMatchupsWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read relative to the working directory, so the tests must run from the project folder.
     */
    private val roster = File("stubs/statsserver/heroes.txt").readLines()
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        // What TopDraftApplication.onCreate sets up, for the worker.
        TopDraftApplication.instance = Instrumentation.newApplication(TopDraftApplication::class.java, app) as TopDraftApplication
        TopDraftApplication.ANALYTICS = FirebaseAnalytics.getInstance(app)
        // This is the name the default shared preferences use, so the worker and the preference
        // screen read the same file.
        TopDraftApplication.preferences = app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Set to a value that no test expects, so the 0, 1 or 2 they assert must have been written
        // by the worker.
        AppPreferences.INSTANCE.updateStatus = 3
    }

    @After
    fun tearDown() {
        server?.stop(0)
    }

    /** Runs the worker against the stand-in server serving [heroes] (none: server down). */
    private fun update(heroes: List<String>?): Pair<Result, List<Int>> {
        server = heroes?.let {
            StatsServer.start(URL(app.getString(R.string.stats_server_url)).port, it, File("stubs/statsserver/matches.csv").readLines())
        }
        // Subscribed before doWork, so every status emitted during the run is recorded, for
        // example [0, 1] on success.
        val states = SyncIndicator.status.test()
        val result = TestWorkerBuilder<UpdateMatchupsWorker>(app, Executors.newSingleThreadExecutor()).build().doWork()
        return result to states.values()
    }

    @Test
    fun updateSavesTheChosenBracketForEveryHero() {
        AppPreferences.INSTANCE.mmrRangeIndex = 1
        assertEquals(Result.success() to listOf(0, 1), update(roster))
        assertEquals(0, AppPreferences.INSTANCE.updateStatus)
        DatabaseHelper(app).readableDatabase.use { db ->
            assertEquals(Hero.all.size.toLong(), DatabaseUtils.queryNumEntries(db, "Hero"))
            db.rawQuery("SELECT popularity, winRate, chaos_knight, spectre, abaddon FROM Hero WHERE tag = ?", arrayOf("lone_druid")).use {
                // By the server's formulas, popularity is the pick count 3 and winRate is 100 * 2
                // / 3. The chaos_knight column is 100 * (1 game - 0 lone_druid wins) / 1 - 50 =
                // 50. Abaddon's 0.0 results either from the two never meeting or from an even
                // split.
                it.moveToFirst()
                // Herald matches: lone_druid won 2 of 3; chaos_knight and spectre beat it in their one game against it.
                assertEquals(listOf(3.0, 200.0 / 3, 50.0, 50.0, 0.0), (0..4).map(it::getDouble))
            }
        }
    }

    @Test
    fun failedDownloadOrMissingHeroMarksTheUpdateFailed() {
        assertEquals(Result.failure() to listOf(-1), update(null))
        assertEquals(1, AppPreferences.INSTANCE.updateStatus)
        // The served JSON lacks the roster's first hero, which the worker must report with its own
        // status, 2, distinct from a download error.
        assertEquals(Result.failure() to listOf(0, -1), update(roster.drop(1)))
        assertEquals(2, AppPreferences.INSTANCE.updateStatus)
    }

    @Test
    fun scheduleKeepsOnePeriodicUpdateWhileAutoUpdateIsOn() {
        val autoUpdate = AppPreferences.autoUpdatePref
        fun schedule(on: Boolean): Int {
            // commit() writes synchronously, so schedule() sees the new value at once.
            autoUpdate.preferences.edit().putBoolean(autoUpdate.key, on).commit()
            UpdateMatchupsWorker.schedule()
            // Counts only periodic jobs under the worker's class-name tag that have not finished,
            // so cancelled jobs are left out.
            return WorkManager.getInstance(app).getWorkInfosByTag(UpdateMatchupsWorker::class.java.name).get()
                .count { it.periodicityInfo != null && !it.state.isFinished }
        }
        // Scheduling twice while auto update is on must not add a second job, and switching it off
        // must cancel the job that is there.
        assertEquals(listOf(1, 1, 0), listOf(schedule(true), schedule(true), schedule(false)))
    }
}
