// Stand-in, not the real Play Games SnapshotContents: the bytes of an open saved game.
package com.google.android.gms.games.snapshot;

import contents.ContentsParcel;

import java.io.IOException;

public interface SnapshotContents {
    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);

    boolean isClosed();

    /** The contents to send with a commit. */
    ContentsParcel zza();

    /** Closes the contents. */
    void zzb();
}
