/*
 * Compresses a bitmap into an in-memory JPEG and hands it to a StreamUploader, along with the
 * token held in the field and the bucket constant. The uploader's three outcomes (no network,
 * success, failure) are mapped onto GiftListener calls. upload reads the token field when it is
 * called, so setToken must come first. TokenRequest sends the same bucket constant when it asks
 * for that token, so both sides name one bucket.
 */
package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.StreamUploader;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.UploadListener;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.UploadResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Uploads one live face picture (as JPEG) to the face picture bucket with the token it was given;
 * the listener gets the stored file's name, or the failure.
 */
public class ImageUploader {
    /**
     * Package-visible because TokenRequest sends it when asking for the upload token; changing it
     * changes both requests.
     */
    static final String BUCKET = "facepicture";
    private static final int JPEG_QUALITY = 80;

    /**
     * On success both the hash and pictureUrl arguments carry the stored file name, and the
     * transaction id is always empty.
     */
    public interface GiftListener {
        void onUploadSuccess(String hash, String pictureUrl, String transactionId);

        void onUploadFail(Integer errorCode, String errorMessage);
    }

    private String token;

    public ImageUploader(Context context) {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void upload(Bitmap bitmap, final GiftListener listener) {
        // A null or recycled bitmap cannot be compressed, so failure code -1 is reported at once
        // and no upload starts; with a null listener every outcome is silent.
        if (bitmap == null || bitmap.isRecycled()) {
            if (listener != null) {
                listener.onUploadFail(-1, "图片错误");
            }
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is held in memory before it is wrapped in a stream for the uploader.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        new StreamUploader(CommonRequestHelper.getBssulUploadUrl("")).upload("", "jpg", BUCKET,
                new ByteArrayInputStream(out.toByteArray()), token, new UploadListener() {
                    @Override
                    public void onNetworkUnavailable() {
                        if (listener != null) {
                            listener.onUploadFail(-1, "网络异常");
                        }
                    }

                    @Override
                    public void onUploadSuccess(UploadResult result) {
                        if (listener != null) {
                            String fileName = result.getFilename();
                            listener.onUploadSuccess(fileName, fileName, "");
                        }
                    }

                    @Override
                    public void onUploadFailure(int code, String message) {
                        if (listener != null) {
                            listener.onUploadFail(code, message);
                        }
                    }
                });
    }
}
