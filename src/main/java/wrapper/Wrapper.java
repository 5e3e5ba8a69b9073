/*
 * An empty marker interface, implemented by the serializable and non-serializable wrappers.
 */
package wrapper;

public interface Wrapper {
}
