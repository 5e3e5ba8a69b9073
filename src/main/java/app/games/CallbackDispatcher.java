/*
 * Serves several unrelated roles through one object whose int mode and Object data each method
 * reads in its own way. It can build a Config, act as an accessibility action on a
 * BottomSheetBehavior, and measure an item's edges along one axis. It can also keep a capped list
 * of rollout assignments, or forward a completed Task to a ResultCallback or a coroutine
 * continuation. Each method casts data to the type it needs, so an object works only in the role
 * it was built for, and any other call throws ClassCastException. Only getAssignments and
 * setAssignments share state: the list in data, guarded by the object's lock.
 */
package app.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.ViewAction;
import config.Config;
import config.ConfigMode;
import coroutines.AwaitContinuation;
import recycler.BoundsCallback;
import recycler.ItemLayoutParams;
import tasks.ResultCallback;
import util.NullGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.ResultKt;

// Shared implementation: what mode and data hold depends on the use.
public final class CallbackDispatcher implements OnCompleteListener, ViewAction, BoundsCallback {
    /**
     * Picks the branch in the offset methods and onComplete (0 versus anything else), is the int
     * passed to Config and to the bottom sheet, and is the list cap in setAssignments.
     */
    public int mode;
    public Object data;

    public CallbackDispatcher(int mode, Object data) {
        this.mode = mode;
        this.data = data;
    }

    public Config toConfig() {
        // Throws ClassCastException unless data holds a ConfigMode.
        return new Config(this.mode, (ConfigMode) this.data);
    }

    /**
     * Uses the no-arg constructor, so mode stays 0 and toConfig yields a Config of 0 and
     * ConfigMode.DEFAULT.
     */
    public static CallbackDispatcher createDefault() {
        CallbackDispatcher dispatcher = new CallbackDispatcher();
        dispatcher.data = ConfigMode.DEFAULT;
        return dispatcher;
    }

    /**
     * Hands mode to the BottomSheetBehavior held in data and always reports the action as handled.
     */
    @Override
    public boolean perform(View view) {
        ((BottomSheetBehavior) this.data).z(mode);
        return true;
    }

    /**
     * Mode 0 measures horizontally, any other mode vertically. Example for mode 0: right 100,
     * right decoration inset 4 and right margin 8 give 112. Layout params must be
     * ItemLayoutParams.
     */
    public int getEndOffset(View view) {
        switch (this.mode) {
            case 0:
                ItemLayoutParams marginLayoutParams = (ItemLayoutParams) view.getLayoutParams();
                return view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right + marginLayoutParams.rightMargin;
            default:
                ItemLayoutParams marginLayoutParams2 = (ItemLayoutParams) view.getLayoutParams();
                return view.getBottom() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.bottom + marginLayoutParams2.bottomMargin;
        }
    }

    /**
     * The mirror of getEndOffset, subtracting instead of adding. Example for mode 0: left 20, left
     * inset 4 and left margin 8 give 8.
     */
    public int getStartOffset(View view) {
        switch (this.mode) {
            case 0:
                ItemLayoutParams marginLayoutParams = (ItemLayoutParams) view.getLayoutParams();
                return view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left - marginLayoutParams.leftMargin;
            default:
                ItemLayoutParams marginLayoutParams2 = (ItemLayoutParams) view.getLayoutParams();
                return view.getTop() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.top - marginLayoutParams2.topMargin;
        }
    }

    /**
     * Returns a read-only copy, so a later setAssignments does not change a list already handed
     * out.
     */
    public synchronized List getAssignments() {
        return Collections.unmodifiableList(new ArrayList((List) this.data));
    }

    /**
     * Replaces the stored list rather than appending to it, because it clears first. Returns
     * addAll's result, which is false when nothing is kept.
     */
    public synchronized boolean setAssignments(List list) {
        ((List) this.data).clear();
        if (list.size() <= this.mode) {
            return ((List) this.data).addAll(list);
        }
        // Example: with mode 5 and 7 entries, this logs that 2 were ignored and keeps the first 5.
        Log.w("FirebaseCrashlytics", "Ignored " + (list.size() - this.mode) + " entries when adding rollout assignments. Maximum allowable: " + this.mode, null);
        List sub = list.subList(0, this.mode);
        return ((List) this.data).addAll(sub);
    }

    @Override
    public void onComplete(Task task) {
        int mode = this.mode;
        Object data = this.data;
        switch (mode) {
            // Mode 0 expects data to be a TaskCallbackPair and forwards the outcome with the try
            // variants, which do not throw if the callback is already completed.
            case 0:
                {
                    TaskCallbackPair pair = (TaskCallbackPair) data;
                    boolean successful = task.isSuccessful();
                    ResultCallback callback = pair.callback;
                    if (successful) {
                        callback.trySetResult(task.getResult());
                    } else {
                        Exception exception = task.getException();
                        // A failed task must carry an exception; a null one stops here instead of
                        // reaching the callback.
                        NullGuard.requireNonNull(exception);
                        callback.trySetException(exception);
                    }
                    return;
                }
            // Other modes expect data to be an AwaitContinuation. An exception takes precedence
            // over cancellation, and a canceled task with no exception cancels the continuation
            // without a cause.
            default:
                {
                    Exception exception = task.getException();
                    if (exception == null) {
                        boolean canceled = task.isCanceled();
                        AwaitContinuation continuation = (AwaitContinuation) data;
                        if (canceled) {
                            continuation.cancel(null);
                        } else {
                            // kotlin.Result is an inline class: a successful result is the bare value.
                            continuation.resumeWith(task.getResult());
                        }
                    } else {
                        AwaitContinuation continuation = (AwaitContinuation) data;
                        // Wraps the exception as a failure value so that resumeWith treats it as
                        // an error, not as a result.
                        continuation.resumeWith(ResultKt.createFailure(exception));
                    }
                    return;
                }
        }
    }

    /**
     * Leaves mode at 0 and data null; callers must set data before using any role.
     */
    public CallbackDispatcher() {
    }
}
