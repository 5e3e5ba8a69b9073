package components;

import java.util.HashSet;
import java.util.Set;

public final class ComponentRegistration {
    public final Set<QualifiedType<?>> provides = new HashSet<>();
    public final Set<Dependency> dependencies = new HashSet<>();
    /** 0 for a plain component, otherwise a set contribution. */
    public int type;
}
