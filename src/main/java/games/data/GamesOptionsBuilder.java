/*
 * Mutable builder whose public fields start at defaults: flags 4368, an empty scope list, no
 * account or package name, and VisibilityOptions.DEFAULT.
 */
package games.data;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import internal.VisibilityOptions;

public final class GamesOptionsBuilder {
   static {
      new AtomicInteger(0);
   }

   public int flags = 4368;
   public final ArrayList scopes = new ArrayList();
   public GoogleSignInAccount account = null;
   public String gamePackageName = null;
   public VisibilityOptions visibility = VisibilityOptions.DEFAULT;

   /**
    * The scope list is passed by reference, so later edits to the builder's list also show up in
    * options already built.
    */
   public final GamesOptions build() {
      return new GamesOptions(this.flags, this.scopes, this.account, this.gamePackageName, this.visibility);
   }
}
