package components;

public final class QualifiedType<T> {
}
