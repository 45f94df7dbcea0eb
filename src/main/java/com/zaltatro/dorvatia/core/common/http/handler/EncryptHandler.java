package com.zaltatro.dorvatia.core.common.http.handler;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text for a request (the Ostar sign): AES (ECB, PKCS5 padding) with the key of the app
 * config, Base64 encoded, as AESEncryptInterceptor does for parameters. Without a configured key
 * of 16, 24 or 32 bytes the text goes as it is.
 */
public class EncryptHandler {
    private static final String TAG = "EncryptHandler";

    private static final EncryptHandler INSTANCE = new EncryptHandler();

    public static EncryptHandler getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        String key = AppConfig.getEncryptKeyA();
        if (text == null || TextUtils.isEmpty(key)) {
            return text;
        }
        int length = key.getBytes().length;
        if (length != 16 && length != 24 && length != 32) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.debug(TAG, "encrypt failed: " + e);
            return text;
        }
    }
}
