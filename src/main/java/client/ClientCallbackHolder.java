/*
 * Something that can be told to notify its callback, with no arguments.
 */
package client;

public interface ClientCallbackHolder {
    void notifyCallback();
}
