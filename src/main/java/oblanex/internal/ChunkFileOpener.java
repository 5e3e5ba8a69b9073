/*
 * Opens one chunk of an asset pack slice as an input stream. It asks the lazily resolved
 * AssetPackService for the chunk's file descriptor and blocks until that request finishes. Then it
 * wraps the descriptor in a stream that closes it. A missing descriptor, an interrupted wait and a
 * failed request are each rethrown as an ExtractionException that carries the session id.
 */
package oblanex.internal;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

import tasks.PendingResult;

public final class ChunkFileOpener {
    public final binding.LazyInstance sessionProvider;

    public ChunkFileOpener(binding.LazyInstance sessionProvider) {
        super();
        this.sessionProvider = sessionProvider;
    }

    public final ParcelFileDescriptor.AutoCloseInputStream openChunkFile(int sessionId, int chunkNumber, String packName, String sliceId) {
        try {
            PendingResult pendingDescriptor = ((AssetPackService)this.sessionProvider.get()).getChunkFileDescriptor(sessionId, chunkNumber, packName, sliceId);
            // Tasks.await blocks the calling thread, and it throws IllegalStateException if called
            // on the main thread.
            ParcelFileDescriptor descriptor = (ParcelFileDescriptor)Tasks.await(pendingDescriptor);
            if (descriptor == null || descriptor.getFileDescriptor() == null) {
                throw new ExtractionException(String.format("Corrupted ParcelFileDescriptor, session %s packName %s sliceId %s, chunkNumber %s", new Object[]{Integer.valueOf(sessionId), packName, sliceId, Integer.valueOf(chunkNumber)}), sessionId);
            }
            // The caller owns the returned stream, and closing it also closes the descriptor.
            return new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        } catch(InterruptedException e) {
            throw new ExtractionException("Extractor was interrupted while waiting for chunk file.", e, sessionId);
        } catch(ExecutionException e) {
            throw new ExtractionException(String.format("Error opening chunk file, session %s packName %s sliceId %s, chunkNumber %s", new Object[]{Integer.valueOf(sessionId), packName, sliceId, Integer.valueOf(chunkNumber)}), e, sessionId);
        }
    }
}
