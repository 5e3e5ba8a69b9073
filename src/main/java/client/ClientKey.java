/*
 * Key type that is a DataSource and adds nothing to it.
 */
package client;

import source.DataSource;

public final class ClientKey extends DataSource {
}
