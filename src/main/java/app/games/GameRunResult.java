/*
 * Immutable value pairing a Status with a game run token. equals and hashCode both cover exactly
 * these two fields, so equal results always hash alike and can serve as map or set keys.
 */
package app.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

import parcelio.ParcelUtil;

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
        // Both fields go through ParcelUtil.equal rather than equals, as either may be null.
        return ParcelUtil.equal(this.status, r.status) && ParcelUtil.equal(this.gameRunToken, r.gameRunToken);
    }

    @Override
    public final int hashCode() {
        // Hashes status then token, the same fields equals compares.
        return Arrays.hashCode(new Object[]{this.status, this.gameRunToken});
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("status", this.status);
        helper.add("gameRunToken", this.gameRunToken);
        return helper.toString();
    }

    public GameRunResult(Status status, String gameRunToken) {
        this.status = status;
        this.gameRunToken = gameRunToken;
    }
}
