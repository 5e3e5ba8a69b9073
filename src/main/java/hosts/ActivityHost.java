/*
 * Lets callers obtain an Activity from whatever implements this interface.
 */
package hosts;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();
}
