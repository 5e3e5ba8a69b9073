package instances;

public final class InstanceFactory {
    public static InstanceFactory newInstance() {
        return new InstanceFactory();
    }
}
