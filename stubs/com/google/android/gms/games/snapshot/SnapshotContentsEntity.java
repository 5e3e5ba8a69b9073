// Stand-in, not the real Play Games SnapshotContentsEntity: the bytes of an open saved game, in memory.
package com.google.android.gms.games.snapshot;

import contents.ContentsParcel;

import java.io.IOException;

public final class SnapshotContentsEntity implements SnapshotContents {
    private byte[] data;
    private boolean closed;

    public SnapshotContentsEntity(ContentsParcel contents) {
        this.data = contents.data;
    }

    @Override
    public byte[] readFully() throws IOException {
        if (closed) {
            throw new IOException("Snapshot contents closed");
        }
        return data.clone();
    }

    @Override
    public boolean writeBytes(byte[] content) {
        if (closed) {
            return false;
        }
        data = content.clone();
        return true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public ContentsParcel zza() {
        return new ContentsParcel(data);
    }

    @Override
    public void zzb() {
        closed = true;
    }
}
