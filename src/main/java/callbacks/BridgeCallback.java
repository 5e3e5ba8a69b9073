/*
 * Immutable pair of a kind tag and the target object it refers to.
 */
package callbacks;

public final class BridgeCallback {
    public final int kind;
    public final Object target;

    public BridgeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
