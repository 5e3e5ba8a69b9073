package databuffer;

import com.google.android.gms.common.data.DataHolder;

/**
 * What the callback receives for the rows of one answer.
 */
public final class DataBufferWrapper {
    public DataBufferWrapper(DataHolder holder) {
    }
}
