/*
 * One callback class serves several Play Games tasks, and its behaviour is picked by the mode its
 * creator passes. then() turns an opened snapshot into engine state and returns its bytes.
 * onComplete() closes the progress dialog (mode 0), records sign-in and builds the three client
 * holders (mode 1), or saves engine progress into an opened snapshot (other modes). onSuccess()
 * starts the returned Intent for a result. All shared state lives on the GameServiceManager, whose
 * client fields the other tasks in this package read.
 */
package app.alarm;

import app.games.ClientOptions;
import app.games.GamesClient;
import app.games.GamesManagerHolder;
import app.games.PlayGamesSdkHolder;
import app.games.ServiceHolder;
import app.games.SignInConfigHolder;
import app.games.SnapshotCommitRequest;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import app.holder.NativeBridge;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import engine.bridge.CompatUtils;

import listeners.ConfigCallback;

import games.data.BooleanFlag;
import games.data.SnapshotPair;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.dalteto.mc.GameServiceManager;
import net.dalteto.mc.JavaNative;

public final class GamesCallbacks implements Continuation, OnSuccessListener, OnCompleteListener {
	/**
	 * then() ignores it; ShowGamesUiTask passes 1, 2 or 3 to pick a request code in onSuccess().
	 */
	public final int mode;
	public final GameServiceManager manager;

	public GamesCallbacks(GameServiceManager gs, int mode) {
		this.mode = mode;
		this.manager = gs;
	}

	@Override // com.google.android.gms.tasks.Continuation
	public Object then(Task task) {
		this.manager.getClass();
		// getResult() throws if the open failed, and a non-null contents field marks an unresolved
		// conflict, which is rejected rather than merged.
		SnapshotPair result = (SnapshotPair) task.getResult();
		if (result.contents != null) {
			throw new IllegalStateException("getData called when there is a conflict.");
		}
		byte[] byteArray = null;
		Snapshot snapshot = (Snapshot) result.snapshot;
		try {
			long lastModifiedTimestamp = snapshot.getMetadata().getLastModifiedTimestamp();
			SnapshotContents snapshotContents = snapshot.getSnapshotContents();
			byte[] savedData = snapshotContents.readFully();
			((NativeBridge) CompatUtils.getInstance()).LoadSavedGame(savedData, lastModifiedTimestamp);
			// The return value comes from a second full read; an IOException from either read is
			// logged and null is returned.
			SnapshotContents snapshotContents2 = snapshot.getSnapshotContents();
			byteArray = snapshotContents2.readFully();
			return byteArray;
		} catch (IOException e) {
			Log.e("GameServiceManager", "Error while reading Snapshot.", e);
			return byteArray;
		}
	}

	@Override // com.google.android.gms.tasks.OnCompleteListener
	public void onComplete(Task task) {
		int mode = this.mode;
		GameServiceManager gs = this.manager;
		switch (mode) {
			case 0:
				Dialog dialog = gs.progressDialog;
				if (dialog != null && dialog.isShowing()) {
					gs.progressDialog.dismiss();
					gs.progressDialog = null;
				}
				break;
			case 1:
				gs.getClass();
				// A failed task short-circuits before getResult(), which would throw; success also
				// needs the BooleanFlag to be true.
				if (task.isSuccessful() && ((BooleanFlag) task.getResult()).value) {
					gs.signedIn = true;
					Log.d("GameServiceManager", "onConnected(): connected to Google APIs");
					// Each holder gets its own getInstance lookup after checkInitialized(); until
					// these fields are set, AchievementTask and ShowGamesUiTask skip their work.
					PlayGamesSdkHolder.checkInitialized();
					GamesClient signInOptions = GamesManagerHolder.getInstance(PlayGamesSdkHolder.getApplication());
					ClientOptions signInApi = new ClientOptions(0, signInOptions);
					gs.signInClient = new SignInConfigHolder(signInApi);
					PlayGamesSdkHolder.checkInitialized();
					GamesClient leaderboardOptions = GamesManagerHolder.getInstance(PlayGamesSdkHolder.getApplication());
					ClientOptions leaderboardApi = new ClientOptions(0, leaderboardOptions);
					gs.leaderboardClient = new SignInConfigHolder(leaderboardApi);
					PlayGamesSdkHolder.checkInitialized();
					GamesClient savedGamesOptions = GamesManagerHolder.getInstance(PlayGamesSdkHolder.getApplication());
					ClientOptions savedGamesApi = new ClientOptions(0, savedGamesOptions);
					gs.savedGamesClient = new ServiceHolder(savedGamesApi);
					// The engine hears the outcome only if CompatUtils is initialized; otherwise
					// signedIn is the sole record.
					if (CompatUtils.isInitialized()) {
						((NativeBridge) CompatUtils.getInstance()).GoogleGamesConnected(true);
					}
				} else {
					gs.signedIn = false;
					if (CompatUtils.isInitialized()) {
						((NativeBridge) CompatUtils.getInstance()).GoogleGamesConnected(false);
					}
				}
				break;
			default:
				gs.getClass();
				// A failed open or a conflict writes nothing; the progress stays with the engine.
				if (!task.isSuccessful()) {
					Log.e("GameServiceManager", "Error while opening snapshot", task.getException());
					break;
				}
				SnapshotPair result = (SnapshotPair) task.getResult();
				if (result.contents != null) {
					Log.e("GameServiceManager", "getData called when there is a conflict.");
					break;
				}
				Snapshot snapshot = (Snapshot) result.snapshot;
				String uniqueName = snapshot.getMetadata().getUniqueName();
				Log.d("GameServiceManager", "Writing data to snapshot: " + uniqueName);
				JavaNative apiJava = gs.nativeBridge;
				byte[] gameProg = apiJava.GetCurrentGameProgress();
				SnapshotContents snapshotContents = snapshot.getSnapshotContents();
				snapshotContents.writeBytes(gameProg);
				// The description is the engine's save string plus the local date as yyyy-MM-dd
				// and a trailing " |", using the default locale and time zone.
				String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
				String longDescription = apiJava.GetSaveString() + currentDate + " |";
				SnapshotMetadataChange change = new SnapshotMetadataChange.Builder().setDescription(longDescription).build();
				ServiceHolder savedGamesClient = gs.savedGamesClient;
				savedGamesClient.getClass();
				SnapshotCommitRequest commitRequest = new SnapshotCommitRequest(snapshot, change);
				// The commit's outcome goes to ConfigCallback(0); onComplete() returns without
				// waiting for it.
				savedGamesClient.service.execute(commitRequest).addOnCompleteListener(new ConfigCallback(0));
				break;
		}
	}

	@Override // com.google.android.gms.tasks.OnSuccessListener
	public void onSuccess(Object obj) {
		int mode = this.mode;
		GameServiceManager gs = this.manager;
		switch (mode) {
			case 1:
				Intent intent = (Intent) obj;
				// Mode 1 is created by ShowGamesUiTask for the signInClient intent, and its request
				// code matches the default branch.
				gs.activity.startActivityForResult(intent, 5001);
				break;
			case 2:
				Intent intent2 = (Intent) obj;
				// This is the saved-games screen from ShowGamesUiTask mode 0, launched with its
				// own request code so its result can be told apart from 5001.
				gs.activity.startActivityForResult(intent2, 9002);
				break;
			// Covers mode 3 from the leaderboards request and any other mode.
			default:
				Intent intent3 = (Intent) obj;
				gs.activity.startActivityForResult(intent3, 5001);
				break;
		}
	}
}
