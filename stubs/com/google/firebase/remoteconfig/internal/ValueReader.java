// Stand-in, not the real Firebase Remote Config: the value of a key from the defaults, "" when there is none.
package com.google.firebase.remoteconfig.internal;

public class ValueReader {
    private final DefaultsCache defaults;

    public ValueReader(DefaultsCache defaults) {
        this.defaults = defaults;
    }

    public ConfigValue getValue(String key) {
        synchronized (defaults) {
            ConfigContainer container = defaults.defaults;
            return new ConfigValue(container == null ? "" : container.configs.optString(key, ""));
        }
    }
}
