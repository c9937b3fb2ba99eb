/*
 * Encrypts bytes or strings with DES3Utils and Base64-encodes the result, and decoding reverses
 * both steps and then strips all whitespace from the text.
 */
package com.torbetro.henanyaoxie.utils.crypt;

import android.text.TextUtils;

/**
 * 数据加解密算法类
 */
public class EncryptionHelper {

    /**
     * 加密
     */
    public static final String encodeString(String s) {
        if (s != null) {
            // The string is converted with the platform default charset, and a null string returns
            // an empty result without encrypting.
            return encodeString(s.getBytes());
        }
        return "";
    }

    /**
     * 加密
     */
    public static final String encodeString(byte[] s) {
        return Base64Util.encode(DES3Utils
                .encryptMode(s));
    }

    /**
     * 解码
     */
    public static final String decodeString(String src) {
        byte[] bytes;
        if (!TextUtils.isEmpty(src)) {
            bytes = Base64Util.decode(src);
            // If Base64 or DES decoding gives null, src keeps the original encoded text, which is
            // then returned with its whitespace removed.
            if (bytes != null && DES3Utils.decryptMode(bytes) != null) {
                src = new String(DES3Utils.decryptMode(bytes));
            }
        }
        if (src == null) {
            return "";
        }
        return src.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll("\\s", "");
    }
}
