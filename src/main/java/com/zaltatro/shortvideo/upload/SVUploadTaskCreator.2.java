package com.zaltatro.shortvideo.upload;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.ResultCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.dorvatia.shortvideo.upload.UploadHttpResult;
import com.zaltatro.shortvideo.common.state.NetworkStateManager;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.process.api.VideoClipParam;
import com.zaltatro.shortvideo.media.process.api.VideoProcessParam;
import com.zaltatro.shortvideo.protocol.HighlightPublishProtocol;
import com.zaltatro.shortvideo.protocol.PublishProtocol;
import com.zaltatro.shortvideo.protocol.SquareVideoPublishProtocol;
import com.zaltatro.shortvideo.upload.progress.UploadProgressListener;
import com.zaltatro.shortvideoapp.module.auth.SquareVideoAuthRequester;
import com.zaltatro.shortvideoapp.module.sticker.StickerAuthorizationRequester;
import com.zaltatro.shortvideoapp.module.auth.VideoAuthRequester;
import com.zaltatro.shortvideoapp.module.auth.callback.AuthCallback;
import com.zaltatro.task.BaseTask;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskResult;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.model.BaseUpload;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频任务创建者
 */
public class SVUploadTaskCreator implements TaskCreator {
    private final RecordSession session;
    private String tag = SVUploadTaskCreator.class.getSimpleName();


    private UploadProgressListener progressListener;
    /**
     * Static, so it is shared by every creator. Each `i <= maxRetryCount` loop makes at most
     * maxRetryCount + 1 attempts, which is two with the value 1.
     */
    private static int maxRetryCount = 1;

    /**
     * 初始化上传
     */
    private TaskResult<InitUploadResponse> startInitUpload(String snapshotPath, String videoPath, boolean isSquareVideoMode, boolean isHighlightVideoMode, boolean skipProgress) {
        TaskResult<InitUploadResponse> result = new TaskResult<>();
        AppLog.debug(tag, "initing ....");
        // skipProgress suppresses both the start event and the completion event of this step.
        if (!skipProgress) {
            progressListener.onTaskEvent(5, 0, null);
        }
        InitUploadResponse response = null;
        UploadHttpResult responseWrapper = null;
        try {
            // The cloud storage V3 flag takes precedence over every mode-specific path. Type 1
            // selects the video upload type.
            if (FAConstant.isCloudStorageV3Enabled()) {
                SignedUploadRequest request = new SignedUploadRequest(
                        snapshotPath,
                        getUploadType(1, isSquareVideoMode, isHighlightVideoMode), videoPath);
                responseWrapper = request.requestUploadInfo();
            } else {
                // Square mode is checked before highlight mode, so square wins if a session has
                // both.
                if (isSquareVideoMode) {
                    VideoRecordInitiate initiate = new VideoRecordInitiate(snapshotPath, videoPath);
                    responseWrapper = initiate.initiateUpload();
                } else if (isHighlightVideoMode) {
                    MultipartInitiateRequest request = new MultipartInitiateRequest(snapshotPath, videoPath);
                    responseWrapper = request.initiateUpload();
                } else if (FAConstant.isSvUploadOptimizeEnabled()) {
                    InitiateUpload initiateUpload = new InitiateUpload(snapshotPath, videoPath);
                    responseWrapper = initiateUpload.initiateUploadWithBucket();
                } else {
                    InitiateUpload initiateUpload = new InitiateUpload(snapshotPath, videoPath);
                    responseWrapper = initiateUpload.initiateUpload();
                }
            }
        } catch (Exception e) {
            PublishReason.setReason(
                    "[SVUploadTaskCreator#startInitUploadResponse] isSquareVideo=" + isSquareVideoMode + "; 触发异常 e=" + e.getMessage());
            result.setErrorCode(100001);
            e.printStackTrace();
        }

        if (responseWrapper != null && responseWrapper.success) {
            response = JsonUtils2.fromJson(responseWrapper.body, InitUploadResponse.class);
        }

        if (response == null || response.getError_code() != 0) {
            createSessionBundle();
            // This code replaces any 100001 set in the catch block. With no response wrapper it
            // becomes 0.
            int errorCode = responseWrapper == null ? 0 : responseWrapper.code;
            // A body is parsed for error_code only when HTTP succeeded but the payload was
            // rejected or unparsable. Other HTTP statuses are reported as they are.
            if (errorCode == HttpURLConnection.HTTP_OK) {
                errorCode = parseErrorCode(responseWrapper.body);
            }
            result.setErrorCode(errorCode);
            reportUploadFailure("初始化上传", errorCode, responseWrapper == null ? "" : responseWrapper.body);
        } else {
            result.setResult(response);
            result.setErrorCode(response.getError_code());
            if (!skipProgress) {
                progressListener.onTaskEvent(32773, 100, null);
            }
        }

        return result;
    }

