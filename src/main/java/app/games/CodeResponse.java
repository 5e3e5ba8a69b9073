/*
 * Response type built from a call status and a code string.
 */
package app.games;

import com.google.android.gms.common.api.Status;

public final class CodeResponse {
    public CodeResponse(Status status, String code) {
    }
}
