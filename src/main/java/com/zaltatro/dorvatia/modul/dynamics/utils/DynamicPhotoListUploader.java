/*
 * Uploads photos strictly one at a time: start copies the list and builds a Task, whose next()
 * uploads the photo at position names.size(). Each upload's result is posted to the main thread,
 * where a success appends to the Task's three lists and calls next() again, and a failure ends the
 * chain. Both public upload methods funnel into the same Outcome interface and differ only in how
 * they report to their listener. When saveOrigin is false, each path goes through scaled first,
 * and the size recorded is that of the file actually sent.
 */
package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.upload.BusinessType;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadError;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadListener;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the photos of a dynamic one after another to the user album bucket. Each finished photo
 * is reported; when all are up, the joined remote names and urls (or names with their sizes) go to
 * the listener. The first failure ends the list. Unless the originals are kept, a photo larger than
 * its maxSide is scaled down into the cache folder before it is uploaded.
 */
public class DynamicPhotoListUploader {
    /**
     * Upload callbacks are re-posted here so that Outcome calls, changes to the Task lists and the
     * next upload all happen on the main thread, one after another.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Only scaled uses this, for the cache folder; a null context turns scaling off.
     */
    private final Context context;

    public DynamicPhotoListUploader(Context context) {
        this.context = context;
    }

    /**
     * The listener gets a zero-based index, and on completion the comma-joined names and urls,
     * e.g. "k1,k2" and "h/k1,h/k2".
     */
    public void upload(List<PhotoEntity> photos, final DynamicPhotoListUploadListener listener, boolean saveOrigin) {
        start(photos, saveOrigin, new Outcome() {
            @Override
            public void onPathEmpty() {
                if (listener != null) {
                    listener.onItemUploadPathEmpty();
                }
            }

            @Override
            public void onItem(int index, int total) {
                if (listener != null) {
                    listener.onUploadItemSuccess(index, total);
                }
            }

            @Override
            public void onDone(List<String> names, List<String> urls, List<Long> sizes) {
                if (listener != null) {
                    listener.onUploadComplete(TextUtils.join(",", names), TextUtils.join(",", urls));
                }
            }

            @Override
            public void onFail(int errorCode, String errorType) {
                if (listener != null) {
                    listener.onUploadFail(errorCode, errorType);
                }
            }
        });
    }

    /**
     * Progress here is one-based: finishing the second of three photos reports onProgress(2, 3).
     */
    public void upload(List<PhotoEntity> photos, final PhotoUploadListener listener, boolean saveOrigin) {
        start(photos, saveOrigin, new Outcome() {
            @Override
            public void onPathEmpty() {
                if (listener != null) {
                    listener.onItemUploadPathEmpty();
                }
            }

            @Override
            public void onItem(int index, int total) {
                if (listener != null) {
                    listener.onProgress(index + 1, total);
                }
            }

            @Override
            public void onDone(List<String> names, List<String> urls, List<Long> sizes) {
                // With no listener there is nothing to build, so the joined strings are skipped.
                if (listener == null) {
                    return;
                }
                List<String> withSize = new ArrayList<>();
                // names and sizes are appended together in the same success handler, so the
                // indices match; for example, names k1 and k2 with sizes 1024 and 2048 give
                // "k1:1024,k2:2048".
                for (int i = 0; i < names.size(); i++) {
                    withSize.add(names.get(i) + ":" + sizes.get(i));
                }
                listener.onUploadSuccess(TextUtils.join(",", names), TextUtils.join(",", withSize));
            }

            @Override
            public void onFail(int errorCode, String errorType) {
                if (listener != null) {
                    listener.onUploadFail(errorCode, errorType);
                }
            }
        });
    }

    /**
     * A null or empty list fails at once with 200002/"E2", without onPathEmpty. The copy keeps
     * positions stable if the caller later changes its own list.
     */
    private void start(List<PhotoEntity> photos, boolean saveOrigin, Outcome outcome) {
        if (photos == null || photos.isEmpty()) {
            outcome.onFail(200002, "E2");
            return;
        }
        new Task(new ArrayList<>(photos), saveOrigin, outcome).next();
    }

