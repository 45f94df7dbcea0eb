/*
 * Runs ImageStorageHelper saves away from the main thread and hands each result back to the main
 * thread through the helper's handleResult. Legacy-mode helpers first request storage permission.
 * The permission prompt always runs on the main thread, and a caller on another thread blocks
 * until the prompt is answered or times out. Batch saves write the bitmaps one after another and
 * end with onComplete.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImageSaveExecutor {

    public void saveWithPermission(final Activity activity, final ImageStorageHelper helper,
                                   final ImageStorageHelper.ImageSaveCallback callback,
                                   final Bitmap bitmap) {
        if (helper.isLegacyMode()) {
            runWithStoragePermission(activity, new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    saveOnThread(activity, helper, callback, bitmap);
                }

                @Override
                public void onReject() {
                    // A rejection yields a failure and nothing is saved. Whether its toast may
                    // show depends on the AppRuntime check, while the batch path below uses
                    // failure(), which always allows the toast.
                    ImageSaveResult result = ImageSaveResult.failureWithToast(
                            "未授权访问存储空间，无法保存图片到相册！", !AppRuntime.isKugouApp());
                    helper.handleResult(activity, result, callback);
                }
            });
        } else {
            saveOnThread(activity, helper, callback, bitmap);
        }
    }

    public void saveBatchWithPermission(final Activity activity, final ImageStorageHelper helper,
                                        final SaveCompleteCallback callback,
                                        final Bitmap... bitmaps) {
        if (helper.isLegacyMode()) {
            runWithStoragePermission(activity, new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    saveBatchOnThread(activity, helper, callback, bitmaps);
                }

                @Override
                public void onReject() {
                    ImageSaveResult result = ImageSaveResult.failure("未授权访问存储空间，无法保存图片到相册！");
                    // The batch callback gets this one failure through onResult; onComplete is not
                    // called when permission is rejected.
                    helper.handleResult(activity, result, callback);
                }
            });
        } else {
            saveBatchOnThread(activity, helper, callback, bitmaps);
        }
    }

    /**
     * From the main thread the request goes straight to PermissionHelper with the given callback.
     * From any other thread the request is posted to the main thread, and this thread waits for
     * the answer.
     */
    private void runWithStoragePermission(final Activity activity, final PermissionAdapter.PermissionCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Either answer releases the latch. The answer itself is ignored, and the permission
            // state is read again after the wait.
            final CountDownLatch latch = new CountDownLatch(1);
            ModuleApiProvider.getBusinessApi().getIStorageProvider().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.requestPermissionType1(activity, new PermissionAdapter.PermissionCallback() {
                        @Override
                        public void onAccept() {
                            latch.countDown();
                        }

                        @Override
                        public void onReject() {
                            latch.countDown();
                        }
                    });
                }
            });
            try {
                // Waits at most 60 seconds. After a timeout or an interrupt the code still
                // continues and decides by the current permission state, so a prompt that is still
                // open counts as a rejection unless access is already granted.
                latch.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                if (PermissionHelper.hasExternalStorageAccess(activity)) {
                    callback.onAccept();
                } else {
                    callback.onReject();
                }
            }
        } else {
            PermissionHelper.requestPermissionType1(activity, callback);
        }
    }

    /**
     * Called on the main thread, the save is handed to the background pool and this method returns
     * at once. On any other thread it runs synchronously on the caller's thread. In both cases the
     * result reaches handleResult on the main thread.
     */
    public void saveOnThread(final Context context, final ImageStorageHelper helper,
                             final ImageStorageHelper.ImageSaveCallback callback,
                             final Bitmap bitmap) {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                ImageSaveResult result = helper.saveSync(context, bitmap);
                // Posting the result keeps toasts and the callback on the main thread, even though
                // saveSync ran on a worker.
                postResult(context, helper, result, callback);
                if (!result.isSuccess() && bitmap != null) {
                    bitmap.isRecycled();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ModuleApiProvider.getBusinessApi().getIStorageProvider().runInBackground(action);
        } else {
            action.run();
        }
    }

    private void saveBatchOnThread(final Context context, final ImageStorageHelper helper,
                                   final SaveCompleteCallback callback,
                                   final Bitmap... bitmaps) {
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                // Bitmaps are saved in array order and each result is posted separately. onResult
                // therefore fires once per bitmap, including the failures for null or recycled
                // bitmaps.
                for (Bitmap item : bitmaps) {
                    ImageSaveResult result = helper.saveSync(context, item);
                    postResult(context, helper, result, callback);
                }
                // onComplete is posted only after every per-bitmap result has been posted.
                ModuleApiProvider.getBusinessApi().getIStorageProvider().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ModuleApiProvider.getBusinessApi().getIStorageProvider().runInBackground(action);
        } else {
            action.run();
        }
    }

    private void postResult(final Context context, final ImageStorageHelper helper,
                            final ImageSaveResult result,
                            final ImageStorageHelper.ImageSaveCallback callback) {
        ModuleApiProvider.getBusinessApi().getIStorageProvider().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                helper.handleResult(context, result, callback);
            }
        });
    }

    /**
     * Batch callback: onResult is called once per bitmap, then onComplete once after the whole
     * array.
     */
    public interface SaveCompleteCallback extends ImageStorageHelper.ImageSaveCallback {
        void onComplete();
    }
}
