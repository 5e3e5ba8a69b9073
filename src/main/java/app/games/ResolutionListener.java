/*
 * Handles the end of a resolution activity launched during sign-in. A failed task or a canceled
 * activity ends the attempt through completeSignIn with a null result, false and true. A
 * successful activity passes its returned data back to signIn as the previous step's resolution,
 * so sign-in runs again with the same signInType and callback.
 */
package app.games;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import results.ActivityOutcome;
import tasks.ResultCallback;
import util.NullGuard;

public final class ResolutionListener implements OnCompleteListener {
    public final ClientConnector manager;
    public final int signInType;
    public final ResultCallback callback;

    public ResolutionListener(ClientConnector manager, ResultCallback callback, int signInType) {
        this.manager = manager;
        this.callback = callback;
        this.signInType = signInType;
    }

    @Override
    public final void onComplete(Task task) {
        ResultCallback callback = this.callback;
        int signInType = this.signInType;
        ClientConnector manager = this.manager;
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            // A failed task must carry an exception, which is logged before the attempt is ended.
            NullGuard.requireNonNull(exception);
            GamesLog.error("GamesApiManager", "Resolution failed", exception);
            manager.completeSignIn(callback, signInType, null, false, true);
        } else {
            ActivityOutcome result = (ActivityOutcome) task.getResult();
            if (result.succeeded) {
                GamesLog.debug("GamesApiManager", "Resolution successful");
                // Only the activity's returned data is carried into the next step.
                IntentResult resolution = new IntentResult(result.data);
                manager.signIn(callback, new SignInStepResult(signInType, resolution));
            } else {
                GamesLog.debug("GamesApiManager", "Resolution attempt was canceled");
                manager.completeSignIn(callback, signInType, null, false, true);
            }
        }
    }
}
