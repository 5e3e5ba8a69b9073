/*
 * Runnable that asks a Play Games client for the Intent of a built-in screen and hands it to
 * GamesCallbacks, which starts the activity. Mode 0 opens the saved-games list, 1 the leaderboards
 * and any other mode the achievements. Each branch does nothing while its client holder on the
 * manager is still null, that is, before GamesCallbacks has recorded a successful sign-in.
 */
package app.alarm;

import app.games.AchievementsIntentOperation;
import app.games.IntentRequest;
import app.games.LeaderboardsIntentOperation;
import app.games.ServiceHolder;
import app.games.SignInConfigHolder;

import listeners.ConfigCallback;

import net.dalteto.mc.GameServiceManager;

public final class ShowGamesUiTask implements Runnable {
	public final GameServiceManager manager;
	public final int mode;

	public ShowGamesUiTask(GameServiceManager gs, int mode) {
		this.mode = mode;
		this.manager = gs;
	}

	@Override // java.lang.Runnable
	public final void run() {
		int mode = this.mode;
		GameServiceManager gs = this.manager;
		switch (mode) {
			case 0:
				ServiceHolder serviceHolder = gs.savedGamesClient;
				if (serviceHolder != null) {
					IntentRequest intentRequest = new IntentRequest("My Saves", 3, true, true);
					serviceHolder.service.execute(intentRequest).addOnSuccessListener(new GamesCallbacks(gs, 2));
					break;
				}
				break;
			case 1:
				SignInConfigHolder signInConfigHolder = gs.leaderboardClient;
				if (signInConfigHolder != null) {
					LeaderboardsIntentOperation intentOperation = LeaderboardsIntentOperation.SECOND_INSTANCE;
					// The GamesCallbacks mode here fixes the request code used in onSuccess();
					// leaderboards and achievements also get ConfigCallback failure listeners,
					// while the saved-games request gets none.
					signInConfigHolder.client.execute(intentOperation).addOnSuccessListener(new GamesCallbacks(gs, 3)).addOnFailureListener(new ConfigCallback(6));
					break;
				}
				break;
			default:
				SignInConfigHolder signInConfigHolder2 = gs.signInClient;
				if (signInConfigHolder2 != null) {
					AchievementsIntentOperation intentOperation = AchievementsIntentOperation.SECOND_INSTANCE;
					signInConfigHolder2.client.execute(intentOperation).addOnSuccessListener(new GamesCallbacks(gs, 1)).addOnFailureListener(new ConfigCallback(5));
					break;
				}
				break;
		}
	}
}
