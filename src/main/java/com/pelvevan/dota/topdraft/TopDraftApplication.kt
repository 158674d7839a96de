package com.pelvevan.dota.topdraft

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.pelvevan.dota.topdraft.network.UpdateMatchupsWorker
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import rx.RxHooks
import timber.log.Timber
import tracking.DataCollector
import app.util.CrashlyticsTree

class TopDraftApplication() : Application() {

    override fun onCreate() {
        super.onCreate()

        // Set up logging.
        Timber.plant(CrashlyticsTree())

        // Support a local instance to get this application's context.
        instance = this

        // Initialize shared preferences.
        preferences = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)

        // Setup Firebase.
        ANALYTICS = FirebaseAnalytics.getInstance(this)
        ANALYTICS.setAnalyticsCollectionEnabled(true)
        FirebaseApp.getInstance().get(DataCollector::class.java).enable()

        // Set up global RxJava handlers.
        val mainThreadScheduler = AndroidSchedulers.from(Looper.getMainLooper())
        // Subscribing runs on one background thread, in order; observing is routed to the main looper.
        RxHooks.subscribeSchedulerProvider = { Schedulers.single() }
        RxHooks.observeSchedulerProvider = { mainThreadScheduler }
        // Rx errors go through Timber, so they reach the CrashlyticsTree planted above.
        RxHooks.errorHandler = Timber.Forest::e

        // Schedule the matchup update work.
        UpdateMatchupsWorker.schedule()
    }

    /**
     * These are assigned in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException. UpdateMatchupsWorker reads instance and ANALYTICS, so
     * they are set before the work is scheduled.
     */
    companion object {
        lateinit var instance: TopDraftApplication
        lateinit var ANALYTICS: FirebaseAnalytics
        lateinit var preferences: SharedPreferences
    }
}
