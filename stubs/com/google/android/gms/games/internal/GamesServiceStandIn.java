// Stand-in, not the real Google Play Games service: answers the games requests from memory (sign-in, achievements, scores, saved games).
package com.google.android.gms.games.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.games.SafeParcelHelper;

import binder.BinderStub;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

import contents.ContentsParcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The games service behind the binder that a device reaches in Google Play services. It reads each
 * transaction in the order the request wrote it, keeps what it is sent in memory, and answers
 * through the callback binder sent with the request, or in the reply for the screens' intents.
 * Signs the player in unless a test refuses it.
 */
public final class GamesServiceStandIn extends BinderStub {
    private static final String SERVICE = "com.google.android.gms.games.internal.IGamesService";
    private static final String CALLBACKS = "com.google.android.gms.games.internal.IGamesCallbacks";
    private static final String CONNECT_CALLBACKS = "com.google.android.gms.games.internal.connect.IGamesConnectCallbacks";
    private static final GamesServiceStandIn service = new GamesServiceStandIn();

    public static boolean signInAllowed = true;
    public static final Set<String> unlockedAchievements = new HashSet<>();
    public static final Map<String, Integer> achievementSteps = new HashMap<>();
    public static final Map<String, Long> scores = new HashMap<>();
    /** Saved games by snapshot id, with their contents. */
    public static final Map<String, SnapshotMetadataEntity> snapshots = new LinkedHashMap<>();
    public static final Map<String, byte[]> snapshotContents = new HashMap<>();

    public static IBinder bind(Context context) {
        return service;
    }

    private GamesServiceStandIn() {
        super(SERVICE, 0);
    }

    @Override
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) throws RemoteException {
        switch (code) {
            case 30001: {
                IBinder callback = data.readStrongBinder();
                Parcel answer = answer(CONNECT_CALLBACKS);
                answer.writeInt(0);
                answer.writeInt(signInAllowed ? 1 : 0);
                send(callback, 1, answer);
                return true;
            }
            case 30002: {
                IBinder callback = data.readStrongBinder();
                String achievementId = data.readString();
                unlockedAchievements.add(achievementId);
                send(callback, 5003, achievementAnswer(0, achievementId));
                return true;
            }
            case 30003: {
                IBinder callback = data.readStrongBinder();
                String achievementId = data.readString();
                // The steps only add up here and never unlock the achievement when they reach its
                // total, as Play Games does.
                achievementSteps.merge(achievementId, data.readInt(), Integer::sum);
                send(callback, 5003, achievementAnswer(unlockedAchievements.contains(achievementId) ? 3003 : 0, achievementId));
                return true;
            }
            case 7002: {
                IBinder callback = data.readStrongBinder();
                String leaderboardId = data.readString();
                long score = data.readLong();
                data.readString();
                // Each submitted score replaces the stored one, even a worse one, whereas Play
                // Games keeps the player's best score for each leaderboard.
                scores.put(leaderboardId, score);
                Bundle row = new Bundle();
                row.putString("leaderboardId", leaderboardId);
                row.putLong("score", score);
                Parcel answer = answer(CALLBACKS);
                SafeParcelHelper.writeParcelable(answer, new DataHolder(0, rows(row)));
                send(callback, 5006, answer);
                return true;
            }
            case 9003:
                return replyIntent(reply, new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
            case 9005:
                return replyIntent(reply, new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
            case 12001: {
                // The picker screen gets the saved games to list.
                Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT");
                intent.putExtra("title", data.readString());
                intent.putExtra("allowCreate", data.readInt() != 0);
                intent.putExtra("allowDelete", data.readInt() != 0);
                intent.putExtra("maxSnapshots", data.readInt());
                intent.putParcelableArrayListExtra("snapshots", new ArrayList<>(snapshots.values()));
                return replyIntent(reply, intent);
            }
            case 15001: {
                IBinder callback = data.readStrongBinder();
                String uniqueName = data.readString();
                boolean createIfMissing = data.readInt() != 0;
                data.readInt();
                SnapshotMetadataEntity metadata = null;
                for (SnapshotMetadataEntity saved : snapshots.values()) {
                    if (saved.getUniqueName().equals(uniqueName)) {
                        metadata = saved;
                    }
                }
                if (metadata == null && createIfMissing) {
                    metadata = new SnapshotMetadataEntity("snapshot-" + (snapshots.size() + 1), uniqueName, "", System.currentTimeMillis());
                    snapshots.put(metadata.getSnapshotId(), metadata);
                    snapshotContents.put(metadata.getSnapshotId(), new byte[0]);
                }
                Parcel answer = answer(CALLBACKS);
                if (metadata == null) {
                    // Status 4000: no saved game of that name.
                    SafeParcelHelper.writeParcelable(answer, new DataHolder(4000, new ArrayList<>()));
                    SafeParcelHelper.writeParcelable(answer, null);
                } else {
                    SafeParcelHelper.writeParcelable(answer, new DataHolder(0, rows(row(metadata))));
                    SafeParcelHelper.writeParcelable(answer, new ContentsParcel(snapshotContents.get(metadata.getSnapshotId())));
                }
                send(callback, 12004, answer);
                return true;
            }
            case 12007: {
                IBinder callback = data.readStrongBinder();
                String snapshotId = data.readString();
                SnapshotMetadataChangeEntity change = SafeParcelHelper.createParcelable(data, SnapshotMetadataChangeEntity.CREATOR);
                ContentsParcel contents = SafeParcelHelper.createParcelable(data, ContentsParcel.CREATOR);
                SnapshotMetadataEntity saved = snapshots.get(snapshotId);
                Parcel answer = answer(CALLBACKS);
                if (saved == null) {
                    SafeParcelHelper.writeParcelable(answer, new DataHolder(4000, new ArrayList<>()));
                } else {
                    SnapshotMetadataEntity committed = new SnapshotMetadataEntity(snapshotId, saved.getUniqueName(), change.description, System.currentTimeMillis());
                    snapshots.put(snapshotId, committed);
                    snapshotContents.put(snapshotId, contents.data);
                    SafeParcelHelper.writeParcelable(answer, new DataHolder(0, rows(row(committed))));
                }
                send(callback, 12005, answer);
                return true;
            }
            default:
                return false;
        }
    }

    private static Parcel answer(String descriptor) {
        Parcel answer = Parcel.obtain();
        answer.writeInterfaceToken(descriptor);
        return answer;
    }

    private static Parcel achievementAnswer(int statusCode, String achievementId) {
        Parcel answer = answer(CALLBACKS);
        answer.writeInt(statusCode);
        answer.writeString(achievementId);
        return answer;
    }

    private static void send(IBinder callback, int code, Parcel answer) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            callback.transact(code, answer, reply, 0);
            reply.readException();
        } finally {
            answer.recycle();
            reply.recycle();
        }
    }

    private static boolean replyIntent(Parcel reply, Intent intent) {
        reply.writeNoException();
        SafeParcelHelper.writeParcelable(reply, intent);
        return true;
    }

    private static ArrayList<Bundle> rows(Bundle row) {
        ArrayList<Bundle> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    /** The row that SnapshotMetadataBuffer reads. */
    private static Bundle row(SnapshotMetadataEntity metadata) {
        Bundle row = new Bundle();
        row.putString("snapshotId", metadata.getSnapshotId());
        row.putString("uniqueName", metadata.getUniqueName());
        row.putString("description", metadata.getDescription());
        row.putLong("lastModified", metadata.getLastModifiedTimestamp());
        return row;
    }
}
