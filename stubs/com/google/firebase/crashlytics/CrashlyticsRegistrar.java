// Stand-in for Firebase Crashlytics' component registrar (not served): hands FirebaseApp the crash
// reporter and its data-collection switch, tracking.DataCollector.
package com.google.firebase.crashlytics;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Arrays;
import java.util.List;

import tracking.DataCollector;

public class CrashlyticsRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        FirebaseCrashlytics crashlytics = new FirebaseCrashlytics();
        return Arrays.asList(Component.of(crashlytics, FirebaseCrashlytics.class),
                Component.of(new DataCollector(crashlytics), DataCollector.class));
    }
}
