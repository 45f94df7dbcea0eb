package com.zaltatro.shortvideo.upload;

import android.os.Bundle;
import android.os.Environment;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.PathUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.shortvideo.common.context.ContextProvider;
import com.zaltatro.shortvideo.common.utils.MediaFileUtils;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.base.api.AudioExtractPcmApi;
import com.zaltatro.shortvideo.media.base.api.AudioReplaceApi;
import com.zaltatro.shortvideo.media.base.api.FfprobeApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.shortvideo.media.common.SourceInfo;
import com.zaltatro.shortvideo.media.common.TranscodingEffectParam;
import com.zaltatro.shortvideo.media.process.api.AudioProcessParam;
import com.zaltatro.shortvideo.media.process.api.MediaProcessApi;
import com.zaltatro.shortvideo.media.process.api.VideoProcessParam;
import com.zaltatro.shortvideo.upload.callback.UploadCallback;
import com.zaltatro.shortvideo.utils.EncodeQualityConfigurer;
import com.zaltatro.shortvideo.utils.TestFlag;
import com.zaltatro.shortvideoapp.module.audiocollection.entity.AudioEntity;
import com.zaltatro.shortvideoapp.module.sticker.builder.AudioProcessBuilder;
import com.zaltatro.shortvideoapp.module.sticker.builder.EffectMergeBuilder;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskCreator;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Creates the upload pipeline tasks. All of them read and update the same RecordSession and report
 * through progressListener.
 */
public class SVUploadTaskCreator implements TaskCreator {

    private String tag = "SVUploadTaskCreator";
    private final RecordSession session;
    private EffectMergeBuilder mergeBuilder;
    private AudioProcessBuilder audioProcessBuilder;

    /**
     * Number of extra cover attempts after the first one.
     */
    private static int maxRetryCount = 1;

    private UploadCallback progressListener;

    public class MakeCoverTask extends Task {
        private MakeCoverTask() {
            super("MakeCoverTask");
        }

        @Override
        public boolean run() {
            String srcPath = session.getConvertPath();
            // debug hook: force a missing source file for the task under test
            if (TestFlag.failTaskId == getTaskId()) {
                srcPath = "11111";
            }
            // On a rerun after success, an existing first cover is reused and not generated again.
            if (isSuccess() && FileUtils.isValidFile(session.getFirstCover())) {
                return isSuccess();
            }
            boolean isMcFileExits = FileUtils.isValidFile(srcPath);
            boolean isCoverSuccess = false;
            if (isMcFileExits) {
                // The bound is inclusive, so with maxRetryCount = 1 generation is attempted at
                // most twice.
                for (int i = 0; i <= maxRetryCount; i++) {
                    isCoverSuccess = generateCover(srcPath, session.getFirstCover());
                    if (isCoverSuccess) {
                        break;
                    }
                }
                if (!isCoverSuccess) {
                    reportCoverError(new Exception("封面获取失败"), session.getFirstCover());
                    PublishReason.setReason(
                            "[SVUploadTaskCreator$MakeCoverTask#run] 生成封面失败~");
                    // Cover generation failed: category 2000000. Detail code 8202 in normal mode,
                    // 8204 in multi-show mode.
                    setErrorInfo(2000000, 0, (!session.isMultiShowMode() ? 8202 : 8204), 3);
                }
                // This runs whether or not the cover succeeded. Outside multi-show mode, a missing
                // video cover falls back to the first cover path.
                if (!session.isMultiShowMode() && !PathUtils
                        .fileExists(session.getVideoCover())) {
                    session.setVideoCover(session.getFirstCover());
                }
            } else {
                reportCoverError(new Exception("封面获取失败"), session.getFirstCover());
                PublishReason.setReason(
                        "[SVUploadTaskCreator$MakeCoverTask#run] convertPath=" + srcPath + "文件不存在");
                // Source file missing: category 1000000, the same detail codes as above.
                setErrorInfo(1000000, 0, (!session.isMultiShowMode() ? 8202 : 8204), 3);
            }
            return isCoverSuccess;
        }
    }

