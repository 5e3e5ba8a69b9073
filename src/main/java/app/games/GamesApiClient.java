/*
 * Games-specific API client that adds nothing to construction and returns the superclass settings
 * builder unmodified.
 */
package app.games;

import android.content.Context;

import api.ApiClientBase;
import api.ApiSettings;
import api.ClientApiOptions;

import app.holder.NativeBridge;

import games.data.GamesOptions;

import settings.SettingsBuilder;

public final class GamesApiClient extends ApiClientBase {

  public GamesApiClient(
          Context context,
          NativeBridge holder,
          ClientApiOptions options,
          ApiSettings settings
  ) {
    super(context, holder, options, settings);
  }

  @Override
  public final SettingsBuilder createSettingsBuilder() {
    SettingsBuilder builder = super.createSettingsBuilder();
    ClientApiOptions currentOptions = super.options;
    if (currentOptions != null) {
      // The cast throws ClassCastException when non-null options are not GamesOptions; the builder
      // itself is not changed.
      GamesOptions gamesOptions = (GamesOptions)currentOptions;
      gamesOptions.getClass();
    }

    return builder;
  }
}
