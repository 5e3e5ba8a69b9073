// Stand-in, not the real Firebase components library: QualifiedType, with only the members the code calls.
package components;

public final class QualifiedType<T> {
}
