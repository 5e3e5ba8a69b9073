package calls;

/**
 * One remote call: the operation to run and the key of the method it stands for.
 */
public final class CallBuilder {
    public RemoteOperation operation;
    public int methodKey;

    public CallBuilder build() {
        return this;
    }
}
