package app.util;

/**
 * Passes b() to delegate with nothing added.
 */
public final class CompletionObserver implements t8.b_2 {

    public final i8.b_2 delegate;

    public CompletionObserver(i8.b_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void b() {
        delegate.b();
    }
}
