/*
 * Timber tree that sends every log call to Firebase Crashlytics, recording any throwable as a
 * non-fatal exception and appending the message to the crash log.
 */
package app.util;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public final class CrashlyticsTree extends Timber.Tree {

    public final FirebaseCrashlytics crashlytics;

    {
        // Runs on construction, so FirebaseApp must already be initialized for getInstance to
        // succeed. A missing Crashlytics component throws immediately.
        final FirebaseCrashlytics instance = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
        if (instance == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        crashlytics = instance;
    }

    @Override
    protected final void log(int priority, String tag, String message, Throwable t) {
        // Log throwable.
        if (t != null) {
            crashlytics.recordException(t);
        }

        // Log message.
        String formattedMessage;
        if (tag != null) {
            // Tag "Net" and message "timeout" give "Net: timeout". Every priority is logged the
            // same way.
            formattedMessage = tag + ": " + message;
        } else {
            formattedMessage = message;
        }
        crashlytics.log(formattedMessage);
    }
}
