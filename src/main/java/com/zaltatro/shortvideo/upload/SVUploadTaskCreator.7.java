package com.zaltatro.shortvideo.upload;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.entity.SVFilterDataEntity;
import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureParamNode;
import com.zaltatro.shortvideo.media.base.api.FfprobeApi;
import com.zaltatro.shortvideo.media.base.api.VideoImportToConcatApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoImportToConcat;
import com.zaltatro.shortvideo.media.common.SourceInfo;
import com.zaltatro.shortvideo.media.common.TranscodingEffectParam;
import com.zaltatro.shortvideo.media.process.api.AudioProcessParam;
import com.zaltatro.shortvideo.media.process.api.MediaProcessApi;
import com.zaltatro.shortvideo.media.process.api.VideoProcessParam;
import com.zaltatro.shortvideo.utils.TestFlag;
import com.zaltatro.shortvideoapp.module.audio.volume.util.VolumeUtil;
import com.zaltatro.shortvideoapp.module.audiocollection.entity.AudioEntity;
import com.zaltatro.shortvideoapp.module.multishow.MultiShowCoverMaker;
import com.zaltatro.shortvideoapp.module.process.builder.AudioProcessBuilder;
import com.zaltatro.shortvideoapp.module.process.builder.EffectMergeBuilder;
import com.zaltatro.shortvideoapp.module.process.builder.EffectParamProvider;
import com.zaltatro.shortvideoapp.module.videoedit.entity.EditSourceInfo;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.beats.util.BeatDurationUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Builds the tasks of the short-video publish chain. Every nested task reads the same session and
 * reports through the same progressListener.
 */
public class SVUploadTaskCreator implements com.zaltatro.task.TaskCreator {

    /**
     * Number of extra cover attempts after the first.
     */
    private static int maxRetryCount = 1; 
    
    private String tag = "SVUploadTaskCreator";
    private final RecordSession session;
    private com.zaltatro.shortvideo.upload.callback.UploadCallback progressListener;

    // 特效合成
    private EffectMergeBuilder mergeBuilder;
    private EffectParamProvider effectParams;

    public class MergeEffectTask extends com.zaltatro.task.Task {

        /**
         * Empty hook. Subclasses may adjust the video params.
         */
        protected void applyProcessParam(VideoProcessParam videoProcessParam) {
            
        }

        // 进度回调使用的步骤号
        protected int getTaskType() {
            // Step number sent with progress events.
            return 2;
        }

        // 完成回调使用的步骤号
        protected int getStartStep() {
            return 32770;
        }

        // 失败回调使用的步骤号
        protected int getErrorStep() {
            return 16386;
        }

        MediaProcessApi mediaProcessApi = null;
        boolean mergeSuccess = false;

