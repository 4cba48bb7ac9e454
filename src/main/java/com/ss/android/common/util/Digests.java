/*
 * Hashes the bytes of a string with a MessageDigest and returns the result as lowercase hex, two
 * digits per byte. A failure in either step returns null instead of throwing.
 */
package com.ss.android.common.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Digests {

    public static String sha256(String data) {
        return digest(data, "SHA-256");
    }

    public static String digest(String data, String algorithm) {
        // getBytes() encodes with the platform default charset.
        byte[] aData = data.getBytes();
        try {
            // A null or empty algorithm name falls back to SHA-256. An unknown name throws, and
            // the catch turns that into null.
            MessageDigest digest = MessageDigest.getInstance(TextUtils.isEmpty(algorithm) ? "SHA-256" : algorithm);
            digest.update(aData);
            byte[] result = digest.digest();
            return toHex(result);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        try {
            StringBuilder resultSb = new StringBuilder();
            for (byte b : raw) {
                // %02x pads each byte to two digits. For example, 0x0a becomes "0a", and the byte
                // -1 becomes "ff" because a Byte argument is formatted as unsigned.
                resultSb.append(String.format("%02x", b));
            }
            return resultSb.toString();
        } catch (Throwable e) {
            return null;
        }
    }

}
