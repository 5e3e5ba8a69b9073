/*
 * Thin subclass passing binder, descriptor and code unchanged to ServiceProxyBase.
 */
package app.games;

import android.os.IBinder;

import proxies.ServiceProxyBase;

public final class ServiceProxy extends ServiceProxyBase {
  public ServiceProxy(IBinder remote, String descriptor, int code) {
    super(remote, descriptor, code);
  }
}
