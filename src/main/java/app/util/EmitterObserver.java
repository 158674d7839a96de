package app.util;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

public final class EmitterObserver implements Consumer {

    public final ObservableEmitter emitter;

    public EmitterObserver(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    // Forwards values to the emitter; a null value is reported as an error.
    @Override
    public final void accept(Object value) {
        // Values are forwarded only while the emitter isn't disposed. A null is turned into an error
        // instead.
        ObservableEmitter target = emitter;
        if (value == null) {
            target.onError(new NullPointerException("onNext called with a null value."));
        } else if (!target.isDisposed()) {
            target.onNext(value);
        }
    }
}
