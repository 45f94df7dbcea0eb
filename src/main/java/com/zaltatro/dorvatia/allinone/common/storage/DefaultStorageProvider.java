/*
 * Provides the default StorageProvider by forwarding each call to an app utility: main-thread
 * posting, the shared thread pool, toasts, save directories, bitmap compression and the album
 * storage used for legacy saves.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;
import com.zaltatro.dorvatia.utils.HandlerUtils;

public class DefaultStorageProvider implements StorageProvider {
    @Override
    public void runOnMainThread(Runnable runnable) {
        HandlerUtils.postToMainThread(runnable);
    }

    @Override
    public void runInBackground(Runnable runnable) {
        ThreadPool.getInstance().execute(runnable);
    }

    @Override
    public void showToast(Context context, String tip) {
        FxToast.show(context, tip);
    }


    @Override
    public ImageStorageHelper createAlbumStorage() {
        // ImageSaveBuilder.build calls this for legacy folders, so those saves take
        // AutoImageStorage's version-dependent path.
        return new AutoImageStorage();
    }

    @Override
    public String getSaveDir(Context context) {
        return DisplayUtils.getImageSaveDir(context);
    }

    @Override
    public String getFxStoragePath() {
        return FAStoragePathUtil.getShareDir();
    }

    @Override
    public String getFileProviderAuthority() {
        // The authority is the running process name plus ".fileprovider": "com.example.app" gives
        // "com.example.app.fileprovider". FileImageStorage passes this value to
        // FileProvider.getUriForFile.
        return ProcessHelper.getCurrentProcessName() + ".fileprovider";
    }

    @Override
    public boolean compressToFile(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, int quality) {
        return BitmapUtils.saveBitmap(bitmap, filePath, format, quality);
    }

}
