package com.zaltatro.shortvideo.upload;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.file.FileChecker;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.shortvideo.publish.entity.SvSaveResultEntity;
import com.zaltatro.dorvatia.shortvideo.upload.CoverFrameExtractor;
import com.zaltatro.dorvatia.shortvideo.upload.FileKeyUtil;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.shortvideo.common.config.MediaConfig;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.entity.SVFilterDataEntity;
import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoSnapshot;
import com.zaltatro.shortvideo.media.record.entity.AudioDJEntity;
import com.zaltatro.shortvideo.upload.callback.UploadProgressListener;
import com.zaltatro.shortvideoapp.module.audio.effect.volume.VolumeUtil;
import com.zaltatro.shortvideoapp.module.dynamicres.DynamicResPathProvider;
import com.zaltatro.shortvideoapp.module.sticker.builder.AudioProcessBuilder;
import com.zaltatro.shortvideoapp.module.sticker.builder.EffectMergeBuilder;
import com.zaltatro.shortvideoapp.module.sticker.builder.EffectParamProvider;
import com.zaltatro.shortvideoapp.module.videoedit.entity.SvTranslateParam;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskResult;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.listener.UploadListener;
import com.zaltatro.upload.model.BaseUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the tasks of the short-video publish pipeline by tag and holds the shared upload helpers.
 * Merge parameters are fixed once from the session in the constructor.
 */
public class SVUploadTaskCreator implements TaskCreator {

    /**
     * Result of a single upload; onFailed gets the error text and number from the upload manager.
     */
    public interface UploadCallback {
        void onSuccess21(BaseUpload upload);

        void onFailed(BaseUpload upload, boolean result, String message, int errorNo);
    }

    /**
     * Static, so every new creator overwrites it for all instances. requestInitUpload makes
     * maxRetryCount + 1 attempts: 1 gives two attempts, 0 gives one, and a negative value gives
     * none and returns null.
     */
    private static int maxRetryCount = 1;
    /**
     * 日志tag
     */
    private String tag = "SVUploadTaskCreator";

    /**
     * session
     */
    private final RecordSession session;
    /**
     * 参数统一提供对象
     */
    private EffectParamProvider effectParams;
    /**
     * 音频处理参数构造器
     */
    private AudioProcessBuilder audioProcessBuilder;
    /**
     * 聚效参数构造器
     */
    private EffectMergeBuilder mergeBuilder;

    /**
     * Called without null checks by every event path below, so it must be set before any upload or
     * publish event.
     */
    private UploadProgressListener progressListener;

