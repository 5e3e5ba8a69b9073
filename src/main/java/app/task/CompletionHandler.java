/*
 * Function1 completion callback whose type picks the behavior: type 0 settles a Completer's future
 * from a throwable or from a result source, and any other type resumes a continuation with the
 * stored argument. The target and argument are interpreted per type, and invoke funnels every call
 * into handleCompletion.
 */
package app.task;

import functions.Lambda;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import futures.Completer;
import futures.Future;

import results.ResultSource;

import continuations.Continuation;

public final class CompletionHandler extends Lambda implements Function1 {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * For type 0, target must be a Completer and argument a ResultSource; otherwise target must be
     * a Continuation.
     */
    public CompletionHandler(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        super(1);
    }

    // Type 0 forwards the outcome to the completer; any other type resumes the continuation.
    public final void handleCompletion(Throwable throwable) {
        int currentType = this.type;
        Object argumentValue = this.argument;
        Object targetValue = this.target;
        Completer completer;
        Future future;
        switch (currentType) {
            case 0:
                if (throwable != null) {
                    if (throwable instanceof CancellationException) {
                        completer = (Completer) targetValue;
                        // attemptedSetting is set even when the future is already gone or refuses
                        // the outcome.
                        completer.attemptedSetting = true;
                        future = completer.future;
                        if (future != null) {
                            if (future.delegate.cancel(true)) {
                                // References are cleared only when the delegate accepted the
                                // cancellation, so a future that is already settled leaves the
                                // completer's fields in place.
                                completer.tag = null;
                                completer.future = null;
                                completer.cancellationFuture = null;
                            }
                        }
                    } else {
                        Completer failingCompleter = (Completer) targetValue;
                        failingCompleter.attemptedSetting = true;
                        Future failingFuture = failingCompleter.future;
                        if (failingFuture != null) {
                            // A non-cancellation throwable fails the future with that exception.
                            if (failingFuture.delegate.setException(throwable)) {
                                failingCompleter.tag = null;
                                failingCompleter.future = null;
                                failingCompleter.cancellationFuture = null;
                            }
                        }
                    }
                } else {
                    completer = (Completer) targetValue;
                    // A null throwable means success; the result is read from the argument before
                    // the future is touched.
                    Object result = ((ResultSource) argumentValue).getResult();
                    completer.attemptedSetting = true;
                    future = completer.future;
                    if (future != null) {
                        if (future.delegate.set(result)) {
                            completer.tag = null;
                            completer.future = null;
                            completer.cancellationFuture = null;
                        }
                    }
                }
                return;
            default:
                ((Continuation) targetValue).resume(argumentValue);
                return;
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.type) {
            case 0:
                handleCompletion((Throwable)value);
                return Unit.INSTANCE;
            default:
                handleCompletion((Throwable)value);
                return Unit.INSTANCE;
        }
    }
}
