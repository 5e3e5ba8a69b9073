package requests;

import android.os.Parcel;

import api.ApiClientBase;

import app.games.SafeParcelHelper;
import app.games.TaskOperation;

import calls.CallBuilder;
import calls.RemoteOperation;

import com.google.android.gms.tasks.Task;

import errors.ErrorDispatcher;

import games.callback.CallbackWrapper;

import gamesclient.GamesClient;
import gamesclient.GamesService;

import tasks.ResultCallback;

/**
 * Adds steps to an achievement, and the answer tells whether it is unlocked. Built without steps,
 * it unlocks the achievement instead, and the answer only reports completion.
 */
public final class IncrementAchievementRequest implements RemoteOperation, TaskOperation {
    public final String achievementId;
    public final int steps;
    public final boolean unlock;

    public IncrementAchievementRequest(String achievementId, int steps) {
        this.achievementId = achievementId;
        this.steps = steps;
        this.unlock = false;
    }

    public IncrementAchievementRequest(String achievementId) {
        this.achievementId = achievementId;
        this.steps = 0;
        this.unlock = true;
    }

    @Override
    public final Task execute(ApiClientBase apiClient) {
        CallBuilder builder = new CallBuilder();
        builder.operation = this;
        return apiClient.doCall(1, builder.build());
    }

    @Override
    public final void accept(Object clientObject, Object callbackObject) {
        ResultCallback callback = (ResultCallback) callbackObject;
        try {
            GamesService service = (GamesService) ((GamesClient) clientObject).getService();
            Parcel data = service.obtainData();
            // Wire order is the callback binder, the achievement id, then the steps (increments only).
            SafeParcelHelper.writeBinder(data, new CallbackWrapper(unlock ? 3 : 2, callback));
            data.writeString(achievementId);
            if (unlock) {
                service.transactOneWay(data, 30002);
                return;
            }
            data.writeInt(steps);
            service.transactOneWay(data, 30003);
        } catch (SecurityException e) {
            ErrorDispatcher.dispatchError(callback);
        }
    }
}
