// Stand-in, not the real Firebase components library: the error for a dependency cycle among components.
package com.google.firebase.components;

public class DependencyCycleException extends RuntimeException {
    public DependencyCycleException(String message) {
        super(message);
    }
}
