/*
 * Wraps one ClientOptions value, fixed at construction.
 */
package app.games;

public final class SignInConfigHolder {
    public final ClientOptions client;

    public SignInConfigHolder(ClientOptions clientOptions) {
        this.client = clientOptions;
    }
}
