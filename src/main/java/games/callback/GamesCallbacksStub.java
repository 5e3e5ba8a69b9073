/*
 * Receives incoming games callback transactions as a Binder stub: dispatchTransaction picks a
 * branch by transaction code, reads that code's arguments from the data parcel in a fixed order,
 * and for a few codes converts them into a result for a waiting caller. Codes 5003, 5006, 5016,
 * 12004, 12005 and 12017 cast this object to CallbackWrapper and use its kind field to choose a
 * conversion; a kind with no matching branch delivers nothing. Results leave through
 * ResultCallback setResult or setException, through ErrorDispatcher.failWithStatus for failing
 * status codes, or through ClientCallbackHolder.notifyCallback. The remaining codes only consume
 * their arguments. A matched code that finishes without throwing writes a no-exception reply and
 * returns true, while an unmatched code returns false and leaves the reply untouched.
 */
package games.callback;

import app.games.SafeParcelHelper;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotContentsEntity;
import com.google.android.gms.games.snapshot.SnapshotEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

import client.ClientCallbackHolder;

import util.ErrorUtil;

import errors.ErrorDispatcher;

import tasks.ResultCallback;

import databuffer.DataBufferWrapper;

import games.data.SnapshotPair;

import conflict.SnapshotConflict;

import listing.ListingData;

import session.SessionData;

import contents.ContentsParcel;

import details.ErrorDetails;

import binder.BinderStub;

/**
 * Instances that can receive 5003, 5006, 5016, 12004, 12005 or 12017 must also be CallbackWrapper
 * objects, because those cases cast this and read its kind and callback fields; any other runtime
 * type makes the cast throw ClassCastException once that code's arguments have been read, so
 * nothing is delivered and no reply is written.
 */
public abstract class GamesCallbacksStub extends BinderStub {
    /**
     * Passes the IGamesCallbacks interface name and the constant 1 up to BinderStub; this class
     * never reads either value again, and the constructor takes no arguments.
     */
    public GamesCallbacksStub() {
        super("com.google.android.gms.games.internal.IGamesCallbacks", 1);
    }

