package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Uploads a photo under an upload type (fxuseralbum, ...) through FileUploadHelper and tells the
 * callback the url of the photo and its path on the image server. With auto compress on, the photo
 * is sent as a JPEG of lower quality.
 */
public class PhotoUploadHelper {

    private static final int FULL_QUALITY = 100;
    private static final int COMPRESS_QUALITY = 80;

    public interface UploadCallback {
        /** url: the uploaded photo's url; smallUrl: its path on the image server (see ImageUrlUtils.getFullUrl). */
        void onSuccess(String url, String smallUrl, long fileSize);

        void onFailure(Integer errorCode, String desc);
    }

    private final FileUploadHelper uploadHelper;
    private boolean autoCompress;

    public PhotoUploadHelper(Context context) {
        this.uploadHelper = new FileUploadHelper(context);
    }

    public void setAutoCompress(boolean autoCompress) {
        this.autoCompress = autoCompress;
    }

    public void uploadBitmap(String type, Bitmap bitmap, boolean byteArrayMode, final UploadCallback callback) {
        int quality = autoCompress ? COMPRESS_QUALITY : FULL_QUALITY;
        uploadHelper.uploadBitmap(type, bitmap, quality, byteArrayMode, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String fileName, String url, long size) {
                if (callback != null) {
                    callback.onSuccess(url, fileName, size);
                }
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }
}
