package logfile;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class ElementInputStream extends FilterInputStream {
    public ElementInputStream(InputStream in) {
        super(in);
    }
}
