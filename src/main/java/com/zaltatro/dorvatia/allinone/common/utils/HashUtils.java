package com.zaltatro.dorvatia.allinone.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * MD5 digests as lower-case hex (the keys, file names and signatures of the app are made so),
 * and random values to make such keys unique.
 */
public class HashUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The MD5 of the text's UTF-8 bytes; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        return hex(md5Digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String getHash(String text) {
        return md5(text);
    }

    public static String computeHash(Object value) {
        return md5(value == null ? null : value.toString());
    }

    /** The MD5 of the file's bytes; "" when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = md5Digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** A random number to make a hashed key unique. */
    public static long nonce() {
        return RANDOM.nextLong();
    }

    public static long randomKey() {
        return RANDOM.nextLong();
    }

    public static long getSeed() {
        return RANDOM.nextLong();
    }
}
