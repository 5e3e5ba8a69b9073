// Stand-in, not the real Firebase Crashlytics: ElementInputStream, with only the members the code calls.
package logfile;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class ElementInputStream extends FilterInputStream {
    public ElementInputStream(InputStream in) {
        super(in);
    }
}
