/*
 * Converts bytes to and from lowercase hex, and computes MD5 digests as hex strings for a file, a
 * directory tree or a UTF-8 string. Each digest method feeds its input into a MessageDigest and
 * formats the result through toHex. Each returns null on failure instead of throwing. The tree
 * variant walks directories recursively through updateDigest, which feeds every file into one
 * shared digest.
 */
package com.ss.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class HexMd5Util {
   /**
    * Indexed by a nibble value from 0 to 15, so a byte of 0x3F becomes "3f".
    */
   static final char[] hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6',
           '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

   public static String toHex(byte[] bytes, int offset, int count) {
       if (bytes == null) {
           throw new NullPointerException("bytes is null");
       } else if (offset < 0 || offset + count > bytes.length) {
           throw new IndexOutOfBoundsException();
       }
       char[] hexChars = new char[count * 2];
       int charIndex = 0;
       for (int i = 0; i < count; i++) {
           // Masking turns a signed byte such as -1 into 255, so the shift and mask below give
           // 'f','f' instead of a negative index.
           int b = bytes[i + offset] & 0xff;
           hexChars[charIndex++] = hexDigits[b >> 4];
           hexChars[charIndex++] = hexDigits[b & 0xf];
       }
       return new String(hexChars, 0, hexChars.length);
   }

   public static byte[] fromHex(String hexString) {
       // Null or an odd length is rejected; for example "abc" throws, while "0a1f" yields the
       // bytes 0x0a and 0x1f.
       if (hexString == null || hexString.length() % 2 == 1) {
           throw new IllegalArgumentException("hexBinary needs to be even-length: " + hexString);
       }
       char[] hexChars = hexString.toCharArray();
       int length = hexChars.length;
       byte[] bytes = new byte[length/2];
       for (int i = 0; i < length; i += 2) {
           // High nibble shifted left four plus the low nibble: "3f" gives 3 << 4 + 15 = 63.
           bytes[i / 2] = (byte) ((Character.digit(hexChars[i], 16) << 4) + Character.digit(hexChars[i + 1], 16));
       }
       return bytes;
   }

   /**
    * Try to calculate MD5 digest from a file. Return null when anything bad happen.
    */
   public static String md5OfFile(File file) {
       try {
           MessageDigest digest = MessageDigest.getInstance("MD5");
           if (digest == null) {
               return null;
           }
           FileInputStream fis = new FileInputStream(file);
           byte[] buffer = new byte[8192];
           int count;
           // Reads in 8 KB chunks until read signals the end of the stream.
           while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
               digest.update(buffer, 0, count);
           }
           fis.close();
           byte[] digestBytes = digest.digest();
           return toHex(digestBytes, 0, digestBytes.length);
       } catch (Exception e) {
           // ignore
       }
       return null;
   }

   public static String md5OfFileTree(File rootFile) {
       try {
           MessageDigest digest = MessageDigest.getInstance("MD5");
           if (digest == null) {
               return null;
           }
           // Every file under rootFile feeds one digest, so the result depends only on file
           // contents and the order listFiles returns them, not on file names.
           updateDigest(rootFile, digest);
           byte[] digestBytes = digest.digest();
           return toHex(digestBytes, 0, digestBytes.length);
       } catch (Exception e) {
           // ignore
       }
       return null;
   }

   private static void updateDigest(File file, MessageDigest digest) {
       if (digest == null) {
           return;
       }
       // A failure inside one entry is swallowed here, so the caller goes on with the next
       // sibling.
       try {
           // Regular files are hashed by content; anything else is treated as a directory and its
           // children are visited recursively.
           if (file.isFile()) {
               FileInputStream fis = new FileInputStream(file);
               byte[] buffer = new byte[8192];
               int count;
               while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
                   digest.update(buffer, 0, count);
               }
               fis.close();
           } else {
               File[] children = file.listFiles();
               // listFiles gives null for a non-directory or on an I/O error, and such an entry
               // adds nothing to the digest.
               if (children != null) {
                   for (File child : children) {
                       updateDigest(child, digest);
                   }
               }
           }
       } catch (Throwable t) {
           // ignore
       }
   }

   /**
    * Try to calculate MD5 digest from a string. Return null when anything bad happen.
    */
   public static String md5OfString(String s) {
       String resultString = null;
       try {
           // Null or empty input returns null rather than the digest of an empty string.
           if (s == null || s.length() == 0) {
               return null;
           }
           MessageDigest md = MessageDigest.getInstance("MD5");
           if (md == null) {
               return null;
           }
           // Encoding as UTF-8 makes the hash independent of the platform's default charset.
           md.update(s.getBytes("UTF-8"));
           byte[] digest = md.digest();
           if (digest == null || digest.length < 1) {
               return null;
           }
           resultString = toHex(digest, 0, digest.length);
       } catch (Exception e) {
           //ignore
       }
       return resultString;
   }
}
