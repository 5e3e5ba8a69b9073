// Stand-in, not the real Firebase Installations: ResponseCode, with only the members the code calls.
package installations;

public final class ResponseCode {
}
