/*
 * AES helpers that share one fixed key. encrypt turns UTF-8 text into Base64-encoded ciphertext,
 * and decrypt reverses it. Both use the provider's default mode and padding for the bare "AES"
 * transformation.
 */
package com.belbetro.moshengren.utils;

import com.belbetro.moshengren.base64.Base64Decoder;
import com.belbetro.moshengren.base64.Base64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static final String AES_KEY = "0123456789ABCDEF";

    /**
     * The parameter name notwithstanding, the input must be Base64 text produced by encrypt. A
     * wrong key or corrupted input makes doFinal throw, and the exception passes to the caller.
     */
    public static String decrypt(String cleartext) throws Exception {
        byte[] rawKey = AES_KEY.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(new Base64Decoder().decode(cleartext));

        return new String(decrypted, "UTF-8");//解密后的String
    }

    public static String encrypt(String cleartext) throws Exception {
        byte[] rawKey = AES_KEY.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));

        return new Base64Encoder().encode(encrypted);//此处使用BASE64做转码
    }
}
