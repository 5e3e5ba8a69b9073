/*
 * Keeps the activity in immersive full screen: whenever the system reports a visibility change
 * that cleared the FULLSCREEN flag, the listener writes the full flag set back onto the window's
 * decor view.
 */
package app.alarm;

import android.util.Log;
import android.view.View;

import net.dalteto.mc.MainActivity;

public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	public final MainActivity activity;

	public UiVisibilityListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override // android.view.View.OnSystemUiVisibilityChangeListener
	public final void onSystemUiVisibilityChange(int visibility) {
		MainActivity activity = this.activity;
		View decorView = activity.getWindow().getDecorView();
		// When FULLSCREEN clears, 5894 reapplies HIDE_NAVIGATION,
		// FULLSCREEN, the three LAYOUT flags and IMMERSIVE_STICKY.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			Log.d("DEBUG", "setSystemUiVisibility");
			decorView.setSystemUiVisibility(5894);
		}
	}
}
