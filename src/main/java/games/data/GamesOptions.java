/*
 * Immutable bundle of settings for a Games client connection: an int flag set, a scope list, an
 * optional sign-in account, an optional game package name and visibility options.
 * GamesOptionsBuilder produces it, and GamesClientFactory reads its visibility setting when
 * building a client.
 */
package games.data;

import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

import apiclient.ClientOptions;
import internal.VisibilityOptions;
import parcels.ParcelUtils;

public final class GamesOptions implements ClientOptions {
   public final int flags;
   public final ArrayList scopes;
   public final GoogleSignInAccount account;
   public final String gamePackageName;
   public final VisibilityOptions visibility;

   public GamesOptions(int flags, ArrayList scopes, GoogleSignInAccount account, String gamePackageName, VisibilityOptions visibility) {
      this.flags = flags;
      this.scopes = scopes;
      this.account = account;
      this.gamePackageName = gamePackageName;
      this.visibility = visibility;
   }

   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof GamesOptions)) {
         return false;
      } else {
         GamesOptions other = (GamesOptions)o;
         other.getClass();
         // Visibility is left out of the comparison. Flags, scope lists, account (null-safe on
         // both sides) and package name must all match.
         return this.flags != other.flags
            ? false
            : (
                  this.scopes.equals(other.scopes)
                     && (this.account == null ? other.account == null : this.account.equals(other.account))
                     && TextUtils.equals(null, null)
                     && ParcelUtils.equal(this.gamePackageName, other.gamePackageName)
               );
      }
   }

   public final int hashCode() {
      // Fields are folded in with powers of 31 (961 is 31², 29791 is 31³, 923521 is 31⁴), with a
      // fixed 9 mixed in. A null account or package name adds 0. Visibility is excluded, which
      // keeps the hash consistent with equals.
      int hash = (this.flags + 486741695) * 961 + this.scopes.hashCode();
      int accountHash = this.account == null ? 0 : this.account.hashCode();
      return ((hash * 923521 + accountHash) * 29791 + 9) * 31 + (this.gamePackageName != null ? this.gamePackageName.hashCode() : 0);
   }
}
