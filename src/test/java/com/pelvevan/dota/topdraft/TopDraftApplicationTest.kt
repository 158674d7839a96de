package com.pelvevan.dota.topdraft

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class TopDraftApplicationTest {
    private val app = RuntimeEnvironment.getApplication() as TopDraftApplication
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
        assertTrue(crashlytics.logs.contains("net: timeout"))
        assertTrue(crashlytics.exceptions.contains(error))
    }

    @Test
    fun rxWorkRunsOnTheMainLooperAndLostErrorsReachTheCrashReporter() {
        assertSame(Schedulers.io(), AndroidSchedulers.mainThread())
        var thread: Thread? = null
        Schedulers.io().scheduleDirect { thread = Thread.currentThread() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, thread)

        val lost = IllegalStateException("lost")
        RxJavaPlugins.onError(lost)
        assertTrue(crashlytics.exceptions.contains(lost))
    }
}
