package com.zaltatro.dorvatia.allinone.common.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a raw key, the cipher text handed back as Base64.
 */
public class AESUtil {

    /**
     * Encrypts data with key (16, 24 or 32 bytes); null when the key does not fit or the cipher
     * fails.
     */
    public static String encryptToBase64(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
