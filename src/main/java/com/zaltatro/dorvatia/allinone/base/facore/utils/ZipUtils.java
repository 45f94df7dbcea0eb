/*
 * Unpacks a zip file entry by entry from one stream into a folder. unzip creates the folder,
 * checks that each entry resolves inside it, then either makes the entry's directory or streams
 * its bytes through copy into a file. One 8 KB buffer serves every entry, and the zip stream stays
 * open across all the copies.
 */
package com.zaltatro.dorvatia.allinone.base.facore.utils;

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
 * Extracts zip archives (model and resource packages) into a folder.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the zip at zipPath under destDir, creating folders as needed and
     * overwriting files already there. An entry whose path would leave destDir is refused.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator keeps a sibling folder such as /data/app2 from passing the prefix
        // test for /data/app. An entry named ../x resolves to /data/x and is refused.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                // Parents are made here as well, since a zip may list a file before its folder
                // entry, or with no folder entry at all.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                copy(zip, target, buffer);
                zip.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, File target, byte[] buffer) throws IOException {
        // Only the output stream is closed here. The zip stream must stay open so the loop can
        // read the next entry.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
