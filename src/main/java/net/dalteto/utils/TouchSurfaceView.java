/*
 * Turns Android touch events into two int arrays of x,y positions, current and previous, for up to
 * five pointers, and reports them to the native side after every event. Pointer index j occupies
 * array slots 2j and 2j+1. The arrays are never allocated here, so whoever creates the view must
 * assign both before the first touch arrives. They need at least ten entries for five pointers.
 */
package net.dalteto.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import engine.bridge.CompatUtils;

public final class TouchSurfaceView extends GLSurfaceView {
    public int[] currentTouches;
    public int[] previousTouches;
    public int pointerCount;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.pointerCount = event.getPointerCount();
        final int actionMasked = event.getActionMasked();
        final double eventTime = event.getEventTime();
        // Pointers beyond the fifth are neither stored nor counted, so five pointers fill slots 0
        // to 9.
        if (this.pointerCount > 5) {
            this.pointerCount = 5;
        }
        final int[] previousTouches = this.previousTouches;
        final int[] currentTouches = this.currentTouches;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            // A new pointer gets the same position in both arrays, so its first reported movement
            // is zero.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int actionIndex = event.getActionIndex();
                if (actionIndex < this.pointerCount) {
                    final int n = actionIndex * 2;
                    currentTouches[n] = previousTouches[n] = (int)event.getX(actionIndex);
                    final int n1 = n + 1;
                    currentTouches[n1] = previousTouches[n1] = (int)event.getY(actionIndex);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // When a pointer lifts, its last position moves into previousTouches and the lift
                // position into currentTouches.
                final int actionIndex2 = event.getActionIndex();
                if (actionIndex2 < this.pointerCount) {
                    final int n2 = actionIndex2 * 2;
                    previousTouches[n2] = currentTouches[n2];
                    final int n3 = n2 + 1;
                    previousTouches[n3] = currentTouches[n3];
                    currentTouches[n2] = (int)event.getX(actionIndex2);
                    currentTouches[n3] = (int)event.getY(actionIndex2);
                    // The reported count drops for this event. For example, with two fingers down
                    // and one lifting, getPointerCount gives 2 and this call reports 1.
                    this.pointerCount--;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Every tracked pointer shifts its current position into previous before reading
                // its new position, so native code can take the per-event delta.
                for (int j = 0; j < this.pointerCount; j++) {
                    final int k = j * 2;
                    previousTouches[k] = currentTouches[k];
                    final int n4 = k + 1;
                    previousTouches[n4] = currentTouches[n4];
                    currentTouches[k] = (int)event.getX(j);
                    currentTouches[n4] = (int)event.getY(j);
                }
                break;
        }
        if (CompatUtils.isInitialized()) {
            CompatUtils.getInstance().ReportTouches(this.pointerCount, this.currentTouches, this.previousTouches, 16, eventTime);
        }
        // Returning true consumes every touch event, including ones not handled by the switch.
        return true;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
    }

    public TouchSurfaceView(Context context) {
        super(context);
    }
}
