package logfile;

import java.io.IOException;

public interface ElementReader {
    void read(ElementInputStream stream, int length) throws IOException;
}
