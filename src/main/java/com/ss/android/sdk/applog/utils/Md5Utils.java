/*
 * Computes the MD5 digest of a byte array and renders it as lowercase hex. md5Hex returns null for
 * null or empty input and for any exception, otherwise passes the 16-byte digest to toHex, which
 * writes two characters per byte.
 */
package com.ss.android.sdk.applog.utils;

import java.security.MessageDigest;

/**
 * @ClassName: Md5Utils
 * @Description: 用于生成字节数组的md5
 *
 */
public class Md5Utils {

	/**
	 * Lowercase hex digits indexed by a 4-bit value.
	 */
	static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * 得到指定字节数组的md5
	 */
    public static String md5Hex(byte[] buff) {
        try {
            if (null == buff || buff.length == 0) {
                return null;
            }

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (null == messageDigest) {
                return null;
            }

            messageDigest.update(buff);
            final byte[] bytes = messageDigest.digest();
            if (null != bytes && bytes.length >= 1) {
                return toHex(bytes, 0, bytes.length);
            }

        } catch (Exception t) {
            //no-op
        }

        return null;
    }

    public static String toHex(final byte[] bytes, final int index, final int bytesLength) {
        if (null == bytes) {
            throw new NullPointerException("bytes is null");
        }

        // The range must lie inside the array, otherwise IndexOutOfBoundsException is thrown.
        if (index < 0 || index + bytesLength > bytes.length) {
            throw new IndexOutOfBoundsException();
        }

        final int letters = bytesLength * 2;
        final char[] result = new char[letters];
        int k = 0;

        for (int i = 0; i < bytesLength; i++) {
            // Masking with 0xff turns a signed byte into 0..255; for example -1 becomes 255,
            // giving "ff", and 10 gives "0a".
            int b = ((int) bytes[i + index]) & 0xff;
            result[k++] = HEX_DIGITS[b >> 4];
            result[k++] = HEX_DIGITS[b & 0xf];
        }

        return new String(result, 0, letters);
    }
}
