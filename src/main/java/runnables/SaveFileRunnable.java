package runnables;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import net.dalteto.utils.bbGameSpecificData;

/**
 * Posted by bbGameSpecificData.internalSave: writes the bytes to the named file of the activity
 * under saveLock, so a backup or a load never sees half a file.
 */
public class SaveFileRunnable implements Runnable {
    public final bbGameSpecificData data;
    public final String filename;
    public final byte[] bytes;

    public SaveFileRunnable(bbGameSpecificData data, String filename, byte[] bytes, int kind) {
        this.data = data;
        this.filename = filename;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        synchronized (bbGameSpecificData.saveLock) {
            try (FileOutputStream fos = data.activity.openFileOutput(filename, Context.MODE_PRIVATE)) {
                fos.write(bytes);
            } catch (IOException e) {
                Log.e("GameSpecificData", "Saving failed - " + filename, e);
            }
        }
    }
}
