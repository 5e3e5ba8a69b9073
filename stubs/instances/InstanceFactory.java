// Stand-in, not the real Dagger: InstanceFactory, with only the members the code calls.
package instances;

public final class InstanceFactory {
    public static InstanceFactory newInstance() {
        return new InstanceFactory();
    }
}
