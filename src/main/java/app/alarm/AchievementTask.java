/*
 * Runnable that defers one Play Games call. It stores the manager, an id, a count and a mode fixed
 * by the chosen constructor, and run() reads the matching client field from the manager only when
 * it runs. Each path does nothing while that client field is still null, so a task that runs
 * before sign-in has filled the fields is dropped without a log.
 */
package app.alarm;

import app.games.SignInConfigHolder;
import app.games.SubmitScoreRequest;

import android.util.Log;

import requests.IncrementAchievementRequest;

import net.dalteto.mc.GameServiceManager;

/**
 * The argument order of the constructor selects the mode. (steps, id) increments an achievement
 * through signInClient. (id, steps) sends a SubmitScoreRequest through leaderboardClient.
 */
public final class AchievementTask implements Runnable {
	public final GameServiceManager manager;
	public final String achievementId;
	/**
	 * Set to 0 or 1 by the constructors; run() treats 0 as score submission and every other value
	 * as an increment.
	 */
	public final int mode;
	public final int steps;

	public AchievementTask(GameServiceManager gs, int steps, String achievementId) {
		this.mode = 1;
		this.manager = gs;
		this.steps = steps;
		this.achievementId = achievementId;
	}

	@Override // java.lang.Runnable
	public final void run() {
		int mode = this.mode;
		String achievementId = this.achievementId;
		int steps = this.steps;
		GameServiceManager gs = this.manager;
		switch (mode) {
			case 0:
				SignInConfigHolder signInConfigHolder = gs.leaderboardClient;
				if (signInConfigHolder != null) {
					SubmitScoreRequest scoreRequest = new SubmitScoreRequest(achievementId, steps);
					signInConfigHolder.client.execute(scoreRequest);
					break;
				}
				break;
			default:
				gs.getClass();
				Log.d("DEBUG", "-IncrementAchievement with steps: " + Integer.toString(steps));
				// Non-positive counts are logged above but never sent, e.g. steps = 0 yields only
				// the debug line.
				if (steps > 0) {
					SignInConfigHolder signInConfigHolder2 = gs.signInClient;
					if (signInConfigHolder2 != null) {
						IncrementAchievementRequest incrementRequest = new IncrementAchievementRequest(achievementId, steps);
						signInConfigHolder2.client.execute(incrementRequest);
						break;
					}
				}
				break;
		}
	}

	public AchievementTask(GameServiceManager gs, String achievementId, int steps) {
		this.mode = 0;
		this.manager = gs;
		this.achievementId = achievementId;
		this.steps = steps;
	}
}
