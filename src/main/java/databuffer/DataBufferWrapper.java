package databuffer;

import com.google.android.gms.common.data.DataHolder;

/**
 * The rows of one answer, as the callback receives them.
 */
public final class DataBufferWrapper {
    public final DataHolder holder;

    public DataBufferWrapper(DataHolder holder) {
        this.holder = holder;
    }
}
