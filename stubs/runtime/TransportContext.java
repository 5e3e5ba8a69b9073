// Stand-in, not the real Google Data Transport: TransportContext, with only the members the code calls.
package runtime;

import transport.Priority;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