        private boolean executeRecordMergeEffect(String mergePath, String outputPath, final CountDownLatch latch) {
            try {
                // A missing input fails before the builder runs, so no callback exists and the
                // latch is not counted down on this path.
                if (!FileUtils.isFileExist(mergePath)) {
                    if (progressListener != null) {
                        progressListener.reportStatus("8101", 3);
                        // Listener events are sent only when a listener is set, but the task's
                        // error info is recorded either way.
                        reportUploadError("mergeEffectWithNormal error", 881000, "文件不存在");
                        Bundle data = createSessionBundle();
                        data.putInt("errorCode", 881000);
                        progressListener.onTaskEvent(getErrorStep(), 0, data);
                    }
                    PublishReason.setReason("[SVUploadTaskCreator$MergeEffectTask#executeRecordMergeEffect] mergePath="
                            + mergePath + "文件不存在~");
                    setErrorInfo(1000000, 0, 8101, 3);
                    return false;
                }
                // Mode 0 with effects enabled. Origin and camera facing come from the creator's
                // session.
                mediaProcessApi = mergeBuilder.setInputPath(mergePath)
                        .setOutputPath(outputPath)
                        .setMode(0)
                        .setEnableEffect(true)
                        .setRecordSource(session.getOrigin(), session.getCameraFacing())
                        .setCallback(new IProcessCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (AppLog.printLog) {
                            AppLog.debug("MergeEffectTask", "mergeEffectWithNormal process+" + progress);
                        }
                        if (progressListener != null) {
                            progressListener.onTaskEvent(MergeEffectTask.this.getTaskType(), progress, null);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (AppLog.printLog) {
                            AppLog.debug("MergeEffectTask", "mergeEffectWithNormal merge completed");
                        }
                        if (progressListener != null) {
                            progressListener.onTaskEvent(MergeEffectTask.this.getStartStep(), 100, null);
                        }
                        // mergeSuccess is set before the count-down so the waiting thread sees it
                        // when await returns.
                        MergeEffectTask.this.mergeSuccess = true;
                        latch.countDown();
                    }

                    @Override
                    public void onFail() {
                        if (AppLog.printLog) {
                            AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                        }
                        MergeEffectTask.this.mergeSuccess = false;
                        if (progressListener != null) {
                            progressListener.reportStatus("8101", 3);
                            reportUploadError("mergeEffectWithNormal error", 881000, "合成特效失败");
                            Bundle failData = createSessionBundle();
                            failData.putInt("errorCode", 881000);
                            progressListener.onTaskEvent(MergeEffectTask.this.getErrorStep(), 0, failData);
                        }
                        PublishReason.setReason("[SVUploadTaskCreator$MergeEffectTask#executeRecordMergeEffect->MediaProcessApi$IProcessCallback#onFail] 合成特效失败~");
                        MergeEffectTask.this.setErrorInfo(2000000, 0, 8101, 3);
                        latch.countDown();
                    }

                    @Override
                    public void onCancel() {
                        if (AppLog.printLog) {
                            AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onCancel");
                        }
                        latch.countDown();
                        PublishReason.setReason("[SVUploadTaskCreator$MergeEffectTask#executeRecordMergeEffect->MediaProcessApi$IProcessCallback#onCancel] 取消操作~");
                    }
                }).build();
                mediaProcessApi.start();
                if (AppLog.printLog) {
                    AppLog.info("MergeEffectTask", "mergeEffect await");
                }
                // 等待合成回调结束
                latch.await();
            } catch (Throwable e) {
                // An interrupted task returns false without reporting an error, so a user stop is
                // not counted as a merge failure.
                if (interrupter != null && interrupter.isInterrupted()) {
                    return false;
                }
                setErrorInfo(8000000, 0, 8101, 3);
                if (AppLog.printLog) {
                    AppLog.error("MergeEffectTask", "mergeEffectWithNormal exception");
                }
                e.printStackTrace();
                PublishReason.setReason("[SVUploadTaskCreator$MergeEffectTask#executeRecordMergeEffect] 触发异常 e="
                        + e.getMessage());
                progressListener.reportStatus(8101, 3);
                reportUploadError("合成", 881000, Arrays.toString(e.getStackTrace()));
                Bundle data = createSessionBundle();
                data.putInt("errorCode", 881000);
                progressListener.onTaskEvent(getErrorStep(), 0, data);
                latch.countDown();
                return false;
            }
            // onCancel leaves mergeSuccess untouched, so after a cancel the result is whatever the
            // field already held.
            return mergeSuccess;
        }

        private AudioProcessParam buildAudioProcessParam(AudioProcessBuilder builder, String source) {
            // ===============音轨====================
            AudioProcessParam param = builder
                    .setAudioPath(source)
                    .setAccompanyVolume(VolumeUtil.getInstance().convertVolume(session.getAccompanyTrackVolume()))
                    .setVoiceVolume(VolumeUtil.getInstance().convertVolume(session.getVoiceTrackVolume()))
                    .setAudioEffects(session.getConvertAEList())//音效
                    .build();
            return param;
        }