    /**
     * 发起认证
     */
    private TaskResult<String> requestAuth(String uploadPath, int type) {
        return requestAuthWithRetry(uploadPath, type, false);
    }

    /**
     * 发起认证（带重试）
     */
    private TaskResult<String> requestAuthWithRetry(String uploadPath, int type, boolean isSquareVideo) {
        TaskResult<String> result = null;
        // Square video passes a count of 0, so startAuth runs once. Other modes run up to
        // maxRetryCount + 1 times and stop at the first non-null result.
        int count = isSquareVideo ? 0 : maxRetryCount;
        for (int i = 0; i <= count; i++) {
            // Highlight mode is taken from the session, not from a parameter. With no session it
            // is false.
            result = startAuth(uploadPath, type, isSquareVideo, session != null && session.isHighlightVideoMode());
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * 获取认证
     *
     * @param uploadPath 上传路径
     */
    private TaskResult<String> startAuth(String uploadPath, int type, boolean isSquareVideoMode, boolean isHighlightVideoMode) {
        AppLog.debug(tag, "auth ....");
        TaskResult<String> result = new TaskResult<>();
        AuthCallback callback = new AuthCallback(isSquareVideoMode, isHighlightVideoMode);
        try {
            if (FAConstant.isCloudStorageV3Enabled()) {
                UploadHelper.uploadWithPrefix(getUploadType(type, isSquareVideoMode, isHighlightVideoMode), uploadPath, callback);
            } else {
                // Same order as in startInitUpload: square mode takes precedence over highlight
                // mode.
                if (isSquareVideoMode) {
                    SquareVideoAuthRequester request = new SquareVideoAuthRequester();
                    request.request(uploadPath, type, callback);
                } else if (isHighlightVideoMode) {
                    String uploadType;
                    // Type 2 means image and any other type means video. This matches
                    // getUploadType for highlight mode.
                    if (type == 2) {
                        uploadType = "fxmimage";
                    } else {
                        uploadType = "fxmvideo";
                    }
                    StickerAuthorizationRequester stickerAuthorizationRequester = new StickerAuthorizationRequester();
                    stickerAuthorizationRequester.requestAuthorization(1, uploadType, uploadPath, null, callback);
                } else {
                    VideoAuthRequester requester = new VideoAuthRequester(ApplicationController.getContext());
                    requester.request(uploadPath, type, callback);
                }
            }
        } catch (Exception e) {
            PublishReason.setReason("[SVUploadTaskCreator#startAuth] 触发异常 e=" + e.getMessage());
            result.setErrorCode(100001);
            e.printStackTrace();
        }

        // The callback is read as soon as the request call returns, so only a result delivered
        // within that call counts. On failure this replaces the 100001 set by the catch block with
        // the callback's error code.
        if (callback.isSucceeded()) {
            result.setResult(callback.getAuth());
            result.setErrorCode(0);
            // Unlike startInitUpload, the auth success event is always emitted.
            progressListener.onTaskEvent(32772, 100, null);
        } else {
            result.setErrorCode(callback.errorCode);
        }
        return result;
    }

    /**
     * 发布回调
     */
    public class UploadTaskCallback extends ResultCallback {
        private boolean isRCVWashing = false;
        private RecordSession session;

        public void setRcvWashing(boolean rcvWashing) {
            isRCVWashing = rcvWashing;
        }

        public void setSession(RecordSession session) {
            this.session = session;
        }

        @Override
        public void onSuccess(String data) {
            super.onSuccess(data);
            if (ErrorLogger.isEnabled()) {
                ErrorLogger.log("RCVHelper UploadTaskCallback onSuccess mIsRCVWashing: " + isRCVWashing);
            }
            // Only a callback flagged during risk verification handles success itself. On the
            // normal path PublishTask.publish calls onPublishSucceeded directly, and this check
            // keeps it from running twice.
            if (isRCVWashing) {
                onPublishSucceeded(session, data);
            }
        }

        @Override
        public void onFail(Integer statusCode, String data) {
            super.onFail(statusCode, data);
            if (ErrorLogger.isEnabled()) {
                ErrorLogger.log("RCVHelper UploadTaskCallback onFail mIsRCVWashing: " + isRCVWashing);
            }
            PublishReason.saveReason("[SVUploadTaskCreator$UploadTaskCallback#onFail]  errorCode=" + statusCode + ";errorMessage=" + data);
            // As with success, failures are reported and handled here only for a flagged callback.
            // Unflagged failures are reported by PublishTask.publish.
            if (isRCVWashing) {
                reportUploadFailure("调用发布接口", statusCode, data);
                handleUploadError(statusCode);
            }
        }
    }

    /**
     * Every Throwable is swallowed so that a logging failure never changes the outcome of the
     * upload flow.
     */
    private void reportUploadFailure(String str, int errorCode, String desc) {
        try {
            if (ErrorLogger.isEnabled()) {
                ErrorLogger.log("RCVHelper logWhenError 作品上传失败");
            }
            AppLog.error(tag, "作品上传失败，kugouid:" + SessionState.getUserId() + ",step：" + str + ",code:" + errorCode + ",reason:" + desc);
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Type 1 selects the video upload type and any other value the image type. For example, square
     * mode with type 2 gives "videorecordimg".
     */
    private String getUploadType(int type, boolean isSquareVideoMode, boolean isHighlightVideoMode) {
        if (isSquareVideoMode) {
            if (type == 1) {
                return "videorecord";
            } else {
                return "videorecordimg";
            }

        } else if (isHighlightVideoMode) {
            if (type == 1) {
                return "fxmvideo";
            } else {
                return "fxmimage";
            }
        } else {
            if (type == 1) {
                return "fxvideo";
            } else {
                return "fxvideoimg";
            }
        }
    }

    public Bundle createSessionBundle() {
        Bundle data = new Bundle();
        // Receivers read the session back under the key "session".
        data.putParcelable("session", session);
        return data;
    }

    /**
     * 从响应中解析 error_code，解析失败时返回 0
     */
    private int parseErrorCode(String body) {
        int errorCode;
        try {
            errorCode = new JSONObject(body).getInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
            errorCode = 0;
        }
        return errorCode;
    }

    /**
     * 发布回调
     */
    public class SquareVideoPublishCallback extends ResponseCallback {
        public boolean success = false;
        public int errorCode;
        public String errorMessage;

        @Override
        public void onSuccess(Object data) {
            checkPublishResult((String) data);
        }

        public void checkPublishResult(String result) {
            long videoId = Long.parseLong(result);
            // Only a positive video id counts as published. Zero or a negative id goes through
            // onFail with -1.
            if (videoId > 0) {
                success = true;
            } else {
                onFail(-1, "");
            }
        }

        @Override
        public void onFail(Integer statusCode, String msg) {

            errorCode = statusCode;
            errorMessage = msg;
            reportUploadFailure("调用发布接口", statusCode, msg);

            PublishReason.saveReason("[SVUploadTaskCreator$PublishSquareVideoCallback#onFail] 调用发布接口 errorCode=" + statusCode + ";errorMessage=" + msg);
        }

        @Override
        public void onNetworkError() {
            onFail(-1, "");
        }
    }

    /**
     * 发布回调
     */
    public class HighlightPublishCallback extends ResponseCallback {
        public boolean success = false;
        public int errorCode;
        public String errorMessage;

        @Override
        public void onSuccess(Object data) {
            markSuccess((String) data);
        }

        public void markSuccess(String data) {
            success = true;
        }

        @Override
        public void onFail(Integer statusCode, String msg) {
            // This status code is treated as a successful publish. No error code or message is
            // recorded for it.
            if (statusCode.intValue() == 100040248) {
                markSuccess("");
            } else {
                errorCode = statusCode;
                errorMessage = msg;
            }
        }

        @Override
        public void onNetworkError() {
            onFail(-1, "");
        }
    }

    /**
     * 发布任务
     */
    public class SquareVideoPublishTask extends BaseTask {
        int errorCode = 0;
        String errorMessage;

        private SquareVideoPublishTask() {
            super("SquareVideoPublishTask");
        }

        @Override
        public boolean run() {
            boolean hasPublished = false;
            for (int i = 0; i <= maxRetryCount; i++) {
                hasPublished = publish(session);
                if (hasPublished) {
                    break;
                }
            }
            if (!hasPublished) {
                PublishReason.setReason("[SVUploadTaskCreator$SquareVideoPublishTask#run] 发布失败 errorCode=" + errorCode);
                // The error code is appended as text: errorCode 5 gives "83155".
                progressListener.onTaskError("8315" + errorCode, 2);
                handleUploadError(errorCode, errorMessage);
            }

            return hasPublished;
        }

        private boolean publish(RecordSession session) {
            AppLog.debug("SquareVideoPublishTask", "SquareVideoPublishTask");
            // Publishing needs the square video file hash. Without it the reason is recorded,
            // false is returned and errorCode keeps its earlier value.
            if (session != null && !TextUtils.isEmpty(session.getSquareVideoFileHash())) {
                progressListener.onTaskEvent(32, 0, null);
                SquareVideoPublishCallback callback = new SquareVideoPublishCallback();
                SquareVideoPublishProtocol protocol = new SquareVideoPublishProtocol();
                protocol.publishSquareVideo(session, callback);
                if (callback.success) {
                    progressListener.onTaskEvent(32800, 100, null);
                    // The step event is sent before the finish event that carries the session's
                    // finish bundle.
                    progressListener.onTaskEvent(0, 100, session.getFinishBundle());
                } else {
                    errorCode = callback.errorCode;
                    errorMessage = callback.errorMessage;
                }

                return callback.success;
            } else {
                String shortVideoId = session != null ? session.getShortVideoId() : "";
                String shortFileHash = session != null ? session.getSquareVideoFileHash() : "";
                PublishReason.setReason("[SVUploadTaskCreator$SquareVideoPublishTask#publish] 发布失败 ShortVideoId=" + shortVideoId + ";SquareVideoFileHash=" + shortFileHash);
                return false;
            }
        }

    }

    /**
     * 发布任务
     */
    public class HighlightVideoPublishTask extends BaseTask {
        int errorCode = 0;
        String errorMessage;

        private HighlightVideoPublishTask() {
            super("HighlightVideoPublishTask");
        }

        @Override
        public boolean run() {
            boolean hasPublished = false;
            for (int i = 0; i <= maxRetryCount; i++) {
                hasPublished = publish(session);
                if (hasPublished) {
                    break;
                }
            }
            if (!hasPublished) {
                progressListener.onTaskError("8315" + errorCode, 2);

                // A failed highlight publish is reported as type 8316, or 8317 when the session is
                // an excellent-video session.
                int currentErrorType = 8316;
                if (HighlightVideoHelper.isExcellentVideoSession(session)) {
                    currentErrorType = 8317;
                }

                setErrorInfo(9000000,
                        errorCode,
                        currentErrorType,
                        2);

                handleUploadError(errorCode, errorMessage);
            }

            return hasPublished;
        }

        private boolean publish(RecordSession session) {
            if (session != null && !TextUtils.isEmpty(session.getHighlightVideoFileHash())
                    ) {
                progressListener.onTaskEvent(33, 0, null);
                HighlightPublishCallback callback = new HighlightPublishCallback();
                HighlightPublishProtocol protocol = new HighlightPublishProtocol();
                protocol.publishHighlightVideo(session, callback);
                if (callback.success) {
                    progressListener.onTaskEvent(32801, 100, null);
                    // Same order as the square task: the step event first, then the finish bundle.
                    progressListener.onTaskEvent(0, 100, session.getFinishBundle());
                } else {
                    errorCode = callback.errorCode;
                    errorMessage = callback.errorMessage;
                }
                return callback.success;
            } else {
                // A missing session or file hash gives error code 8318. The run loop still retries
                // before reporting it.
                errorCode = 8318;
            }

            return false;
        }

    }

    public static interface UploadCallback {
        void onSuccess21(BaseUpload baseUpload);

        void onFailed(BaseUpload baseUpload, boolean isNetError, String msg, int errorCode);
    }

    /**
     * 裁剪视频处理任务
     */
    public class ClipVideoProcessTask extends MergeEffectTask {
        public ClipVideoProcessTask() {
            super();
        }

        @Override
        protected String getTempMp4Path() {
            return session.generateTempClipMp4File();
        }

        @Override
        protected String getMergeInputPath(RecordSession session) {
            // Multi-show sessions merge from the costar clip path, all others from the converted
            // clip path.
            return session.isMultiShowMode() ? session.getVideoClipCostarPath() : session.getConvertClipPath();
        }

        @Override
        protected void applyProcessParam(VideoProcessParam processParams) {
            if (session != null) {
                VideoClipParam clipParam = new VideoClipParam();
                // Default crop is a centred square: with a 720x1280 video, clipY = (1280 - 720) /
                // 2 = 280. A non-null clip rect replaces this below.
                clipParam.clipY = (session.getVideoHeight() - session.getVideoWidth()) / 2;
                final RectF clipRect = session.getClipRect();
                if (clipRect != null) {
                    final RectF videoRect = session.getVideoRect();
                    float rectTop = clipRect.top;
                    float videoRectHeight = (videoRect.bottom - videoRect.top);
                    // Scales the clip rect's top from view coordinates to video pixels. With a
                    // video height of 1280, a rect top of 100 and a video rect 640 high, clipY =
                    // 1280 * (100 / 640) = 200.
                    clipParam.clipY = (int) (session.getVideoHeight() * (rectTop * 1.0f / videoRectHeight));
                    if (clipRect.width() > 0f && clipRect.height() > 0f) {
                        clipParam.clipWidth = session.getVideoWidth();
                        // Crop height follows the clip rect's aspect ratio at full video width.
                        // With width 720 and a 1000x1333 rect, 720 * 1.333 = 959.76, which
                        // truncates to 959.
                        clipParam.clipHeight = (int) (session.getVideoWidth() * (clipRect.height() / clipRect.width()));
                        if (clipParam.clipHeight % 16 != 0) {
                            // Rounds down to a multiple of 16, so 959 becomes 944. Values already
                            // on a multiple of 16 are kept.
                            clipParam.clipHeight = (clipParam.clipHeight / 16) * 16;
                        }
                        // The crop is never shorter than it is wide. Raising the height to the
                        // width skips the multiple-of-16 rounding, so the height stays aligned
                        // only when the width itself is a multiple of 16.
                        if (clipParam.clipHeight < clipParam.clipWidth) {
                            clipParam.clipHeight = clipParam.clipWidth;
                        }
                    }
                }
                // A negative offset can come from a landscape default (height < width) or a
                // negative rect top. It is clamped to the top edge.
                if (clipParam.clipY <= 0) {
                    clipParam.clipY = 0;
                }
                if (AppLog.printLog) {
                    AppLog.error("SvUploadTaskCreator", "processParams clipParam = " + clipParam + ", clipX="
                            + clipParam.clipX + ", clipY=" + clipParam.clipY + ", clipWidth=" + clipParam.clipWidth +
                            ", clipHeight=" + clipParam.clipHeight);
                }
                processParams.clipParam = clipParam;
            }
        }

        @Override
        protected int getTaskType() {
            return 33;
        }

        @Override
        protected int getStartStep() {
            return 32801;
        }

        @Override
        protected int getErrorStep() {
            return 16417;
        }
    }

    /**
     * 发布任务
     */
    public class PublishTask extends BaseTask {
        private PublishTask() {
            super("PublishTask");
        }

        @Override
        public boolean run() {
            boolean hasPublished = false;
            int errorCode = 0;
            for (int i = 0; i <= maxRetryCount; i++) {
                errorCode = publish(session);
                // publish returns 0 for success and the callback's status code otherwise.
                if (errorCode == 0) {
                    hasPublished = true;
                } else {
                    hasPublished = false;
                }
                if (hasPublished) {
                    break;
                }
            }
            // Error info and error handling run only when no risk verification is in progress.
            // During verification the flagged UploadTaskCallback reports the outcome instead.
            if (!hasPublished && !NetworkStateManager.getInstance().isRiskVerifying()) {

                PublishReason.setReason("[SVUploadTaskCreator$PublishTask#run] 处于账号风控验证处理 errorCode=" + errorCode);
                setErrorInfo(9000000,
                        errorCode,
                        8309,
                        2);
                handleUploadError(errorCode);
            }

            return hasPublished;
        }

        private int publish(RecordSession session) {
            AppLog.debug("PublishTask", "publish");
            progressListener.onTaskEvent(8, 0, null);

            UploadTaskCallback callback = new UploadTaskCallback();
            PublishProtocol util = new PublishProtocol(ApplicationController.getContext());
            util.publish(session, callback);

            if (ErrorLogger.isEnabled()) {
                ErrorLogger.log("RCVHelper publish callback: " + callback.isSucceeded());
            }

            if (callback.isSucceeded()) {
                onPublishSucceeded(session, callback.getData());
                return 0;
            } else if (NetworkStateManager.getInstance().isRiskVerifying()) {
                callback.setRcvWashing(true);
                callback.setSession(session);

                PublishReason.setReason(
                        "[SVUploadTaskCreator$PublishTask#publish] 风控验证处理~ " +
                                "ErrorCode=" + callback.statusCode +
                                ";result=" + callback.getData() +
                                ";errorMsg=" + callback.getFailMessage());

            } else {
                PublishReason.setReason(
                        "[SVUploadTaskCreator$PublishTask#publish] 调用发布接口失败~ " +
                                "ErrorCode=" + callback.statusCode +
                                ";result=" + callback.getData() +
                                ";errorMsg=" + callback.getFailMessage());

                reportUploadFailure("调用发布接口", callback.statusCode, callback.getData());
                // The status code is appended as text, not added: status 12 gives "830912".
                progressListener.onTaskError("8309" + callback.statusCode, 2);
            }

            return callback.statusCode;

        }
    }

    /**
     * 上传列表静态封面任务
     */
    public class UploadListCoverTask extends BaseTask {
        private UploadListCoverTask() {
            super("UploadListCoverTask");
        }

        @Override
        public boolean run() {
            // A task that has already succeeded returns at once, so running it again does not
            // upload the cover again.
            if (isSuccess()) return true;
            boolean hasUploaded = false;
            for (int i = 0; i <= maxRetryCount; i++) {
                hasUploaded = uploadListCover(session);
                if (hasUploaded) {
                    break;
                }
            }

            return hasUploaded;
        }

        boolean uploadListCover(RecordSession session) {
            // When the list cover is the same file as the first cover and that file exists, the
            // first cover's URL is reused and no upload is made.
            if (TextUtils.equals(session.getVideoCover(), session.getFirstCover())) {
                if (FileUtils.isFileExists(session.getVideoCover())) {
                    session.setVideoCoverUrl(session.getFirstCoverUrl());
                    return true;
                }
            }


            String listCoverFilename = createUploadFileName(session.getVideoCover(), "jpg");
            if (listCoverFilename == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover] listCoverFilename=null");
                setErrorInfo(1000000, 0, 8302,
                        3);
                return false;
            }

            // Type 2 requests authorization for an image upload.
            TaskResult<String> result = requestAuth(listCoverFilename, 2);
            if (!result.isSuccess()) {
                if (result != null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover] authTaskResult.isSuccess()==false " +
                            "error=" + result.getErrorCode() + ";result=" + result.getResult());
                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover] authTaskResult.isSuccess()==false ");
                }
                setErrorInfo(3000000, result.getErrorCode(), 8302,
                        3);
                AppLog.debug("UploadListCoverTask", "uploadVideoCover listcover auth failed");
                progressListener.onTaskError(Integer.valueOf(8302), 3);
                return false;
            }

            String auth = result.getResult();
            // The same startTime is passed to uploadFile and used by stop() to cancel the upload.
            // It must not change while the upload runs, and 0 means nothing to cancel.
            startTime = System.currentTimeMillis();
            BaseUpload baseUpload = uploadFile(auth, session.getVideoCover(),
                    listCoverFilename, "jpg", startTime,
                    new UploadCallback() {
                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String errMessage, int errorCode) {
                            PublishReason.saveReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover->BaseUpload#onFailed] " +
                                    "上传列表静态封面失败 isNetworkError=" + isNetworkError + ";  errorCode=" + errorCode + ";msg=" + errMessage);
                            setErrorInfo(6000000, errorCode, 8302,
                                    2);

                            reportUploadFailure("上传封面", errorCode, errMessage);
                        }

                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onTaskEvent(32775, 100, null);
                        }
                    });

            // Success is judged by the returned link, not by the callback. A null link counts as
            // failure even if onSuccess21 fired.
            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover] 上传列表静态封面失败  baseUpload.link=null");

                setErrorInfo(6000000, 0, 8302,
                        3);

                progressListener.onTaskError(Integer.valueOf(8302), 3);
                return false;
            }

            session.setVideoCoverUrl(baseUpload.link);
            return true;
        }

        private long startTime;

        @Override
        public boolean isEnabled() {
            // The list cover task is skipped for multi-show sessions.
            return !session.isMultiShowMode();
        }

        @Override
        public void stop() {
            super.stop();
            if (startTime != 0) {
                UploadManager.getInstance().cancelById(startTime);
            }
        }
    }

}
