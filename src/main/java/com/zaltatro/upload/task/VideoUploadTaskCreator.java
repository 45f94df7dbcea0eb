/*
 * Runs a short-video upload as three tasks, made by name in createTask: extract a cover frame,
 * upload the cover, and upload the video in chunks. Each task finds its VideoUploadSession by
 * sessionId in a map that updateSessions replaces. The tasks talk to each other only through the
 * session: MakeCoverTask sets the cover path that UploadVideoCoverTask reads, and the upload tasks
 * write URLs and hashes back. Shared helpers build an MD5-based remote name, request an
 * authorization, initialize a chunked upload, and queue a BaseUpload on the UploadManager
 * singleton, with a listener keyed by uploadId. A null link after queuing counts as failure.
 */
package com.zaltatro.upload.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.task.BaseTask;
import com.zaltatro.task.TaskFactory;
import com.zaltatro.task.TaskResult;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.shortvideo.upload.BitmapUtils;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.dorvatia.shortvideo.upload.VideoFrameExtractor;
import com.zaltatro.dorvatia.videoupload.VideoUploadSession;
import com.zaltatro.shortvideo.upload.InitiateUpload;
import com.zaltatro.shortvideo.upload.SVUploadTaskCreator;
import com.zaltatro.shortvideo.upload.SignedUploadRequest;
import com.zaltatro.shortvideoapp.module.sticker.StickerUploader;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.listener.UploadListenerAdapter;
import com.zaltatro.upload.model.BaseUpload;
import com.zaltatro.upload.task.VideoUploadTask.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频上传任务创建工厂类
 */
public class VideoUploadTaskCreator implements TaskFactory {

    /**
     * Every retry loop here runs while i <= retryCount, so an operation is tried at most
     * retryCount + 1 times, which is two with the value 1. UploadVideoTask declares its own
     * retryCount field, which hides this one inside that class.
     */
    private static int retryCount = 1;//重试次数


    /**
     * A non-static inner class, so each task can read the creator's sessions map and listener.
     * Call setSessionId before run; if it is not called, or no session has that id, the lookup
     * returns null and run returns false.
     */
    public abstract class BaseVideoTask extends BaseTask {
        protected String sessionId;

        /**
         * Private, yet the nested task classes can still call it because they sit in the same
         * outer class, so only createTask builds tasks.
         */
        private BaseVideoTask(String taskName) {
            super(taskName);
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }


    }

    /**
     * Takes per-session progress from chunked video uploads, and the 100 percent report when the
     * server already has the file; a null value turns progress reporting off.
     */
    private ProgressListener listener;
    /**
     * Maps session id to session; the tasks look up their work here each time they run.
     */
    private HashMap<String, VideoUploadSession> sessions;

    public VideoUploadTaskCreator(ProgressListener listener) {
        sessions = new HashMap<>();
        this.listener = listener;
    }

    /**
     * Replaces the map rather than merging into it, so a null or empty list leaves no sessions.
     * Null entries are skipped, and for a duplicate id the later session in the list wins.
     */
    public void updateSessions(List<VideoUploadSession> sessions) {
        this.sessions.clear();
        if (!CollectionUtils.isEmpty(sessions)) {
            for (VideoUploadSession session : sessions) {
                if (session != null) {
                    this.sessions.put(session.getSessionId(), session);
                }
            }
        }

    }


    /**
     * Returns null for an unknown name. A null taskName throws NullPointerException, because a
     * Java switch on a null String does so.
     */
    @Override
    public BaseTask createTask(String taskName) {
        BaseVideoTask task = null;
        switch (taskName) {
            case "MakeCoverTask":
                task = new MakeCoverTask();
                break;
            case "UploadVideoCoverTask":
                task = new UploadVideoCoverTask();
                break;
            case "UploadVideoTask":
                task = new UploadVideoTask();
                break;
        }
        return task;
    }

