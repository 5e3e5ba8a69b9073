/*
 * Mutable holder for one target object, null until set.
 */
package games.callback;

public final class ClientCallbackRef {
    public Object target;
}
