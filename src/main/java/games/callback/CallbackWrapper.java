package games.callback;

/**
 * The callback binder sent with a request. kind tells GamesCallbacksStub how an answer reaches
 * callback.
 */
public final class CallbackWrapper extends GamesCallbacksStub {
    public final int kind;
    public final Object callback;

    public CallbackWrapper(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
