package com.zaltatro.shortvideoapp.module.auth.callback;

import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.shortvideoapp.module.sticker.StickerAuthorizationProtocol;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Collects the answer of one upload authorization request (short video, square video or highlight
 * video). The upload task reads it right after starting the request, so isSucceeded waits for the
 * answer (at most WAIT_SECONDS) before it tells.
 */
public class AuthCallback extends StickerAuthorizationProtocol.AuthorizationCallback {

    private static final long WAIT_SECONDS = 60;

    private final boolean isSquareVideoMode;
    private final boolean isHighlightVideoMode;
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean succeeded;
    private volatile String auth;
    /**
     * -1 until an answer comes: a request that never answers is a failure, not code 0.
     */
    public volatile int errorCode = -1;

    public AuthCallback(boolean isSquareVideoMode, boolean isHighlightVideoMode) {
        this.isSquareVideoMode = isSquareVideoMode;
        this.isHighlightVideoMode = isHighlightVideoMode;
    }

    @Override
    public void onSuccess(StickerAuthorizationProtocol.AuthorizationEntity data) {
        String value = data == null ? null : data.getAuthorization();
        if (TextUtils.isEmpty(value)) {
            onFail(-1, "");
            return;
        }
        auth = value;
        errorCode = 0;
        succeeded = true;
        latch.countDown();
    }

    @Override
    public void onFail(Integer statusCode, String msg) {
        errorCode = statusCode == null ? -1 : statusCode;
        PublishReason.saveReason("[AuthCallback#onFail] 获取上传授权 errorCode=" + errorCode + ";errorMessage=" + msg
                + ";square=" + isSquareVideoMode + ";highlight=" + isHighlightVideoMode);
        latch.countDown();
    }

    @Override
    public void onNetworkError() {
        onFail(-1, "");
    }

    /**
     * Waits for the answer, then tells whether an authorization came back.
     */
    public boolean isSucceeded() {
        try {
            latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return succeeded;
    }

    public String getAuth() {
        return auth;
    }
}
