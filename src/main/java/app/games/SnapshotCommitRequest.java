/*
 * Remote request that commits a snapshot's contents together with a metadata change. execute
 * queues a copy of the request on the API client. accept checks that the contents are still open,
 * points any bitmap teleporter at the cache directory and takes the contents data. It then sends
 * the snapshot id, change and contents as a one-way call whose result arrives through a callback
 * binder.
 */
package app.games;

import android.content.Context;
import android.os.Parcel;

import api.ApiClientBase;

import calls.CallBuilder;
import calls.RemoteOperation;

import checks.ErrorUtil;

import clients.BaseClient;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.google.android.gms.tasks.Task;

import errors.ErrorDispatcher;

import games.callback.CallbackWrapper;

import gamesclient.GamesClient;
import gamesclient.GamesService;

import java.io.File;

import contents.ContentsParcel;

import proxies.ServiceProxyBase;

import tasks.ResultCallback;

public final class SnapshotCommitRequest implements RemoteOperation, TaskOperation {
    public final Snapshot snapshot;
    public final SnapshotMetadataChange metadataChange;

    public SnapshotCommitRequest(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        this.snapshot = snapshot;
        this.metadataChange = metadataChange;
    }

    @Override
    public Task execute(ApiClientBase apiClient) {
        CallBuilder builder = new CallBuilder();
        Snapshot currentSnapshot = this.snapshot;
        SnapshotMetadataChange currentChange = this.metadataChange;
        builder.operation = new SnapshotCommitRequest(currentSnapshot, currentChange);
        builder.methodKey = 6722;
        return apiClient.doCall(1, builder.build());
    }

    @Override
    public void accept(Object clientObject, Object callbackObject) {
        BaseClient client = (GamesClient)clientObject;
        ResultCallback callback = (ResultCallback)callbackObject;
        client.getClass();
        Snapshot currentSnapshot = this.snapshot;
        SnapshotContents contents = currentSnapshot.getSnapshotContents();
        // Stops here, before any remote work, if the contents are already closed.
        ErrorUtil.checkState("Snapshot already closed", !contents.isClosed());
        SnapshotMetadataChange change = this.metadataChange;
        BitmapTeleporter teleporter = change.zza();
        if (teleporter != null) {
            Context context = client.context;
            File cacheDir = context.getCacheDir();
            // A missing cache directory throws here, outside the try, so it reaches the caller
            // instead of the callback.
            if (cacheDir == null) {
                throw new NullPointerException("Cannot set null temp directory");
            }

            teleporter.tempDir = cacheDir;
        }

        ContentsParcel contentsData = contents.zza();
        // contentsData is captured before zzb is called on the contents, and that captured value
        // is what gets sent.
        contents.zzb();

        try {
            ServiceProxyBase service = (GamesService)client.getService();
            CallbackWrapper wrapper = new CallbackWrapper(4, callback);
            String snapshotId = currentSnapshot.getMetadata().getSnapshotId();
            // The change must be a SnapshotMetadataChangeEntity or the cast throws
            // ClassCastException.
            SnapshotMetadataChangeEntity entity = (SnapshotMetadataChangeEntity)change;
            Parcel data = service.obtainData();
            // Write order is callback binder, snapshot id, metadata change, then contents; it sets
            // the wire layout.
            SafeParcelHelper.writeBinder(data, wrapper);
            data.writeString(snapshotId);
            SafeParcelHelper.writeParcelable(data, entity);
            SafeParcelHelper.writeParcelable(data, contentsData);
            service.transactOneWay(data, 12007);
        } catch (SecurityException exception) {
            // Only SecurityException is turned into a callback error; other failures propagate to
            // the caller.
            ErrorDispatcher.dispatchError(callback);
        }

    }
}
