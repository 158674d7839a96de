/*
 * Checks what TopDraftApplication sets up at start: the shared instance and the default
 * preferences file, enabled Crashlytics and Analytics collection, and Timber output forwarded to
 * Crashlytics. A second test covers RxJava's io work and errors that no subscriber takes.
 */
package com.pelvevan.dota.topdraft

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TopDraftApplicationTest {
    private val app = RuntimeEnvironment.getApplication() as TopDraftApplication
    /**
     * Looked up on each access from the current FirebaseApp, which ShadowHostInstrumentation
     * recreates for every test.
     */
    private val crashlytics get() = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)

    @Test
    fun startSetsUpLoggingPreferencesAndCollection() {
        assertSame(app, TopDraftApplication.instance)
        assertSame(app.getSharedPreferences("com.pelvevan.dota.topdraft_preferences", 0), TopDraftApplication.preferences)
        assertTrue(crashlytics.collectionEnabled)
        assertTrue(TopDraftApplication.ANALYTICS.collectionEnabled)

        val error = RuntimeException("boom")
        Timber.tag("net").w("timeout")
        Timber.e(error)
        // A tagged warning is logged as the tag, a colon and the message; an error logged with a
        // throwable is recorded among the exceptions.
        assertTrue(crashlytics.logs.contains("net: timeout"))
        assertTrue(crashlytics.exceptions.contains(error))
    }

    @Test
    fun rxWorkRunsOffTheMainLooperAndLostErrorsReachTheCrashReporter() {
        val thread = Single.fromCallable { Thread.currentThread() }.subscribeOn(Schedulers.io())
            .timeout(5, TimeUnit.SECONDS).blockingGet()
        assertNotSame(Looper.getMainLooper().thread, thread)

        val lost = IllegalStateException("lost")
        // An error that no subscriber takes goes through RxJavaPlugins.onError to the installed
        // handler.
        RxJavaPlugins.onError(lost)
        assertTrue(crashlytics.exceptions.contains(lost))
    }
}