    public class MergeEffectTask extends Task {

        MediaProcessApi mediaProcessApi = null;
        boolean mergeSuccess = false;
        boolean audioExtractSuccess = false;

        private MergeEffectTask() {
            super("MergeEffectTask");
        }

        @Override
        public boolean run() {
            // A rerun after success only reports 100 percent on the start step and skips the
            // merge.
            if (isSuccess()) {
                Bundle bundle = new Bundle();
                progressListener.onTaskEvent(getStartStep(), 100, bundle);
                return true;
            }
            return mergeRecordVideo();
        }

        @Override
        public void stop() {
            super.stop();
            // The callback is detached before cancel, so callbacks raised by the cancellation
            // reach no handler and report no error.
            if (AppLog.printLog) {
                AppLog.debug("==TaskLog==", "MergeEffectTask  release");
            }
            if (mediaProcessApi != null) {
                mediaProcessApi.setCallback(null);
                mediaProcessApi.cancel();
            }
        }

        private boolean mergeRecordVideo() {
            AppLog.debug("MergeEffectTask", "mergeRecordVideo...");
            // The task object can be run again, so the result left by an earlier run is cleared
            // first.
            mergeSuccess = false;
            String mergeOutPath = session.getMergePath();
            // debug hook: force a missing output path for the task under test
            if (TestFlag.failTaskId == getTaskId()) {
                mergeOutPath = "11111";
            }
            String inputPath = getMergeInputPath(session);
            final CountDownLatch mergeCountdownLatch = new CountDownLatch(1);
            // Beat and upload sessions use the beat merge, which writes back to inputPath, so
            // mergeOutPath only matters for the record merge.
            if (session.isBeatMode() || session.isUploadMode()) {
                mergeSuccess = executeBeatMergeEffect(inputPath, mergeCountdownLatch);
            } else {
                mergeSuccess = executeRecordMergeEffect(mergeOutPath, inputPath, mergeCountdownLatch);
            }
            return mergeSuccess;
        }

        protected String getMergeInputPath(RecordSession session) {
            // This path is both the merge input and its final destination: the merged temp file is
            // copied or audio-replaced back onto it, overwriting the source in place.
            return session.isMultiShowMode() ? session.getVideoCostarPath() : session.getConvertPath();
        }

