package com.zaltatro.shortvideo.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.common.base.livebase.CrashReporter;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.upload.listener.UploadProgressListener;
import com.zaltatro.shortvideoapp.module.distinguishsong.SongRecognizer;
import com.zaltatro.shortvideoapp.module.multishow.MultiShowCoverMaker;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskResult;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.model.BaseUpload;
import java.io.IOException;

import rx.Subscription;

/**
 * Creates the upload tasks for one RecordSession. Each task writes its resulting URL or file name
 * back to that session and reports progress and errors through progressListener.
 */
public class SVUploadTaskCreator implements TaskCreator {
    private String tag = "SVUploadTaskCreator";
    private final RecordSession session;
    private UploadProgressListener progressListener;

    /**
     * Result hook for a single file upload. reachable is passed through to logging, and error_code
     * is the upload layer's code.
     */
    public interface UploadCallback {
        void onFailed(BaseUpload baseUpload, boolean reachable, String msg, int error_code);

        void onSuccess(BaseUpload baseUpload);
    }

    /**
     * Uploads the converted video, retrying init and upload under the optimisation rules, and
     * stores the resulting URL on the session.
     */
    public class UploadVideoTask extends Task {
        private long uploadId;
        private int retryCount = 0;
        /**
         * The initial value is replaced in the constructor by the opus_upload_retry_count config
         * value.
         */
        private int maxRetryCount = 3;//opus_upload_retry_count

        private UploadVideoTask() {
            super("UploadVideoTask");
            maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_retry_count);
        }

        @Override
        public boolean run() {
            // A task that already succeeded re-emits its completion event at 100 instead of
            // uploading again, so the listener still sees the step finish on a rerun.
            if (isSuccess()) {
                progressListener.onTaskEvent(32774, 100, null);
                return true;
            }
            // Resets the retry budget on every run, so a rerun of the task gets the full
            // maxRetryCount and its first init request is not flagged as a re-upload.
            retryCount = 0;
            return uploadVideoFile(session);
        }

        @Override
        public void stop() {
            super.stop();
            // Zeroing after the cancel both prevents a second cancel and makes late callbacks fail
            // the uploadId check.
            if (uploadId != 0L) {
                UploadManager.getInstance().cancelById(uploadId);
                uploadId = 0L;
            }
        }

