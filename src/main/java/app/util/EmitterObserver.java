package app.util;

public final class EmitterObserver implements j8.a_2 {

    public final s8.d_2 emitter;

    public EmitterObserver(a9.b_2 emitter) {
        this.emitter = emitter;
    }

    // Forwards values to the emitter; a null value is reported as an error.
    @Override
    public final void a(Object value) {
        // Values are forwarded only while target.a() is false. A null is turned into an error
        // instead.
        a9.b_2 target = (a9.b_2) emitter;
        if (value == null) {
            target.c(d9.c_2.a("onNext called with a null value."));
        } else if (!target.a()) {
            target.n.h(value);
        }
    }
}
