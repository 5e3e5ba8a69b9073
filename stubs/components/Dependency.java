// Stand-in, not the real Firebase components library: Dependency, with only the members the code calls.
package components;

public final class Dependency {
    public QualifiedType<?> qualified;
    /** 0 for a direct dependency. */
    public int kind;
    /** 2 for a set of providers. */
    public int injectionType;
}
