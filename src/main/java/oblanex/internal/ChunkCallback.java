/*
 * Completes a chunk-descriptor request by handing the service's file descriptor to the waiting
 * task. Only callbackType 1 sets a result. For any other type the task is removed and the call
 * logged, but the task is never completed here.
 */
package oblanex.internal;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

public final class ChunkCallback extends AssetModuleCallback {
    public final int callbackType;

    public ChunkCallback(ResultHolder manager, tasks.ResultCallback taskSource, int callbackType) {
        super(manager, taskSource);
        this.callbackType = callbackType;
    }

    @Override
    public final void onGetChunkFileDescriptor(Bundle bundle, Bundle extras) {
        switch(this.callbackType) {
            case 1: {
                // The base call runs first so the task is untracked before its result is
                // delivered.
                super.onGetChunkFileDescriptor(bundle, extras);
                // If "chunk_file_descriptor" is missing, the task completes with null, which
                // ChunkFileOpener rejects as corrupted.
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor)bundle.getParcelable("chunk_file_descriptor");
                taskSource.setResult(descriptor);
                return;
            }
            default: {
                super.onGetChunkFileDescriptor(bundle, extras);
                return;
            }
        }
    }
}
