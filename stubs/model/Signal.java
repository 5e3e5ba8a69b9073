// Stand-in, not the real Firebase Crashlytics: Signal, with only the members the code calls.
package model;

public final class Signal {
    public final String name;
    public final String code;
    public final Long address;

    public Signal(String name, String code, Long address) {
        this.name = name;
        this.code = code;
        this.address = address;
    }
}
