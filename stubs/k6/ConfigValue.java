// Stand-in, not the real Firebase Remote Config: one value as read.
package k6;

public class ConfigValue {
    private final String value;

    ConfigValue(String value) {
        this.value = value;
    }

    /** The value as a string. */
    public String d() {
        return value;
    }
}
