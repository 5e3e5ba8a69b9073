/*
 * Supplies threads named "AssetPackBackgroundExecutor" from one shared instance, so every thread
 * it creates carries that same name.
 */
package oblanex.internal;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
  public static final BackgroundThreadFactory INSTANCE = new BackgroundThreadFactory();

  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AssetPackBackgroundExecutor");
  }

}
