package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import net.dalteto.utils.bbFirebase;

/**
 * Task listeners by mode. 0: a saved game's commit completed. 1: Remote Config fetched, or its
 * defaults stored. 4: opening a saved game failed. 5: the achievements UI failed. 6: the
 * leaderboard UI failed.
 */
public final class ConfigCallback implements OnCompleteListener, OnFailureListener, SuccessContinuation {
	public final int mode;

	public ConfigCallback(int mode) {
		this.mode = mode;
	}

	@Override // com.google.android.gms.tasks.OnCompleteListener
	public final void onComplete(Task task) {
		switch (this.mode) {
			case 1:
				bbFirebase.onConfigFetched(task);
				break;
			default:
				Log.d("GameServiceManager", "Snapshot commit complete, successful: " + task.isSuccessful());
				break;
		}
	}

	@Override // com.google.android.gms.tasks.OnFailureListener
	public final void onFailure(Exception e) {
		switch (this.mode) {
			case 4:
				Log.e("GameServiceManager", "Error while opening snapshot", e);
				break;
			case 5:
				Log.e("GameServiceManager", "Error while showing achievements", e);
				break;
			default:
				Log.e("GameServiceManager", "Error while showing leaderboard", e);
				break;
		}
	}

	/** The stored defaults stand for nothing further: the task completes empty. */
	@Override // com.google.android.gms.tasks.SuccessContinuation
	public final Task then(Object result) {
		return Tasks.forResult(null);
	}
}
