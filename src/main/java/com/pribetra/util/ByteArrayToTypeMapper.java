package com.pribetra.util;

/**
 * Utility class for reading primitive values from byte array.
 */
public final class ByteArrayToTypeMapper {

    /**
     * @param bytes byte array
     * @return long value
     */
    public static long mapByteArrayToLong(byte[] bytes) {
        if (isArrayLengthMoreThanTypeByteWeight(bytes.length, Long.BYTES)) {
            throw new ClassCastException("Array length is more than long type size.");
        }
        return getValue(bytes);
    }

    /**
     * @param bytes byte array
     * @return int value
     */
    public static int mapByteArrayToInteger(byte[] bytes) {
        if (isArrayLengthMoreThanTypeByteWeight(bytes.length, Integer.BYTES)) {
            throw new ClassCastException("Array length is more than integer type size.");
        }
        return (int) getValue(bytes);
    }

    /**
     * @param bytes byte array
     * @return float value
     */
    public static float mapByteArrayToFloat(byte[] bytes) {
        if (isArrayLengthMoreThanTypeByteWeight(bytes.length, Float.BYTES)) {
            throw new ClassCastException("Array length is more than float type size.");
        }
        return Float.intBitsToFloat((int) getValue(bytes));
    }

    // Little-endian: byte i contributes to bits i*8..i*8+7
    private static long getValue(byte[] bytes) {
        if (isArrayEmpty(bytes)) {
            return 0;
        }
        long result = 0;
        for (int i = 0; i < bytes.length; i++) {
            result += ((long) (bytes[i] & 0xFF)) << (i * 8);
        }
        return result;
    }

    private static boolean isArrayEmpty(byte[] bytes) {
        return bytes.length == 0;
    }

    private static boolean isArrayLengthMoreThanTypeByteWeight(int arrayLength,
                                                               int byteCount) {
        return arrayLength > byteCount;
    }
}
