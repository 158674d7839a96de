package com.pelvevan.dota.topdraft

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModelProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.util.AppPreferences
import app.util.PreferenceValue
import com.google.firebase.FirebaseApp
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The host's part of a process start, which Robolectric leaves out: the manifest's content providers
 * (Firebase's and androidx.startup's) are created before Application.onCreate. Each test is a new
 * process: a new FirebaseApp, and the test WorkManager in place of the one WorkManagerInitializer makes.
 * Set for all tests in robolectric.properties.
 */
@Implements(Instrumentation::class)
class ShadowHostInstrumentation : ShadowInstrumentation() {
    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        FirebaseApp.clearInstancesForTest()
        // The view models' factory must not keep an earlier test's Application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        WorkManagerTestInitHelper.closeWorkDatabase()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        for (info in providers.orEmpty().sortedByDescending { it.initOrder }) {
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, info)
        }
        app.onCreate()
        // One process holds one application; AppPreferences keeps the first test's preferences file, so
        // its values are pointed at this process's file.
        for (field in AppPreferences::class.java.fields) (field.get(null) as? PreferenceValue)?.let {
            PreferenceValue::class.java.getField("preferences").apply { isAccessible = true }.set(it, TopDraftApplication.preferences)
        }
    }
}
