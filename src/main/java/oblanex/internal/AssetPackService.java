/*
 * Lists the operations the asset pack client can request from the service, keyed by session id,
 * pack name, slice id and chunk number. Four of them (chunk descriptor, pack states, download
 * start and sync) return a PendingResult for the caller to await. The rest return nothing.
 */
package oblanex.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface AssetPackService {
    void cancelSessions(List list);
    /**
     * ChunkFileOpener awaits this result and expects it to complete with a ParcelFileDescriptor.
     */
    tasks.PendingResult getChunkFileDescriptor(int sessionId, int chunkNumber, String packName, String sliceId);
    void keepAlive();
    tasks.PendingResult getPackStates(HashMap map, ArrayList list);
    tasks.PendingResult startDownload(List list, DownloadRequestInfo requestInfo, HashMap map);
    void notifyChunkTransferred(int sessionId, int chunkNumber, String packName, String sliceId);
    void completeSession(int sessionId, String packName);
    tasks.PendingResult syncPacks(HashMap map);
    void removePack(String packName);
    void removeSession(int sessionId);
}
