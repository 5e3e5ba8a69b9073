/*
 * A Serializable Wrapper with a fixed delegate, which serialization writes along with it.
 */
package wrapper;

import java.io.Serializable;

public final class SerializableWrapper implements Wrapper, Serializable {
    public final Wrapper delegate;

    public SerializableWrapper(Wrapper delegate) {
        this.delegate = delegate;
    }
}
