package listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Logs how a games task ended. Mode 0 is a save's commit, 4 the opening of a save to load, 5 the
 * achievements screen and 6 the leaderboards screen.
 */
public final class ConfigCallback implements OnCompleteListener, OnFailureListener {
    public final int mode;

    public ConfigCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            Log.d("GameServiceManager", "Task " + mode + " complete");
        } else {
            onFailure(task.getException());
        }
    }

    @Override
    public void onFailure(Exception exception) {
        Log.e("GameServiceManager", "Task " + mode + " failed", exception);
    }
}
