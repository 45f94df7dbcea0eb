package com.zaltatro.dorvatia.allinone.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks the zip file at zipPath into the folder destDir (made when missing), keeping the
     * archive's folders. An entry whose path would lead out of destDir is refused. Returns false
     * when the archive cannot be read or a file cannot be written.
     */
    public static boolean unzip(String zipPath, String destDir) {
        if (zipPath == null || destDir == null) {
            return false;
        }
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        ZipInputStream zis = null;
        try {
            String destCanonical = dest.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    copy(zis, os, buffer);
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(zis);
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
