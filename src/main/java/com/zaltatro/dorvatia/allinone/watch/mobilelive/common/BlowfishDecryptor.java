package com.zaltatro.dorvatia.allinone.watch.mobilelive.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishDecryptor {

    private static String key  = "";

    /**
     * Blowfish解密
     */
    public static String decrypt(byte[] encrypted) throws Exception {
        SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes("UTF8"), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec);
        byte[] origin = cipher.doFinal(encrypted);
        String originalString = new String(origin);
        return originalString;
    }
}
