package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.upload.BusinessType;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadError;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadListener;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult;
import com.zaltatro.dorvatia.allinone.watch.upload.callback.SingleFileUploadCallback;
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult;

import java.util.UUID;

/**
 * Uploads the files of media chat messages (image 1, video 2, voice 4) to their bucket and builds
 * the urls of uploaded files. The results reach the callbacks on the main thread.
 */
public class MediaMsgUploadHelper {

    public static final int UPLOAD_TYPE_IMAGE = 1;
    public static final int UPLOAD_TYPE_VIDEO = 2;
    public static final int UPLOAD_TYPE_VOICE = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String uploadId = "";

    /** Told the local path and the url of the file once it is stored. */
    public interface PathCallback {
        void onPath(String localPath, String remoteUrl);
    }

    /** Id of the last upload started, for the upload reports; empty before the first. */
    public String getUploadId() {
        return uploadId;
    }

    /** The upload type of a message type: the media types upload as themselves, others as images. */
    public int getUploadType(int msgType) {
        switch (msgType) {
            case UPLOAD_TYPE_VIDEO:
            case UPLOAD_TYPE_VOICE:
                return msgType;
            default:
                return UPLOAD_TYPE_IMAGE;
        }
    }

    private static String getBucket(int uploadType) {
        switch (uploadType) {
            case UPLOAD_TYPE_VIDEO:
                return BusinessType.SHORT_VIDEO_BUCKET;
            case UPLOAD_TYPE_VOICE:
                return BusinessType.IM_CHAT_AUDIO_BUCKET;
            default:
                return BusinessType.IM_CHAT_IMG_BUCKET;
        }
    }

    /** Uploads the file at localPath as the given upload type. */
    public void upload(int uploadType, final String localPath, final PathCallback pathCallback,
                       final SingleFileUploadCallback callback) {
        uploadId = UUID.randomUUID().toString();
        final String bucket = getBucket(uploadType);
        BssUploader.newFileBuilder()
                .setBucket(bucket)
                .setFilePath(localPath)
                .setListener(new UploadListener() {
                    @Override
                    public void onError(final BssUploadError uploadError) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback == null) {
                                    return;
                                }
                                if (uploadError.isNetworkError()) {
                                    callback.onNetworkError();
                                } else {
                                    callback.onFail(uploadError.getStep(), uploadError.getErrorMsg(),
                                            String.valueOf(uploadError.getErrorCode()));
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final UploadResult result) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result == null || !result.ok) {
                                    if (callback != null) {
                                        int code = result != null ? result.code : 0;
                                        callback.onFail(code, "", result != null ? code + "_" + result.subCode : "");
                                    }
                                    return;
                                }
                                SingleFileUploadResult fileResult = SingleFileUploadResult.wrap(bucket, result);
                                if (pathCallback != null) {
                                    pathCallback.onPath(localPath, getFileUrlPrefix() + fileResult.getFilename());
                                }
                                if (callback != null) {
                                    callback.onSuccess(fileResult);
                                }
                            }
                        });
                    }
                })
                .execute();
    }

    /** Host the uploaded files are fetched from; a file name is appended to it. */
    public static String getFileUrlPrefix() {
        return DefaultUrls.IMAGE_BASE;
    }

    /** Folder the voice files of the chats are kept in; a file name is appended to it. */
    public static String getLocalPathPrefix() {
        return FAConstant.IM_VOICE_DIR;
    }

    /** Url of an uploaded image at the given size; a full url is kept as it is. */
    public static String getImageUrl(String cloudFileName, int width, int height) {
        if (TextUtils.isEmpty(cloudFileName)) {
            return "";
        }
        String url = cloudFileName.startsWith("http") ? cloudFileName : getFileUrlPrefix() + cloudFileName;
        return ImageUrlHelper.getSizedUrl(url, width, height);
    }

    public static String getThumbnailUrl(String cloudFileName, int width, int height) {
        return getImageUrl(cloudFileName, width, height);
    }

    public static String buildThumbnailUrl(String cloudFileName, int width, int height) {
        return getImageUrl(cloudFileName, width, height);
    }
}
