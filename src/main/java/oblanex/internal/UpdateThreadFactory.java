/*
 * Supplies threads named "UpdateListenerExecutor" from one shared instance, and each thread
 * inherits daemon status and priority from its creator.
 */
package oblanex.internal;

import java.util.concurrent.ThreadFactory;

public final class UpdateThreadFactory implements ThreadFactory {
  public static final UpdateThreadFactory INSTANCE = new UpdateThreadFactory();

  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "UpdateListenerExecutor");
  }
}