    /**
     * 构造函数
     */
    public SVUploadTaskCreator(RecordSession session, UploadProgressListener progressListener) {
        this.session = session;
        this.progressListener = progressListener;
        //上传失败重试次数
        maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_task_retry_count);
        // Runs after session and listener are assigned, because it reads the session and writes
        // the video size back to it.
        initMergeParams();
    }

    /**
     * 初始化合并参数构造器
     */
    private void initMergeParams() {
        String lyricPath = session.getLyricPath();
        // 作品是否显示歌词
        boolean isShowLyric = !TextUtils.isEmpty(lyricPath) && session.isShowLyric() && !session.isUgcFromTing();
        // 是否使用当前缓存
        boolean bEnableCache = !session.isRemoveCache();
        effectParams = new EffectParamProvider();
        effectParams.setEffectList(session.getConvertEffectList());
        effectParams.setUserId(String.valueOf(SessionState.getUserId()));
        effectParams.setResourcePath(DynamicResPathProvider.getInstance().getResPath());
        effectParams.setLyricPath(lyricPath);
        effectParams.setEnableCache(bEnableCache ? 1 : 0);
        effectParams.setShowLyric(isShowLyric ? 1 : 0);
        effectParams.setStartTime((int) session.getStartMls());
        //filter
        SVFilterDataEntity filter = session.getFilterData();
        if (filter != null && session.getOrigin() != 10) {
            float strength = filter.getAndroid_strength();
            String android_model = filter.getModel();
            effectParams.setFilterStrength(strength).setFilterModel(android_model);
        }
        List<SvTranslateParam> translateData = session.getTranslateData();
        if (translateData != null) {
            List<TranslateParamNode> nodes = new ArrayList<TranslateParamNode>();
            // Copied into a new list because List<SvTranslateParam> cannot be passed where
            // List<TranslateParamNode> is expected. Java generics are invariant, even though
            // addAll accepts the elements.
            nodes.addAll(translateData);
            effectParams.setTranslateParams(nodes);
        }
        List<CurveAnimationParamNode> autoEffect = session.getAutoEffectAnimParam();
        // Curve animation takes precedence. Per-picture animation is used only when no curve
        // animation list is set.
        if (autoEffect != null) {
            effectParams.setCurveAnimationParams(autoEffect);
        } else {
            //给每张图片添加动画
            List picDynamics = session.getPictureDynamicParamNodeList();
            if (picDynamics != null) {
                effectParams.setPictureDynamicParams(picDynamics);
            }
        }

        // 伴音轨参数
        audioProcessBuilder = new AudioProcessBuilder();
        audioProcessBuilder.setAddDJAudio(session.isAddDJAudio());

        if (session.isAccompanyMode()) {
            audioProcessBuilder.setAudioPath(session.getAudioPath())
                    .setAccompanyVolume(VolumeUtil.getInstance().convertVolume(session.getAccompanyTrackVolume()))
                    .setVoiceVolume(VolumeUtil.getInstance().convertVolume(session.getVoiceTrackVolume()))
                    .setAudioEffects(session.getConvertAEList());
        }
        // DJ音轨参数
        if (session.isAddDJAudio()) {
            // The DJ entity is created once and stored on the session, so later creators for the
            // same session reuse it instead of rebuilding it.
            if (session.getDJEntity() == null) {
                AudioDJEntity dJEntity = new AudioDJEntity();
                dJEntity.createMusicInfo(session.getAudioPath(), session.getAudioDbeats(),
                        session.getAudioChords(), session.getAudioTonality());
                session.setDJEntity(dJEntity);
            }
            AudioDJEntity djEntity = session.getDJEntity();
            // With no DJ source, DJ audio stays flagged on but no DJ material or offset is passed
            // to the audio builder.
            if (djEntity != null && djEntity.hasDJSource()) {
                audioProcessBuilder.setMaterialMessage1(djEntity.getMaterailMessage1())
                        .setMaterialMessage2(djEntity.getMaterailMessage2())
                        .setMusicMessage(djEntity.getMusicMsg())
                        .setDJOffset(session.getDJOffset());
            }
        }

        // build() is called here, so every effect parameter must be set above this line.
        mergeBuilder = new EffectMergeBuilder();
        mergeBuilder.setEffectParam(effectParams.build());
        mergeBuilder.setMediaConfig(MediaConfig.getDefault());
        mergeBuilder.setOutputPath(session.getMergePath());
        // Beat and upload modes write the chosen size back to the session; other modes leave the
        // session size untouched. A highlight size of 1080x1920 is used as is, while a width or
        // height of 0 or null falls back to 720x1280.
        if (session.isBeatMode() || session.isUploadMode()) {
            boolean saveHighlightResolution = false;
            if (session.isHighlightVideoMode()) {
                Integer mergeWidth = session.getHighlightVideoWidth();
                Integer mergeHeight = session.getHighlightVideoHeight();
                // Null checks come first because comparing an Integer with > unboxes it and would
                // throw on null.
                if (mergeWidth != null && mergeHeight != null && mergeWidth > 0 && mergeHeight > 0) {
                    mergeBuilder.setWidth(mergeWidth);
                    mergeBuilder.setHeight(mergeHeight);
                    session.setVideoWidth(mergeWidth);
                    session.setVideoHeight(mergeHeight);
                    saveHighlightResolution = true;
                }
            }
            if (!saveHighlightResolution) {
                mergeBuilder.setWidth(720);
                mergeBuilder.setHeight(1280);
                session.setVideoWidth(720);
                session.setVideoHeight(1280);
            }
        } else {
            mergeBuilder.setWidth(540);
            mergeBuilder.setHeight(960);
        }

        if (audioProcessBuilder != null) {
            mergeBuilder.setAudioParam(audioProcessBuilder.build());
        }

        String beatTemplatePath = session.getBeatTemplatePath();
        // Duration is set only together with a beat template.
        if (!StringUtils2.isEmpty(beatTemplatePath)) {
            mergeBuilder.setBeatTemplatePath(beatTemplatePath);
            mergeBuilder.setDuration(session.getVideoDuration());
        }
    }

    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 创建task
     *
     * @param tag 标签
     * @return Task
     */
    @Override
    public Task createTask(String tag) {
        // Each tag maps to a fixed task ID; the IDs are not in tag order and 18 is not assigned.
        // An unknown tag returns null, so callers must handle a null task.
        Task task = null;
        switch (tag) {
            case "MakeVideoCoverTask":
                task = new MakeVideoCoverTask();
                task.setTaskId(1);
                break;
            case "MergeEffectTask":
                task = new MergeEffectTask();
                task.setTaskId(2);
                break;
            case "MergeWaterMarkTask":
                task = new MergeWaterMarkTask();
                task.setTaskId(3);
                break;
            case "MakeCoverTask":
                task = new MakeCoverTask();
                task.setTaskId(4);
                break;
            case "MediaClipTask":
                task = new MediaClipTask();
                task.setTaskId(23);
                break;
            case "MakeVideoCoverClipFirstFrameTask":
                task = new MakeVideoCoverClipFirstFrameTask();
                task.setTaskId(24);
                break;
            case "MakeWebpImgTask":
                task = new MakeWebpImgTask();
                task.setTaskId(5);
                break;
            case "MergeCostarVideo":
                task = new MergeCostarVideoTask();
                task.setTaskId(6);
                break;
            case "UploadCostarFileTask":
                task = new UploadCostarFileTask();
                task.setTaskId(7);
                break;
            case "MakeCostarVideoCoverTask":
                task = new MakeCostarVideoCoverTask();
                task.setTaskId(8);
                break;
            case "UploadCostarVideoCoverTask":
                task = new UploadCostarVideoCoverTask();
                task.setTaskId(9);
                break;
            case "MakeCostarListCoverTask":
                task = new MakeCostarListCoverTask();
                task.setTaskId(10);
                break;
            case "UploadCostarListCoverTask":
                task = new UploadCostarListCoverTask();
                task.setTaskId(11);
                break;
            case "UploadUserAudioTask":
                task = new UploadUserAudioTask();
                task.setTaskId(12);
                break;
            case "UploadVideoTask":
                task = new UploadVideoTask();
                task.setTaskId(13);
                break;
            case "UploadVideoCoverTask":
                task = new UploadVideoCoverTask();
                task.setTaskId(14);
                break;
            case "UploadGifWebpCoverTask":
                task = new UploadGifWebpCoverTask();
                task.setTaskId(15);
                break;
            case "UploadListCoverTask":
                task = new UploadListCoverTask();
                task.setTaskId(16);
                break;
            case "PublishTask":
                task = new PublishTask();
                task.setTaskId(17);
                break;
            case "ClippingBeatVideoTask":
                task = new ClippingBeatVideoTask();
                task.setTaskId(19);
                break;
            case "MergeCanvasVideoTask":
                task = new MergeCanvasVideoTask();
                task.setTaskId(20);
                break;
            case "MergeBeatVideoTask":
                task = new MergeBeatVideoTask();
                task.setTaskId(21);
                break;
            case "MakeNewVideoCoverTask":
                task = new MakeNewVideoCoverTask();
                task.setTaskId(22);
                break;
            case "UploadSquareVideoTask":
                task = new UploadSquareVideoTask();
                task.setTaskId(25);
                break;
            case "UploadSquareVideoCoverTask":
                task = new UploadSquareVideoCoverTask();
                task.setTaskId(26);
                break;
            case "SquareVideoPublishTask":
                task = new SquareVideoPublishTask();
                task.setTaskId(27);
                break;
            case "HighlightVideoPublishTask":
                task = new HighlightVideoPublishTask();
                task.setTaskId(28);
                break;
            default:
                break;
        }
        return task;
    }

    /**
     * 生成上传文件的key，取不到时用sessionId和当前时间生成
     */
    private String resolveFileKey(String path) {
        String fileKey = null;
        try {
            fileKey = FileKeyUtil.get(FileUtils.getFile(path));
            if (TextUtils.isEmpty(fileKey)) {
                // Fallback key from session id plus the current millisecond. Each fallback call
                // gives a different key, even for the same file.
                fileKey = HashUtils.hash(session.getSessionId() + System.currentTimeMillis());
            }
        } catch (Exception e) {
            // Repeats the fallback so an exception while reading the file key still yields a key.
            // An exception thrown by the hash itself propagates from here.
            if (TextUtils.isEmpty(fileKey)) {
                fileKey = HashUtils.hash(session.getSessionId() + System.currentTimeMillis());
            }
        }
        return fileKey;
    }

    /**
     * 初始化上传描述实体类
     */
    private BaseUpload createUploadTask(String path, String fileName, String auth, int uploadStep, InitUploadResponse initUploadResponse, UploadCallback uploadCallback) {
        return createUploadTaskWithFlags(path, fileName, auth, uploadStep, false, initUploadResponse, uploadCallback, false);
    }

    /**
     * 初始化上传描述实体类，可指定是否不上报进度
     */
    private BaseUpload createUploadTaskChecked(String path, String fileName, String auth, int uploadStep, InitUploadResponse initUploadResponse, UploadCallback uploadCallback, boolean muteProgress) {
        return createUploadTaskWithFlags(path, fileName, auth, uploadStep, false, initUploadResponse, uploadCallback, muteProgress);
    }

    /**
     * 创建分片上传并注册监听，muteProgress为true时不上报进度
     */
    private BaseUpload createUploadTaskWithFlags(final String path, String fileName, String auth, int step, boolean squarVideo, final InitUploadResponse uploadData, final UploadCallback uploadCallback, final boolean muteProgress) {
        BaseUpload uploadEntity = new BaseUpload();
        // uploadData must hold data with a numeric upload id. Otherwise this throws before any
        // listener is registered or upload queued.
        uploadEntity.uploadId = Long.valueOf(uploadData.getData().getUpload_id());
        uploadEntity.host = uploadData.getData().getExternal_host();
        uploadEntity.fileName = fileName;
        uploadEntity.path = path;
        uploadEntity.size = FileUtils.getFileSize(path);
        uploadEntity.auth = auth;
        uploadEntity.step = step;
        // Video uploads are chunked and not concurrent; square and highlight flags travel with the
        // upload entity.
        uploadEntity.isChunkUpload = true;
        uploadEntity.isConcurrent = false;
        uploadEntity.isSquareVideo = squarVideo;
        uploadEntity.isHighlightVideo = session != null && session.isHighlightVideoMode();
        // Progress events carry the step with bit 0x8000 set, so listeners can tell them apart
        // from the plain step value. For example, step 7 gives 0x8007, which is 32775.
        final int uploadProgressStep = uploadEntity.step | 0x8000;
        final int uploadSuccessStep = uploadEntity.step;
        UploadListener listener = new UploadListener() {
            @Override
            public void onStart(BaseUpload upload) {
                super.onStart(upload);
                // A cancelled upload reports neither progress nor callbacks. onFinish still runs
                // and unregisters the listener.
                if (upload.isCancelUpload) return;
                if (!muteProgress) {
                    progressListener.onTaskEvent(uploadProgressStep, 0, null);
                }
            }

            @Override
            public void onProgress(BaseUpload upload, float progress, float total) {
                super.onProgress(upload, progress, total);
                if (upload.isCancelUpload) return;
                if (!muteProgress) {
                    progressListener.onTaskEvent(uploadProgressStep, (int) progress, null);
                }
            }

            @Override
            public void onError(BaseUpload upload, boolean isSuccess, String msg, int code) {
                super.onError(upload, isSuccess, msg, code);
                if (upload.isCancelUpload) return;
                if (uploadCallback != null) {
                    uploadCallback.onFailed(upload, isSuccess, msg, code);
                }
            }

            @Override
            public void onSuccess(BaseUpload upload) {
                super.onSuccess(upload);
                if (upload.isCancelUpload) return;
                if (uploadCallback != null) {
                    uploadCallback.onSuccess21(upload);
                }
            }

            @Override
            public void onFinish(BaseUpload upload) {
                super.onFinish(upload);
                UploadManager.getInstance().removeListener(upload.uploadId);
            }
        };
        // The listener is registered before the upload is queued, so events raised right after add
        // reach it. onFinish removes it by the same uploadId.
        UploadManager.getInstance().addListener(uploadEntity.uploadId, listener);
        UploadManager.getInstance().add(uploadEntity, false, false);
        return uploadEntity;
    }

    /**
     * 发布成功后的处理
     */
    private void onPublishSucceeded(RecordSession session, String fileRes) {

        // If parsing yields null, id and title stay empty strings and no status is put in the
        // bundle.
        SvSaveResultEntity saveResultEntity = JsonUtils2.fromJson(fileRes,
                SvSaveResultEntity.class);
        String id = "";
        String title = "";
        Bundle endBundle = createSessionBundle();
        if (saveResultEntity != null) {
            id = saveResultEntity.id;
            title = saveResultEntity.title;
            endBundle.putInt("status", saveResultEntity.status);
        }
        endBundle.putString("id", id);
        endBundle.putString("gif", session.getFirstCoverUrl());
        endBundle.putString("link", session.getVideoFileUrl());
        endBundle.putString("title", title);
        AppLog.debug(tag, "id = " + id + "GifCoverUrl = " + session.getFirstCoverUrl() + " VideoFileUrl = " + session.getVideoFileUrl());
        session.setShortVideoId(id);
        session.setFinishBundle(endBundle);

        // 32776 is 0x8000 | 8: a progress event at 100 for step 8, in the same encoding as the
        // chunked upload progress steps.
        progressListener.onTaskEvent(32776, 100, null);

        // In video cover mode the final event with the result bundle is not sent; only the
        // progress event above is.
        if (!session.isVideoCoverMode()) {
            progressListener.onTaskEvent(0, 100, endBundle);
        }
    }

    private void handleUploadError(int errorNo) {
        // Upload errors are always treated as non-square failures.
        handlePublishFailure(errorNo, false);
    }

    /**
     * 处理发表失败
     */
    private void handlePublishFailure(int errorNo, boolean isSquare) {
        doAfterPublishFailed(errorNo, isSquare, null);
    }

    private void handlePublishFailureMessage(int errorNo, String error_msg) {
        doAfterPublishFailed(errorNo, false, error_msg);
    }

    /**
     * 发表错误之后的操作
     */
    private void doAfterPublishFailed(int errorNo, boolean isSquare, String error_msg) {
        PublishReason.logInfo("[SVUploadTaskCreator#doAfterPublishFailed] errorCode=" + errorNo + ";isSquareVideo=" + isSquare);
        Bundle bundle = createSessionBundle();
        if (!TextUtils.isEmpty(error_msg)) {
            bundle.putString("error_smg", error_msg);
        }
        bundle.putInt("errorCode", errorNo);
        // A square failure sends two events: 16416 here, and then either 16417 or 16392 below. The
        // report code is the prefix joined as text with the number, e.g. errorNo 5 gives "83155"
        // and -1 gives "8315-1".
        if (isSquare) {
            progressListener.onTaskEvent(16416, 0, bundle);

            progressListener.reportError("8315" + errorNo, 2);
        }
        //集锦发表错误
        if (session != null && session.isHighlightVideoMode()) {
            progressListener.onTaskEvent(16417, 0, bundle);
        } else {
            progressListener.onTaskEvent(16392, 0, bundle);

            progressListener.reportError("8309" + errorNo, 2);
        }
    }

    /**
     * 构建封面/视频文件名称
     */
    private String buildFileName(String path, String suffix) {
        // Returns null when the file is missing or key lookup fails; otherwise key plus suffix,
        // e.g. key "abc" and suffix "mp4" give "abc.mp4".
        try {
            if (FileUtils.fileExists(path)) {
                String key = resolveFileKey(path);
                return key + "." + suffix;
            } else return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传图片文件
     */
    private BaseUpload createImageUpload(String auth, String path, String fileName, String extendName, long uploadId, final UploadCallback uploadCallback) {
        return createImageUploadInternal(auth, path, fileName, extendName, uploadId, false, uploadCallback);
    }

    /**
     * 上传图片文件
     */
    private BaseUpload createImageUploadInternal(String auth, String path, String fileName, String extendName, long uploadId, boolean isSquareVideo, final UploadCallback uploadCallback) {
        AppLog.debug(tag, "uploadImgFile ");
        BaseUpload uploadEntity = new BaseUpload();
        uploadEntity.auth = auth;
        uploadEntity.path = path;
        uploadEntity.fileName = fileName;
        uploadEntity.extendName = extendName;
        // Image uploads use step 24 for square video and 7 otherwise. Unlike chunked uploads, they
        // send no progress and ignore cancellation in callbacks.
        if (isSquareVideo) {
            uploadEntity.step = 24;
        } else {
            uploadEntity.step = 7;
        }
        // The id comes from the caller, not from an init response, and the upload is not marked as
        // chunked.
        uploadEntity.uploadId = uploadId;
        uploadEntity.isConcurrent = false;
        uploadEntity.isSquareVideo = isSquareVideo;
        uploadEntity.isHighlightVideo = session != null && session.isHighlightVideoMode();
        UploadListener listener = new UploadListener() {
            @Override
            public void onSuccess(BaseUpload upload) {
                super.onSuccess(upload);
                if (uploadCallback != null) {
                    uploadCallback.onSuccess21(upload);
                }
            }

            @Override
            public void onError(BaseUpload upload, boolean isSuccess, String msg, int code) {
                super.onError(upload, isSuccess, msg, code);
                if (uploadCallback != null) {
                    uploadCallback.onFailed(upload, isSuccess, msg, code);
                }
            }

            @Override
            public void onFinish(BaseUpload upload) {
                super.onFinish(upload);
                UploadManager.getInstance().removeListener(upload.uploadId);
            }
        };
        UploadManager.getInstance().addListener(uploadEntity.uploadId, listener);
        UploadManager.getInstance().add(uploadEntity, false, false);
        return uploadEntity;
    }

    private boolean makeCover(String videoPath, String imgPath) {
        return makeCoverFrame(videoPath, imgPath, 0);
    }

    /**
     * 获取指定播放时间的视频封面图
     */
    private boolean makeCoverFrame(String videoPath, String imgPath, int mediaTime) {
        AppLog.debug(tag, "makeCover...");
        File dir = new File(RemoteConfig.webpsDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String imgFramePath = RemoteConfig.webpsDirPath + System.currentTimeMillis() + ".jpeg";
        VideoSnapshot snapshot = new VideoSnapshot(videoPath, imgFramePath, mediaTime);
        FileOutputStream outputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            Bitmap bitmap = null;
            if (session.isFilterBackCover()) {
                bitmap = CoverFrameExtractor.extractFrame(videoPath, mediaTime);
            } else {
                bitmap = snapshot.setMediaTime(mediaTime);
            }
            // The fallback always takes a frame at time 0, whatever mediaTime was asked for.
            if (bitmap == null) {
                bitmap = ImageUtils.extractVideoFrame(videoPath, 0, 0L);
            }
            if (bitmap != null) {
                outputStream = new FileOutputStream(imgPath);
                // FileOutputStream is unbuffered, so the bytes are already in the file for the
                // integrity check below, even though the stream is closed only in finally. The
                // size target 150 * 1024 is 153,600 bytes at quality 90.
                bos = ImageUtils.compressBitmap(bitmap, 150 * 1024, 90);
                bos.writeTo(outputStream);
                bos.flush();
            }
            AppLog.error(tag, "makeCover complete bitmap = " + bitmap);
            // Returns false when no frame was obtained or the written file fails the integrity
            // check. The cause goes to the publish log.
            if (bitmap == null || !FileChecker.checkIntegrity(imgPath)) {
                if (bitmap == null) {
                    PublishReason.logError("[SVUploadTaskCreator#makeCover] 生成bitmap为空~");
                } else {
                    PublishReason.logError("[SVUploadTaskCreator#makeCover] imgPath=" + imgPath + "文件不存在");
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PublishReason.logError("[SVUploadTaskCreator#makeCover] 触发异常 e=" + e.getMessage());
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception ignored) {
            }

        }
        return true;
    }

    private void handleCoverError(Exception e, String coverPath) {
        AppLog.error(tag, "makeCover exception");
        // Reports status 8204 in multi-show mode and 8202 otherwise. The partial cover file is
        // then deleted before the error event.
        int eventType = session.isMultiShowMode() ? 8204 : 8202;
        progressListener.reportStatus(Integer.valueOf(eventType), 3);

        FileUtils.deleteRecursive(coverPath);

        Bundle endBundle = createSessionBundle();
        endBundle.putInt("errorCode", 880001);
        progressListener.onTaskEvent(16387, 0, endBundle);
        // A failure report with the stack trace is sent only when an exception is given; the error
        // event above is always sent.
        if (e != null) {
            reportUploadFailure("生成封面", 880001, Arrays.toString(e.getStackTrace()));
        }
    }

    private boolean isUploadBlocked() {
        // Short-circuits: when the listener reports no busy task, checkLogin is not called, so no
        // login event is sent. The login error event fires only while a task is busy.
        return !progressListener.isTaskBusy() || !checkLogin();
    }

    private boolean checkLogin() {
        AppLog.debug(tag, "checkLogin");
        if (!SessionState.isLoggedIn()) {
            // Side effect: a logged-out user gets event 9 with error code 1100001 before false is
            // returned.
            Bundle endBundle = createSessionBundle();
            endBundle.putInt("errorCode", 1100001);
            progressListener.onTaskEvent(9, 0, endBundle);
            return false;
        }
        return true;
    }

    private TaskResult<InitUploadResponse> requestInitUpload(
            String track_tag, String extendName) {
        // Plain init request: no auth, not square, not highlight.
        return requestInitUpload(false, track_tag, extendName, false, false);
    }

    /**
     * 请求初始化接口，失败时重试
     */
    private TaskResult<InitUploadResponse> requestInitUpload(
            boolean auth, String track_tag, String extendName, RecordSession uploadSession) {
        // The highlight flag comes from the given session, not this creator's session; null counts
        // as not highlight.
        return requestInitUpload(auth, track_tag, extendName, false, uploadSession != null && uploadSession.isHighlightVideoMode());
    }

    /**
     * 请求初始化接口，失败时重试
     */
    private TaskResult<InitUploadResponse> requestInitUpload(
            boolean auth, String track_tag, String extendName, boolean isSquareVideo, boolean isHighlightVideo) {
        TaskResult<InitUploadResponse> result = null;
        // Stops at the first non-null result. If every attempt returns null, the caller gets null;
        // if the loop never runs, it also gets null.
        for (int tryCnt = 0; tryCnt <= maxRetryCount; tryCnt++) {
            result = startInitUpload(track_tag, extendName, isSquareVideo, isHighlightVideo, auth);
            if (result != null) {
                break;
            }
        }
        return result;
    }
}
