package app.games;

public final class CodeResult {
    public final String code;

    public CodeResult(String code) {
        this.code = code;
    }
}
