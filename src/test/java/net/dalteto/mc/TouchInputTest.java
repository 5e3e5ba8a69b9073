package net.dalteto.mc;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import engine.standin.EngineLog;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touches on the GL view reach the engine as ReportTouches, queued on the GL thread. */
@RunWith(RobolectricTestRunner.class)
public class TouchInputTest extends StartedGame {

    @Test
    public void touchesAreTrackedAndReportedCappedAtFivePointers() throws Exception {
        // setRenderer in MainActivity.onCreate started the real GL thread, which runs queued
        // events even though the host never gives it a surface to draw on.
        EngineLog.clear();

        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        touch(MotionEvent.ACTION_UP, 35, 45);
        touch(MotionEvent.ACTION_MOVE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);

        String zeros = " 0 0 0 0 0 0 0 0 0 0 0 0 0 0]";
        assertEquals(Arrays.asList(
                "ReportTouches(1, [10 20" + zeros + ", [10 20" + zeros + ", 16, 100)",
                "ReportTouches(1, [30 40" + zeros + ", [10 20" + zeros + ", 16, 100)",
                "ReportTouches(0, [35 45" + zeros + ", [30 40" + zeros + ", 16, 100)",
                "ReportTouches(5, [1 2 3 4 5 6 7 8 9 10 0 0 0 0 0 0], [35 45 0 0 0 0 0 0 0 0 0 0 0 0 0 0], 16, 100)"),
                EngineLog.calls());
    }

    /** One event with a pointer per (x, y) pair; returns once the GL thread has run what it queued. */
    private void touch(int action, int... xy) throws InterruptedException {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        activity.glView.onTouchEvent(MotionEvent.obtain(0, 100, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        engine();
    }
}
