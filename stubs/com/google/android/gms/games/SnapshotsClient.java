// Stand-in, not the real Play Games SnapshotsClient: the exception for a save whose contents cannot be read.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

public interface SnapshotsClient {
    class SnapshotContentUnavailableApiException extends ApiException {
        public SnapshotContentUnavailableApiException(Status status, SnapshotMetadata metadata) {
            super(status);
        }
    }
}
