/*
 * Base for continuations of coroutines with restricted suspension. The constructor rejects any
 * wrapped continuation whose context is not EmptyContext.INSTANCE, though a null continuation is
 * accepted, and getContext() always reports that same empty context.
 */
package app.coroutine;

import coroutinecore.EmptyContext;
import coroutinecore.SuspendContinuation;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public abstract class RestrictedContinuation extends AbstractContinuation {
    public RestrictedContinuation(SuspendContinuation continuation) {
        super(continuation);
        if (continuation != null && continuation.getContext() != EmptyContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    @NotNull
    public CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
