/*
 * Gathers the app services the storage code relies on: threading, toasts, save directories, the
 * FileProvider authority, bitmap compression and the album storage used for legacy saves. Callers
 * reach it through ModuleApiProvider.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import android.content.Context;
import android.graphics.Bitmap;

public interface StorageProvider {

    ImageStorageHelper createAlbumStorage();

    String getSaveDir(Context context);

    void runOnMainThread(Runnable runnable);

    void showToast(Context context, String tip);

    void runInBackground(Runnable runnable);

    String getFxStoragePath();

    String getFileProviderAuthority();

    boolean compressToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality);
}
