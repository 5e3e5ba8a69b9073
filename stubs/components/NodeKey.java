// Stand-in, not the real Firebase components library: NodeKey, with only the members the code calls.
package components;

import java.util.Objects;

public final class NodeKey {
    public final QualifiedType<?> type;
    public final boolean isSet;

    public NodeKey(QualifiedType<?> type, boolean isSet) {
        this.type = type;
        this.isSet = isSet;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NodeKey && ((NodeKey) other).type == type && ((NodeKey) other).isSet == isSet;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, isSet);
    }
}