        private boolean executeBeatMergeEffect(String inputPath, final CountDownLatch mergeCountdownLatch) {
            try {
                String tempMp4File;

                BeatEntity beatEntity = session.getBeatEntity();

                AudioProcessParam audioProcessParam = null;
                // Audio parameters are built only for upload mode or beat templates; otherwise
                // null is passed to init.
                if (session.isUploadMode() || session.isBeatTemplate()) {
                    if (beatEntity.audio != null) {
                        AudioEntity audioEntity = beatEntity.audio;
                        AudioProcessBuilder audioProcessBuilder = new AudioProcessBuilder()
                                .setAddDJAudio(session.isAddDJAudio());
                        String pcmFile = session.generateTempAccompanyPcmPath();
                        // Seconds to milliseconds, truncated: 1.5 becomes 1500.
                        int beatStartOffset = (int) (audioEntity.getBeatStartOffset() * 1000F);
                        MediaInfo mediaInfo = FfprobeApi.getMediaInfo(audioEntity.path);
                        // If the track is shorter than the requested start, extraction starts at 0
                        // instead. For example, a 20 s track with a 25 s offset (25000 ms) starts
                        // at 0. When ffprobe returns null, the offset is kept.
                        if (mediaInfo != null && (int) (mediaInfo.audio_duration * 1000.0) < beatStartOffset) {
                            beatStartOffset = 0;
                        }
                        final int finalBeatStartOffset = beatStartOffset;
                        AudioExtractPcmApi audioExtractPcmApi;
                        // The start is passed in milliseconds and the video duration divided by
                        // 1000, so 15000 becomes 15.0.
                        audioExtractPcmApi = new AudioExtractPcmApi(audioEntity.path, finalBeatStartOffset, session.getVideoDuration() / 1000f, pcmFile);
                        audioExtractPcmApi.setCallback(new IProcessCallback() {
                            @Override
                            public void onSuccess() {
                                audioExtractSuccess = true;
                            }

                            @Override
                            public void onFail() {
                                audioExtractSuccess = false;
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                        // The flag is read right after execute returns, so this path relies on
                        // execute(false) having delivered onSuccess or onFail before it returns; a
                        // missing PCM file or an unset flag both count as failure.
                        audioExtractPcmApi.execute(false);

                        if (FileUtils.isValidFile(pcmFile) && audioExtractSuccess) {
                            audioProcessParam = buildAudioProcessParam(audioProcessBuilder, pcmFile);
                        } else {
                            mergeSuccess = false;
                            if (AppLog.printLog) {
                                AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                            }
                            if (progressListener != null) {
                                progressListener.onError("8101", 3);
                                reportMergeError("mergeEffectWithNormal error", 881000, "合成特效失败");
                                Bundle bundle = createSessionBundle();
                                bundle.putInt("errorCode", 881000);
                                progressListener.onTaskEvent(getErrorStep(), 0, bundle);
                            }
                            PublishReason.setReason(
                                    "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect] 合成特效失败!");
                            setErrorInfo(2000000, 0, 8101, 3);
                            // Returns before the media processor is created, so the latch is never
                            // awaited on this path.
                            return mergeSuccess;
                        }
                    } else {
                        // This uses the creator's audioProcessBuilder field, not the local builder
                        // above, which exists only inside the audio branch.
                        audioProcessParam = buildAudioProcessParam(audioProcessBuilder, null);
                    }
                }
                tempMp4File = getTempMp4Path();
                List<SourceInfo> sourceInfoList = buildSourceInfoList(session);

                mediaProcessApi = new MediaProcessApi(ContextProvider.getContext(), sourceInfoList, tempMp4File);
                final String finalTempMp4File = tempMp4File;
                // The callback is set before init and start so that no event from the run is
                // missed.
                mediaProcessApi.setCallback(new IProcessCallback() {

                    @Override
                    public void onProgress(int progress) {
                        AppLog.debug("MergeEffectTask", "progress -- " + progress);
                        // Progress is reported under the task type, not the start step used on
                        // reruns.
                        progressListener.onTaskEvent(getTaskType(), progress, null);
                    }

                    @Override
                    public void onSuccess() {
                        if (FileUtils.isValidFile(finalTempMp4File)) {
                            AudioEntity audioEntity = session.getAudioEntity();
                            // With a session audio track outside upload mode, the latch is
                            // released by the replaceAudio callbacks, not here.
                            if (audioEntity != null && !session.isUploadMode()) {
                                replaceAudio(audioEntity, finalTempMp4File, inputPath, mergeCountdownLatch);
                            } else {
                                // Upload mode, or no session audio: the temp file is copied over
                                // the input path.
                                mergeSuccess = FileUtils.copyFile(finalTempMp4File, inputPath);
                                if (mergeSuccess) {
                                    mergeCountdownLatch.countDown();
                                } else {
                                    PublishReason.setReason(
                                            "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect->MediaProcessApi$IProcessCallback#onSuccess] 拷贝" + finalTempMp4File + "失败~");
                                    // Reuses the failure handler so the error is reported and the
                                    // latch released.
                                    onFail();
                                }
                            }
                        } else {
                            if (progressListener != null) {
                                progressListener.onError("8101", 3);
                                reportMergeError("mergeEffectWithNormal error", 881000, "合成特效失败");
                                Bundle bundle = createSessionBundle();
                                bundle.putInt("errorCode", 881000);
                                progressListener.onTaskEvent(getErrorStep(), 0, bundle);
                            }
                            PublishReason.setReason(
                                    "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect->MediaProcessApi$IProcessCallback#onSuccess] tempMp4File=" + finalTempMp4File + "文件路径不存在~");
                            setErrorInfo(2000000, 0, 8101, 3);
                            mergeSuccess = false;
                            // Required: without this countdown the await below never returns.
                            mergeCountdownLatch.countDown();
                        }
                    }

                    @Override
                    public void onFail() {
                        mergeSuccess = false;
                        if (AppLog.printLog) {
                            AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                        }
                        if (progressListener != null) {
                            progressListener.onError("8101", 3);
                            reportMergeError("mergeEffectWithNormal error", 881000, "合成特效失败");
                            Bundle bundle = createSessionBundle();
                            bundle.putInt("errorCode", 881000);
                            progressListener.onTaskEvent(getErrorStep(), 0, bundle);
                        }
                        PublishReason.setReason(
                                "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect->MediaProcessApi$IProcessCallback#onFail] 合成特效失败");
                        setErrorInfo(2000000, 0, 8101, 3);
                        mergeCountdownLatch.countDown();
                    }

                    @Override
                    public void onCancel() {
                        mergeCountdownLatch.countDown();
                    }
                });
                TranscodingEffectParam transcodingEffectParam = buildTranscodingEffectParam(session);
                VideoProcessParam videoProcessParam = mergeBuilder
                        .prepare(session.getOrigin(),
                                session.getCameraFacing())
                        .build();
                applyProcessParam(videoProcessParam);
                // Quality improvement is skipped for video-cover, highlight and video-card
                // sessions.
                if (!session.isVideoCoverMode() && !session.isHighlightVideoMode() && !session.isFromVideoCard) {
                    videoProcessParam = EncodeQualityConfigurer.instance.applyImproveQuality(videoProcessParam);
                }
                mediaProcessApi.init(
                        transcodingEffectParam,
                        videoProcessParam,
                        audioProcessParam
                );
                mediaProcessApi.start();
                // Blocks until a callback counts the latch down. Every success, failure, cancel
                // and copy-failure path counts down once, and a new callback path must do the same
                // or this wait never ends.
                mergeCountdownLatch.await();
            } catch (Exception e) {
                // When the wait ends because the task was interrupted, the merge returns false
                // without recording or reporting an error.
                if (interrupter != null && interrupter.isInterrupted()) {
                    return false;
                }
                setErrorInfo(8000000, 0, 8101, 3);
                if (AppLog.printLog) {
                    AppLog.error("MergeEffectTask", "mergeEffectWithNormal exception");
                }
                e.printStackTrace();
                PublishReason.setReason(
                        "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect] 触发异常 e=" + e.getMessage());

                progressListener.onError(8101, 3);
                reportMergeError("合成", 881000, Arrays.toString(e.getStackTrace()));
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 881000);
                progressListener.onTaskEvent(getErrorStep(), 0, bundle);
                // The latch is not awaited after this point; the countdown is a no-op for the
                // wait.
                mergeCountdownLatch.countDown();
                return false;
            }
            return mergeSuccess;
        }

        protected String getTempMp4Path() {
            return session.generateTempMp4File();
        }

        private void replaceAudio(final AudioEntity audioEntity, final String videoPath, final String outputPath, final CountDownLatch mergeCountdownLatch) {
            // This offset is the raw beat start in milliseconds; the clamp to 0 used before PCM
            // extraction is not applied here.
            AudioReplaceApi api = new AudioReplaceApi(videoPath, audioEntity.path,
                    (int) (audioEntity.getBeatStartOffset() * 1000F),
                    outputPath, true);
            api.setCallback(new IProcessCallback() {
                @Override
                public void onSuccess() {
                    mergeSuccess = true;
                    mergeCountdownLatch.countDown();
                }

                @Override
                public void onFail() {
                    mergeSuccess = false;
                    if (AppLog.printLog) {
                        AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                    }
                    if (progressListener != null) {
                        progressListener.onError("8101", 3);
                        reportMergeError("mergeEffectWithNormal error", 881000, "合成特效失败");
                        Bundle bundle = createSessionBundle();
                        bundle.putInt("errorCode", 881000);
                        progressListener.onTaskEvent(getErrorStep(), 0, bundle);
                    }
                    PublishReason.setReason(
                            "[SVUploadTaskCreator$MergeEffectTask#replaceAudio->AudioReplaceApionFail$IProcessCallback#onFail] 合成特效失败~");
                    setErrorInfo(2000000, 0, 8101, 3);
                    mergeCountdownLatch.countDown();
                }

                // Cancelling the audio replacement is reported as a merge failure with the same
                // codes as onFail.
                @Override
                public void onCancel() {
                    mergeSuccess = false;
                    if (AppLog.printLog) {
                        AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                    }
                    if (progressListener != null) {
                        progressListener.onError("8101", 3);
                        reportMergeError("mergeEffectWithNormal error", 881000, "合成特效失败");
                        Bundle bundle = createSessionBundle();
                        bundle.putInt("errorCode", 881000);
                        progressListener.onTaskEvent(getErrorStep(), 0, bundle);
                    }
                    PublishReason.setReason(
                            "[SVUploadTaskCreator$MergeEffectTask#replaceAudio->AudioReplaceApionFail$IProcessCallback#onCancel] 执行取消操作~");
                    setErrorInfo(2000000, 0, 8101, 3);
                    mergeCountdownLatch.countDown();
                }

                @Override
                public void onProgress(int progress) {
                }
            });
            // This runs from inside the media processor's onSuccess callback, while the merge
            // thread is still waiting on the latch.
            api.execute(false);
        }
    }

    /**
     * Adds the converted video to the DCIM/Camera album and reports the resulting album path with
     * event 32769. It never fails the pipeline.
     */
    public class MergeWaterMarkTask extends Task {
        String watermarkPath = "";
        MediaProcessApi processApi;

        public MergeWaterMarkTask() {
            super("MergeWaterMarkTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                Bundle bundle = createSessionBundle();
                bundle.putString("watermarkLocalPath", watermarkPath);
                progressListener.onTaskEvent(
                        32769,
                        100,
                        bundle
                );
                return true;
            }
            try {
                return mergeWaterMark();
            } catch (Exception e) {
                return true;
            }
        }

        @Override
        public void stop() {
            super.stop();
            if (processApi != null) {
                processApi.setCallback(null);
                processApi.cancel();
            }
        }

        private boolean mergeWaterMark() throws IOException {
            AppLog.info("MergeWaterMarkTask", "mergeWaterMark... isRemoveCache = " + session.isRemoveCache());

            // Sessions marked for cache removal skip the album step entirely.
            if (session.isRemoveCache()) {
                return true;
            }

            String sourcePath = session.getConvertPath();
            String newFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath() + File.separator
                    + "Camera" + File.separator;
            String fileName = FileUtils.getFileName(sourcePath);
            // The album target is the public DCIM directory, then "Camera", then the converted
            // file's name.
            watermarkPath = newFilePath + fileName;

            if (MediaStorageUtils.addVideoToAlbum(ApplicationController.getContext(),
                    sourcePath.replace(fileName, ""),
                    fileName,
                    Environment.DIRECTORY_DCIM + File.separator + "Camera",
                    System.currentTimeMillis(),
                    0,
                    0,
                    MediaFileUtils.getDuration(watermarkPath),
                    false) != null) {
                AppLog.debug("scannerCameraFolder mergeWaterMark: " + watermarkPath);
                Bundle bundle = createSessionBundle();
                bundle.putString("watermarkLocalPath", watermarkPath);
                if (progressListener != null) {
                    progressListener.onTaskEvent(
                            32769,
                            100,
                            bundle
                    );
                }
            } else {
                PublishReason.setReason("[SVUploadTaskCreator$MergeWaterMarkTask#mergeWaterMark] sourcePath=" + sourcePath + "拷贝失败~");
                // The failure is recorded as category 1000000 with detail 8103, but the task still
                // returns true.
                setErrorInfo(1000000,0,8103,3);
            }

            return true;
        }
    }

}
