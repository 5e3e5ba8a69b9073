package app.games;

import com.google.android.gms.common.api.Status;

public final class CodeResponse {
    public final Status status;
    public final String code;

    public CodeResponse(Status status, String code) {
        this.status = status;
        this.code = code;
    }
}
