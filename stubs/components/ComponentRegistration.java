// Stand-in, not the real Firebase components library: ComponentRegistration, with only the members the code calls.
package components;

import java.util.HashSet;
import java.util.Set;

public final class ComponentRegistration {
    public final Set<QualifiedType<?>> provides = new HashSet<>();
    public final Set<Dependency> dependencies = new HashSet<>();
    /** 0 for a plain component, otherwise a set contribution. */
    public int type;
}
