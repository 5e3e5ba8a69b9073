/*
 * Sends game-services requests (achievement unlocks and increments, score posts, and the
 * achievements, leaderboard and saved-games screens) to the activity's UI thread as task objects,
 * each given this manager. SignIn starts a connect task through a connector unless already signed
 * in. The public fields are state shared with those tasks. activity must be set before any method
 * except SignIn runs, and signInHolder must be set before SignIn.
 */
package net.dalteto.mc;

import app.alarm.AchievementTask;
import app.alarm.GamesCallbacks;
import app.alarm.ShowGamesUiTask;
import app.games.ClientConnector;
import app.games.ConnectCallable;
import app.games.ServiceHolder;
import app.games.SignInConfigHolder;
import app.tasks.UnlockAchievementTask;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.android.gms.internal.measurement.k4_2;

public class GameServiceManager
{
	public Activity activity;
	public SignInConfigHolder signInClient;
	public SignInConfigHolder leaderboardClient;
	public ServiceHolder savedGamesClient;
	public ProgressDialog progressDialog;
	public k4_2 signInHolder;
	public JavaNative nativeBridge;
	public boolean signedIn;
	
	public void UnlockAchievement(String achievementID)
	{
		this.activity.runOnUiThread(new UnlockAchievementTask(this, achievementID));
	}
	
	public void IncrementAchievement(String achievementID, int increment)
	{
		this.activity.runOnUiThread(new AchievementTask(this, increment, achievementID));  
	}
	
	public void ShowAchievements()
	{
		this.activity.runOnUiThread(new ShowGamesUiTask(this, 2));
	}
	
	public void PostScore(String leaderboardName, int score)
	{
		// An empty leaderboard name posts nothing; a null name throws NullPointerException here
		// instead.
		if (leaderboardName.equals("")) return;
		this.activity.runOnUiThread(new AchievementTask(this, leaderboardName, score));
	}
	
	public void ShowLeaderboard(String leaderboardId)
	{	
		// leaderboardId is not passed on, so the task receives only screen selector 1 whatever id
		// is given; 2 selects achievements and 0 saved games.
		this.activity.runOnUiThread(new ShowGamesUiTask(this, 1));
	}
	
	public void ShowSavedGamesUI()
	{
		this.activity.runOnUiThread(new ShowGamesUiTask(this, 0));
	}

	public void SignIn()
	{
		// Calls are ignored once signedIn is true. GamesCallbacks(1) below sets it when the
		// sign-in succeeds, so reconnecting stops then.
		if (this.signedIn) return;
		
		((ClientConnector)signInHolder.d).getClass();
		// signInHolder.d must be a ClientConnector or the cast throws ClassCastException; the
		// connect task's completion is handed to GamesCallbacks with mode 1.
		ClientConnector.runTask(new ConnectCallable((ClientConnector)signInHolder.d, 1)).addOnCompleteListener(new GamesCallbacks(this, 1));
	}
}
