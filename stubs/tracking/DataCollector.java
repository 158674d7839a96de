// Stand-in for the crash reporter's data-collection switch (not served).
package tracking;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DataCollector {
    private final FirebaseCrashlytics crashlytics;

    public DataCollector(FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    public void enable() {
        crashlytics.setCrashlyticsCollectionEnabled(true);
    }
}
