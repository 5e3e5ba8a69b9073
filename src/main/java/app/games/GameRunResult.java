package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.k4_2;

import java.util.Arrays;

import parcelio.ParcelUtil;

/**
 * Pairs a call status with a game run token. The constructor checks neither, so either field may
 * be null.
 */
public final class GameRunResult {
    public final String gameRunToken;
    public final Status status;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameRunResult)) {
            return false;
        }
        GameRunResult r = (GameRunResult) obj;
        return ParcelUtil.equal(this.status, r.status) && ParcelUtil.equal(this.gameRunToken, r.gameRunToken);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal results always give equal hash
        // codes.
        return Arrays.hashCode(new Object[]{this.status, this.gameRunToken});
    }

    @Override
    public final String toString() {
        k4_2 helper = new k4_2(this);
        helper.a(this.status, "status");
        helper.a(this.gameRunToken, "gameRunToken");
        return helper.toString();
    }

    public GameRunResult(Status status, String gameRunToken) {
        this.status = status;
        this.gameRunToken = gameRunToken;
    }
}
