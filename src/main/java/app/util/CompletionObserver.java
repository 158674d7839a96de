/*
 * Lets an RxJava Action finish a Completable: when the Action runs, the wrapped emitter signals
 * completion to its subscriber.
 */
package app.util;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.functions.Action;

/**
 * Passes run() to delegate.onComplete() with nothing added.
 */
public final class CompletionObserver implements Action {

    public final CompletableEmitter delegate;

    public CompletionObserver(CompletableEmitter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        delegate.onComplete();
    }
}
