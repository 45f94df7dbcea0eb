package com.zaltatro.dorvatia.common.signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a signing certificate, as the hex string SignatureChecker compares.
 */
public class SignatureDigest {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return the lower-case hex MD5 of the certificate bytes, or null when they cannot be hashed
     */
    public static String digest(byte[] certificate) {
        if (certificate == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(certificate);
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
