/*
 * File helpers for installing and extracting plugins: recursive deletion, stream and file copies
 * that create missing parent folders, and a move that falls back to copy and delete. Every copy
 * goes through copyInputStreamToFile, which writes through an 8 KiB buffer.
 */
package com.dorvatia.faplugin.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static void forceDelete(File file) throws IOException {
        // Children go first because a directory can only be deleted once empty; a null listing is
        // passed over and the delete below then reports the failure.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    forceDelete(child);
                }
            }
        }
        // A failed delete of something already gone counts as done.
        if (!file.delete() && file.exists()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    /**
     * Deletes the file or directory at path; false when something stays.
     */
    public static boolean deleteFile(String path) {
        // Null gives false and a missing path gives true; otherwise deletion stops at the first
        // item that can't be removed and gives false.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        try {
            forceDelete(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyInputStreamToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        // mkdirs can fail when the folder appeared meanwhile, so only a directory still missing
        // afterwards is an error.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Unable to create directory " + parent);
        }
        // An existing target is overwritten; in stays open, as the caller owns it.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            throw new FileNotFoundException(src.getAbsolutePath());
        }
        InputStream in = new FileInputStream(src);
        try {
            copyInputStreamToFile(in, dst);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Renames src to dst, copying and deleting when a rename is not possible.
     */
    public static void moveFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            throw new FileNotFoundException(src.getAbsolutePath());
        }
        // dst is removed first since renameTo can fail over an existing target.
        if (dst.exists()) {
            forceDelete(dst);
        }
        if (!src.renameTo(dst)) {
            // When renaming fails, as across file systems, the copy comes before deleting src, so
            // a throwing copy leaves the source in place.
            copyFile(src, dst);
            forceDelete(src);
        }
    }
}
