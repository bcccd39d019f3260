package com.alrilor.driver.utils;

public class HexDump {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex with no separators: {0x1A, 0x02} gives "1A02".
     */
    public static String toHexString(byte[] array) {
        char[] buf = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            buf[i * 2] = HEX_DIGITS[(array[i] >> 4) & 0x0F];
            buf[i * 2 + 1] = HEX_DIGITS[array[i] & 0x0F];
        }
        return new String(buf);
    }

    /**
     * The inverse of toHexString; either case is read, and "" gives an empty array.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        byte[] buffer = new byte[hexString.length() / 2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }
}
