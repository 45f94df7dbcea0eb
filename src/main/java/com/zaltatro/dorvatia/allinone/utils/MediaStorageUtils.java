/*
 * Copies bitmaps and files into Android's shared MediaStore and maps paths back to readable
 * streams. On the write side, a save or copy method picks an insert helper by MIME type. The
 * helper either reuses a matching row or inserts a new one, keyed by RELATIVE_PATH on Android Q
 * and later or by the absolute DATA path before that. The caller then opens an output stream on
 * the returned Uri, writes the bytes, broadcasts a media-scan intent, and deletes the row if
 * anything throws. On the read side, openInputStream2 reads paths under the app's own cache
 * parents directly and looks up everything else by display name. Both cache-parent strings are
 * static and computed when the class loads, so AppRuntime must already hold a context on first
 * use.
 */
package com.zaltatro.dorvatia.allinone.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaStorageUtils {

    /**
     * Parent of the internal cache directory, which is the app's private data directory. It is
     * used by isPrivatePath as a string prefix and is fixed for the life of the process.
     */
    public static final String internalCacheParent = AppRuntime.getContext().getCacheDir().getParent();

    /**
     * Null when getExternalCacheDir() returns null, for example when external storage is
     * unavailable. isPrivatePath checks for null before using it as a prefix.
     */
    public static final String externalCacheParent = AppRuntime.getContext().getExternalCacheDir() != null
            ? AppRuntime.getContext().getExternalCacheDir().getParent() : null;

    /**
     * Compresses the bitmap straight into an image row instead of going through a temporary file.
     * Unlike saveFileToAlbum, a failure is rethrown to the caller after the row is removed. A null
     * return means insertImage produced no Uri.
     */
    public static Uri saveBitmapToMediaStore(Context context, Bitmap bitmap, String destFileName, int quality, String mimeType, String relativePath, boolean canOverride) throws Exception {
        Uri insertUri = null;
        OutputStream outputStream = null;
        try {
            // insertImage joins relativePath and destFileName with no separator between them, so
            // the caller must pass a directory that ends with one, such as "Pictures/App/".
            insertUri = insertImage(context, destFileName, mimeType, relativePath, canOverride);
            if (insertUri == null) {
                return null;
            }
            outputStream = context.getContentResolver().openOutputStream(insertUri);
            // Only the exact string "image/jpeg" selects JPEG. Any other value, including
            // "image/webp" or null, writes PNG bytes, and PNG compression ignores the quality
            // argument.
            if ("image/jpeg".equals(mimeType)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            }
            outputStream.flush();
            // The scan broadcast asks the system media scanner to index the new entry, so
            // galleries pick it up without waiting for a rescan.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(insertUri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Removes the row so a failed write does not leave an empty entry behind. insertUri is
            // still null here if insertImage itself threw, and deleteUri accepts that.
            deleteUri(context, insertUri);
            throw e;
        } finally {
            IoUtils.closeQuietly(outputStream);
        }

        return insertUri;
    }

    /**
     * Resolves the type from the file extension only. For example, "clip.mp4" gives "video/mp4",
     * while an extension MimeTypeMap does not know gives "application/octet-stream". The result is
     * therefore never empty, which insertFile relies on when it calls startsWith.
     */
    public static String getMimeType(String filePath) {
        String extension = FileUtils.getFileExtension(filePath);
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        String type = singleton.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }
        if (LogUtil.isLoggable()) {
            LogUtil.debug("FAStorageCompact", "getMimeType: " + filePath + " is " + type);
        }
        return type;
    }

    /**
     * Strips the external storage root (the parent of DCIM) and the trailing "/fileName". For
     * "/storage/emulated/0/DCIM/App/a.jpg" with "a.jpg": the root is "/storage/emulated/0/",
     * removing it leaves "DCIM/App/a.jpg", and the result is "DCIM/App" with no trailing
     * separator. A path outside the root keeps its prefix unchanged.
     */
    public static String getRelativePath(String filePath, String fileName) {
        String externalDCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParent() + File.separator;
        String relativePath = filePath.replace(externalDCIM, "").replace(File.separator + fileName, "");

        if (LogUtil.isLoggable()) {
            LogUtil.debug("FAStorageCompact", "getRelativePath: " + relativePath);
        }
        return relativePath;
    }

    /**
     * Always inserts into the Images collection, using the MIME type guessed from the source file
     * name. Every failure is swallowed and reported as null. relativePath must end with a
     * separator, as in insertImage.
     */
    public static Uri saveFileToAlbum(Context context, String filePath, String relativePath, boolean canOverride) {
        Uri insertUri = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            String srcFileName = FileUtils.getFileName(filePath);
            String destFileName = srcFileName;
            insertUri = insertImage(context, destFileName, getMimeType(srcFileName), relativePath, canOverride);
            if (insertUri == null) {
                return null;
            }
            // The output stream is opened before the source file. If the source is missing, the
            // FileNotFoundException lands in the catch block and the just-created row is deleted.
            outputStream = context.getContentResolver().openOutputStream(insertUri);
            inputStream = new FileInputStream(filePath);
            FileUtils.copyStream(inputStream, outputStream);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(insertUri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            deleteUri(context, insertUri);
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }

        return insertUri;
    }

    /**
     * Prefix checks on the MIME string: "video/mp4" is true and null is false.
     * copyFileToMediaStore uses these to pick an insert helper.
     */
    public static boolean isVideoMimeType(final String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isImageMimeType(final String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isAudioMimeType(final String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    /**
     * Unlike the other save methods, relativePath here is a full absolute destination path
     * including the file name; getRelativePath converts it below. Returns null for an empty path,
     * a missing source file, or any failure. The app-wide context is used instead of a passed one.
     */
    public static Uri copyFileToMediaStore(String filePath, String relativePath, boolean deleteOrig) {
        Uri insertUri = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        Context context = AppRuntime.getContext();

        try {
            if (TextUtils.isEmpty(relativePath)) {
                return null;
            }
            File file = new File(filePath);
            if (!file.exists()) return null;
            String srcFileName = FileUtils.getFileName(filePath);
            String destFileName = srcFileName;
            String mimeType = getMimeType(srcFileName);
            // From here on relativePath holds the directory part only, ending with a separator. The
            // argument passed in is a full destination path under external storage.
            relativePath = getRelativePath(relativePath, srcFileName) + File.separator;

            // Video is checked first and inserted with zero timestamp, width, height and duration;
            // insertVideo skips the zero sizes and duration but still writes the zero dates.
            // Images and audio reuse a row with the same name and path. Everything else goes to
            // insertFile, which has no reuse lookup.
            if (isVideoMimeType(mimeType)) {
                insertUri = insertVideo(context, destFileName, mimeType, relativePath, 0, 0, 0, 0);
            } else if (isImageMimeType(mimeType)) {
                insertUri = insertImage(context, destFileName, mimeType, relativePath, true);
            } else if (isAudioMimeType(mimeType)) {
                insertUri = insertAudio(context, destFileName, mimeType, relativePath, true);
            } else {
                insertUri = insertFile(context, destFileName, mimeType, relativePath);
            }
            if (insertUri == null) { return null; }
            outputStream = context.getContentResolver().openOutputStream(insertUri);
            inputStream = new FileInputStream(filePath);
            FileUtils.copyStream(inputStream, outputStream);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(insertUri);
            context.sendBroadcast(intent);
            // The original file is deleted only after the copy and broadcast finish, so a failed
            // copy keeps the source intact.
            if (deleteOrig) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable()) {
                LogUtil.warn("FAStorageCompact", Log.getStackTraceString(e));
            }
            deleteUri(context, insertUri);
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return insertUri;
    }

    /**
     * Accepts a null Uri and swallows every exception, so it can run inside a catch block without
     * replacing the exception being handled.
     */
    private static void deleteUri(Context context, Uri insertUri) {
        try {
            if (insertUri != null) {
                context.getContentResolver().delete(insertUri, null, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes to a plain filesystem path rather than MediaStore. The parent directory is not
     * created, so a missing directory makes FileOutputStream throw and the method returns null. On
     * success it returns the path exactly as it was built, for example "dir/a.png".
     */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName, int quality, String mimeType, String path) {
        String tempFile = null;
        File file = new File(path + File.separator + fileName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            if ("image/jpeg".equals(mimeType)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
            }

            fileOutputStream.flush();

            tempFile = file.toString();
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when there is no row or the query fails. A
     * null cursor also ends in the catch block and returns null. Audio.Media.DATA and
     * Files.FileColumns.DATA name the same "_data" column, so the lookup matches the projection.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取媒体文件大小
     */
    public static long getStreamSize(Uri uri) {
        // Returns -1 for a null Uri, a null stream, or an exception. Otherwise it returns
        // InputStream.available(), which is an int and counts the bytes readable without blocking.
        if (null == uri) {
            return -1;
        }

        InputStream is = null;
        try {
            is = openUriInputStream(uri);
            if (null == is) {
                return -1;
            }

            return is.available();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }

        return -1;
    }

    // ==================== 输入流操作 ===============================

    public static InputStream openUriInputStream(Uri uri) throws FileNotFoundException {
        // Uses the app-wide resolver rather than a caller's context. A Uri with no backing data
        // throws FileNotFoundException to the caller.
        if (null == uri) {
            return null;
        }
        return getContentResolver().openInputStream(uri);
    }

    /**
     * Paths under the app's cache parents are read directly as files. Any other path goes through
     * a media lookup by file name; if that finds nothing, the Uri is null and so is the returned
     * stream, so callers must check for null.
     */
    public static InputStream openInputStream2(String filePath) throws FileNotFoundException {
        InputStream is = null;
        if (isPrivatePath(filePath)) {
            is = new FileInputStream(filePath);
        } else {
            Uri uri = getFileUriByPath(filePath);
            is = openUriInputStream(uri);
        }
        return is;
    }

    /**
     * 根据路径获取文件Uri
     */
    public static Uri getFileUriByPath(String path) {
        // 根据路径，查询媒体库
        String fileName = FileUtils.getFileName(path);
        // Only the file name reaches the query; the directory part of path is dropped. Two files
        // with the same name in different folders resolve to whichever row the query returns
        // first.
        Uri uri = queryFileUriByName(fileName);

        return uri;
    }

    /**
     * A plain string-prefix test. For example, with internalCacheParent "/data/user/0/pkg", the
     * path "/data/user/0/pkg/files/x" is private. Null or empty paths are never private.
     */
    public static boolean isPrivatePath(String path) {
        boolean isPrivate = false;
        if (!TextUtils.isEmpty(path) && (path.startsWith(internalCacheParent)
                || (externalCacheParent != null && path.startsWith(externalCacheParent)))) {
            isPrivate = true;
        }
        if (LogUtil.isLoggable()) {
            LogUtil.debug("FAStorageCompact", "isPrivatePath: " + path + " = " + isPrivate);
        }
        return isPrivate;
    }

    /**
     * 通过文件名称到媒体库查找文件uri
     */
    public static Uri queryFileUriByName(String fileName) {
        // Throwable rather than Exception is caught, so any failure in the lookup comes back as
        // null.
        try {
            // 搜索的内容URI
            Uri mediaUri = MediaStore.Files.getContentUri("external");

            // Exact match on DISPLAY_NAME in the external Files collection, which covers all media
            // types. The _ID of the first row is appended to that same collection Uri.
            String where = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            String[] args = {fileName};

            Uri fileUri = null;
            Cursor cursor = getContentResolver().query(mediaUri, null, where, args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    fileUri = ContentUris.withAppendedId(mediaUri, id);
                }

                cursor.close();
            }
            return fileUri;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Always uses the AppRuntime context, so the methods that rely on it work without a Context
     * argument.
     */
    private static ContentResolver getContentResolver() {
        return AppRuntime.getContext().getContentResolver();
    }

    /**
     * Runs only on API levels above P, where the RELATIVE_PATH column exists; on older devices it
     * does nothing. If the folder holds more than maxCount images, every image in it is deleted.
     * With maxCount 3, four images means all four go, while three means none do.
     */
    public static void trimImagesInAlbum(Context context, String relativePath, int maxCount) {
        // 目录内图片数量超过最大数量时，删除该目录内的全部图片
        boolean needTrim = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Cursor cur = null;
            try {
                String[] columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME};
                String where = MediaStore.MediaColumns.RELATIVE_PATH + " = ? ";
                // The match is exact string equality, so relativePath must use the stored form,
                // which includes the trailing separator (for example "Pictures/App/").
                String[] args = new String[]{relativePath};
                cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, args, null);
                // A null cursor throws here and is caught, which leaves needTrim false, so nothing
                // is deleted.
                needTrim = cur.getCount() > maxCount;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            // The delete runs outside the try block, so an exception from the resolver reaches the
            // caller.
            if (needTrim) {
                String where = MediaStore.MediaColumns.RELATIVE_PATH + " = ? ";
                String[] args = new String[]{relativePath};
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, args);
            }
        }
    }

    /**
     * imagePath is used only before Q, for the DATA column. It is built as root + "/" +
     * relativePath + fileName, so relativePath needs its trailing separator.
     */
    public static Uri insertImage(Context context, String fileName, String mimeType, String relativePath, boolean canOverride) {
        String imagePath = Environment.getExternalStorageDirectory() + File.separator + relativePath + fileName;
        // When overriding is allowed, a row with the same name and location is returned instead of
        // inserting a new one, so the caller's write replaces its content. A query error falls
        // through to inserting a new row.
        if (canOverride) {
            Cursor cur = null;
            try {
                String[] columns;
                String where;
                String[] args;
                // Q and later match on RELATIVE_PATH; older versions match on the absolute DATA
                // path, which is why both forms of the location are kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH};
                    where = MediaStore.MediaColumns.DISPLAY_NAME + " = ? and " + MediaStore.MediaColumns.RELATIVE_PATH + " = ? ";
                    args = new String[]{fileName, relativePath};
                } else {
                    columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
                    where = MediaStore.MediaColumns.DISPLAY_NAME + " = ? and " + MediaStore.MediaColumns.DATA + " = ? ";
                    args = new String[]{fileName, imagePath};
                }
                cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, args, null);
                if (cur.moveToFirst()) {
                    long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // DESCRIPTION is set to the file name as well. The insert can return null, and the callers
        // check for that before opening a stream.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Same reuse-or-insert flow as insertImage, but against the Audio collection and without a
     * DESCRIPTION value.
     */
    public static Uri insertAudio(Context context, String fileName, String mimeType, String relativePath, boolean canOverride) {
        String audioPath = Environment.getExternalStorageDirectory() + File.separator + relativePath + fileName;
        if (canOverride) {
            Cursor cur = null;
            try {
                String[] columns;
                String where;
                String[] args;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH};
                    where = MediaStore.MediaColumns.DISPLAY_NAME + " = ? and " + MediaStore.MediaColumns.RELATIVE_PATH + " = ? ";
                    args = new String[]{fileName, relativePath};
                } else {
                    columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
                    where = MediaStore.MediaColumns.DISPLAY_NAME + " = ? and " + MediaStore.MediaColumns.DATA + " = ? ";
                    args = new String[]{fileName, audioPath};
                }
                cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, args, null);
                if (cur.moveToFirst()) {
                    long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, relativePath);
        } else {
            values.put(MediaStore.Audio.AudioColumns.DATA, audioPath);
        }
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Never reuses an existing row; each call inserts a new one. mimeType must be non-null because
     * of the startsWith calls below.
     */
    public static Uri insertFile(Context context, String fileName, String mimeType, String relativePath) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + relativePath + fileName;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            values.put(MediaStore.MediaColumns.DATA, filePath);
        }
        // The shown caller has already sent image, video and audio types to their own helpers, so
        // in practice this path receives other types and stays on the Files collection.
        Uri externalContentUri = MediaStore.Files.getContentUri("external");
        if (mimeType.startsWith("image")) {
            externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("video")) {
            externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("audio")) {
            externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        return context.getContentResolver().insert(externalContentUri, values);
    }

    /**
     * The source is originPath + "/" + videoName, and the MIME type is always "video/mp4" whatever
     * the file holds. relativePath needs a trailing separator, as in insertImage. On success the
     * entry is broadcast and the source is optionally deleted.
     */
    public static Uri addVideoToAlbum(Context context,
                                      String originPath,
                                      String videoName,
                                      String relativePath,
                                      long timestamp,
                                      int width,
                                      int height,
                                      long duration, boolean needDeleted) {
        Uri insertUri = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            Log.d("tag3", "addVideoToAlbumReturnUrim originDir = " + originPath + ";fileName = " + videoName);
            File file = new File(originPath + File.separator + videoName);
            // The source is checked before any row is inserted, so a missing file leaves
            // MediaStore untouched.
            if (!file.exists()) return null;
            inputStream = new FileInputStream(file);
            insertUri = insertVideo(context, videoName, "video/mp4", relativePath, timestamp, width, height, duration);
            Log.d("tag3", "insertUri =" + insertUri);
            if (insertUri == null) {
                return null;
            }
            outputStream = context.getContentResolver().openOutputStream(insertUri);
            if (outputStream == null) {
                return null;
            }
            // Copies 1 KB at a time and flushes after each chunk; the loop ends when read returns
            // -1.
            byte[] buffer = new byte[1024];
            int byteRead;
            do {
                byteRead = inputStream.read(buffer);
                if (byteRead != -1) {
                    outputStream.write(buffer, 0, byteRead);
                    outputStream.flush();
                }
            } while (byteRead != -1);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(insertUri);
            context.sendBroadcast(intent);
            if (needDeleted) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        } catch (Exception except) {
            Log.d("tag3", "except =" + except);
            deleteUri(context, insertUri);
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }

        return insertUri;
    }

    /**
     * timestamp is written unchanged to both DATE_MODIFIED and DATE_ADDED, columns MediaStore
     * reads as seconds. Width, height and duration are stored only when positive; for example,
     * width 1920 with height 0 stores WIDTH alone.
     */
    private static Uri insertVideo(Context context, String fileName, String mimeType, String relativePath, long timestamp, int width, int height, long duration) {
        String videoPath = Environment.getExternalStorageDirectory() + File.separator + relativePath + fileName;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION, fileName);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timestamp);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timestamp);
        if (duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        if (width > 0) {
            values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        }
        if (height > 0) {
            values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, relativePath);
        } else {
            values.put(MediaStore.Video.VideoColumns.DATA, videoPath);
        }
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

}
