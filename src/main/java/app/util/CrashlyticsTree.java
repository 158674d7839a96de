package app.util;

import k6.m_2;
import k6.n_2;
import k6.p_2;
import k6.s;

import m2.i_2;

import n4.z3_2;

public final class CrashlyticsTree extends jb.b_2 {

    public final g6.c_2 crashlytics;

    {
        // Construction fails with a NullPointerException when the Crashlytics component cannot be
        // resolved.
        final g6.c_2 instance = ((g6.c_2) x5.g_2.c().b(g6.c_2.class));
        if (instance == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        crashlytics = instance;
    }

    @Override
    public final void d(String tag, String message, Throwable t) {
        // Log throwable.
        if (t != null) {
            // The throwable is posted to the worker before the message, so it is queued first.
            p_2 controller = crashlytics.a.g;
            Thread thread = Thread.currentThread();
            long timestamp = System.currentTimeMillis();
            n_2 task = new n_2(controller, timestamp, t, thread);
            i_2 worker = controller.e;
            worker.k(new z3_2(worker, 2, task));
        }

        // Log message.
        String formattedMessage;
        if (tag != null) {
            // A null tag leaves the message bare. With a tag, "net" and "timeout" give "net:
            // timeout".
            formattedMessage = tag + ": " + message;
        } else {
            formattedMessage = message;
        }
        s core = crashlytics.a;
        long elapsed = System.currentTimeMillis() - core.d;
        p_2 controller = core.g;
        controller.e.k(new m_2(controller, elapsed, formattedMessage));
    }
}