        private TranscodingEffectParam buildTranscodingEffectParam(RecordSession session) {
            TranscodingEffectParam transcodingEffectParam = new TranscodingEffectParam();
            // ===============滤镜====================
            SVFilterDataEntity filterData = SVUploadTaskCreator.this.session.getFilterData();

            if(filterData != null) {
                transcodingEffectParam.filterStyle = filterData.getModel();
                transcodingEffectParam.filterStrength = filterData.getAndroid_strength();
            }

            // ===============画布====================
            PictureParamNode pictureParamNode = null;

            if(session.isBeatTemplate()) {
                //动态模板
                String rootDir = session.getBeatTemplatePath(); //配置文件根部路径
                // String concatenation adds no separator, so rootDir must end with one. "/a/t/"
                // gives "/a/t/config.json".
                transcodingEffectParam.pictureTemplateJsonfilePath = rootDir + "config.json";

                List<String> imageList = new ArrayList<>();
                // One image path per clip, in clip order. The template maps them by position.
                List<VideoEditPlayParam> inputPathList = session.getBeatEntity().mEditPlayParamList;
                for (VideoEditPlayParam playParam : inputPathList) {
                    imageList.add(playParam.mergePath);
                }

                transcodingEffectParam.imgFilePathList = imageList;
            } else {
                VideoCanvasEntity pictureEntity = SVUploadTaskCreator.this.session.getCanvasEntity();//画布
                if (pictureEntity != null) {
                    pictureParamNode = new PictureParamNode();
                    pictureParamNode.pictureEffectMode = pictureEntity.bgType;//背景类型，0 为纯色背景
                    pictureParamNode.localPicPath = pictureEntity.imagePath;//本地背景图路径
                    pictureParamNode.gaussParam = pictureEntity.gauss;//高斯模糊参数
                    // The colour is filled only for bgType 0 (solid colour); other types leave RGB
                    // unset.
                    if(pictureEntity.bgType == 0) {
                        pictureParamNode.RGB = ColorUtils2.getColorFloats(pictureEntity.resId);//背景色
                    }
                    transcodingEffectParam.pictureParamNode = pictureParamNode;
                }

                // ===============图层====================
                transcodingEffectParam.translateParamNodeList = effectParams.getTranslateParams();
                // ===============曲线动画====================
                List<CurveAnimationParamNode> curveAnimationParams = effectParams.getCurveAnimationParams();
                // Curve animation takes precedence. Picture dynamic params are applied only when
                // there are no curve params, so both are never set together.
                if (!ListUtils.isEmpty(curveAnimationParams)) {
                    transcodingEffectParam.curveAnimationParamNodeList = curveAnimationParams;
                } else {
                    // ===============画面动画====================
                    List<PictureDynamicParamNode> pictureDynamicParams = effectParams.getPictureDynamicParams();
                    if (!ListUtils.isEmpty(pictureDynamicParams)) {
                        transcodingEffectParam.pictureDynamicParamNodeList = pictureDynamicParams;
                    }
                }

                // ===============分屏====================
                List splitScreenParamNode = SVUploadTaskCreator.this.session.getSplitScreenParamNode();
                // An empty split-screen list leaves the field at its default.
                if(!ListUtils.isEmpty(splitScreenParamNode)){
                    transcodingEffectParam.splitScreenParamNodeList = splitScreenParamNode;
                }
            }
            return transcodingEffectParam;
        }

