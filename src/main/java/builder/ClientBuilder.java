package builder;

import resources.ResourceHelper;

public final class ClientBuilder extends ResourceHelper {
    public final int kind;

    public ClientBuilder(int kind) {
        this.kind = kind;
    }
}
