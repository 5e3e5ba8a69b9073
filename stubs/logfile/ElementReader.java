// Stand-in, not the real Firebase Crashlytics: ElementReader, with only the members the code calls.
package logfile;

import java.io.IOException;

public interface ElementReader {
    void read(ElementInputStream stream, int length) throws IOException;
}
