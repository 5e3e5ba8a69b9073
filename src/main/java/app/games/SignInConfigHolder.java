package app.games;

/**
 * Holds one ClientOptions reference, fixed at construction.
 */
public final class SignInConfigHolder {
    public final ClientOptions config;

    public SignInConfigHolder(ClientOptions clientOptions) {
        this.config = clientOptions;
    }
}
