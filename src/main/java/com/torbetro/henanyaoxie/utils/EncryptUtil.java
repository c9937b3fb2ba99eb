/*
 * Wraps Base64 encoding and decoding of UTF-8 text, and MD5 hashing into a lowercase hex string.
 */
package com.torbetro.henanyaoxie.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Base64 编解码与 MD5
 */
public class EncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String testBase64Encode(String str) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String testBase64Decode(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), UTF_8);
    }

    /**
     * 小写十六进制 MD5
     */
    public static String testMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte, so the 16 digest bytes give 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including one from a null input, gives an empty string.
            return "";
        }
    }
}
