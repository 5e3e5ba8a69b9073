/*
 * Resource helper subclass created with a client kind that it does not store.
 */
package builder;

import resources.ResourceHelper;

public final class ClientBuilder extends ResourceHelper {
    public ClientBuilder(int kind) {
    }
}
