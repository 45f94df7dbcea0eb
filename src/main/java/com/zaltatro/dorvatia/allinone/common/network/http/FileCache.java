/*
 * Stores one string per key on disk, in a file named from the key and the cache version inside
 * cacheDir. Reads and writes share one lock, so within one instance a read never overlaps a write.
 * Raising cacheVersion makes older files unreachable, because the file names no longer match.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的磁盘文件缓存。
 */
public class FileCache {
    private final Object lock = new Integer(0);

    private File cacheDir;
    private int cacheVersion;
    private int maxSize;

    /**
     * Creates a FileCache in the given directory with cacheVersion and the maximum size.
     * 
     * @param cacheDir the directory to be used.
     * @param cacheVersion the cacheVersion to be used.
     * @param maxSize the maximum size allowed.
     */
    public static FileCache create(File cacheDir, int cacheVersion, int maxSize) {
        // The result of mkdirs is ignored, so a directory that already exists is fine, and a
        // failure only shows up later as I/O errors.
        cacheDir.mkdirs();
        return new FileCache(cacheDir, cacheVersion, maxSize);
    }

    private FileCache(File cacheDir, int cacheVersion, int maxSize) {
        super();
        this.cacheDir = cacheDir;
        this.cacheVersion = cacheVersion;
        this.maxSize = maxSize;

    }

    private File getCacheFile(String key) {
        // Example: key "feed" with cacheVersion 3 maps to the file "feed.3".
        return new File(cacheDir, key + "." + cacheVersion);
    }

    public CacheEntry read(String key) {
        synchronized (lock){
            File cacheFile = getCacheFile(key);
            // A key that was never written, or was written under another version, reads as null.
            if (!cacheFile.exists())
                return null;

            FileInputStream is = null;
            try {
                is = new FileInputStream(cacheFile);
                String json = IoUtils.readStreamToString(is);
                CacheEntry entry = new CacheEntry();
                entry.data = json;
                // The file's modification time is returned so callers can judge how old the data
                // is.
                entry.lastModified = cacheFile.lastModified();
                return entry;
            } catch (IOException e) {
                e.printStackTrace();
                // Read errors are only printed, and the caller sees them as a cache miss.
                return null;
            } finally {
                IoUtils.closeQuietly(is);
            }
        }

    }


    public void write(String key, String data) {
        synchronized (lock){
            File cacheFile = getCacheFile(key);
            // Any old file is deleted before writing.
            if (cacheFile.exists())
                cacheFile.delete();
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(cacheFile);
                os.write(data.getBytes());
                os.flush();
            } catch (IOException e) {
                // Write errors are only printed and the caller is not told; a later read returns
                // whatever bytes reached the file.
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(os);
            }
        }

    }

    public static class CacheEntry {
        public long lastModified;
        public String data;
    }


}
