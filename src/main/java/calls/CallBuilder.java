package calls;

/**
 * One remote call: the operation to run, the key of the method it stands for and, for sign-in,
 * whether the player asked for it.
 */
public final class CallBuilder {
    public Object operation;
    public int methodKey;
    public boolean explicit;

    public CallBuilder build() {
        return this;
    }
}
