package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Files by path: existence, size, names, reading and writing whole files, deleting trees, and
 * the completeness marker of unpacked folders (a folder counts as complete once the marker file
 * is written into it after unpacking). Failures give false, 0, null or "" rather than exceptions.
 */
public class FileUtils {

    /** Name of the marker file written into a folder whose unpacking has completed. */
    public static final String INTEGRITY_MARKER = ".complete";

    // ---- facts ----

    public static File getFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0L : new File(path).length();
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension without the dot, "" when none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** The first file under dir whose name ends with suffix (searching sub folders when asked). */
    public static File findFile(File dir, String suffix, boolean recursive) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().endsWith(suffix)) {
                return child;
            }
        }
        if (recursive) {
            for (File child : children) {
                if (child.isDirectory()) {
                    File found = findFile(child, suffix, true);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** findFile on the folder at dirPath; the path of the file found, or null. */
    public static String findFile(String dirPath, String suffix, boolean recursive) {
        if (dirPath == null) {
            return null;
        }
        File found = findFile(new File(dirPath), suffix, recursive);
        return found != null ? found.getAbsolutePath() : null;
    }

    /** The file path behind a content or file uri picked by the user; null when it has none. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---- completeness of unpacked folders ----

    /** A folder: its marker is there. A file: it exists and is not empty. */
    public static boolean checkIntegrity(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        if (f.isDirectory()) {
            return new File(f, INTEGRITY_MARKER).exists();
        }
        return f.isFile() && f.length() > 0;
    }

    public static boolean createCheckIntegrityFile(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            return false;
        }
        try {
            File marker = new File(folder, INTEGRITY_MARKER);
            return marker.exists() || marker.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isUnzipComplete(String dir) {
        return checkIntegrity(dir);
    }

    public static boolean markUnzipComplete(String dir) {
        return createCheckIntegrityFile(dir);
    }

    // ---- reading and writing ----

    private static boolean write(String path, byte[] data) {
        if (TextUtils.isEmpty(path) || data == null) {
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
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeBytes(String path, byte[] data) {
        return write(path, data);
    }

    public static boolean writeFile(String path, byte[] data) {
        return write(path, data);
    }

    /** Writes the text (UTF-8) to the file at path. */
    public static boolean writeString(String text, String path) {
        return text != null && write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] readBytes(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** The file's text in the charset; null when it cannot be read. */
    public static String readString(String path, String charsetName) {
        byte[] data = readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, Charset.forName(charsetName));
        } catch (Exception e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    // ---- deleting ----

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteRecursive(String path) {
        return !TextUtils.isEmpty(path) && deleteTree(new File(path), true);
    }

    private static boolean deleteTree(File file, boolean deleteSelf) {
        if (!file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= deleteTree(child, true);
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    /** Empties the folder, keeping the folder itself. */
    public static boolean deleteSubFiles(String dir) {
        return !TextUtils.isEmpty(dir) && deleteTree(new File(dir), false);
    }

    /** Deletes what is in the folder, and the folder too when deleteDir is set. */
    public static boolean deleteFiles(File dir, boolean deleteDir) {
        return dir != null && deleteTree(dir, deleteDir);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** Deletes the file; a folder only with recursive set (then with its content). */
    public static boolean deleteFile(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return recursive ? deleteTree(f, true) : f.delete();
    }

    public static boolean delete(String path, boolean recursive) {
        return deleteFile(path, recursive);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- more names of the same operations ----

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /** A file that exists and is not empty. */
    public static boolean isValidFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static File getFileByPath(String path) {
        return getFile(path);
    }

    public static long fileLength(String path) {
        return getFileSize(path);
    }

    public static String getParentPath(String path) {
        File parent = TextUtils.isEmpty(path) ? null : new File(path).getParentFile();
        return parent != null ? parent.getAbsolutePath() : "";
    }

    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    public static String readFileToString(String path) {
        return readString(path, "UTF-8");
    }

    public static String readFileToString(String path, String charsetName) {
        return readString(path, charsetName);
    }

    public static String readFileAsString(String path, String charsetName) {
        return readString(path, charsetName);
    }

    public static String readText(String path, String charsetName) {
        return readString(path, charsetName);
    }

    public static boolean deleteDirectory(String path) {
        return deleteRecursive(path);
    }

    public static boolean clearDirectory(String path) {
        return deleteSubFiles(path);
    }

    public static boolean delete(File file) {
        return file != null && deleteTree(file, true);
    }

    /** Makes the parent folders and an empty file at path when none is there. */
    public static File prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies everything from in to out; the streams stay open. */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    public static boolean copyFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || !new File(from).isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Renames, or copies and deletes where renaming is not possible (another volume). */
    public static boolean moveFile(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        File source = new File(from);
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        return copyFile(from, to) && source.delete();
    }

    /** A size in bytes as B, KB, MB or GB with one decimal. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f%s", value, units[unit]);
    }
}