    /**
     * Returns "" when the file does not exist or hashing throws, and callers treat "" as failure.
     * Otherwise it returns the MD5 name plus the suffix, such as "<md5>.mp4". The same file
     * content always gives the same name unless the fallback below applies.
     */
    private String buildFileName(String sessionId, String filePath, String suffix) {
        String fileName = "";
        try {
            if (!FileUtils.fileExists(filePath)) {
                return fileName;
            }
            fileName = buildMd5Name(sessionId, filePath) + "." + suffix;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * Tries the MD5 of the file content first. If that is empty or throws, it hashes sessionId
     * plus the current time in milliseconds instead, so the fallback name changes on every call
     * and cannot match an earlier upload.
     */
    private String buildMd5Name(String sessionId, String videoPath) {
        String md5Name = "";
        try {
            File file = FileUtils.getFile(videoPath);
            md5Name = HashUtils.getFileMd5(file);
            if (TextUtils.isEmpty(md5Name)) {
                md5Name = HashUtils.md5(sessionId + System.currentTimeMillis());
            }
        } catch (Exception e) {
            if (TextUtils.isEmpty(md5Name)) {
                md5Name = HashUtils.md5(sessionId + System.currentTimeMillis());
            }
        }

        return md5Name;
    }


    /**
     * Returns the last attempt's result. That result is never null while retryCount is zero or
     * more, because the loop runs at least once.
     */
    private TaskResult<String> requestAuthWithRetry(String md5Name, int mediaType) {
        TaskResult<String> result = null;
        for (int i = 0; i <= retryCount; i++) {
            result = requestAuth(md5Name, mediaType);
            if (result.isSuccess()) {
                break;
            }
        }

        return result;
    }

    /**
     * mediaType 2 selects the image bucket and any other value the video bucket. The bucket name
     * is used only on the cloud-storage-V3 path; the other path passes mediaType to
     * StickerUploader instead.
     */
    private TaskResult<String> requestAuth(String md5Name, int mediaType) {
        TaskResult<String> result = new TaskResult<>();
        StickerUploader.UploadResult uploadResult = new StickerUploader.UploadResult(false, false);
        try {
            String bucketName = "fxvideo";
            if (mediaType == 2) {
                bucketName = "fxvideoimg";
            }
            if (FAConstant.isCloudStorageV3Enabled()) {
                UploadHelper.uploadWithPrefix(bucketName, md5Name, uploadResult);
            } else {
                StickerUploader uploader = new StickerUploader(ApplicationController.getAppContext());
                uploader.upload(md5Name, mediaType, uploadResult);
            }

        } catch (Exception e) {
            // Exceptions are swallowed, so the result below is still built from whatever state
            // uploadResult was left in.
            e.printStackTrace();
        }

        // Code 0 is set only on success. On failure the TaskResult keeps its default code but
        // still carries the returned value.
        if (uploadResult.isSuccess()) {
            result.setValue(uploadResult.getValue());
            result.setCode(0);
        } else {
            result.setValue(uploadResult.value);
        }
        return result;
    }

    /**
     * Same retry shape as requestAuthWithRetry: at most retryCount + 1 init requests, and the last
     * result is returned.
     */
    private TaskResult<InitUploadResponse> initChunkUploadWithRetry(String auth, String fileName) {
        TaskResult<InitUploadResponse> result = null;
        for (int i = 0; i <= retryCount; i++) {
            result = initChunkUpload(auth, fileName);
            if (result.isSuccess()) {
                break;
            }
        }

        return result;
    }

    /**
     * Picks one of three init requests in order of priority: a signed request to the "fxvideo"
     * bucket under V3, then the bucket-aware initiate when the optimize flag is on, then the plain
     * initiate.
     */
    private TaskResult<InitUploadResponse> initChunkUpload(String auth, String fileName) {
        TaskResult<InitUploadResponse> result = new TaskResult<>();
        UploadResponseHandler httpResult = null;
        InitUploadResponse response = null;
        try {
            if (FAConstant.isCloudStorageV3Enabled()) {
                httpResult = new SignedUploadRequest(auth, "fxvideo", fileName).requestUploadInfo();
            } else if(FAConstant.isSvUploadOptimizeEnabled()){
                httpResult = new InitiateUpload(auth, fileName).initiateUploadWithBucket();
            }
            else {
                httpResult = new InitiateUpload(auth, fileName).initiateUpload();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is parsed only when the HTTP layer reports success. A thrown exception leaves
        // httpResult null, which ends in the failure branch.
        if (httpResult != null && httpResult.success) {
            response = JsonUtils2.fromJson(httpResult.content, InitUploadResponse.class);
        }

        // Success needs both a parsed response and error_code 0; code 0 is then copied onto the
        // result.
        if (response != null && response.getError_code() == 0) {
            result.setValue(response);
            result.setCode(response.getError_code());
        } else {
            AppLog.debug("VideoUploadTaskCreator", "VideoUploadTaskCreator: startInitUploadResponse: 文件分块上传初始化接口请求失败");
            int errorCode = httpResult == null ? 0 : httpResult.statusCode;
            // An HTTP 200 that still failed carries the reason in the body's error_code. Other
            // status codes are reported as they are. A missing response or code keeps TaskResult's
            // default failure code.
            if (errorCode == 200) {
                errorCode = parseErrorCode(httpResult.content);
            }
            if (errorCode != 0) {
                result.setCode(errorCode);
            }
        }

        return result;
    }

    /**
     * Returns 0 when the body is not JSON or has no integer error_code, since getInt throws
     * JSONException in both cases. For example, a 200 body without error_code gives 0, and the
     * caller then keeps the default failure code.
     */
    private int parseErrorCode(String response) {

        int errorCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorCode = jsonObject.getInt("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorCode;
    }

    /**
     * uploadId comes from the server's upload_id through Long.valueOf, which throws
     * NumberFormatException for non-numeric text and is not caught here. sessionId is set so the
     * chunk listener can report progress for the right session.
     */
    private BaseUpload createChunkUpload(String sessionId, String filePath, String fileName, String auth, InitUploadResponse response) {
        BaseUpload upload = new BaseUpload();
        upload.uploadId = Long.valueOf(response.getData().getUpload_id());
        upload.sessionId = sessionId;
        upload.host = response.getData().getExternal_host();
        upload.fileName = fileName;
        upload.path = filePath;
        upload.size = FileUtils.getFileSize(filePath);
        upload.auth = auth;
        upload.isChunkUpload = true;
        upload.isConcurrent = true;

        return upload;
    }


    /**
     * A plain, non-chunked upload. The caller chooses uploadId, which is also the listener key,
     * and sessionId and host are left unset.
     */
    private BaseUpload createUpload(String auth, String filePath, String fileName, String extendName, long uploadId) {
        BaseUpload upload = new BaseUpload();
        upload.auth = auth;
        upload.path = filePath;
        upload.fileName = fileName;
        upload.extendName = extendName;
        upload.uploadId = uploadId;
        upload.isConcurrent = true;

        return upload;
    }

    /**
     * Registers the listener before add, so no event for this uploadId can arrive before a
     * listener is there. The callback gets success and failure, and onFinished removes the
     * listener. The returned object is the same instance the manager was given.
     */
    private BaseUpload startUpload(BaseUpload upload, SVUploadTaskCreator.UploadCallback callback) {
        UploadListenerAdapter listener = new UploadListenerAdapter() {

            @Override
            public void onSuccess(BaseUpload upload) {
                super.onSuccess(upload);
                if (callback != null) {
                    callback.onSuccess21(upload);
                }

            }

            @Override
            public void onFailed(BaseUpload upload, boolean isNetwork, String msg, int code) {
                super.onFailed(upload, isNetwork, msg, code);
                if (callback != null) {
                    callback.onFailed(upload, isNetwork, msg, code);
                }
            }

            @Override
            public void onFinished(BaseUpload upload) {
                super.onFinished(upload);
                UploadManager.getInstance().removeListener(upload.uploadId);
            }
        };
        // The listener is stored under uploadId, and the removal in onFinished uses the same key,
        // so each uploadId must stay unique while its upload is active.
        UploadManager.getInstance().addListener(upload.uploadId, listener);


        UploadManager.getInstance().add(upload, false, false);

        return upload;
    }

    /**
     * Same listener life cycle as startUpload, and also queued with add. Progress goes to the
     * creator's ProgressListener under upload.sessionId. Once isCancelUpload is set, progress,
     * failure and success are no longer forwarded. onFinished still removes the listener.
     */
    private BaseUpload startChunkUpload(BaseUpload upload, SVUploadTaskCreator.UploadCallback callback) {

        UploadListenerAdapter listener = new UploadListenerAdapter() {
            @Override
            public void onStart(BaseUpload upload) {
                super.onStart(upload);
                if(upload.isCancelUpload){
                    return;
                }
            }

            @Override
            public void onProgress(BaseUpload upload, float progress, float speed) {
                super.onProgress(upload, progress, speed);
                if(upload.isCancelUpload){
                    return;
                }
                // progress is passed through as the manager reports it, with sessionId taken from
                // the upload, which createChunkUpload filled in.
                if (VideoUploadTaskCreator.this.listener != null) {
                    VideoUploadTaskCreator.this.listener.onSessionProgress(upload.sessionId, progress);
                }
            }

            @Override
            public void onFailed(BaseUpload upload, boolean isNetwork, String msg, int code) {
                super.onFailed(upload, isNetwork, msg, code);
                if(upload.isCancelUpload){
                    return;
                }
                if (callback != null) {
                    callback.onFailed(upload, isNetwork, msg, code);
                }

            }

            @Override
            public void onSuccess(BaseUpload upload) {
                super.onSuccess(upload);
                if(upload.isCancelUpload){
                    return;
                }

                if (callback != null) {
                    callback.onSuccess21(upload);
                }

            }

            @Override
            public void onFinished(BaseUpload upload) {
                super.onFinished(upload);
                // Runs even after a cancel, so a cancelled upload does not leave its listener
                // registered.
                UploadManager.getInstance().removeListener(upload.uploadId);
            }


        };
        UploadManager.getInstance().addListener(upload.uploadId, listener);
        UploadManager.getInstance().add(upload, false, false);

        return upload;
    }

    // region MakeCoverTask - 制作视频封面

    /**
     * 作品封面生成任务
     */
    public class MakeCoverTask extends BaseVideoTask {

        /**
         * Fixed name matching the "MakeCoverTask" case in createTask.
         */
        private MakeCoverTask() {
            super("MakeCoverTask");
        }

        /**
         * A task that already succeeded returns true at once. Otherwise it names the cover after
         * the video's content MD5 with a "png" suffix, reuses a cover file that already exists
         * under that name, and else extracts a frame from the video.
         */
        @Override
        public boolean run() {
            if (isSuccess()) {
                return true;
            }
            boolean result = false;
            //从队列取出对应session
            VideoUploadSession session = sessions.get(sessionId);
            if (session == null) {
                AppLog.debug("VideoUploadTaskCreator", "MakeCoverTask: run: 视频封面生成失败 - session为空");
                return false;
            }
            String videoPath = session.getVideoPath();
            //生成封面需经过md5生成任务
            String coverName = VideoUploadTaskCreator.this.buildFileName(session.getSessionId(), videoPath, "png");
            // The path is stored before it is generated so that UploadVideoCoverTask can find it.
            // If the video is missing, buildFileName returns "" and that empty path is stored.
            session.setVideoCoverPath(coverName);
            if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.exists(session.getVideoCoverPath())) {
                //封面文件不存在，则生成封面
                if (com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.exists(videoPath)) {
                    // Up to retryCount + 1 extraction attempts, all at second 0.
                    for (int i = 0; i <= retryCount; i++) {
                        //重试机制
                        result = makeCover(session, videoPath, session.getVideoCoverPath(), 0);
                        if (result) {
                            break;
                        }
                    }
                } else {
                    AppLog.debug("VideoUploadTaskCreator", "MakeCoverTask: run: 视频封面生成失败 - 视频不存在");
                }
            } else {
                AppLog.debug("VideoUploadTaskCreator", "MakeCoverTask: run: 视频封面生成成功 - 视频封面已存在");
                result = true;
            }

            return result;
        }


        /**
         * Extracts a frame, compresses it through BitmapUtils.compress and writes it to coverPath.
         * It returns true only when a bitmap was made and the file exists afterward; every
         * failure, exceptions included, ends in false.
         */
        private boolean makeCover(VideoUploadSession session, String videoPath, String coverPath, int sec) {
            // Creates the shared cover directory if it is missing; the result of mkdirs is not
            // checked.
            File file = new File(RemoteConfig.SHORT_VIDEO_WEBPS_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream fos = null;
            ByteArrayOutputStream bos = null;
            try {

                Bitmap bitmap = null;
                //生成bitmap,这里考虑到空白封面
                if (session.getFilterBlackCover()) {
                    // sec is given in seconds and turned into milliseconds here. With the only
                    // caller passing 0, both branches ask for time 0.
                    bitmap = VideoFrameExtractor.extractFrame(videoPath, sec * 1000L);
                } else {
                    bitmap = VideoFrameExtractor.extractFrame(videoPath, 0L);
                }

                // If extraction at the chosen time fails, it tries the first frame once more.
                if (bitmap == null) {
                    bitmap = VideoFrameExtractor.extractFrame(videoPath, 0L);

                }

                if (bitmap != null) {
                    //bitmap导出本地
                    fos = new FileOutputStream(coverPath);
                    bos = BitmapUtils.compress(bitmap, 1024 * 1024, 90);
                    bos.writeTo(fos);
                    bos.flush();
                }

                if (bitmap != null && com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.exists(coverPath)) {
                    return true;
                } else {
                    if (bitmap == null) {
                        AppLog.debug("VideoUploadTaskCreator", "MvUploadTaskCreator: makeCover: 视频封面生成失败 - 生成的bitmap失败");

                    } else {
                        AppLog.debug("VideoUploadTaskCreator", "MvUploadTaskCreator: makeCover: 视频封面生成失败 - bitmap导出本地失败");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug("VideoUploadTaskCreator", "MvUploadTaskCreator: makeCover: " + "触发异常 e=" + e.getMessage());
            } finally {
                // Both streams are closed here whether or not the write worked; errors while
                // closing are ignored.
                try {
                    if (fos != null) {
                        fos.close();
                    }

                    if (bos != null) {
                        bos.close();
                    }
                } catch (Exception e) {

                }

            }

            return false;
        }


    }
    // endregion


    //region UploadVideoCoverTask - 上传视频封面

    /**
     * 作品封面上传任务
     */
    public class UploadVideoCoverTask extends BaseVideoTask {
        /**
         * Kept so that stop can cancel the upload in progress.
         */
        private BaseUpload currentUpload;

        private UploadVideoCoverTask() {
            super("UploadVideoCoverTask");
        }

        /**
         * Tries uploadCover up to retryCount + 1 times and stops at the first success.
         */
        @Override
        public boolean run() {
            if (this.isSuccess()) {
                return true;
            }
            boolean result = false;
            VideoUploadSession session = sessions.get(sessionId);
            if (session == null) {
                AppLog.debug("VideoUploadTaskCreator", "MakeCoverTask: run: 上传视频封面失败 -  session为空");
                return false;
            }

            for (int i = 0; i <= retryCount; i++) {
                result = uploadCover(session);
                if (result) {
                    break;
                }
            }
            return result;
        }

        /**
         * Runs the base stop first, then cancels the queued upload through the manager if one was
         * started.
         */
        @Override
        public void stop() {
            super.stop();
            if (currentUpload != null) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: stop: " + "停止上传图片, uploadId=" + currentUpload.uploadId + " ,sessionId=" + this.sessionId);
                UploadManager.getInstance().cancel(currentUpload);
            }
        }

        /**
         * Needs the cover file from MakeCoverTask. It names the cover by that file's MD5 with a
         * "jpg" suffix and asks for authorization with media type 2, which selects the image
         * bucket. It then judges the upload only by whether link is set once startUpload returns,
         * because the callbacks here only log.
         */
        private boolean uploadCover(VideoUploadSession session) {

            BaseUpload uploadCover;

            //请求封面上传授权
            if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.exists(session.getVideoCoverPath())) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: 上传视频封面失败 - 封面文件不存在");
                return false;
            }

            String coverName = VideoUploadTaskCreator.this.buildFileName(session.getSessionId(), session.getVideoCoverPath(), "jpg");
            if (TextUtils.isEmpty(coverName)) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: 上传视频封面失败 - md5文件名生成失败");
                return false;
            }
            // The result is not null, since requestAuthWithRetry always runs at least one attempt,
            // so getValue below can be called safely.
            TaskResult<String> coveResult = VideoUploadTaskCreator.this.requestAuthWithRetry(coverName, 2);
            if (coveResult != null && !coveResult.isSuccess()) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: 上传视频封面失败 - 授权失败");
                return false;
            }
            String coverAuth = coveResult.getValue();
            //start uploadCover
            long uploadId = System.currentTimeMillis();
            uploadCover = createUpload(coverAuth, session.getVideoCoverPath(), coverName, "jpg", uploadId);
            currentUpload = uploadCover;
            uploadCover = startUpload(uploadCover, new SVUploadTaskCreator.UploadCallback() {
                @Override
                public void onSuccess21(BaseUpload uploadVideo) {

                }


                @Override
                public void onFailed(BaseUpload uploadVideo, boolean isNetwork, String msg, int code) {
                    AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: " + "上传视频封面失败，isNetworkError=" + isNetwork + ";  errorCode=" + code + ";msg=" + msg);

                }
            });
            currentUpload = uploadCover;
            if (uploadCover.link == null) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: 上传视频封面失败 - baseUpload.link=null");
                return false;
            } else {
                // URL and hash go into the session for later steps.
                session.setVideoCoverUrl(uploadCover.link);
                session.setVideoCoverHash(uploadCover.hash);
            }
            return true;
        }
    }
    //endregion

    //region UploadVideoTask - 上传视频

    /**
     * 作品视频上传任务
     */
    public class UploadVideoTask extends BaseVideoTask {
        /**
         * Kept so that stop can cancel the chunk upload in progress.
         */
        private BaseUpload currentUpload;
        /**
         * Counts how many times uploadVideoFile has re-run itself after a failed chunk upload; it
         * hides the creator's static retryCount.
         */
        private int retryCount = 0; // 重试次数
        /**
         * Read from remote config each time a task is created, not on each run.
         */
        private int maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_retry_count); // 作品上传重试次数

        private UploadVideoTask() {
            super("UploadVideoTask");
        }

        /**
         * retryCount is reset so that each run gets the full retry allowance, even when an earlier
         * run used it up.
         */
        @Override
        public boolean run() {
            if (this.isSuccess()) {
                return true;
            }
            VideoUploadSession session = sessions.get(sessionId);
            if (session == null) {
                AppLog.debug("VideoUploadTaskCreator", "MakeCoverTask: run: 视频文件上传失败 - session为空");
                return false;
            }
            retryCount = 0;
            return uploadVideo(session);
        }

        /**
         * Cancels the chunk upload. Because the chunk listener returns early once isCancelUpload
         * is set, no failure or success from it is forwarded after the cancel.
         */
        @Override
        public void stop() {
            super.stop();
            if (currentUpload != null) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoTask: stop: " + "停止上传视频, uploadId=" + currentUpload.uploadId + " ,sessionId=" + this.sessionId);
                UploadManager.getInstance().cancel(currentUpload);
            }
        }

