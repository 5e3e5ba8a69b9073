/*
 * Mutable holder for one code string, null until assigned.
 */
package app.games;

public final class CodeResult {
    public String code;
}
