/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding, using a
 * 24-byte key constant of the class. Both directions run through doFinal, which returns null on
 * any failure.
 */
package com.torbetro.henanyaoxie.utils.crypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密（DESede/ECB/PKCS5Padding）
 */
public class DES3Utils {

    private static final String ALGORITHM = "DESede";
    // 24 字节密钥
    private static final byte[] KEY = "hnyx-app-3des-key-24byte".getBytes();

    public static byte[] encryptMode(byte[] src) {
        // Output is padded up to the next full 8-byte block, for example 10 bytes become 16, and
        // exactly 16 bytes become 24. Returns null if encryption fails.
        return doFinal(Cipher.ENCRYPT_MODE, src);
    }

    /**
     * 解密失败时返回 null
     */
    public static byte[] decryptMode(byte[] src) {
        return doFinal(Cipher.DECRYPT_MODE, src);
    }

    /**
     * A new Cipher is made on every call, so calls share no cipher state. Any exception, such as
     * wrong input length or bad padding when decrypting, gives null.
     */
    private static byte[] doFinal(int mode, byte[] src) {
        try {
            SecretKey key = new SecretKeySpec(KEY, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(src);
        } catch (Exception e) {
            return null;
        }
    }
}