    /**
     * Handles one transaction: reads its arguments, delivers a result for the codes that have one,
     * then writes a no-exception reply and returns true, or returns false when no case matches.
     * Any exception from a read, a cast or a callback leaves the method before writeNoException,
     * so the reply is written only after the whole case has finished. The data parcel is consumed
     * strictly in sequence, so each case's reads must match the sender's field order and types
     * exactly; one reordered or missing read shifts every later field of that code.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) throws RemoteException {
        // The code is tested by a chain of switches, each default handing it to the next. Every
        // code appears in just one switch, so the grouping changes only how many switches a code
        // passes through, never which case runs. For example code 12002 misses 5001 to 5011, 5016
        // to 5040, the 8000 codes, 9001 and 10001 to 10006, 11001, 12001 and 12004 to 12008, and
        // every later group, and so reaches the final default that returns false.
        switch (code) {
            // Code 5001 carries an int followed by a string; both are read in that order only to
            // move through the parcel, and neither value is stored.
            case 5001:
                data.readInt();
                data.readString();
                // This end check follows the last read of each case that reads arguments; a new
                // field for any code needs its read placed before the check and in the sender's
                // order.
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5002:
                // 5002 holds a single DataHolder rebuilt through DataHolder.CREATOR by
                // SafeParcelHelper.createParcelable; the same helper with the type's CREATOR
                // builds every single Parcelable argument below, including Bundle, Status,
                // ListingData, SessionData, ErrorDetails and ContentsParcel.
                DataHolder dhHdmiConnected = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5003:
                // 5003 carries a status int followed by a string; the int decides the outcome
                // below and the string is read only to advance past it.
                int statusCodeDeleted = data.readInt();
                data.readString();
                SafeParcelHelper.enforceNoDataAvail(data);
                // The cast follows all reads, so the parcel is fully consumed whatever kind this
                // wrapper has, including kinds that deliver nothing.
                CallbackWrapper callbackDeleted = (CallbackWrapper) this;
                switch (callbackDeleted.kind) {
                    // Kind 2 turns the status into a boolean: 0 gives setResult(false) and 3003
                    // gives setResult(true). Any other code, say 7, goes to
                    // ErrorDispatcher.failWithStatus(7, callback), and the break skips the
                    // setResult call.
                    case 2:
                        if (statusCodeDeleted != 0 && statusCodeDeleted != 3003) {
                            ErrorDispatcher.failWithStatus(statusCodeDeleted, (ResultCallback) callbackDeleted.callback);
                            break;
                        }
                        ((ResultCallback) callbackDeleted.callback).setResult(statusCodeDeleted == 3003);
                        break;
                    // Kind 3 accepts the same two codes, 0 and 3003, but delivers null for both,
                    // so its caller learns only success or failure; every other code fails through
                    // ErrorDispatcher as in kind 2.
                    case 3:
                        if (statusCodeDeleted != 0 && statusCodeDeleted != 3003) {
                            ErrorDispatcher.failWithStatus(statusCodeDeleted, (ResultCallback) callbackDeleted.callback);
                            break;
                        }
                        ((ResultCallback) callbackDeleted.callback).setResult(null);
                        break;
                }
                // A wrapper whose kind is neither 2 nor 3 receives nothing for 5003, yet the
                // transaction still ends with a no-exception reply and true.
                break;
            case 5004:
                DataHolder dhExperiences = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5005:
                // 5005 carries two DataHolders back to back; the first read takes the first holder
                // in the parcel, so swapping these two reads would give each variable the other's
                // holder.
                DataHolder dhMetagameDeleted = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                DataHolder dhGamesDeleted = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5006:
                // 5006 carries one DataHolder whose own status code decides success, unlike 5003
                // where the status travels as a separate int.
                DataHolder dhGames = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                CallbackWrapper callbackGames = (CallbackWrapper) this;
                switch (callbackGames.kind) {
                    // Only kind 0 uses this holder; for any other kind the holder is read and the
                    // case ends without a delivery.
                    case 0:
                        // The status code is taken before the holder is wrapped or closed, so it
                        // does not depend on holder state after close.
                        int statusCodeGames = dhGames.getStatusCode();
                        // Status 0 and status 5 both count as success and are wrapped in
                        // DataBufferWrapper. For example status 5 still delivers the rows, while
                        // status 6 reaches failWithStatus(6, callback) and no wrapper is made.
                        if (statusCodeGames != 0 && statusCodeGames != 5) {
                            ErrorDispatcher.failWithStatus(statusCodeGames, (ResultCallback) callbackGames.callback);
                            // On the failure path nothing wraps the holder, so it is closed here,
                            // after the failure has been reported.
                            dhGames.close();
                            break;
                        }
                        // The wrapper takes over dhGames, which is closed here only when setResult
                        // throws.
                        try {
                            ((ResultCallback) callbackGames.callback).setResult(new DataBufferWrapper(dhGames));
                        } catch (Throwable th) {
                            dhGames.close();
                            throw th;
                        }
                        break;
                }
                break;
            // Codes 5007 through 5011 each carry exactly one DataHolder and no other field.
            case 5007:
                DataHolder dhInvitation = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5008:
                DataHolder dhMatch = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5009:
                DataHolder dhRequest = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5010:
                DataHolder dhRequests = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            case 5011:
                DataHolder dhRoom = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                SafeParcelHelper.enforceNoDataAvail(data);
                break;
            default:
                // Second group, codes 5016 to 5040, reached only when the code lies outside 5001
                // to 5011.
                switch (code) {
                    // 5016 carries no arguments: nothing is read from data and, alone among the
                    // matched cases, the end check is not called.
                    case 5016:
                        CallbackWrapper callback = (CallbackWrapper) this;
                        switch (callback.kind) {
                            // Kind 5 requires callback to be a ClientCallbackRef whose target is a
                            // ClientCallbackHolder; both casts run before notifyCallback, so a
                            // mismatched object throws ClassCastException and the reply is never
                            // written. Kinds other than 5 do nothing for this code.
                            case 5:
                                ErrorUtil.getStatusCodeString(0);
                                ClientCallbackRef callbackRef = (ClientCallbackRef) callback.callback;
                                ((ClientCallbackHolder) callbackRef.target).notifyCallback();
                                break;
                        }
                        break;
                    // 5017, 5018 and 5019 each carry one DataHolder.
                    case 5017:
                        DataHolder dhScoreRankingDeleted = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5018:
                        DataHolder dhQuestDeleted = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5019:
                        DataHolder dhQuests = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    // 5020 has the same int-then-string layout as 5001.
                    case 5020:
                        data.readInt();
                        data.readString();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5021:
                        // 5021 through 5025 each carry a single DataHolder, as does 5035 further
                        // down.
                        DataHolder dhGamePlayButton = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5022:
                        DataHolder dhGames2 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5023:
                        DataHolder dhGamesSearch = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5024:
                        DataHolder dhSnapshotDeleted = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5025:
                        DataHolder dhSnapshots = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5026:
                        // From 5026 to 5031 the layout is a DataHolder followed by a string array;
                        // the array must be read after the holder, and createStringArray consumes
                        // its length and all its elements even though the result is not kept.
                        DataHolder dhFriends = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        data.createStringArray();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5027:
                        DataHolder dhMetagameGameConfigs = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        data.createStringArray();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5028:
                        DataHolder dhInvitations = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        data.createStringArray();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5029:
                        DataHolder dhGamesUnverified = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        data.createStringArray();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5030:
                        DataHolder dhMatches = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        data.createStringArray();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5031:
                        DataHolder dhRequests2 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        data.createStringArray();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5032:
                        // 5032 carries one ListingData parcelable, built through
                        // ListingData.CREATOR, in place of a DataHolder.
                        ListingData listingDataInvalidation = SafeParcelHelper.createParcelable(data, ListingData.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5033:
                        // 5033 is two ints then a string, whereas 5034 below is int, string, int;
                        // the two codes differ only in order, so copying one case's reads into the
                        // other would misread both fields after the first int.
                        data.readInt();
                        data.readInt();
                        data.readString();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5034:
                        data.readInt();
                        data.readString();
                        data.readInt();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5035:
                        DataHolder dhGamePlayButton2 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5036:
                        data.readInt();
                        // 5036 and 5040 each carry a single int and nothing else.
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5037:
                        // 5037, 5038 and 5039 each carry one DataHolder.
                        DataHolder dhMetadataLeaderboards = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5038:
                        DataHolder dhGameBadges = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5039:
                        DataHolder dhProgresses = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    case 5040:
                        data.readInt();
                        SafeParcelHelper.enforceNoDataAvail(data);
                        break;
                    default:
                        // Third group, codes 8001 to 8010, reached only when the code is outside
                        // the two 5000 groups.
                        switch (code) {
                            case 8001:
                                // 8001, 8003, 8004, 8005, 8006 and 8008 each carry one DataHolder.
                                DataHolder dhVideos = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8002:
                                // 8002 is an int followed by a Bundle built through
                                // Bundle.CREATOR; the same int-then-Bundle layout recurs for
                                // 10005, 11001, 12015 and 20020.
                                data.readInt();
                                Bundle bundle = SafeParcelHelper.createParcelable(data, Bundle.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8003:
                                DataHolder dhVideoCapabilities = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8004:
                                DataHolder dhCaptureState = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8005:
                                DataHolder dhVideoConfiguration = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8006:
                                DataHolder dhCaptureCapabilities = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8007:
                                // 8007 uses the int-then-string layout seen in 5001.
                                data.readInt();
                                data.readString();
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8008:
                                DataHolder dhCaptureOverlay = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8009:
                                // 8009 and 8010 each carry a single string.
                                data.readString();
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            case 8010:
                                data.readString();
                                SafeParcelHelper.enforceNoDataAvail(data);
                                break;
                            default:
                                // Fourth group: 9001 and 10001 to 10006, most of them a single
                                // DataHolder.
                                switch (code) {
                                    case 9001:
                                        DataHolder dhPlayers = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    case 10001:
                                        DataHolder dhAchievements = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    case 10002:
                                        // 10002 carries a single string rather than a holder.
                                        data.readString();
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    case 10003:
                                        DataHolder dhIncrement = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    case 10004:
                                        DataHolder dhIncrementMultiple = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    case 10005:
                                        // 10005 is an int then a Bundle, the same layout as 8002.
                                        data.readInt();
                                        Bundle incrementBundle = SafeParcelHelper.createParcelable(data, Bundle.CREATOR);
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    case 10006:
                                        DataHolder dhSet = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                        SafeParcelHelper.enforceNoDataAvail(data);
                                        break;
                                    default:
                                        // The fifth group holds only 11001, another
                                        // int-then-Bundle code.
                                        switch (code) {
                                            case 11001:
                                                data.readInt();
                                                Bundle bundle2 = SafeParcelHelper.createParcelable(data, Bundle.CREATOR);
                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                break;
                                            default:
                                                // Sixth group: 12001 and 12004 to 12008; 12002 and
                                                // 12003 have no case and fall through to the final
                                                // false.
                                                switch (code) {
                                                    case 12001:
                                                        DataHolder dhMaxSnapshots = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                        break;
                                                    // 12004 carries a DataHolder of snapshot metadata
                                                    // rows followed by a ContentsParcel; both are read
                                                    // before the kind check, so the parcel is consumed
                                                    // for every kind.
                                                    case 12004:
                                                        DataHolder dhCreate = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                        ContentsParcel create = SafeParcelHelper.createParcelable(data, ContentsParcel.CREATOR);
                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                        CallbackWrapper callbackCreate = (CallbackWrapper) this;
                                                        switch (callbackCreate.kind) {
                                                            // Kind 1 builds one opened snapshot from the first
                                                            // metadata row and the contents parcel, then routes
                                                            // the holder's status code to success, a
                                                            // content-unavailable exception or a general
                                                            // failure. Other kinds deliver nothing.
                                                            case 1:
                                                                // The status code is captured before the buffer
                                                                // exists, because the buffer is closed before this
                                                                // value is tested below.
                                                                int statusCodeOpen = dhCreate.getStatusCode();
                                                                // dhCreate is not closed directly on this path; the
                                                                // buffer wrapping it is closed on both the normal
                                                                // and the exceptional exit.
                                                                SnapshotMetadataBuffer buffer = new SnapshotMetadataBuffer(dhCreate);
                                                                SnapshotEntity snapshotEntity;
                                                                try {
                                                                    // Only row 0 is used: a buffer with three rows still
                                                                    // yields one snapshot from the first row, and an
                                                                    // empty buffer gives null rather than an exception.
                                                                    if (buffer.getCount() > 0) {
                                                                        snapshotEntity = new SnapshotEntity(new SnapshotMetadataEntity(buffer.get(0)), new SnapshotContentsEntity(create));
                                                                    } else {
                                                                        snapshotEntity = null;
                                                                    }
                                                                } catch (Throwable th) {
                                                                    // If building the snapshot throws, the buffer is
                                                                    // closed before rethrowing, and a second failure
                                                                    // from close is attached through
                                                                    // ErrorUtil.addSuppressed, so the original throwable
                                                                    // is the one that propagates.
                                                                    try {
                                                                        buffer.close();
                                                                    } catch (Throwable th2) {
                                                                        ErrorUtil.addSuppressed(th, th2);
                                                                    }
                                                                    throw th;
                                                                }
                                                                // The normal path closes the buffer before any
                                                                // callback runs, so callbacks receive the
                                                                // already-built SnapshotEntity and never the buffer.
                                                                buffer.close();
                                                                ResultCallback openCallback = (ResultCallback) callbackCreate.callback;
                                                                // Status 0 succeeds even when snapshotEntity is
                                                                // null, as it is for an empty buffer; the pair's
                                                                // second slot is null because this code reports no
                                                                // conflict.
                                                                if (statusCodeOpen == 0) {
                                                                    openCallback.setResult(new SnapshotPair(snapshotEntity, null));
                                                                    break;
                                                                }
                                                                // Contents unavailable: report the metadata that could still be read
                                                                if (statusCodeOpen == 4002 && snapshotEntity != null && snapshotEntity.getMetadata() != null) {
                                                                    // The exception carries a new Status made from 4002
                                                                    // and ErrorUtil's string for that code, together
                                                                    // with the entity's metadata.
                                                                    openCallback.setException(new SnapshotsClient.SnapshotContentUnavailableApiException(new Status(4002, ErrorUtil.getStatusCodeString(4002), null), snapshotEntity.getMetadata()));
                                                                    break;
                                                                }
                                                                // Every remaining status ends here. For example 4002
                                                                // with an empty buffer has a null entity, fails the
                                                                // metadata test above and reaches
                                                                // failWithStatus(4002, callback) like any other
                                                                // non-zero code.
                                                                ErrorDispatcher.failWithStatus(statusCodeOpen, openCallback);
                                                                break;
                                                        }
                                                        break;
                                                    case 12005:
                                                        // 12005 carries one DataHolder of snapshot metadata
                                                        // rows, handled only for kind 4; other kinds deliver
                                                        // nothing.
                                                        DataHolder dhCommit = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                        CallbackWrapper callbackCommit = (CallbackWrapper) this;
                                                        switch (callbackCommit.kind) {
                                                            case 4:
                                                                // The commit path reads the status code before creating the
                                                                // buffer, and a nonzero value skips the buffer
                                                                // entirely.
                                                                int statusCodeCommit = dhCommit.getStatusCode();
                                                                // A non-zero status, say 7, reports
                                                                // failWithStatus(7, callback) and closes dhCommit
                                                                // directly, since no buffer was made to own it.
                                                                if (statusCodeCommit != 0) {
                                                                    ErrorDispatcher.failWithStatus(statusCodeCommit, (ResultCallback) callbackCommit.callback);
                                                                    dhCommit.close();
                                                                    break;
                                                                }
                                                                // From here the holder is closed through
                                                                // commitBuffer, on both the normal and the
                                                                // exceptional path.
                                                                SnapshotMetadataBuffer commitBuffer = new SnapshotMetadataBuffer(dhCommit);
                                                                SnapshotMetadataEntity committedMetadata = null;
                                                                try {
                                                                    // An empty buffer leaves committedMetadata null, so
                                                                    // status 0 with no rows delivers a null result; rows
                                                                    // after the first are ignored.
                                                                    if (commitBuffer.getCount() > 0) {
                                                                        committedMetadata = new SnapshotMetadataEntity(commitBuffer.get(0));
                                                                    }
                                                                } catch (Throwable th) {
                                                                    try {
                                                                        commitBuffer.close();
                                                                    } catch (Throwable th2) {
                                                                        try {
                                                                            // Suppression here goes through reflection on
                                                                            // Throwable.addSuppressed, and any failure of that
                                                                            // lookup or call is ignored, so the close failure
                                                                            // may be lost while the original throwable is still
                                                                            // rethrown.
                                                                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, th2);
                                                                        } catch (Exception ignored) {
                                                                            // suppression is best effort only
                                                                        }
                                                                    }
                                                                    throw th;
                                                                }
                                                                // The buffer is closed before setResult, the same
                                                                // order as in 12004.
                                                                commitBuffer.close();
                                                                ((ResultCallback) callbackCommit.callback).setResult(committedMetadata);
                                                                break;
                                                        }
                                                        break;
                                                    case 12006:
                                                        // 12006, 12007 and 12008 each carry one DataHolder.
                                                        DataHolder dhDelete = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                        break;
                                                    case 12007:
                                                        DataHolder dhSnapshots2 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                        break;
                                                    case 12008:
                                                        DataHolder dhCurrentPlayer = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                        break;
                                                    default:
                                                        switch (code) {
                                                            // Seventh group: 12011 carries one DataHolder and
                                                            // 12012 an int then a string; 12009, 12010 and 12013
                                                            // match no case and end in false.
                                                            case 12011:
                                                                DataHolder dhOpen = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                break;
                                                            case 12012:
                                                                data.readInt();
                                                                data.readString();
                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                break;
                                                            default:
                                                                switch (code) {
                                                                    // Eighth group: 12014 and 12016 carry one
                                                                    // DataHolder, 12015 an int then a Bundle.
                                                                    case 12014:
                                                                        DataHolder dhMaxResolutions = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                        break;
                                                                    case 12015:
                                                                        data.readInt();
                                                                        Bundle bundle4 = SafeParcelHelper.createParcelable(data, Bundle.CREATOR);
                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                        break;
                                                                    case 12016:
                                                                        DataHolder dhMaxData = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                        break;
                                                                    case 12017:
                                                                        // 12017 is read in a fixed order: a metadata
                                                                        // DataHolder, a conflict id string, then three
                                                                        // ContentsParcel values held as snapshotContentsCur,
                                                                        // snapshotContentsConf and snapshotContentsRes; all
                                                                        // five are read before the kind check.
                                                                        DataHolder dhResolve = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                        String conflictId = data.readString();
                                                                        ContentsParcel snapshotContentsCur = SafeParcelHelper.createParcelable(data, ContentsParcel.CREATOR);
                                                                        ContentsParcel snapshotContentsConf = SafeParcelHelper.createParcelable(data, ContentsParcel.CREATOR);
                                                                        ContentsParcel snapshotContentsRes = SafeParcelHelper.createParcelable(data, ContentsParcel.CREATOR);
                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                        CallbackWrapper callbackResolve = (CallbackWrapper) this;
                                                                        switch (callbackResolve.kind) {
                                                                            case 1:
                                                                                // Kind 1 turns two metadata rows into a conflict
                                                                                // result; the holder's status code is not read on
                                                                                // this path, so the outcome depends only on the row
                                                                                // count and on which fields are null. Other kinds
                                                                                // deliver nothing.
                                                                                SnapshotMetadataBuffer buffer2 = new SnapshotMetadataBuffer(dhResolve);
                                                                                SnapshotEntity snapshotEntityCu = null;
                                                                                SnapshotEntity snapshotEntityConf = null;
                                                                                try {
                                                                                    // A conflict needs at least two rows, a non-null
                                                                                    // conflict id and non-null resolution contents; if
                                                                                    // any is missing the callback gets null here, inside
                                                                                    // the try, and both entities stay null. For example
                                                                                    // two rows with id and resolution contents present
                                                                                    // build the pair below, while one row gives null
                                                                                    // even with every other field set.
                                                                                    if (buffer2.getCount() < 2 || conflictId == null || snapshotContentsRes == null) {
                                                                                        ((ResultCallback) callbackResolve.callback).setResult(null);
                                                                                    } else {
                                                                                        // Row 0 pairs with the current contents and row 1
                                                                                        // with the conflicting contents; rows after the
                                                                                        // second are ignored.
                                                                                        snapshotEntityCu = new SnapshotEntity(new SnapshotMetadataEntity(buffer2.get(0)), new SnapshotContentsEntity(snapshotContentsCur));
                                                                                        snapshotEntityConf = new SnapshotEntity(new SnapshotMetadataEntity(buffer2.get(1)), new SnapshotContentsEntity(snapshotContentsConf));
                                                                                    }
                                                                                } catch (Throwable th) {
                                                                                    // A throw from building the entities, or from the
                                                                                    // null setResult above, closes the buffer first and
                                                                                    // rethrows, with any close failure added through
                                                                                    // ErrorUtil.addSuppressed.
                                                                                    try {
                                                                                        buffer2.close();
                                                                                    } catch (Throwable th2) {
                                                                                        ErrorUtil.addSuppressed(th, th2);
                                                                                    }
                                                                                    throw th;
                                                                                }
                                                                                buffer2.close();
                                                                                // The buffer is closed before delivery, and the null
                                                                                // check separates the two outcomes: when the
                                                                                // entities were not built, the null result was
                                                                                // already sent inside the try and no second
                                                                                // setResult follows.
                                                                                if (snapshotEntityCu != null) {
                                                                                    ((ResultCallback) callbackResolve.callback).setResult(new SnapshotPair(null, new SnapshotConflict(snapshotEntityCu, conflictId, snapshotEntityConf, new SnapshotContentsEntity(snapshotContentsRes))));
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                    default:
                                                                        switch (code) {
                                                                            // Ninth group: 6001 and 6002 each carry one string,
                                                                            // 13001 one DataHolder, 13002 and 17002 one int.
                                                                            // These lower codes sit after the 12000 groups,
                                                                            // which only lengthens their path through the
                                                                            // defaults.
                                                                            case 6001:
                                                                                data.readString();
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            case 6002:
                                                                                data.readString();
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            case 13001:
                                                                                DataHolder holder13001 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            case 13002:
                                                                                data.readInt();
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            case 14001:
                                                                                // 14001 carries a typed array of DataHolders rather
                                                                                // than one holder; createTypedArray reads the array
                                                                                // length and then each element through
                                                                                // DataHolder.CREATOR.
                                                                                DataHolder[] holders14001 = data.createTypedArray(DataHolder.CREATOR);
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            case 15001:
                                                                                // 15001 carries one DataHolder.
                                                                                DataHolder holder15001 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            case 17002:
                                                                                data.readInt();
                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                break;
                                                                            default:
                                                                                switch (code) {
                                                                                    // Tenth group: 19001 is an int followed by a
                                                                                    // SessionData parcelable, read in that order.
                                                                                    case 19001:
                                                                                        data.readInt();
                                                                                        SessionData sessionData = SafeParcelHelper.createParcelable(data, SessionData.CREATOR);
                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                        break;
                                                                                    case 19002:
                                                                                        // 19002 carries two ints; 19008, 19009 and 19010
                                                                                        // carry one int each.
                                                                                        data.readInt();
                                                                                        data.readInt();
                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                        break;
                                                                                    case 19008:
                                                                                        data.readInt();
                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                        break;
                                                                                    case 19009:
                                                                                        data.readInt();
                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                        break;
                                                                                    case 19010:
                                                                                        data.readInt();
                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                        break;
                                                                                    default:
                                                                                        switch (code) {
                                                                                            // Eleventh group: 20001 through 20009 each carry one
                                                                                            // DataHolder; 20010 and 20011 have no case and end
                                                                                            // in false.
                                                                                            case 20001:
                                                                                                DataHolder holder20001 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20002:
                                                                                                DataHolder holder20002 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20003:
                                                                                                DataHolder holder20003 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20004:
                                                                                                DataHolder holder20004 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20005:
                                                                                                DataHolder holder20005 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20006:
                                                                                                DataHolder holder20006 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20007:
                                                                                                DataHolder holder20007 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20008:
                                                                                                DataHolder holder20008 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20009:
                                                                                                DataHolder holder20009 = SafeParcelHelper.createParcelable(data, DataHolder.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20012:
                                                                                                // 20012 carries a Status parcelable built through
                                                                                                // Status.CREATOR, not a bare int code.
                                                                                                Status statusEvent = SafeParcelHelper.createParcelable(data, Status.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20019:
                                                                                                // 20019 carries a single int.
                                                                                                data.readInt();
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            case 20020:
                                                                                                // 20020 is an int then a Bundle, the layout shared
                                                                                                // with 8002.
                                                                                                data.readInt();
                                                                                                Bundle bundle3 = SafeParcelHelper.createParcelable(data, Bundle.CREATOR);
                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                break;
                                                                                            default:
                                                                                                switch (code) {
                                                                                                    // Twelfth group: 23001 to 23005 and 24002 each carry
                                                                                                    // a single int.
                                                                                                    case 23001:
                                                                                                        data.readInt();
                                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                        break;
                                                                                                    case 23002:
                                                                                                        data.readInt();
                                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                        break;
                                                                                                    case 23003:
                                                                                                        data.readInt();
                                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                        break;
                                                                                                    case 23004:
                                                                                                        data.readInt();
                                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                        break;
                                                                                                    case 23005:
                                                                                                        data.readInt();
                                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                        break;
                                                                                                    case 24002:
                                                                                                        data.readInt();
                                                                                                        SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                        break;
                                                                                                    default:
                                                                                                        switch (code) {
                                                                                                            // Last group: 25002 carries a single string.
                                                                                                            case 25002:
                                                                                                                data.readString();
                                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                                break;
                                                                                                            case 25003:
                                                                                                                // 25003 is a Status followed by a string, and 25004
                                                                                                                // below is a Status alone.
                                                                                                                Status statusWithId = SafeParcelHelper.createParcelable(data, Status.CREATOR);
                                                                                                                data.readString();
                                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                                break;
                                                                                                            case 25004:
                                                                                                                Status statusOnly = SafeParcelHelper.createParcelable(data, Status.CREATOR);
                                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                                break;
                                                                                                            case 25005:
                                                                                                                // 25005 is an int followed by an ErrorDetails
                                                                                                                // parcelable.
                                                                                                                data.readInt();
                                                                                                                ErrorDetails errorDetails = SafeParcelHelper.createParcelable(data, ErrorDetails.CREATOR);
                                                                                                                SafeParcelHelper.enforceNoDataAvail(data);
                                                                                                                break;
                                                                                                            default:
                                                                                                                // A code missed by every group returns false here,
                                                                                                                // before writeNoException, so the reply parcel stays
                                                                                                                // untouched; this includes codes such as 5012 or
                                                                                                                // 20010 that fall in the gaps between listed codes.
                                                                                                                return false;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        // Reached by every matched case that finishes without throwing, including wrapper kinds
        // that deliver nothing and codes whose arguments are only read.
        reply.writeNoException();
        // Returning true separates matched codes from the false of the final default.
        return true;
    }
}
