/*
 * Declares five named feature flags, each paired with a long value: 2 for
 * games_load_profile_capabilities and 1 for the other four.
 */
package games.data;

import features.FeatureFlag;

public abstract class GamesFeatureList {
   public static final FeatureFlag[] FEATURES = new FeatureFlag[]{
      new FeatureFlag("games_get_account_selection_intent", 1L),
      new FeatureFlag("games_get_privacy_settings_intent", 1L),
      new FeatureFlag("games_load_player_force_reload", 1L),
      new FeatureFlag("games_load_profile_capabilities", 2L),
      new FeatureFlag("games_recall", 1L)
   };
}