        /**
         * Names the video by its content MD5 with an "mp4" suffix and asks for authorization with
         * media type 1, which selects the video bucket. Both steps must succeed before the chunked
         * upload starts.
         */
        boolean uploadVideo(VideoUploadSession session) {
            String videoPath = session.getVideoPath();
            //请求视频上传授权
            String videoName = VideoUploadTaskCreator.this.buildFileName(session.getSessionId(), videoPath, "mp4");
            if (TextUtils.isEmpty(videoName)) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: 视频文件上传失败 - md5文件名生成失败");
                return false;
            }
            TaskResult<String> videoResult = VideoUploadTaskCreator.this.requestAuthWithRetry(videoName, 1);
            if (videoResult != null && !videoResult.isSuccess()) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoCoverTask: uploadVideoCover: 视频文件上传失败 - 授权失败");
                return false;
            }
            String videoAuth = videoResult.getValue();
            //start uploadVideo
            return uploadVideoFile(session, videoName, videoAuth);
        }

        /**
         * Each call runs the chunk-upload init again, with its own retries, so every retry gets a
         * fresh upload_id. For example, with maxRetryCount 2 there can be up to three chunk
         * uploads, each preceded by up to two init requests. The result of the innermost call is
         * returned.
         */
        boolean uploadVideoFile(VideoUploadSession session, String videoName, String videoAuth) {
            BaseUpload uploadVideo;
            TaskResult<InitUploadResponse> initResult = initChunkUploadWithRetry(videoAuth, videoName);
            if (!initResult.isSuccess()) {
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoTask: uploadVideoFileStep2: " + "视频文件上传失败 - 文件分块上传初始化失败");
                return false;
            }
            InitUploadResponse response = initResult.getValue();
            // A non-empty xbssfilename for a logged-in user means the server already holds this
            // content, so it skips the transfer and uses the server's file name and hash.
            boolean notUploadAgain = !TextUtils.isEmpty(response.getData().getXbssfilename()) && SessionState.isLoggedIn();
            if (notUploadAgain) {
                //已上传过文件，则直接返回成功
                AppLog.debug("VideoUploadTaskCreator", "UploadVideoTask: uploadVideoFileStep2: 视频文件已上传过直接返回成功");
                session.setVideoUrl(response.getData().getXbssfilename());
                session.setVideoHash(response.getData().getXbsshash());
                if (listener != null) {
                    // Progress is set straight to 100 because no transfer events will arrive.
                    listener.onSessionProgress(session.getSessionId(), 100.0F);
                }
            } else {
                //start uploadVideo 文件上传
                final long uploadId = Long.valueOf(response.getData().getUpload_id());
                uploadVideo = createChunkUpload(session.getSessionId(), session.getVideoPath(), videoName, videoAuth, response);
                currentUpload = uploadVideo;
                uploadVideo = startChunkUpload(uploadVideo, new SVUploadTaskCreator.UploadCallback() {

                    @Override
                    public void onSuccess21(BaseUpload baseUpload) {
                        if (!interrupter.isInterrupted()) {
                            if (baseUpload.uploadId != uploadId) {
                            }
                        }
                    }

                    @Override
                    public void onFailed(BaseUpload baseUpload, boolean isNetwork, String msg, int code) {
                        // Logs only while the task is not interrupted and only for this attempt's
                        // uploadId.
                        if (!interrupter.isInterrupted()) {
                            if (baseUpload.uploadId == uploadId) {
                                AppLog.debug("VideoUploadTaskCreator", "UploadVideoTask: onFailed: " + "视频文件上传失败，isNetworkError=" + isNetwork + ";  errorCode=" + code + ";msg=" + msg);
                            }
                        }
                    }

                });
                currentUpload = uploadVideo;
                // A cancelled upload is never retried; only a failure that was not cancelled uses
                // up the retry allowance.
                if (!currentUpload.isCancelUpload && currentUpload.isFailed()) {
                    // 上传失败且未取消
                    if (retryCount < maxRetryCount) {
                        ++retryCount;
                        AppLog.debug("VideoUploadTaskCreator", "UploadVideoTask: uploadVideoFileStep2: " + "视频文件上传失败 - 重试，mRetryCount=" + retryCount);
                        return uploadVideoFile(session, videoName, videoAuth);
                    }
                }
                // The final check for a cancel, a failure with no retries left, or any other
                // upload that ended without a link.
                if (uploadVideo.link == null) {
                    AppLog.debug("VideoUploadTaskCreator", "UploadVideoTask: uploadVideoFileStep2: " + "视频文件上传失败 - baseUpload.link=null");
                    return false;
                }
                session.setVideoUrl(uploadVideo.link);
                session.setVideoHash(uploadVideo.hash);

            }

            return true;
        }


    }
    //endregion

}
