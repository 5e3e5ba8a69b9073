package calls;

/**
 * Work done on a connected client; the result goes to the callback.
 */
public interface RemoteOperation {
    void accept(Object client, Object callback);
}
