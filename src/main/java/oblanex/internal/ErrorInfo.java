/*
 * Abstract base that fixes a numeric error code and a message at construction.
 */
package oblanex.internal;

public abstract class ErrorInfo {
  public final int errorCode;
  public final String message;

  public ErrorInfo(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

}
