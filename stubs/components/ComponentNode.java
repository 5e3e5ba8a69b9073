// Stand-in, not the real Firebase components library: ComponentNode, with only the members the code calls.
package components;

import java.util.HashSet;
import java.util.Set;

public final class ComponentNode {
    public final ComponentRegistration component;
    public final Set<ComponentNode> dependencies = new HashSet<>();
    public final Set<ComponentNode> dependents = new HashSet<>();

    public ComponentNode(ComponentRegistration component) {
        this.component = component;
    }
}
