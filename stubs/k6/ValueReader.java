// Stand-in, not the real Firebase Remote Config: the value of a key from the defaults, "" when there is none.
package k6;

public class ValueReader {
    private final DefaultsCache defaults;

    public ValueReader(DefaultsCache defaults) {
        this.defaults = defaults;
    }

    public ConfigValue f(String key) {
        synchronized (defaults) {
            g_2 container = defaults.defaults;
            return new ConfigValue(container == null ? "" : container.configs.optString(key, ""));
        }
    }
}
