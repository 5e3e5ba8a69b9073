package util;

/** Little-endian reads from a byte array, as ZIP records store their fields. */
public final class ByteReader {
    public static int byteArrayToInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
    }

    public static int byteArrayToShort(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8;
    }

    /** An unsigned four-byte field. */
    public static long byteArrayToLong(byte[] bytes, int offset) {
        return byteArrayToInt(bytes, offset) & 0xFFFFFFFFL;
    }

    public static String formatMessage(String format, Object... args) {
        return String.format(format, args);
    }
}
