package com.zaltatro.dorvatia.allinone.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris for local files that may be handed to other apps: from Android 7 on a content uri of the
 * app's FileProvider (authority: package name + ".fileprovider"), before that a file uri.
 */
public class FileUriUtils {

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUri(Context context, String path) {
        return getUri(context, new File(path));
    }

    /** A file uri turned into the shareable form; other uris are returned as they are. */
    public static Uri getFileUri(Context context, Uri fileUri) {
        if (fileUri != null && "file".equals(fileUri.getScheme()) && fileUri.getPath() != null) {
            return getUri(context, new File(fileUri.getPath()));
        }
        return fileUri;
    }
}
