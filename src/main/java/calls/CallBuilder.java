package calls;

public final class CallBuilder {
    public Object call;
    public int methodKey;
    public boolean explicit;

    public CallBuilder build() {
        return this;
    }
}
