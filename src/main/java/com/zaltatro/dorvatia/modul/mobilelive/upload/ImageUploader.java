/*
 * Turns the picked photo into a file with toFile, then hands that file to the cartoon module's
 * uploader with its default image type, mapping that uploader's three outcomes onto this class's
 * two-method callback: success passes the stored file name to onSuccess16, while both a failure
 * and a network error go to onError. The held context is used only to find the cache directory for
 * bitmaps that must be written out first.
 */
package com.zaltatro.dorvatia.modul.mobilelive.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.modul.information.entity.FeedbackPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uploads a picture the user picked (from its file, or its bitmap written to the cache first) to
 * the image store; the callback gets the stored file's name. Runs the upload on the calling thread
 * up to handing it to the uploader.
 */
public class ImageUploader {

    /**
     * JPEG quality on the 0–100 scale of Bitmap.compress, used only when the photo has no usable
     * file and its bitmap is written out.
     */
    private static final int JPEG_QUALITY = 90;

    public interface UploadCallback {
        void onSuccess16(String url);

        void onError(String msg);
    }

    private final Context context;

    public ImageUploader(Context context) {
        // Only the application context is kept, and it serves just for getCacheDir, so the
        // uploader holds no reference to the calling page.
        this.context = context.getApplicationContext();
    }

    public void upload(FeedbackPhoto photo, final UploadCallback callback) {
        File file = photo == null ? null : toFile(photo);
        // A null photo and a photo that yields no file both end here, so the callback hears of
        // every failure; callback is called without a null check and must be given.
        if (file == null) {
            callback.onError("图片错误");
            return;
        }
        com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.ImageUploader.uploadFile(file,
                com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.ImageUploader.imageTypeDefault,
                new com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String fileName) {
                        callback.onSuccess16(fileName);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        callback.onError(errorMessage);
                    }

                    // A network error is reported through the same onError as a server failure, so
                    // the caller cannot tell the two apart.
                    @Override
                    public void onNetworkError(String errorMessage) {
                        callback.onError(errorMessage);
                    }
                });
    }

    private File toFile(FeedbackPhoto photo) {
        // An existing file at the photo's path is used as it is; the bitmap is consulted only when
        // there is no path or the file is gone.
        if (!TextUtils.isEmpty(photo.getPath())) {
            File file = new File(photo.getPath());
            if (file.exists()) {
                return file;
            }
        }
        Bitmap bitmap = photo.getBitmap();
        // A recycled bitmap can no longer be compressed, so it counts as no picture.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The temporary JPEG goes to the app cache, named from the current time in milliseconds,
        // as upload_<millis>.jpg.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            // A write failure returns null, which upload turns into onError; try-with-resources
            // closes the stream on both paths.
            return null;
        }
        return file;
    }
}
