package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.SpriteAnimConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftBatch;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the gift animation packages. Once unpacked, every file of a package is renamed to the
 * MD5 of its name (see toSafeName), so frames and configs are looked up under that name.
 */
public class GiftFileUtils {

    private static final Gson GSON = new Gson();

    /** The name a package file has on disk after unpacking. */
    public static String toSafeName(String name) {
        return Md5Encoder.encode(name);
    }

    /** The folder a package downloaded from url is unpacked into. */
    public static String getDirName(String url) {
        return Md5Encoder.encode(url);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Whether frames 1.png to count.png of a package folder are all on disk. */
    public static boolean checkFrames(int count, String dir) {
        if (TextUtils.isEmpty(dir) || count <= 0) {
            return false;
        }
        for (int i = 1; i <= count; i++) {
            if (!new File(dir, toSafeName(i + ".png")).exists()) {
                return false;
            }
        }
        return true;
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path) {
        if (!fileExists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            KgLog.ignoreThrowable(e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes content to path, replacing the file; returns whether it was written. */
    public static boolean writeFile(String content, String path) {
        if (content == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            KgLog.ignoreThrowable(e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Unpacks zipPath into dir. Returns 0; an entry that would land outside dir or a read error
     * throws.
     */
    public static int unzipFile(String zipPath, String dir) throws IOException {
        File target = new File(dir);
        if (!target.exists()) {
            target.mkdirs();
        }
        String base = target.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    close(out);
                }
            }
        } finally {
            close(in);
        }
        return 0;
    }

    /** The package config (config.txt, JSON), or null when text is empty or not one. */
    public static com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo parseConfig(String text) {
        return fromJson(text, com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo.class);
    }

    /** The frame animation config of a package (config.txt, JSON), or null. */
    public static SpriteAnimConfig parseSpriteConfig(String text) {
        return fromJson(text, SpriteAnimConfig.class);
    }

    /** A gift group as the server sends it and as it is saved, or null. */
    public static GiftBatch parseGroup(String text) {
        return fromJson(text, GiftBatch.class);
    }

    public static String serialize(GiftBatch group) {
        return group == null ? null : GSON.toJson(group);
    }

    private static <T> T fromJson(String text, Class<T> type) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }
}
