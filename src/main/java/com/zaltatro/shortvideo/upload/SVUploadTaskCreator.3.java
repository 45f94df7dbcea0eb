package com.zaltatro.shortvideo.upload;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.upload.listener.TaskProgressListener;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskResult;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.model.BaseUpload;

/**
 * 短视频任务组创建工厂
 */
public class SVUploadTaskCreator implements TaskCreator {
    /**
     * Shared attempt limit for the cover tasks, whose loops run i from 0 to this value inclusive.
     * With 1, that is two attempts in all. UploadSquareVideoTask declares its own field of the
     * same name, which hides this one inside that class.
     */
    private static int maxRetryCount = 1;
    private String tag = "SVUploadTaskCreator";
    private final RecordSession session;
    private TaskProgressListener progressListener;


    /**
     * Per-upload callback. Tasks that track uploadId drop calls whose baseUpload.uploadId is not
     * the current one.
     */
    public interface UploadCallback {
        void onSuccess21(BaseUpload baseUpload);

        void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode);
    }

    /**
     * 上传1:1视频文件，特定失败时按配置次数重传
     */
    public class UploadSquareVideoTask extends Task {

        private long uploadId;
        private int mRetryCount = 0; // 记录重传次数
        /**
         * The 3 only holds until the constructor replaces it with the opus_upload_retry_count
         * config value.
         */
        private int maxRetryCount = 3; // 最大重传次数

        private UploadSquareVideoTask() {
            super("UploadSquareVideoTask");
            maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_retry_count);
        }

        @Override
        public boolean run() {
            // A task that already succeeded returns at once, so running the group again does not
            // upload this file twice.
            if (this.isSuccess()) return true;
            boolean result = false;
            // Each run starts with a fresh retry budget and without request_enc; only retries
            // inside initAndUploadVideoFile raise the count.
            mRetryCount = 0;
            result = uploadVideoFile(session);
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            // Cancels the upload in flight. Resetting uploadId to 0 makes a later stop a no-op and
            // makes callbacks from the cancelled upload fail the id check.
            if (uploadId != 0) {
                UploadManager.getInstance().cancelById(uploadId);
                uploadId = 0;
            }
        }

        /**
         * Gets the file name and upload authorization for the converted clip, then hands off to
         * initAndUploadVideoFile. Each failure sets error info and sends an event and a task error
         * before returning false.
         */
        boolean uploadVideoFile(final RecordSession session) {
            final String recordPath = session.getConvertClipPath();

            String gifFileName = buildUploadFileName(recordPath, "mp4");
            // The extension is recorded on the session even when building the file name fails just
            // below.
            session.setSquareVideoFileExtend("mp4");
            if (gifFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] mp4FileName=null");
                setErrorInfo(1000000, 0, 8314, 3);

                AppLog.debug("UploadSquareVideoTask", "uploadRecordFile getMd5ByFile exception");
                progressListener.onTaskError(Integer.valueOf(8314), 3);
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, bundle);
                return false;
            }
            // xbsstype文件类型，1图片、2gif、3视频
            TaskResult authTaskResult = requestAuthWithRetry(gifFileName, 1, true);

            if (!authTaskResult.isSuccess()) {
                if (authTaskResult == null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false ");

                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false error="+authTaskResult.getErrorCode()+";result="+(String) authTaskResult.getResult());

                }
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8314, 3);
                AppLog.debug("UploadSquareVideoTask", "uploadRecordFile auth failed");
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16389, 0, bundle);
                progressListener.onTaskError(Integer.valueOf(8314), 3);
                return false;
            }
            String authorization = (String) authTaskResult.getResult();
            return initAndUploadVideoFile(session, gifFileName, authorization);
        }

        /**
         * Recursive. Each retry calls this again with the same file name and authorization, so the
         * depth is bounded by maxRetryCount.
         */
        boolean initAndUploadVideoFile(RecordSession session, String gifFileName, String authorization) {
            // Only retries (mRetryCount > 0) ask for request_enc; the first attempt never does.
            boolean request_enc = false;
            if (mRetryCount > 0) {
                request_enc = true;
            }
            TaskResult initUploadResult = requestInitUpload(request_enc, authorization, gifFileName,true,session!=null && session.isHighlightVideoMode());
            if (!initUploadResult.isSuccess()) {
                if (initUploadResult == null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false ");

                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false error="+initUploadResult.getErrorCode());

                    if (initUploadResult.getResult() != null) {
                        PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false "+"Result: Error_code="+((InitUploadResponse) initUploadResult.getResult()).getError_code()+";status="+((InitUploadResponse) initUploadResult.getResult()).getStatus());
                    }
                }
                setErrorInfo(4000000, initUploadResult.getErrorCode(), 8314, 3);

                AppLog.debug("UploadSquareVideoTask", "uploadRecordFile init failed");
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16389, 0, bundle);
                progressListener.onTaskError(Integer.valueOf(8314), 3);
                return false;
            }

            InitUploadResponse initUploadResponse = (InitUploadResponse)initUploadResult.getResult();
            boolean canSkipUpload = false;
            // The upload is skipped only when init returned an xbssfilename and canSkipUpload()
            // agrees. The session then takes url and hash from the init response, and no uploadId
            // is set.
            if (!TextUtils.isEmpty(initUploadResponse.getData().getXbssfilename())) {
                canSkipUpload = canSkipUpload();
            }
            if (canSkipUpload) {
                session.setSquareVideoFileUrl(initUploadResponse.getData().getXbssfilename());
                session.setSquareVideoFileHash(initUploadResponse.getData().getXbsshash());

                progressListener.onTaskEvent(32793, 100, null);
            } else {
                // uploadId comes from the server's upload_id, so stop() cancels the upload the
                // init request created.
                uploadId = Long.valueOf(initUploadResponse.getData().getUpload_id());
                BaseUpload baseUpload = uploadVideoFileWithResponse(session.getConvertClipPath(),
                        gifFileName, authorization, 25, true,initUploadResponse,
                        new UploadCallback() {

                            @Override
                            public void onSuccess21(BaseUpload baseUpload) {
                                // Results arriving after interruption, or from an upload replaced
                                // by a retry or cleared by stop(), are ignored and record no
                                // error.
                                if (interrupter.isInterrupted()) return;
                                if (baseUpload.uploadId != uploadId) return;

                                progressListener.onTaskEvent(32793, 100, null);
                            }

                            @Override
                            public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                                if (interrupter.isInterrupted()) return;
                                if (baseUpload.uploadId != uploadId) return;

                                PublishReason.saveReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile->BaseUpload#onFailed] 上传1:1视频任务失败 isNetworkError="+isNetworkError+";  errorCode="+errorCode+";msg="+msg);
                                setErrorInfo(5000000, errorCode, 8314, 2);

                                reportUploadFailure("上传文件失败", baseUpload.step, msg);
                            }
                        },request_enc);


                // Reads the error info that onFailed above may have set. A retry happens only when
                // the optimize switch is on and the failure was 5000000 with 10000. resetErrorInfo
                // clears it so a later success is not reported as this failure.
                if (FAConstant.isSvUploadOptimizeEnabled() && getErrorCode() == 5000000 && getErrorMsg() == 10000) {
                    if (mRetryCount < maxRetryCount) {
                        mRetryCount++;
                        PublishReason.setReason("SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile->重传 mRetryCount=" + mRetryCount);
                        resetErrorInfo();
                        return initAndUploadVideoFile(session, gifFileName, authorization);
                    }
                }


                // Both link and hash are needed. onTaskError gets the string "8314" joined with
                // the error code; for 5000000 that is "83145000000".
                if (baseUpload.link == null || baseUpload.hash == null) {
                    Bundle bundle = createSessionBundle();
                    int errorCode = getErrorCode();
                    bundle.putInt("errorCode", errorCode);
                    progressListener.onTaskEvent(16409, 0, bundle);

                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] 上传1:1视频任务失败  baseUpload.link="+baseUpload.link+";baseUpload.hash="+baseUpload.hash);
                    progressListener.onTaskError("8314" + errorCode, 3);
                    return false;
                }
                // OR-assignment: once any upload reports a network retry, the session flag stays
                // true.
                session.isNetRetry |= baseUpload.isNetRetry;
                session.setSquareVideoFileUrl(baseUpload.link);
                session.setSquareVideoFileHash(baseUpload.hash);
            }
            return true;
        }
    }



    /**
     * 任务组下的一个基础任务，上传webp封面
     */
    public class UploadGifWebpCoverTask extends Task {

        private long uploadId;

        private UploadGifWebpCoverTask() {
            super("UploadGifWebpCoverTask");
        }

        @Override
        public boolean run() {
            if (this.isSuccess()) return true;
            // Without a cover layer file and with no positive start time there is nothing to
            // upload, and the task succeeds at once.
            if (FileUtils.fileExists(session.mCoverLayerPath) || session.mCoverStartTime > 0) {
                // Up to maxRetryCount + 1 attempts, with the loop stopping at the first success.
                for (int i = 0; i <= maxRetryCount; i++) {
                    if (uploadGifWebpCover(session)) {
                        return true;
                    }
                }
                // Even when every attempt fails the task reports success, so a missing webp cover
                // does not stop publishing.
                return true; // 封面错误重试后，允许发布动态，所以该任务执行成功
            }
            return true; //允许发布动态
        }

        @Override
        public void stop() {
            super.stop();
            // uploadId is not reset here, so a second stop() cancels the same id again.
            if (uploadId != 0) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        /**
         * Uploads the webp cover. It returns false on any failure, and run() retries while always
         * reporting success.
         */
        boolean uploadGifWebpCover(final RecordSession session) {
            String webpFileName = buildUploadFileName(session.getVideoWebpCover(), "webp");
            if (webpFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadGifWebpCoverTask#uploadGifWebpCover] webpFileName=null");

                setErrorInfo(1000000, 0, 8304, 3);

                return false;
            }

            TaskResult authTaskResult = requestAuth(webpFileName, 2);
            if (!authTaskResult.isSuccess()) {
                if (authTaskResult == null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadGifWebpCoverTask#uploadGifWebpCover] authTaskResult.isSuccess()==false ");

                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadGifWebpCoverTask#uploadGifWebpCover] authTaskResult.isSuccess()==false error="+authTaskResult.getErrorCode()+";result="+(String) authTaskResult.getResult());
                }
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8304, 3);

                progressListener.onTaskError(Integer.valueOf(8304), 3);
                return false;
            }
            String authorization = (String) authTaskResult.getResult();

            // A locally made id. It is non-zero, so stop() can cancel the upload started here.
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = uploadFileWithCallback(authorization, session.getVideoWebpCover(),
                    webpFileName, "webp", uploadId, new UploadCallback() {
                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onTaskEvent(32775, 100, null);
                        }

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                            PublishReason.saveReason("[SVUploadTaskCreator$UploadGifWebpCoverTask#uploadGifWebpCover->BaseUpload#onFailed] 上传webp封面失败  isNetworkError="+isNetworkError+"; errorCode="+errorCode+";msg="+msg);

                            setErrorInfo(6000000, errorCode, 8304, 2);

                            reportUploadFailure("上传封面", errorCode, msg);
                        }
                    });
            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadGifWebpCoverTask#uploadGifWebpCover-] 上传webp封面失败  baseUpload.link=null");
                setErrorInfo(6000000, 0, 8304, 3);

                progressListener.onTaskError(Integer.valueOf(8304), 3);
                return false;
            }
            session.setVideoWebpUrl(baseUpload.link);
            AppLog.debug("UploadGifWebpCoverTask", "upload webp xbssfilename = " + baseUpload.link);
            return true;
        }

        @Override
        public boolean isEnabled() {
            return !session.isMultiShowMode();
        }
    }

    /**
     * 1:1视频封面
     */
    public class UploadSquareVideoCoverTask extends Task {

        private long uploadId;

        private UploadSquareVideoCoverTask() {
            super("UploadSquareVideoCoverTask");
        }

        @Override
        public boolean run() {
            if (this.isSuccess()) return true;

            boolean result = false;

            // Cover mode gets one attempt; other modes get maxRetryCount + 1. Unlike the webp
            // cover task, a final failure makes the task fail.
            int count = 0;
            if(session.isVideoCoverMode())
            {
                count = 0;
            }
            else
            {
                count =maxRetryCount;
            }
            for (int i = 0; i <= count; i++) {
                if (uploadSquareVideoCover(session)) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        private boolean uploadSquareVideoCover(final RecordSession session) {

            String coverPath = session.getVideoCoverFirstFramePath();
            // A cover file that fails the integrity check returns false without setting error info
            // or sending events, so a retry in run() checks the same file again.
            if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.checkIntegrity(coverPath))
            {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] VideoCoverFirstFramePath="+(session!=null?session.getVideoCoverFirstFramePath():"")+" 文件不存在");
                return false;
            }

            String gifFileName = buildUploadFileName(coverPath, "jpg");
            // The extension is stored on the session before the null check, so it is set even when
            // this attempt fails.
            session.setSquareVideoCoverExtend("jpg");

            if (gifFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] gifFilename=null");
                setErrorInfo(1000000, 0, 8313, 3);

                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, bundle);
                progressListener.onTaskError(Integer.valueOf(8313), 3);
                return false;
            }
            // Progress for this task goes 20 before auth, 40 after auth and 100 on success.
            progressListener.onTaskEvent(32792, 20, null);
            TaskResult authTaskResult = requestAuthWithRetry(gifFileName, 2,true);

            if (!authTaskResult.isSuccess()) {
                if (authTaskResult == null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] authTaskResult.isSuccess()==false ");

                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] authTaskResult.isSuccess()==false error="+authTaskResult.getErrorCode()+";result="+(String) authTaskResult.getResult());
                }
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8313, 3);

                AppLog.debug("UploadSquareVideoCoverTask", "uploadSquareVideoCover auth failed");
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16408, 0, bundle);
                progressListener.onTaskError(Integer.valueOf(8313), 3);
                return false;
            }
            progressListener.onTaskEvent(32792, 40, null);

            String authorization = (String) authTaskResult.getResult();
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = uploadFileWithCallback(authorization, session.getVideoCoverFirstFramePath(),
                    gifFileName, "jpg", uploadId, true, new UploadCallback() {
                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onTaskEvent(32792, 100, null);
                        }

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                            PublishReason.saveReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover->BaseUpload#onFailed] 上传1:1视频封面失败  isNetworkError="+isNetworkError+"; errorCode="+errorCode+";msg="+msg);
                            setErrorInfo(6000000, errorCode, 8313, 2);

                            Bundle bundle = createSessionBundle();
                            bundle.putInt("errorCode", errorCode);
                            progressListener.onTaskEvent(16408, 0, bundle);
                            reportUploadFailure("上传1:1视频封面", errorCode, msg);
                        }
                    }
            );

            // A missing link is reported by an event with a null bundle. No error info or task
            // error is set here, unlike the earlier failures.
            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] 上传1:1视频封面失败 baseUpload.link=null");

                progressListener.onTaskEvent(16408, 0, null);

                return false;
            }
            progressListener.onTaskEvent(32792, 100, null);
            session.setSquareVideoCoverUrl(baseUpload.link);
            session.setSquareVideoCoverHash(baseUpload.hash);
            return true;
        }
    }


    /**
     * 视频首帧封面
     */
    public class UploadVideoCoverTask extends Task {

        private long uploadId;

        private UploadVideoCoverTask() {
            super("UploadVideoCoverTask");
        }

        @Override
        public boolean run() {
            if (this.isSuccess()) return true;

            boolean result = false;

            for (int i = 0; i <= maxRetryCount; i++) {
                if (uploadVideoCover(session)) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        /**
         * Uploads the first-frame cover. It sets the first cover url, and in highlight mode the
         * cover's hash and extension.
         */
        private boolean uploadVideoCover(final RecordSession session) {

            String gifcoverpath = session.getFirstCover();
            if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.checkIntegrity(gifcoverpath))
            {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] 首帧封面文件不存在");
                return false;
            }

            String gifFileName = buildUploadFileName(gifcoverpath, "jpg");

            // In highlight mode the session keeps the file name's extension, the text after the
            // last dot: "a.b.jpg" gives "jpg". A null or empty name is skipped, and exceptions are
            // swallowed so this step never fails the upload.
            if(session!=null && session.isHighlightVideoMode()) {
                try {
                    //第一屏封页扩展名
                    if (!TextUtils.isEmpty(gifFileName)) {
                        int index = gifFileName.lastIndexOf(".");
                        if (index >= 0) {
                            String extend = gifFileName.substring(index + 1);
                            if (!TextUtils.isEmpty(extend)) {
                                session.setHighlightVideoCoverExtend(extend);
                            }
                        }
                    }
                }catch (Exception ex){}
            }

            // The null check comes after the highlight step, which already skips a null name.
            if (gifFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] gifFilename==null");
                setErrorInfo(1000000, 0, 8303, 3);

                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, bundle);
                progressListener.onTaskError(Integer.valueOf(8303), 3);
                return false;
            }
            progressListener.onTaskEvent(32775, 20, null);
            TaskResult authTaskResult = requestAuth(gifFileName, 2);

            if (!authTaskResult.isSuccess()) {
                if (authTaskResult == null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] authTaskResult.isSuccess()==false ");

                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] authTaskResult.isSuccess()==false error="+authTaskResult.getErrorCode()+";result="+(String) authTaskResult.getResult());
                }
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8303, 3);

                AppLog.debug("UploadVideoCoverTask", "uploadVideoCover auth failed");
                progressListener.onTaskError(Integer.valueOf(8303), 3);
                return false;
            }
            progressListener.onTaskEvent(32775, 40, null);

            String authorization = (String) authTaskResult.getResult();
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = uploadFileWithCallback(authorization, session.getFirstCover(),
                    gifFileName, "jpg", uploadId, new UploadCallback() {
                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onTaskEvent(32775, 100, null);
                        }

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                            PublishReason.saveReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover->BaseUpload#onFailed] 上传封面失败 isNetworkError="+isNetworkError+";  errorCode="+errorCode+";msg="+msg);
                            setErrorInfo(6000000, errorCode, 8303, 2);

                            Bundle bundle = createSessionBundle();
                            bundle.putInt("errorCode", errorCode);
                            progressListener.onTaskEvent(16391, 0, bundle);

                            reportUploadFailure("上传封面", errorCode, msg);
                        }
                    }
            );

            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] 上传封面失败  baseUpload.link=null");

                progressListener.onTaskEvent(16391, 0, null);
                return false;
            }
            progressListener.onTaskEvent(32775, 100, null);
            session.setFirstCoverUrl(baseUpload.link);
            // The cover hash is kept only in highlight mode; in other modes only the url is
            // stored.
            if(session.isHighlightVideoMode())
            {
                session.setHighlightVideoFirstCoverHash(baseUpload.hash);
            }
            return true;
        }
    }
}
