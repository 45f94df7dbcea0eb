package com.zaltatro.dorvatia.allinone.idauth.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts text with an RSA public key given as Base64 X.509 (RSA/ECB/PKCS1Padding). Text longer
 * than one block is encrypted block by block; the blocks are joined and returned as Base64.
 */
public class RsaEncryptor {

    private static final int PKCS1_PADDING = 11;

    private RsaEncryptor() {
    }

    /** The value encrypted with the key, as Base64 (no line breaks); null when the key or value is unusable. */
    public static String encrypt(String value, String publicKeyBase64) {
        if (value == null || publicKeyBase64 == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int blockSize = publicKey.getModulus().bitLength() / 8 - PKCS1_PADDING;
            byte[] data = value.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
