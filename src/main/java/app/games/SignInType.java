/*
 * Names the three sign-in kinds as enum constants.
 */
package app.games;

public enum SignInType {
    AUTOMATIC,
    AUTOMATIC_PENDING_EXPLICIT,
    EXPLICIT
}