        private List<SourceInfo> buildSourceInfoList(RecordSession session) {
            List<com.zaltatro.shortvideo.media.common.SourceInfo> editParamList = new ArrayList<>();
            // A beat template is passed as a single source spanning the whole video. Its duration
            // in ms becomes seconds, so 15000 becomes 15.0.
            if(session.isBeatTemplate()) {
                EditSourceInfo editPlayParam = new EditSourceInfo();
                editPlayParam.meidaType = 2;
                editPlayParam.mDurationS = SVUploadTaskCreator.this.session.getVideoDuration()/1000f;
                editPlayParam.mTransitionType = 0;
                editParamList.add(editPlayParam);

            } else {
                for(VideoEditPlayParam param : session.getBeatEntity().mEditPlayParamList) {
                    EditSourceInfo editPlayParam = new EditSourceInfo();
                    boolean isImage = param.isImageType;
                    editPlayParam.meidaType = isImage ? 1 : 0;
                    editPlayParam.sourceDuration = param.sourceDuration;
                    // Images and clipped clips use the merged file, while untouched clips read the
                    // original.
                    if(isImage || param.isClipping){ // 图片类型或裁剪过 使用合成后的路径
                        editPlayParam.mSourcePath = param.mergePath;
                    }else {
                        editPlayParam.mSourcePath = param.originalPath;
                    }

                    // For the task whose id matches TestFlag.TEST_TASK_ID, the real path is
                    // replaced by a fixed one.
                    if (TestFlag.TEST_TASK_ID == getTaskId()) {
                        editPlayParam.mSourcePath = "11111";
                    }

                    // For clipped clips mStartTimeS keeps its default and only the duration is
                    // set. Both values are ms converted to seconds, so 2500 becomes 2.5.
                    if(!param.isClipping) {
                        editPlayParam.mStartTimeS = param.startTime / 1000f;
                    }
                    editPlayParam.mDurationS = param.duration / 1000f;
                    editPlayParam.mTransitionType = 0;
                    editParamList.add(editPlayParam);
                }
            }
            String msg = "SourceInfoList -" + editParamList;
            AppLog.debug("MergeEffectTask", msg);
            return editParamList;
        }
    }


    //生成视频封面第一帧
    public class MakeVideoCoverClipFirstFrameTask extends com.zaltatro.task.Task {
        public MakeVideoCoverClipFirstFrameTask() {
            super("MakeVideoCoverClipFirstFrameTask");
        }

        @Override
        public boolean run() {
            String clipPath = session.getConvertClipPath();
            if (TestFlag.TEST_TASK_ID == getTaskId()) {
                clipPath = "11111";
            }
            if (FileUtils.isFileExist(clipPath)) {
                // The cover time is truncated to an int, and negative values are clamped to 0 so
                // extraction starts at the beginning.
                int startTime = (int) SVUploadTaskCreator.this.session.mCoverStartTime;
                if(startTime < 0){
                    startTime = 0;
                }

                // With maxRetryCount = 1 the loop runs i = 0 and 1, so there are at most two
                // attempts.
                for (int i = 0; i <= maxRetryCount; i++) {
                    boolean make = makeCoverFromFrame(clipPath, session.getVideoCoverFirstFramePath(), startTime);
                    if (make) {
                        return true;
                    }
                }

                // run reports success whether or not a cover was made, and also when the clip file
                // is absent.
                return true;
            }

            return true;
        }

        @Override
        public String toString() {
            return "MakeVideoCoverClipFirstFrameTask";
        }
    }



    //生成视频封面
    public class MakeNewVideoCoverTask extends com.zaltatro.task.Task {
        public MakeNewVideoCoverTask() {
            super("MakeNewVideoCoverTask");
        }

        @Override
        public boolean run() {
            String v = session.getConvertPath();
            if (TestFlag.TEST_TASK_ID == getTaskId()) {
                v = "11111";
            }
            if (FileUtils.isFileExist(v)) {
                int startTime = (int) SVUploadTaskCreator.this.session.mCoverStartTime;
                if(startTime < 0){
                    startTime = 0;
                }

                for (int i = 0; i <= maxRetryCount; i++) {
                    boolean make = makeCoverFromFrame(v, session.getVideoCover(), startTime);
                    if (make) {
                        return true;
                    }
                }

                // As with the first-frame task, a failed or skipped cover still returns true.
                return true;
            }

            return true;
        }

        @Override
        public String toString() {
            return "MakeNewVideoCoverTask";
        }
    }

    /**
     * 任务：生成视频封面
     */
    public class MakeVideoCoverTask extends com.zaltatro.task.Task {

        private MakeVideoCoverTask() {
            super("MakeVideoCoverTask");
        }

        @Override
        public boolean run() throws IOException {
            // The first publish resets the listener, and a repeat publish reports its count
            // instead.
            if(session.mPubCnt == 0) {
                progressListener.reset();
            } else {
                progressListener.onTaskStatus(session.mPubCnt);
            }

            PublishReason.setReason("<<<<<<<<<[" + getName() + "#run]>>>>>>>>>>>>");
            Bitmap thum_bitmap = makeThumb();
            if (thum_bitmap == null) {
                PublishReason.setReason("[SVUploadTaskCreator$MakeVideoCoverTask#run] 生成视频封面失败!");
            }
            // The event is sent even when thum_bitmap is null, so listeners must accept a missing
            // bitmap.
            Bundle data = createSessionBundle();
            data.putString("gifLocalPath", session.getVideoCover());
            data.putParcelable("thum_bitmap", thum_bitmap);
            progressListener.onTaskEvent(3, 0, data);
            return true;
        }
        
        private Bitmap makeThumb() throws IOException {
            Bitmap bitmap = null;

            AppLog.debug("MakeVideoCoverTask", "makeThums... isMultiShow = " + session.isMultiShowMode()+ " mSession.getMergePath"+session.getMergePath());
            String mp4Path = null;
            if (session.isMultiShowMode()) {
                bitmap = MultiShowCoverMaker.getInstance().makeCover(SVUploadTaskCreator.this.session, false, true);
            }else {
                long startTime = 0;
                if(session.isBeatMode() || session.isUploadMode()){
                    // Beat and upload modes need at least one clip, because get(0) throws on an
                    // empty list.
                    VideoEditPlayParam param = session.getBeatEntity().mEditPlayParamList.get(0);
                    if (param.isImageType){
                        //如果第一张是图片直接加载图片缩略图
                        String path = param.mergePath;
                        // A leading image returns its thumbnail at once, skipping the frame
                        // extraction and the test path override.
                        return ImageUtils.loadFileThumbnail(path);
                    }
                    mp4Path = param.path;
                    // Frame extraction starts at the first clip's start time, not at 0.
                    startTime = param.startTime;

                }else if (FileUtils.isFileExist(session.getMergePath())) {
                    mp4Path = session.getMergePath();
                }

                if (TestFlag.TEST_TASK_ID == getTaskId()) {
                    mp4Path = "11111";
                }

                if (FileUtils.isFileExist(mp4Path)) {
                    bitmap = com.zaltatro.shortvideo.upload.ImageUtils.extractVideoFrameByMode(mp4Path,
                            3, 300, 540, startTime,
                            SVUploadTaskCreator.this.session.isFilterBackCover());
                } else {
                    AppLog.debug("MakeVideoCoverTask", " 文件不存在 mSession.getMergePath" + mp4Path);
                    PublishReason.setReason("[SVUploadTaskCreator$MakeVideoCoverTask#makeThumb] 文件不存在 mSession.getMergePath" + mp4Path);
                }
            }
            return bitmap;
        }

        @Override
        public String toString() {
            return "MakeVideoCoverTask";
        }
    }



    /**
     * 合并视频任务
     */
    public class MergeBeatVideoTask extends com.zaltatro.task.Task {

        VideoImportToConcatApi concatApi;

        @Override
        public boolean isEnabled() {
            // The task runs only in beat or upload mode.
            return session.isBeatMode() || session.isUploadMode();
        }

        public MergeBeatVideoTask() {
            super("MergeBeatVideoTask");
        }

        private boolean mergeSuccess;

        @Override
        public boolean run() {
            boolean result = false;
            // If an earlier run already succeeded, only the completion event is sent and the video
            // is not merged again.
            if(isSuccess()) {
                progressListener.onTaskEvent(32791, 100, null);
                result = true;
            } else {
                result = generateBeatVideo(session);
                if(result) {
                    progressListener.onTaskEvent(32791, 100, null);
                } else if (!getInterrupter().isInterrupted()) {
                    progressListener.reportStatus(getErrorCode() + 8312, 3);
                    progressListener.onTaskEvent(16407, 0, null);
                }
            }
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            try {
                if (concatApi != null) {
                    // The callback is detached before cancel, so a late progress or result
                    // callback cannot report events or change error state after the task has
                    // stopped.
                    concatApi.setCallBack(null);
                    concatApi.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public boolean generateBeatVideo(RecordSession session){
            // The clip list comes from the parameter session, while audio and output come from the
            // creator's session.
            List<VideoEditPlayParam> editPlayParamList = session.getBeatEntity().mEditPlayParamList;
            AudioEntity audioEntity = SVUploadTaskCreator.this.session.getAudioEntity();
            final RecordSession creatorSession = SVUploadTaskCreator.this.session;
            try {
                // A null audio entity throws here and ends in the catch with error 8000000.
                creatorSession.setAlbumAudioId(audioEntity.albumAudioId);
                final String outPutMp4Path = creatorSession.generateTempMp4File();

                final List<VideoImportToConcat.VideoConcatInfo> infos = new ArrayList<>();
                VideoImportToConcat.VideoConcatInfo videoConcatInfo;
                for (ImportMaterial canvasEntity : editPlayParamList) {
                    videoConcatInfo = new VideoImportToConcat.VideoConcatInfo();
                    videoConcatInfo.mVideoPath = canvasEntity.canvasMergePath;

                    if (TestFlag.TEST_TASK_ID == getTaskId()) {
                        videoConcatInfo.mVideoPath = "111";
                    }
                    if (FileUtils.isFileExist(videoConcatInfo.mVideoPath)) {
                        // The clip duration is truncated to whole milliseconds, and every clip is
                        // scaled to 720x1280.
                        videoConcatInfo.mDurationMS = (int) canvasEntity.duration;
                        videoConcatInfo.targetPicWidth = 720;
                        videoConcatInfo.targetPicHeight = 1280;
                        infos.add(videoConcatInfo);
                    } else {
                        // One missing clip fails the whole merge with 1000000; that code means a
                        // missing input here and in MergeEffectTask. 2000000 marks a failed
                        // process and 8000000 a thrown exception.
                        setErrorInfo(1000000,0,8312,3);
                        return false;
                    }
                }

                // 节拍起始点
                int startTime = (int) (audioEntity.getBeatStartOffset() * 1000f);
                // Returns -1 when ffprobe cannot read the audio file.
                float audioDuration = getAudioDuration(audioEntity);
                // The third argument is true for beat mode and false for upload mode.
                int msAudioDuration = (int) BeatDurationUtil.calculateDuration(editPlayParamList, audioDuration, !SVUploadTaskCreator.this.session.isUploadMode());
                concatApi = new VideoImportToConcatApi(infos, audioEntity.path, startTime, msAudioDuration, outPutMp4Path);
                concatApi.setCallBack(new IProcessCallback() {
                    @Override
                    public void onProgress(int s) {
                        String msg = "progress -- " + s;
                        AppLog.debug("MergeBeatVideoTask", msg);
                        progressListener.onTaskEvent(23, s, null);
                    }

                    @Override
                    public void onSuccess() {
                        // A success callback alone is not trusted. The output must exist and
                        // ffprobe must read it before it becomes the session's merge path.
                        if (FileUtils.isFileExist(outPutMp4Path)) {
                            MediaInfo mediaInfo = FfprobeApi.getMediaInfo(outPutMp4Path);
                            if (mediaInfo != null) {
                                creatorSession.setMergePath(outPutMp4Path);
                                mergeSuccess = true;
                            } else {
                                setErrorInfo(2000000,0,8312,3);
                                mergeSuccess = false;
                            }
                        } else {
                            setErrorInfo(2000000,0,8312,3);
                            mergeSuccess = false;
                        }
                    }

                    @Override
                    public void onFail() {
                        mergeSuccess = false;
                        setErrorInfo(2000000,0,8312,3);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                concatApi.execute();

            } catch (Exception e) {
                setErrorInfo(8000000,0,8312,3);
                e.printStackTrace();
                return false;
            }
            // mergeSuccess is read right after execute(). It holds the merge outcome only once one
            // of the callbacks has run.
            return mergeSuccess;
        }

        private float getAudioDuration(AudioEntity audioEntity) {
            float result = -1;
            MediaInfo info = null;
            info = FfprobeApi.getMediaInfo(audioEntity.path);
            if (info != null) {
                if(AppLog.printLog) {
                    AppLog.debug("MergeBeatVideoTask", "audio_duration = " + info.audio_duration);
                }
                return (float)info.audio_duration;
            }
            return result;
        }
    }
}
