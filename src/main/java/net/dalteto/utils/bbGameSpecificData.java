/*
 * Includes the game's save file userdefaults.gsd in Android's backup service, and reads and writes
 * app-private files through the activity. The static saveLock is held during backup, restore and
 * internalLoad, so none of them runs while another holds it. internalSave does no writing itself:
 * it posts a SaveFileRunnable to the activity's UI thread and returns before the file is written.
 */
package net.dalteto.utils;

import android.app.Activity;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import runnables.SaveFileRunnable;

public class bbGameSpecificData extends BackupAgentHelper{

    public Activity activity;
    public static final Object saveLock = new Object();

    @Override
    public final void onCreate() {
        // FileBackupHelper resolves the name inside the app's private files directory, the same
        // place openFileInput reads from.
        FileBackupHelper helper = new FileBackupHelper(this, "userdefaults.gsd");
        // Restore matches stored data to helpers by this key, so changing it leaves existing
        // backups unmatched.
        addHelper("userdefaults.gsd.key", helper);
    }


    @Override
    public final void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                               ParcelFileDescriptor newState) throws IOException {
        synchronized (saveLock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public final void onRestore(BackupDataInput data, int appVersionCode,
                                ParcelFileDescriptor newState) throws IOException {
        synchronized (saveLock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }

    // Internal methods

    public byte[] internalLoad(String filename) {
        // activity must be set before loading. Returns null when the file is missing or empty, or
        // the read fails.
        // available() is taken as the whole file size.
        byte buffer[] = null;
        synchronized (saveLock) {
            FileInputStream fis;
            try {
                // A missing file is logged and returns null without leaving the lock held, since
                // the return exits the synchronized block.
                fis = activity.openFileInput(filename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // The try-with-resources closes the stream on both the success path and the
            // IOException path.
            try (fis) {
                int size = (fis != null ? fis.available() : 0);

                if (size > 0) {
                    buffer = new byte[size];
                    fis.read(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
                buffer = null;
            }
        }
        return buffer;
    }

    public void internalSave(String filename, byte[] data) {
        Log.d("GameSpecificData", "Saving - " + filename + " Thread: " + Integer.toString(android.os.Process.myTid()));

        // Null data is ignored, and no runnable is posted.
        if (data == null) {
            return;
        }

        // Both the write and its locking, if any, happen inside SaveFileRunnable on the UI thread
        // after this method returns.
        activity.runOnUiThread(new SaveFileRunnable(this, filename, data, 21));
    }
}
