/*
 * A Wrapper whose delegate can be replaced, left out of Java serialization.
 */
package wrapper;

public final class NonSerializableWrapper implements Wrapper {
    public Wrapper delegate;
}
