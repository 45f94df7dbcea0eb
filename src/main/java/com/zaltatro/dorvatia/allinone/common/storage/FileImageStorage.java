/*
 * Writes a bitmap to a plain file in the configured folder through MediaStorageUtils. It reports
 * the path together with a URI, which is a FileProvider content URI when the helper enables one
 * and a file URI otherwise.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;

import java.io.File;

public class FileImageStorage extends ImageStorageHelper {

    @Override
    protected ImageSaveResult saveBitmap(Context context, Bitmap bitmap, String fileName,
                                         int quality, String mimeType) {
        String path = MediaStorageUtils.saveBitmapToFile(
                bitmap,
                fileName,
                quality,
                mimeType,
                getFolderName()
        );
        if (path != null) {
            Uri uri = null;
            // The content URI only resolves if the authority matches a declared provider. Read
            // permission on the URI is then granted to one fixed package.
            if (isFileProviderEnabled()) {
                // Any failure while building the URI or granting access is swallowed. The result
                // is still a success, with the path and a null URI.
                try {
                    uri = FileProvider.getUriForFile(context, ModuleApiProvider.getBusinessApi().getIStorageProvider().getFileProviderAuthority(),
                            new File(path));
                    if (uri != null) {
                        context.grantUriPermission("com.tencent.mm", uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception ignored) {
                }
            } else {
                uri = Uri.fromFile(new File(path));
            }
            return ImageSaveResult.success(path, uri);
        } else {
            return ImageSaveResult.failure("empty result, please check stackTrace by logcat!");
        }
    }
}
