// Stand-in, not the real Firebase Remote Config: one value as read.
package com.google.firebase.remoteconfig.internal;

public class ConfigValue {
    private final String value;

    ConfigValue(String value) {
        this.value = value;
    }

    /** The value as a string. */
    public String asString() {
        return value;
    }
}
