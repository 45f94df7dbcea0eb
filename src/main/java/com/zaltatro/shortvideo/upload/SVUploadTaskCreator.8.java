package com.zaltatro.shortvideo.upload;

import com.zaltatro.task.BaseTask;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.base.api.FfprobeApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.shortvideo.media.process.api.MediaProcessApi;
import com.zaltatro.shortvideo.upload.callback.UploadCallback;
import com.zaltatro.shortvideo.utils.TestFlag;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class SVUploadTaskCreator implements TaskCreator {

	private String tag = "SVUploadTaskCreator";
	private final RecordSession session;
	private UploadCallback progressListener;

    public @interface UploadTaskId {
        int MakeVideoCoverTask = 1;
        int MergeEffectTask = 2;
        int MergeWaterMarkTask = 3;
        int MakeCoverTask = 4;
        int MakeWebpImgTask = 5;
        int MergeCostarVideo = 6;
        int UploadCostarFileTask = 7;
        int MakeCostarVideoCoverTask = 8;
        int UploadCostarVideoCoverTask = 9;
        int MakeCostarListCoverTask = 10;
        int UploadCostarListCoverTask = 11;
        int UploadUserAudioTask = 12;
        int UploadVideoTask = 13;
        int UploadVideoCoverTask = 14;
        int UploadGifWebpCoverTask = 15;
        int UploadWebpTask = 16;
        int PublishTask = 17;
        int NetworkDetectionTask = 18;
        int ClippingBeatVideoTask = 19;
        int MergeCanvasVideoTask = 20;
        int MergeBeatVideoTask = 21;
        int MakeNewVideoCoverTask = 22;
        int MediaClipTask = 23;
        int MediaClipFirstFrameTask = 24;
        int UploadSquareVideoTask = 25;
        int UploadSquareVideoCoverTask = 26;
        int PublishSquareVideoTask = 27;   //发布短视频
        int HighlightVideoPublishTask = 28;
    }

    public @interface TaskErrorCode {
        int ERROR_FILE_NO_EXIST = 1000000;
        int ERROR = 1000000;
        int ERROR_CONVERT_FAIL = 2000000;
        int ERROR_AUTH_UPLOAD_FAIL = 3000000;
        int ERROR_INIT_UPLOAD_FAIL = 4000000;
        int ERROR_CHUNK_UPLOAD_FAIL = 5000000;
        int ERROR_NORMAL_UPLOAD_FAIL = 6000000;
        int ERROR_CHUNK_UPLOAD_COMPLETE_FAIL = 7000000;
        int ERROR_EXCEPTION = 8000000;
        int ERROR_PROTOCOL = 9000000;
    }

    /**
     * 合并视频
     */
    public class MergeCanvasVideoTask extends BaseTask {
        private MediaProcessApi mediaProcessApi;
        private int totalProgress;
        private boolean canvasMerged;
        final HashMap<String, Integer> pendingProgress = new HashMap<>();
        public MergeCanvasVideoTask() {
            super("MergeCanvasVideoTask");
            mediaProcessApi = null;
            totalProgress = 100;
        }

        @Override
        public boolean run() {
            // On a rerun of a step that already succeeded, the 100% progress event is sent again
            // and the work is skipped.
            if (isSuccess()) {
                progressListener.notifyEvent(32790, 100, null);
                return true;
            }

            boolean result = prepareMerge(session);
            if (result) {
                //合并成功之后，将步骤进度设为 100
                progressListener.notifyEvent(32790, 100, null);
            } else {
                // Errors are reported only when the task was not interrupted, so a stop() does not
                // surface as a merge failure.
                if (!getInterrupter().isInterrupted()) {
                    setErrorInfo(getErrorCode(), getErrorMsg(), 8311, 3);
                    // The reported code is the base error plus 8311. For example, 2000000 becomes
                    // 2008311.
                    progressListener.setErrorCode(Integer.valueOf(getErrorCode() + 8311), 3);
                    progressListener.notifyEvent(16406, 0, null);
                }
            }
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            if (mediaProcessApi != null) {
                mediaProcessApi.setCallback(null);
                mediaProcessApi.cancel();
            }
        }


        public boolean prepareMerge(RecordSession session) {
            List<VideoEditPlayParam> paramList = session.getBeatEntity().mEditPlayParamList;
            canvasMerged = false;

            // 清空预备合并进度
            pendingProgress.clear();

            // Each segment contributes 100 progress units. For example, three segments give 300.
            totalProgress = paramList.size() * 100;
            return true;
        }

        @Override
        public boolean isEnabled() {
            // This step runs only in beat or upload mode.
            return session.isBeatMode() || session.isUploadMode();
        }
    }

    /**
     * 剪裁视频素材, 如果没有判断通过的素材, 系统将跳过本步骤的执行。
     */
    public class ClippingBeatVideoTask extends BaseTask {

        boolean clipSucceeded = false;
        Subscription subscription;

        public ClippingBeatVideoTask() {
            super("ClippingBeatVideoTask");
        }

        @Override
        public boolean run() {
            // On a rerun of a step that already succeeded, the 100% progress event is sent again
            // and no clipping is done.
            if (isSuccess()) {
                progressListener.notifyEvent(32789, 100, null);
                return true;
            }

            boolean result = clipVideos(session);
            if (result) {
                //剪裁成功之后，将步骤进度设为 100
                progressListener.notifyEvent(32789, 100, null);
            } else {
                // A stop() interrupt returns false silently, without setting a reason or error
                // code.
                if (!getInterrupter().isInterrupted()) {
                    PublishReason.setReason("[SVUploadTaskCreator$ClippingBeatVideoTask#run] 切割段落视频失败!");
                    // The reported code is the base error plus 8310. For example, a clipping
                    // failure (2000000) becomes 2008310, and an exception (8000000) becomes
                    // 8008310.
                    progressListener.setErrorCode(Integer.valueOf(getErrorCode() + 8310), 3);
                    progressListener.notifyEvent(16405, 0, null);
                }
            }
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            // subscription stays null until clipping starts, so a stop() before that point cancels
            // nothing here.
            if (subscription != null) {
                subscription.unsubscribe();
                VideoImportUtil.cancelImport();
            }
        }

        private boolean clipVideos(final RecordSession session) {
            final List<VideoEditPlayParam> paramList = session.getBeatEntity().mEditPlayParamList;
            clipSucceeded = false;
            boolean isClip = false;
            // A task id equal to the debug flag forces this step to fail.
            if (TestFlag.DEBUG_TASK_ID == getTaskId()) {
                PublishReason.setReason("[SVUploadTaskCreator$ClippingBeatVideoTask#merge] TaskId=DEBUG_TASK_ID");
                return false;
            }

            final List<VideoEditPlayParam> clipList = new ArrayList<>();
            for(VideoEditPlayParam param : paramList) {
                isClip = false;
                if(param.isImageType) { //图片段落剪切 跳过
                    continue;
                }
                //循环播放或超过限定尺寸时增加标记
                MediaInfo mediaInfo = FfprobeApi.getMediaInfo(param.originalPath);
                // A segment is clipped when it loops (loopCount above 1.0) or when either side
                // exceeds 1080x1920. For example, 1440x2560 and a landscape 1920x1080 (width 1920
                // > 1080) are both clipped. A null media info means no clip unless it loops.
                if (param.loopCount > 1.0f) {
                    isClip = true;
                } else if (mediaInfo == null || (mediaInfo.width <= 1080 && mediaInfo.height <= 1920)) {
                    isClip = false;
                } else {
                    isClip = true;
                }
                if (isClip) {
                    // Only segments added to clipList are marked as clipping, and image segments
                    // are never marked.
                    param.isClipping = true;
                    clipList.add(param);
                }
            }

            // When no segment needs clipping, mergeMaterials is never called and the step reports
            // success.
            if (ListUtils.isEmpty(clipList)) {
                return true;
            }

            // The io work is subscribed here but the calling thread blocks on this latch until
            // onCompleted or onError counts it down, so clipVideos returns only once clipSucceeded
            // holds its final value.
            final CountDownLatch latch = new CountDownLatch(1);
            try {
                subscription = VideoImportUtil.mergeMaterials(session.getRootFolder(), clipList, 2, false)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onCompleted() {
                                //  可能是重试后返回的结果,需要验证产物
                                for (VideoEditPlayParam param : clipList) {
                                    if (!param.isImageType && !FileUtils.exists(param.mergePath)) {
                                        clipSucceeded = false;
                                        PublishReason.setReason("[SVUploadTaskCreator$ClippingBeatVideoTask#merge>>onCompleted]剪裁视频失败!");
                                        setErrorInfo(2000000, 0, 8310, 3);
                                        break;
                                    }
                                    clipSucceeded = true;
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                clipSucceeded = false;
                                PublishReason.setReason("[SVUploadTaskCreator$ClippingBeatVideoTask#merge>>onError]剪裁视频失败! throwable=" + (throwable != null ? throwable.getMessage() : ""));
                                setErrorInfo(2000000, 0, 8310, 3);
                                latch.countDown();
                            }

                            @Override
                            public void onNext(Integer progress) {
                                onProgress(progress);
                            }

                            public void onProgress(final Integer progress) {
                                AppLog.debug("ClippingBeatVideoTask", "progress -- " + progress);
                                // Raw progress from the import stream is forwarded as event 21.
                                progressListener.notifyEvent(21, progress.intValue(), null);
                            }
                        });

                latch.await();
            } catch (Exception e) {
                e.printStackTrace();
                clipSucceeded = false;
                PublishReason.setReason("[SVUploadTaskCreator$ClippingBeatVideoTask#merge]触发异常 e=" + e.getMessage());
                setErrorInfo(8000000, 0, 8310, 3);
                latch.countDown();
            }

            return clipSucceeded;
        }

        @Override
        public boolean isEnabled() {
            return session.isBeatMode() || session.isUploadMode();
        }

    }
}
