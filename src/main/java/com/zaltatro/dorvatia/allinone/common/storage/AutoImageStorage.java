/*
 * Saves a bitmap into shared album storage, choosing the method by Android version. From Q onward
 * it inserts through MediaStorageUtils into the MediaStore. On older versions it writes a file
 * under the storage provider's save directory and then asks the media scanner to index it. Both
 * branches return an ImageSaveResult, and they read the folder, quality and internal-storage flag
 * from the ImageStorageHelper settings.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;

import java.io.File;

public class AutoImageStorage extends ImageStorageHelper {

    @Override
    protected ImageSaveResult saveBitmap(Context context, Bitmap bitmap, String fileName,
                                         int quality, String mimeType) {
        // Android Q (API 29) and later take the MediaStore path; any lower SDK writes the file
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveViaMediaStore(context, bitmap, fileName, quality, mimeType);
        } else {
            return saveToFile(context, bitmap, fileName, quality, mimeType);
        }
    }

    private ImageSaveResult saveViaMediaStore(Context context, Bitmap bitmap, String fileName,
                                              int quality, String mimeType) {
        Uri uri;
        try {
            uri = MediaStorageUtils.saveBitmapToMediaStore(
                    context,
                    bitmap,
                    fileName,
                    quality,
                    mimeType,
                    getFolderName(),
                    isInternalStorage()
            );
        } catch (Exception e) {
            // Any exception from the MediaStore write becomes a failure whose message is the full
            // stack trace, so the caller gets a result instead of a crash.
            return ImageSaveResult.failure(Log.getStackTraceString(e));
        }
        if (uri != null) {
            String path = MediaStorageUtils.getFilePathFromUri(context, uri);
            return ImageSaveResult.success(path, uri);
        } else {
            // A null URI with no exception gets a fixed message that points to logcat.
            return ImageSaveResult.failure("empty result, please check stackTrace by logcat!");
        }
    }

    private ImageSaveResult saveToFile(Context context, Bitmap bitmap, String fileName,
                                       int quality, String mimeType) {
        // A null path means no save directory was available; the write is skipped and the code
        // falls through to the failure below.
        String path = resolveFilePath(context, getFolderName(), fileName);
        if (path != null) {
            final Bitmap.CompressFormat compressFormat;
            // Only "image/jpeg", in any letter case, selects JPEG; any other MIME type, such as
            // "image/webp", is written as PNG.
            if ("image/jpeg".equalsIgnoreCase(mimeType)) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            boolean saveSuc = ModuleApiProvider.getBusinessApi().getIStorageProvider().compressToFile(bitmap, path, compressFormat, quality);
            if (saveSuc) {
                // The file is scanned with its MIME type so the gallery can list it; no completion
                // listener is passed.
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
                return ImageSaveResult.success(path, Uri.parse("file:///" + path));
            }
        }
        return ImageSaveResult.failure(
                "fail to save do disk by io with path" + path
                        + " hasPermission: " + PermissionHelper.hasExternalStorageAccess(context));
    }

    /**
     * Returns a file path for the image inside the provider's save directory, or null when that
     * directory is unavailable. It creates the subfolder if it does not exist.
     */
    private String resolveFilePath(Context context, String folderName, String fileName) {
        String shareDir = ModuleApiProvider.getBusinessApi().getIStorageProvider().getSaveDir(context);
        if (shareDir == null) {
            return null;
        }
        // The directory and folder name are joined without a separator, so any slash between them
        // has to come from one of the two strings.
        File folder = new File(shareDir + folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file;
        String folderPath = shareDir;
        // lastIndexOf("") is the string length, so the parent folder is normally used
        if (folderPath.lastIndexOf("/") < folderPath.lastIndexOf("")) {
            file = new File(folder.getParent());
        } else {
            file = folder;
        }
        folderPath = file.getPath();
        // A slash is added only when it is missing, so "/a/b" and "/a/b/" both become "/a/b/"
        // before the file name.
        if (!folderPath.endsWith("/")) {
            folderPath += "/";
        }
        return folderPath + fileName;
    }
}
