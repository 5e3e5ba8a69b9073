/*
 * The four authentication states, from not started through in progress to success or failure.
 */
package app.games;

public enum AuthState {
    UNINITIALIZED,
    AUTHENTICATING,
    AUTHENTICATED,
    AUTHENTICATION_FAILED
}