        /**
         * Fails early when the file cannot be prepared or auth is refused. In both cases the
         * listener gets an error event carrying errorCode 880002.
         */
        boolean uploadVideoFile(RecordSession videoSession) {
            String videoFile = videoSession.getConvertPath();
            String infoHash = prepareFile(videoFile, "mp4");
            if (infoHash == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] mp4FileName=null");
                setErrorInfo(1000000, 0, 8301, 3);
                AppLog.debug("UploadVideoTask", "uploadRecordFile getMd5ByFile exception");
                progressListener.onTaskError(Integer.valueOf(8301), 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, extra);
                return false;
            }
            TaskResult authTaskResult = requestAuth(infoHash, 1);
            if (!authTaskResult.isSuccess()) {
                if (authTaskResult != null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false error=" + authTaskResult.getErrorCode() + ";result=" + (String) authTaskResult.getResult());
                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false ");
                }
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8301, 3);
                AppLog.debug("UploadVideoTask", "uploadRecordFile auth failed");
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16389, 0, extra);
                progressListener.onTaskError(Integer.valueOf(8301), 3);
                return false;
            }

            return initAndUploadVideo(videoSession, infoHash, (String) authTaskResult.getResult());
        }

        /**
         * Requests an upload slot, then either reuses the xbss file or uploads and validates the
         * returned link and, in highlight mode, the hash.
         */
        boolean initAndUploadVideo(RecordSession videoSession, String infoHash, String auth) {
            // Only recursive retries from the optimisation branch below send reUpload=true, both
            // to requestInitUpload and to startUpload.
            boolean reUpload = retryCount > 0 ? true : false;
            TaskResult initTaskResult = requestInitUpload(reUpload, auth, infoHash, videoSession);
            if (!initTaskResult.isSuccess()) {
                if (initTaskResult != null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false error=" + initTaskResult.getErrorCode());
                    if (initTaskResult.getResult() != null) {
                        PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false Result: Error_code=" + ((InitUploadResponse) initTaskResult.getResult()).getError_code() + ";status=" + ((InitUploadResponse) initTaskResult.getResult()).getStatus());
                    }
                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] authTaskResult.isSuccess()==false ");
                }
                setErrorInfo(4000000, initTaskResult.getErrorCode(), 8301, 3);
                AppLog.debug("UploadVideoTask", "uploadRecordFile init failed");
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16389, 0, extra);
                progressListener.onTaskError(Integer.valueOf(8301), 3);
                return false;
            } else {//高光视频记录文件扩展名
                // Highlight mode stores the text after the last dot of infoHash as the file
                // extension. Any exception is swallowed so that this bookkeeping can never fail an
                // upload whose init already succeeded.
                if (videoSession != null && videoSession.isHighlightVideoMode()) {
                    try {
                        if (!TextUtils.isEmpty(infoHash)) {
                            int index = infoHash.lastIndexOf(".");
                            if (index >= 0) {
                                String ext = infoHash.substring(index + 1);
                                if (!TextUtils.isEmpty(ext)) {
                                    videoSession.setHighlightVideoFileExtend(ext);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                InitUploadResponse data = (InitUploadResponse) initTaskResult.getResult();
                // If init already returns an xbss file name and xbss is usable, nothing is
                // uploaded. The session takes that name as the video URL and progress jumps
                // straight to 100.
                if (!TextUtils.isEmpty(data.getData().getXbssfilename()) && isXbssAvailable()) {
                    videoSession.setVideoFileUrl(data.getData().getXbssfilename());
                    progressListener.onTaskEvent(32774, 100, null);
                } else {
                    uploadId = Long.valueOf(data.getData().getUpload_id());
                    BaseUpload baseUpload = startUpload(videoSession.getConvertPath(), infoHash, auth, 6, data, new UploadCallback() {

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean reachable, String msg, int error_code) {
                            if (interrupter.isInterrupted()) {
                                return;
                            }
                            // uploadId is reassigned on every attempt and zeroed by stop(). A
                            // callback from an earlier attempt or a cancelled upload therefore
                            // carries a different id and is dropped, so it cannot overwrite the
                            // current attempt's error or progress.
                            if (baseUpload.uploadId != uploadId) {
                                return;
                            }
                            PublishReason.logReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile->BaseUpload#onFailed] 上传视频文件失败 isNetworkError=" + reachable + ";  errorCode=" + error_code + ";msg=" + msg);
                            setErrorInfo(5000000, error_code, 8301, 2, msg);
                            if (baseUpload.throwable != null) {
                                CrashReporter.INSTANCE.reportException(baseUpload.throwable);
                            }
                            reportUploadFailure("上传文件失败", baseUpload.step, msg);
                        }

                        @Override
                        public void onSuccess(BaseUpload baseUpload) {
                            if (interrupter.isInterrupted()) {
                                return;
                            }
                            if (baseUpload.uploadId != uploadId) {
                                return;
                            }
                            progressListener.onTaskEvent(32774, 100, null);
                        }
                    }, reUpload);
                    // Retries only while the upload optimisation is on, onFailed recorded error
                    // code 5000000 and getErrorMsg() is 10000. Each retry recurses, so the depth
                    // is bounded by maxRetryCount: with a limit of 3 that is at most 4 attempts.
                    // resetErrorInfo must run before the recursive call, or the next attempt would
                    // see the stale error and fail or retry again.
                    if (FAConstant.isSvUploadOptimizeEnabled() && getErrorCode() == 5000000 && getErrorMsg() == 10000 && retryCount < maxRetryCount) {
                        retryCount++;
                        PublishReason.setReason("SVUploadTaskCreator$UploadVideoTask#uploadVideoFile->重传 mRetryCount=" + retryCount);
                        resetErrorInfo();
                        return initAndUploadVideo(videoSession, infoHash, auth);
                    }
                    // An empty link fails the task even when no callback reported an error. It is
                    // recorded as 8319, and the code is appended to "8301" for onTaskError.
                    if (TextUtils.isEmpty(baseUpload.link)) {
                        setRealtime1(infoHash);
                        setErrorInfo(5000000, 8319, 8301, 2, "上传接口返回link字段为空");
                        Bundle extra = createSessionBundle();
                        int errorCode = getErrorCode();
                        extra.putInt("errorCode", errorCode);
                        progressListener.onTaskEvent(16390, 0, extra);
                        PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] 上传视频文件失败  baseUpload.link=null");
                        progressListener.onTaskError("8301" + errorCode, 3);
                        return false;
                    }
                    // OR-assignment keeps isNetRetry sticky: once any upload in this session
                    // needed a network retry, later successful uploads never clear it.
                    videoSession.isNetRetry |= baseUpload.isNetRetry;
                    videoSession.setVideoFileUrl(baseUpload.link);
                    // Highlight mode also needs the returned hash. Without it the task fails with
                    // 8320, but the video URL set just above stays on the session.
                    if (videoSession.isHighlightVideoMode()) {
                        if (TextUtils.isEmpty(baseUpload.hash)) {
                            setRealtime1(infoHash);
                            setErrorInfo(5000000, 8320, 8301, 2, "上传接口返回hash字段为空");
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode", getErrorCode());
                            progressListener.onTaskEvent(16390, 0, extra);
                            return false;
                        } else {
                            videoSession.setHighlightVideoFileUrl(baseUpload.link);
                            videoSession.setHighlightVideoFileHash(baseUpload.hash);
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Uploads the user's own audio track, when the session extracted one, and records where it was
     * stored.
     */
    public class UploadUserAudioTask extends Task {
        private long uploadId;
        private Subscription subscription;

        private UploadUserAudioTask() {
            super("UploadUserAudioTask");
        }

        @Override
        public boolean run() {
            // When the session has no extracted audio, the task counts as successful without
            // uploading or reporting progress.
            if (!session.isExtractAudio()) {
                return true;
            }
            if (isSuccess()) {
                progressListener.onTaskEvent(32785, 100, null);
                return true;
            }

            return uploadUserAudio(session);
        }

        /**
         * Unsubscribes recognition first, then cancels any upload still in flight.
         */
        @Override
        public void stop() {
            super.stop();
            if (subscription != null) {
                subscription.unsubscribe();
            }
            if (uploadId != 0L) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        private boolean uploadUserAudio(RecordSession videoSession) {
            //原声识别提前执行
            subscription = SongRecognizer.getInstance().recognize(videoSession, false, true);

            String audioFile = videoSession.getUserAudioPath();
            String infoHash = prepareFile(audioFile, "m4a");
            if (infoHash == null) {
                setErrorInfo(1000000, 0, 8308, 3);
                AppLog.error("UploadUserAudioTask", "uploadUserAudio getMd5ByFile exception");
                progressListener.onTaskError(Integer.valueOf(8308), 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, extra);
                reportUploadFailure("上传用户原声", 16388, "uploadUserAudio getMd5ByFile exception");
                return false;
            }

            TaskResult authTaskResult = requestAuth(infoHash, 1);
            if (!authTaskResult.isSuccess()) {
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8308, 3);
                AppLog.debug("UploadUserAudioTask", "uploadUserAudio auth failed");
                progressListener.onTaskError(Integer.valueOf(8308), 3);
                return false;
            }

            String auth = (String) authTaskResult.getResult();
            TaskResult<InitUploadResponse> initTaskResult = requestUploadInit(auth, infoHash);
            if (!initTaskResult.isSuccess()) {
                setErrorInfo(4000000, initTaskResult.getErrorCode(), 8308, 3);
                AppLog.debug("UploadUserAudioTask", "uploadUserAudio init failed");
                progressListener.onTaskError(Integer.valueOf(8308), 3);
                return false;
            }

            InitUploadResponse data = initTaskResult.getResult();
            if (!TextUtils.isEmpty(data.getData().getXbssfilename()) && isXbssAvailable()) {
                videoSession.setUser_audio_filename(data.getData().getXbssfilename());
                progressListener.onTaskEvent(32785, 100, null);
            } else {
                uploadId = Long.valueOf(data.getData().getUpload_id());
                BaseUpload baseUpload = startUpload(videoSession.getUserAudioPath(), infoHash,
                        auth, 17, data, new UploadCallback() {
                            @Override
                            public void onFailed(BaseUpload baseUpload, boolean reachable,
                                    String msg, int error_code) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                setErrorInfo(6000000, error_code, 8308, 2);
                                Bundle extra = createSessionBundle();
                                extra.putInt("errorCode", error_code);
                                progressListener.onTaskEvent(16401, 0,
                                        extra);
                                progressListener.onTaskError("8308" + error_code, 2);
                                reportUploadFailure("上传文件失败", baseUpload.step, msg);
                            }

                            @Override
                            public void onSuccess(BaseUpload baseUpload) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                progressListener.onTaskEvent(32785, 100, null);
                            }
                        });
                // isUploadFailed is only consulted once a link came back. A null link fails the
                // task without reporting an event here.
                if (baseUpload.link != null) {
                    videoSession.isNetRetry |= baseUpload.isNetRetry;
                    videoSession.setUser_audio_filename(baseUpload.link);
                    if (isUploadFailed()) {
                        Bundle extra = createSessionBundle();
                        extra.putInt("errorCode", -1);
                        // Failure events reuse the upload step with bit 0x4000 set, e.g. step 17
                        // gives 0x4011, which is 16401.
                        progressListener.onTaskEvent(baseUpload.step | 0x4000, 0, extra);
                        AppLog.debug("UploadUserAudioTask", "uploadUserAudio upload failed");
                        return false;
                    }
                } else {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Uploads the co-star list cover image made by MakeCostarListCoverTask and stores its URL on
     * the session.
     */
    public class UploadCostarListCoverTask extends Task {
        private long uploadId;

        private UploadCostarListCoverTask() {
            super("UploadCostarListCoverTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onTaskEvent(32775, 100, null);
                return true;
            }
            return uploadCostarListCover(session);
        }

        /**
         * Only multi-show sessions have a co-star list cover; in other modes the task is disabled.
         */
        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0L) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        public boolean uploadCostarListCover(RecordSession videoSession) {
            String coverPath = videoSession.getCostarListCoverPath();
            String infoHash = prepareFile(coverPath, "jpg");
            if (infoHash == null) {
                setErrorInfo(1000000, 0, 8307, 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, extra);
                return false;
            }

            TaskResult authTaskResult = requestAuth(infoHash, 2);
            if (!authTaskResult.isSuccess()) {
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8307, 3);
                AppLog.error("UploadCostarListCoverTask", "uploadCostarFile list cover auth failed");
                progressListener.onTaskError(Integer.valueOf(8307), 3);
                return false;
            }
            String auth = (String) authTaskResult.getResult();
            // The cover upload is identified by the current time in milliseconds. This gives
            // stop() a non-zero id to cancel, which the uploadId != 0 check requires.
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = startUpload(auth, coverPath, infoHash, "jpg",
                    uploadId, new UploadCallback() {
                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean reachable, String msg,
                                int error_code) {
                            setErrorInfo(6000000, error_code, 8307, 2);
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode", error_code);
                            progressListener.onTaskEvent(16391, 0, extra);
                            reportUploadFailure("上传封面", error_code, msg);
                        }

                        @Override
                        public void onSuccess(BaseUpload baseUpload) {
                            progressListener.onTaskEvent(32775, 100, null);
                        }
                    });

            // The failure flag is checked before the link, so a link returned alongside a failed
            // upload is never stored on the session.
            if (isUploadFailed()) {
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", -1);
                progressListener.onTaskEvent(baseUpload.step | 0x4000, 0, extra);
                AppLog.error("UploadCostarListCoverTask", "uploadCostarFile list cover upload failed");
                progressListener.onTaskError(Integer.valueOf(8307), 3);
                setErrorInfo(3000000, 0, 8307, 3);
                return false;
            }

            if (baseUpload.link != null) {
                videoSession.setCostarListCoverUrl(baseUpload.link);
                return true;
            }

            return false;
        }
    }

    /**
     * Builds the co-star list cover image for multi-show sessions.
     */
    public class MakeCostarListCoverTask extends Task {
        private MakeCostarListCoverTask() {
            super("MakeCostarListCoverTask");
        }

        @Override
        public boolean run() throws IOException {
            if (isSuccess()) {
                return true;
            }

            return makeListCover(session);
        }

        /**
         * Cover making runs only for multi-show sessions, matching the upload tasks that consume
         * its output.
         */
        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        /**
         * Always returns true. A cover creation error is reported only through onError, so the
         * task result does not reflect it.
         */
        private boolean makeListCover(RecordSession videoSession) throws IOException {
            MultiShowCoverMaker.getInstance().createCover(videoSession,
                    false, false, new MultiShowCoverMaker.CoverCreateCallback() {
                        @Override
                        public void onError() {
                            AppLog.error("MakeCostarListCoverTask", "uploadCostarFile create list cover exception");
                            progressListener.onTaskError(Integer.valueOf(8205), 3);
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode",
                                    880001);
                            progressListener.onTaskEvent(16387, 0, extra);
                            setErrorInfo(0, 0, 16387, 3);
                        }
                    });
            return true;
        }
    }

    /**
     * Uploads the co-star video cover image and stores its URL on the session.
     */
    public class UploadCostarVideoCoverTask extends Task {
        private long uploadId;

        private UploadCostarVideoCoverTask() {
            super("UploadCostarVideoCoverTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onTaskEvent(32775, 100, null);
                return true;
            }
            return uploadCostarVideoCover();
        }

        /**
         * Only multi-show sessions have a co-star video cover to upload.
         */
        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0L) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        private boolean uploadCostarVideoCover() {
            String cover = session.getCostarVideoCover();
            String infoHash = prepareFile(cover, "jpg");

            if (infoHash == null) {
                setErrorInfo(1000000, 0, 8306, 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onTaskEvent(16388, 0, extra);
                return false;
            }

            TaskResult authTaskResult = requestAuth(infoHash, 2);
            if (!authTaskResult.isSuccess()) {
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8306, 3);
                AppLog.error("UploadCostarVideoCoverTask", "uploadCostarFile cover auth failed");
                progressListener.onTaskError(Integer.valueOf(8306), 3);
                return false;
            }
            String auth = (String) authTaskResult.getResult();
            // Same timestamp-based id as the list cover upload, so stop() can cancel this upload.
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = startUpload(auth, cover, infoHash, "jpg",
                    uploadId, new UploadCallback() {
                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean reachable, String msg,
                                int error_code) {
                            setErrorInfo(6000000, error_code, 8306, 2);
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode", error_code);
                            progressListener.onTaskEvent(16391, 0, extra);
                            reportUploadFailure("上传封面", error_code, msg);
                        }

                        @Override
                        public void onSuccess(BaseUpload baseUpload) {
                            progressListener.onTaskEvent(32775, 100, null);
                        }
                    });
            // Failure is checked before the link is used, so a failed upload never sets the cover
            // URL.
            if (isUploadFailed()) {
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", -1);
                progressListener.onTaskEvent(baseUpload.step | 0x4000, 0, extra);
                AppLog.error("UploadCostarVideoCoverTask", "uploadCostarFile cover upload failed");
                progressListener.onTaskError(Integer.valueOf(8306), 3);
                setErrorInfo(1000000, 0, 8306, 3);
                return false;
            }

            if (baseUpload.link != null) {
                session.setCostarVideoCoverUrl(baseUpload.link);
                return true;
            }
            return false;
        }
    }
}
