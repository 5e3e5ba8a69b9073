/*
 * Builds the GAMES_API handle once, at class load. It is a NativeBridge named "Games.API" that
 * pairs a GamesApiDescriptor, which creates the service clients, with a freshly made ApiKey.
 */
package games.data;

import com.google.android.gms.common.api.Scope;

import api.ApiKey;
import app.holder.NativeBridge;

public abstract class Games {
   public static final NativeBridge GAMES_API;

   static {
      ApiKey key = new ApiKey();
      GamesApiDescriptor descriptor = new GamesApiDescriptor();
      new Scope(1, "https://www.googleapis.com/auth/games");
      new Scope(1, "https://www.googleapis.com/auth/games_lite");
      new Scope(1, "https://www.googleapis.com/auth/drive.appdata");
      GAMES_API = new NativeBridge("Games.API", descriptor, key);
      new Scope(1, "https://www.googleapis.com/auth/games.firstparty");
   }
}