    /**
     * This is the single result channel shared by both upload variants, so Task does not depend on
     * which listener type is in use.
     */
    private interface Outcome {
        void onPathEmpty();

        void onItem(int index, int total);

        void onDone(List<String> names, List<String> urls, List<Long> sizes);

        void onFail(int errorCode, String errorType);
    }

    /**
     * A new Task is made for each upload call, so its lists are never shared between calls.
     */
    private class Task {
        private final List<PhotoEntity> photos;
        private final boolean saveOrigin;
        private final Outcome outcome;
        /**
         * These lists grow in step, one entry per uploaded photo, so names.size() is both the
         * count done and the next index.
         */
        private final List<String> names = new ArrayList<>();
        private final List<String> urls = new ArrayList<>();
        private final List<Long> sizes = new ArrayList<>();

        Task(List<PhotoEntity> photos, boolean saveOrigin, Outcome outcome) {
            this.photos = photos;
            this.saveOrigin = saveOrigin;
            this.outcome = outcome;
        }

        void next() {
            final int index = names.size();
            if (index >= photos.size()) {
                outcome.onDone(names, urls, sizes);
                return;
            }
            PhotoEntity photo = photos.get(index);
            String path = photo == null ? null : photo.getUri();
            // A null entry, an empty uri or a path that is not a regular file reports onPathEmpty
            // and then onFail, in that order, and stops the chain; photos already uploaded stay
            // uploaded.
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                outcome.onPathEmpty();
                outcome.onFail(200002, "E2");
                return;
            }
            // This must be final because the success handler measures this exact file, which may
            // be the scaled copy.
            final String uploadPath = saveOrigin ? path : scaled(path, photo.getMaxSide(), index);
            BssUploader.newFileBuilder()
                    .setBucket(BusinessType.TYPE_USER_ALBUM)
                    .setFilePath(uploadPath)
                    .setListener(new UploadListener() {
                        @Override
                        public void onError(final BssUploadError uploadError) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A network error maps to "E1"; any other upload error maps to
                                    // "E2".
                                    outcome.onFail(uploadError.getErrorCode(), uploadError.isNetworkError() ? "E1" : "E2");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final UploadResult result) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result == null || !result.ok) {
                                        // A null result fails with 200001; a result that is not ok
                                        // fails with its own code.
                                        outcome.onFail(result != null ? result.code : 200001, "E2");
                                        return;
                                    }
                                    names.add(result.key);
                                    // An empty host leaves the bare key as the url; otherwise host
                                    // "h" and key "k" give "h/k".
                                    urls.add(TextUtils.isEmpty(result.host) ? result.key : result.host + "/" + result.key);
                                    sizes.add(new File(uploadPath).length());
                                    // onItem runs before next(), so for the last photo onItem
                                    // comes just before onDone.
                                    outcome.onItem(index, photos.size());
                                    // next() runs from a posted message rather than from deeper in
                                    // the call stack, so long lists do not nest calls.
                                    next();
                                }
                            });
                        }
                    })
                    .execute();
        }
    }

    /**
     * Writes a copy of the photo no longer than maxSide on its long side; returns the original
     * path when no scaling is needed or the copy cannot be written.
     */
    private String scaled(String path, int maxSide, int index) {
        // A maxSide of zero or less means no limit.
        if (maxSide <= 0 || context == null) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without loading pixels. If decoding fails,
        // outWidth and outHeight are -1, longSide is -1, and the original path is kept.
        BitmapFactory.decodeFile(path, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= maxSide) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until the rounded-up long side fits: with longSide 4000 and
        // maxSide 1080, 1 gives 4000, 2 gives 2000 and 4 gives 1000, so it stops at 4.
        while ((longSide + options.inSampleSize - 1) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The index and the time keep copies made from the same list, or from different uploads,
        // from overwriting each other.
        File out = new File(context.getCacheDir(), "dynamic_photo_" + index + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // The copy is written as JPEG at quality 90; if compress reports failure, the original
            // path is used instead.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                return path;
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            // The bitmap is recycled on every exit after decoding, including the returns inside
            // the try.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                    // nothing more to release
                }
            }
        }
    }
}
