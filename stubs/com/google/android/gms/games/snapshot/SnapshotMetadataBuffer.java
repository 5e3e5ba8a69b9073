// Stand-in, not the real Play Games SnapshotMetadataBuffer: reads saved-game metadata from the rows of a DataHolder.
package com.google.android.gms.games.snapshot;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

public final class SnapshotMetadataBuffer {
    private final DataHolder holder;

    public SnapshotMetadataBuffer(DataHolder holder) {
        this.holder = holder;
    }

    public int getCount() {
        return holder.getCount();
    }

    public SnapshotMetadata get(int position) {
        Bundle row = holder.rows.get(position);
        return new SnapshotMetadataEntity(row.getString("snapshotId"), row.getString("uniqueName"), row.getString("description"), row.getLong("lastModified"));
    }

    public void close() {
        holder.close();
    }
}
