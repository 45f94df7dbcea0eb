package com.zaltatro.shortvideoapp.module.sticker;

import android.content.Context;

import com.zaltatro.shortvideoapp.module.auth.VideoAuthRequester;
import com.zaltatro.shortvideoapp.module.auth.callback.AuthCallback;

/**
 * Upload authorization of the video upload tasks under the name they use: the same request as
 * {@link VideoAuthRequester} (type 2 the cover image, any other type the video).
 */
public class StickerUploader extends VideoAuthRequester {

    public StickerUploader(Context context) {
        super(context);
    }

    public void upload(String fileName, int mediaType, UploadResult result) {
        request(fileName, mediaType, result);
    }

    /**
     * The answer of one authorization request; value is the authorization once it came back.
     */
    public static class UploadResult extends AuthCallback {
        public volatile String value;

        public UploadResult(boolean isSquareVideoMode, boolean isHighlightVideoMode) {
            super(isSquareVideoMode, isHighlightVideoMode);
        }

        @Override
        public void onSuccess(StickerAuthorizationProtocol.AuthorizationEntity data) {
            value = data == null ? null : data.getAuthorization();
            super.onSuccess(data);
        }

        /**
         * Waits for the answer like {@link AuthCallback#isSucceeded()}.
         */
        public boolean isSuccess() {
            return isSucceeded();
        }

        public String getValue() {
            return value;
        }
    }
}
