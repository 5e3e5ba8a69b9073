// Stand-in, not the real AndroidX Core: InputContentInfoImpl, with only the members the code calls.
package inputmethod;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoImpl {
    Uri getContentUri();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object getInputContentInfo();

    void requestPermission();
}
