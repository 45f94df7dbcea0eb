/*
 * Builds the steps of a short-video publish as tasks the runner requests by tag: merging effects,
 * clipping, making covers and an animated webp, uploading files and covers, and publishing.
 * createTask maps each tag to a new inner task with a fixed id, and the tasks read and write the
 * single RecordSession given to the constructor. The constructor derives effect, audio and merge
 * parameters from that session once, and the merge tasks reuse them. Uploads follow one chain:
 * buildFileName names a file by content hash, requestAuth gets an authorization, and
 * requestInitUpload opens an upload or finds the file already stored. createUploadTaskWithFlags or
 * createImageUpload then queue the file with UploadManager and route its events back, while URLs,
 * hashes and paths go into the session for later tasks and progress and failures go to
 * progressListener.
 */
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
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.shortvideo.publish.entity.SvSaveResultEntity;
import com.zaltatro.dorvatia.shortvideo.upload.VideoFrameExtractor;
import com.zaltatro.dorvatia.shortvideo.upload.InitUploadResponse;
import com.zaltatro.shortvideo.common.config.MediaConfig;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.entity.SVFilterDataEntity;
import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoSnapshot;
import com.zaltatro.shortvideo.media.record.entity.AudioDJEntity;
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
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import com.zaltatro.dorvatia.allinone.common.base.FxLog;
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.network.ResultCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.common.base.livebase.CrashReporter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.shortvideo.upload.UploadResponseHandler;
import com.zaltatro.dorvatia.shortvideo.upload.WebpFrame;
import com.zaltatro.dorvatia.shortvideo.upload.BitmapUtils;
import com.zaltatro.dorvatia.webp.WebPFactory;
import com.zaltatro.dorvatia.webp.WebPMuxHelper;
import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.shortvideo.common.state.NetworkStateManager;
import com.zaltatro.shortvideo.common.utils.MediaFileUtils;
import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureParamNode;
import com.zaltatro.shortvideo.media.base.api.AudioExtractPcmApi;
import com.zaltatro.shortvideo.media.base.api.AudioReplaceApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.Ffprobe;
import com.zaltatro.shortvideo.media.base.api.VideoImportToConcatApi;
import com.zaltatro.shortvideo.media.base.api.VideoUnionApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.MediaInfo;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoImportToConcat;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoMultiSnapshot;
import com.zaltatro.shortvideo.media.common.SourceInfo;
import com.zaltatro.shortvideo.media.common.TranscodingEffectParam;
import com.zaltatro.shortvideo.media.process.api.AudioProcessParam;
import com.zaltatro.shortvideo.media.process.api.MediaProcessApi;
import com.zaltatro.shortvideo.media.process.api.VideoClipParam;
import com.zaltatro.shortvideo.media.process.api.VideoProcessParam;
import com.zaltatro.shortvideo.protocol.HighlightPublishProtocol;
import com.zaltatro.shortvideo.protocol.PublishProtocol;
import com.zaltatro.shortvideo.protocol.SquareVideoPublishProtocol;
import com.zaltatro.shortvideo.utils.EncodeQualityConfigurer;
import com.zaltatro.shortvideo.utils.TestFlag;
import com.zaltatro.shortvideoapp.common.comment.VideoCommentUtil;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideoapp.module.auth.SquareVideoAuthRequester;
import com.zaltatro.shortvideoapp.module.auth.VideoAuthRequester;
import com.zaltatro.shortvideoapp.module.auth.callback.AuthCallback;
import com.zaltatro.shortvideoapp.module.distinguishsong.SongRecognizer;
import com.zaltatro.shortvideoapp.module.multishow.MultiShowCoverMaker;
import com.zaltatro.shortvideoapp.module.sticker.StickerAuthorizationRequester;
import com.zaltatro.shortvideoapp.module.video.union.VideoUnionBuilder;
import com.zaltatro.shortvideoapp.module.videoedit.entity.EditSourceInfo;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.beats.util.BeatDurationUtil;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;
import com.zaltatro.task.BaseTask;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Implements TaskCreator so a task runner can ask for steps by tag. The inner task classes are
 * non-static, so they share the outer session, progressListener, builders and helper methods. Many
 * paths call progressListener without a null check, so a listener must be set before any task
 * runs.
 */
public class SVUploadTaskCreator implements TaskCreator {

    /**
     * Callback handed to the upload helpers. Their UploadListener raises onSuccess21 from its
     * onSuccess and onFailed from its onError, passing on the same entity, flag, message and code.
     */
    public interface UploadCallback {
        void onSuccess21(BaseUpload upload);

        void onFailed(BaseUpload upload, boolean result, String message, int errorNo);
    }

    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it from
     * config: the creator built last sets the count for all of them. Retry loops run it plus one
     * times, so 1 gives two attempts and 0 gives one. A negative value makes the loops skip their
     * body, and requestInitUpload then returns null.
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
     * Receives every progress step, error step, monitoring code and retry notice. Tasks and upload
     * listeners read this field at the moment they fire, so a listener swapped in later by
     * setProgressListener also gets events from uploads that are already queued.
     */
    private com.zaltatro.shortvideo.upload.callback.UploadCallback progressListener;

    /**
     * 构造函数
     */
    public SVUploadTaskCreator(RecordSession session, com.zaltatro.shortvideo.upload.callback.UploadCallback progressListener) {
        // The session is stored before initMergeParams runs because that method reads it for every
        // parameter. The listener may still be null at this point, since nothing is reported
        // during construction.
        this.session = session;
        this.progressListener = progressListener;
        //上传失败重试次数
        maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_task_retry_count);
        // Runs once per creator, so later session edits to effects, filter, layers or DJ data do
        // not reach mergeBuilder unless a new creator is built. buildAudioProcessParam and
        // buildTranscodingEffectParam do read some values straight from the session at run time.
        initMergeParams();
    }

    /**
     * 初始化合并参数构造器
     */
    private void initMergeParams() {
        // Fills three builders in order. effectParams gets effects, lyric, filter, layers and
        // animations; audioProcessBuilder gets the accompany and DJ tracks; mergeBuilder gets what
        // the first two build, plus the size, output path and beat template settings. The order
        // matters because setEffectParam and setAudioParam receive what build() returns at the
        // moment they are called.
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
        // The filter is skipped both when it is absent and for origin 10. The provider's filter
        // fields then keep whatever defaults it has.
        if (filter != null && session.getOrigin() != 10) {
            float strength = filter.getAndroid_strength();
            String android_model = filter.getModel();
            effectParams.setFilterStrength(strength).setFilterModel(android_model);
        }
        List<SvTranslateParam> translateData = session.getTranslateData();
        if (translateData != null) {
            // The list is copied into a new list typed as the node supertype, so the
            // SvTranslateParam items can be passed where a List of TranslateParamNode is required.
            // The session's own list is not handed over.
            List<TranslateParamNode> nodes = new ArrayList<TranslateParamNode>();
            nodes.addAll(translateData);
            effectParams.setTranslateParams(nodes);
        }
        List<CurveAnimationParamNode> autoEffect = session.getAutoEffectAnimParam();
        // Curve animations and per-picture dynamics exclude each other. Picture dynamics are set
        // only when there are no curve animations, and buildTranscodingEffectParam applies the
        // same precedence later.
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
        // The DJ flag is set in every mode. The audio path, the two converted volumes and the
        // audio effects are set only in accompany mode.
        audioProcessBuilder.setAddDJAudio(session.isAddDJAudio());

        if (session.isAccompanyMode()) {
            audioProcessBuilder.setAudioPath(session.getAudioPath())
                    .setAccompanyVolume(VolumeUtil.getInstance().convertVolume(session.getAccompanyTrackVolume()))
                    .setVoiceVolume(VolumeUtil.getInstance().convertVolume(session.getVoiceTrackVolume()))
                    .setAudioEffects(session.getConvertAEList());
        }
        // DJ音轨参数
        if (session.isAddDJAudio()) {
            // On first use a DJ entity is built from the session's audio path, beats, chords and
            // tonality, then stored back into the session. Later creators and tasks reuse it
            // instead of rebuilding it.
            if (session.getDJEntity() == null) {
                AudioDJEntity dJEntity = new AudioDJEntity();
                dJEntity.createMusicInfo(session.getAudioPath(), session.getAudioDbeats(),
                        session.getAudioChords(), session.getAudioTonality());
                session.setDJEntity(dJEntity);
            }
            AudioDJEntity djEntity = session.getDJEntity();
            // DJ materials, the music message and the DJ offset go to the builder only when the
            // entity reports a DJ source. Otherwise the DJ flag stays on with no materials.
            if (djEntity != null && djEntity.hasDJSource()) {
                audioProcessBuilder.setMaterialMessage1(djEntity.getMaterailMessage1())
                        .setMaterialMessage2(djEntity.getMaterailMessage2())
                        .setMusicMessage(djEntity.getMusicMsg())
                        .setDJOffset(session.getDJOffset());
            }
        }

        mergeBuilder = new EffectMergeBuilder();
        // effectParams.build() runs here, after every effect setter above, so the merge builder
        // gets the complete effect set.
        mergeBuilder.setEffectParam(effectParams.build());
        mergeBuilder.setMediaConfig(MediaConfig.getDefault());
        mergeBuilder.setOutputPath(session.getMergePath());
        // Beat and upload modes render at the highlight size or at 720 by 1280, and also write
        // that size into the session for later steps. The recorded-video path uses 540 by 960 and
        // leaves the session size as it is.
        if (session.isBeatMode() || session.isUploadMode()) {
            boolean saveHighlightResolution = false;
            if (session.isHighlightVideoMode()) {
                Integer mergeWidth = session.getHighlightVideoWidth();
                Integer mergeHeight = session.getHighlightVideoHeight();
                // Both highlight dimensions must be non-null and positive. For example, width 1080
                // with a null height falls back to 720 by 1280.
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
        // With a beat template the merge also gets the session's video duration. Without one, no
        // duration is set here.
        if (!StringUtils2.isEmpty(beatTemplatePath)) {
            mergeBuilder.setBeatTemplatePath(beatTemplatePath);
            mergeBuilder.setDuration(session.getVideoDuration());
        }
    }

    /**
     * Replaces the listener for all later events, including events from uploads that are already
     * running, because every callback reads the field when it fires.
     */
    public void setProgressListener(com.zaltatro.shortvideo.upload.callback.UploadCallback progressListener) {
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
        // Returns a new task for a known tag, or null for any other tag; a null tag throws
        // NullPointerException from the string switch. The id matters beyond ordering, because
        // several tasks compare getTaskId() with TestFlag.value. Some tags differ from class
        // names: for example, "MediaClipTask" yields ClipVideoProcessTask with id 23, and
        // "MakeCostarVideoCoverTask" yields CostarCoverTask with id 8.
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
                task = new ClipVideoProcessTask();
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
                task = new CostarCoverTask();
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
        // The content MD5 gives the same file the same key, which lets the init request recognise
        // a file that is already stored. When hashing returns empty or throws, the key is a hash
        // of the session id plus the current time, so that fallback key differs on every call.
        String fileKey = null;
        try {
            fileKey = HashUtils.getFileMd5(FileUtils.getFile(path));
            if (TextUtils.isEmpty(fileKey)) {
                fileKey = HashUtils.hash(session.getSessionId() + System.currentTimeMillis());
            }
        } catch (Exception e) {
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
        // Chunked upload that is not square and reports progress.
        return createUploadTaskWithFlags(path, fileName, auth, uploadStep, false, initUploadResponse, uploadCallback, false);
    }

    /**
     * 初始化上传描述实体类，可指定是否不上报进度
     */
    private BaseUpload createUploadTaskChecked(String path, String fileName, String auth, int uploadStep, InitUploadResponse initUploadResponse, UploadCallback uploadCallback, boolean muteProgress) {
        // Same as createUploadTask but lets the caller mute progress. UploadVideoTask passes its
        // reUpload flag here, so repeat passes post no chunk progress.
        return createUploadTaskWithFlags(path, fileName, auth, uploadStep, false, initUploadResponse, uploadCallback, muteProgress);
    }

    /**
     * 创建分片上传并注册监听，muteProgress为true时不上报进度
     */
    private BaseUpload createUploadTaskWithFlags(final String path, String fileName, String auth, int step, boolean squarVideo, final InitUploadResponse uploadData, final UploadCallback uploadCallback, final boolean muteProgress) {
        // The upload id and host come from the init response, so this must only follow a
        // successful requestInitUpload. Long.valueOf throws NumberFormatException for a
        // non-numeric upload_id. Each upload built here is chunked and not concurrent.
        BaseUpload uploadEntity = new BaseUpload();
        uploadEntity.uploadId = Long.valueOf(uploadData.getData().getUpload_id());
        uploadEntity.host = uploadData.getData().getExternal_host();
        uploadEntity.fileName = fileName;
        uploadEntity.path = path;
        uploadEntity.size = FileUtils.getFileSize(path);
        uploadEntity.auth = auth;
        uploadEntity.step = step;
        uploadEntity.isChunkUpload = true;
        uploadEntity.isConcurrent = false;
        uploadEntity.isSquareVideo = squarVideo;
        // The highlight flag comes from the creator's session rather than from a parameter, so
        // every upload from one creator is tagged the same way.
        uploadEntity.isHighlightVideo = session != null && session.isHighlightVideoMode();
        // Progress goes out under the step with bit 0x8000 set. For example, step 6 gives 32774,
        // the number UploadVideoTask posts at 100 on success; step 17 gives 32785 and step 25
        // gives 32793, which match the audio and square tasks.
        final int uploadProgressStep = uploadEntity.step | 0x8000;
        final int uploadSuccessStep = uploadEntity.step;
        UploadListener listener = new UploadListener() {
            @Override
            public void onStart(BaseUpload upload) {
                super.onStart(upload);
                // A cancelled upload reports neither progress nor callbacks. onFinished still runs
                // and unregisters the listener.
                if (upload.isCancelUpload) return;
                if (!muteProgress) {
                    progressListener.onProgress(uploadProgressStep, 0, null);
                }
            }

            @Override
            public void onProgress(BaseUpload upload, float progress, float total) {
                super.onProgress(upload, progress, total);
                if (upload.isCancelUpload) return;
                if (!muteProgress) {
                    progressListener.onProgress(uploadProgressStep, (int) progress, null);
                }
            }

            @Override
            public void onError(BaseUpload upload, boolean isSuccess, String msg, int code) {
                super.onError(upload, isSuccess, msg, code);
                if (upload.isCancelUpload) return;
                // Only the caller's callback hears about errors; the progress listener gets
                // nothing here, so each task posts its own error step.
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
            public void onFinished(BaseUpload upload) {
                super.onFinished(upload);
                UploadManager.getInstance().removeListener(upload.uploadId);
            }
        };
        // The listener is registered before the upload is queued, so events raised right after add
        // reach it. onFinished removes it by the same uploadId.
        UploadManager.getInstance().addListener(uploadEntity.uploadId, listener);
        // The two false flags are passed as given. Callers read link, hash and isNetRetry from the
        // returned entity as soon as this returns.
        UploadManager.getInstance().add(uploadEntity, false, false);
        return uploadEntity;
    }

    /**
     * 发布成功后的处理
     */
    private void onPublishSucceeded(RecordSession session, String fileRes) {

        // A result that fails to parse still completes the publish: id and title stay empty and no
        // status goes into the bundle.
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
        // The id and the finish bundle are stored in the session. The square and highlight publish
        // tasks later post getFinishBundle as their final step-0 event.
        session.setShortVideoId(id);
        session.setFinishBundle(endBundle);

        // 32776 is posted at 100 before the final step-0 event.
        progressListener.onProgress(32776, 100, null);

        // In video cover mode the step-0 completion is held back, although the bundle is still
        // stored in the session.
        if (!session.isVideoCoverMode()) {
            progressListener.onProgress(0, 100, endBundle);
        }
    }

    /**
     * Used by PublishTask and UploadTaskCallback. It always takes the non-square path.
     */
    private void handleUploadError(int errorNo) {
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
        // Monitoring codes are built by string concatenation, not by adding numbers. For example,
        // errorNo 12 gives "830912".
        PublishReason.setReason("[SVUploadTaskCreator#doAfterPublishFailed] errorCode=" + errorNo + ";isSquareVideo=" + isSquare);
        Bundle bundle = createSessionBundle();
        // The message is added only when it is non-empty, under the key "error_smg" exactly as
        // written, so listeners must read that key.
        if (!TextUtils.isEmpty(error_msg)) {
            bundle.putString("error_smg", error_msg);
        }
        bundle.putInt("errorCode", errorNo);
        // A square failure posts 16416 and a code starting with 8315. If the session is not in
        // highlight mode, it then also gets 16392 and a code starting with 8309, so such a session
        // receives two failure steps.
        if (isSquare) {
            progressListener.onProgress(16416, 0, bundle);

            progressListener.onApmError("8315" + errorNo, 2);
        }
        //集锦发表错误
        if (session != null && session.isHighlightVideoMode()) {
            progressListener.onProgress(16417, 0, bundle);
        } else {
            progressListener.onProgress(16392, 0, bundle);

            progressListener.onApmError("8309" + errorNo, 2);
        }
    }

    /**
     * 构建封面/视频文件名称
     */
    private String buildFileName(String path, String suffix) {
        // Returns null when the file is missing or naming throws, and every caller treats null as
        // a file error and stops before auth. For example, an existing file whose key is k, with
        // suffix "mp4", gives "k.mp4".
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
        // Non-square image upload.
        return createImageUploadInternal(auth, path, fileName, extendName, uploadId, false, uploadCallback);
    }

    /**
     * 上传图片文件
     */
    private BaseUpload createImageUploadInternal(String auth, String path, String fileName, String extendName, long uploadId, boolean isSquareVideo, final UploadCallback uploadCallback) {
        // Unlike chunked uploads, these entities need no init response. Each caller supplies
        // System.currentTimeMillis() as the id and passes the same value to cancelById in stop().
        // No progress is posted and cancelled uploads are not filtered, so the calling tasks post
        // their own progress steps.
        AppLog.debug(tag, "uploadImgFile ");
        BaseUpload uploadEntity = new BaseUpload();
        uploadEntity.auth = auth;
        uploadEntity.path = path;
        uploadEntity.fileName = fileName;
        uploadEntity.extendName = extendName;
        if (isSquareVideo) {
            // Step 24 is used for square images and 7 for the others. With 0x8000 set these become
            // 32792 and 32775, the progress steps the square-cover and cover tasks post
            // themselves.
            uploadEntity.step = 24;
        } else {
            uploadEntity.step = 7;
        }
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
            public void onFinished(BaseUpload upload) {
                super.onFinished(upload);
                UploadManager.getInstance().removeListener(upload.uploadId);
            }
        };
        UploadManager.getInstance().addListener(uploadEntity.uploadId, listener);
        UploadManager.getInstance().add(uploadEntity, false, false);
        return uploadEntity;
    }

    private boolean makeCover(String videoPath, String imgPath) {
        // Takes the frame at media time 0.
        return makeCoverFrame(videoPath, imgPath, 0);
    }

    /**
     * 获取指定播放时间的视频封面图
     */
    private boolean makeCoverFrame(String videoPath, String imgPath, int mediaTime) {
        // Writes a JPEG frame of videoPath to imgPath. It returns true only when a bitmap was
        // obtained and the written file passes checkIntegrity. The frame comes from
        // VideoFrameExtractor when isFilterBackCover is set and from VideoSnapshot otherwise, with
        // ImageUtils.extractVideoFrame as the last resort.
        AppLog.debug(tag, "makeCover...");
        File dir = new File(RemoteConfig.SHORT_VIDEO_WEBPS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A timestamped path in the webp directory, which is created if absent, is handed to
        // VideoSnapshot; the cover itself is written to imgPath.
        String imgFramePath = RemoteConfig.SHORT_VIDEO_WEBPS_DIR + System.currentTimeMillis() + ".jpeg";
        VideoSnapshot snapshot = new VideoSnapshot(videoPath, imgFramePath, mediaTime);
        FileOutputStream outputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            Bitmap bitmap = null;
            if (session.isFilterBackCover()) {
                bitmap = VideoFrameExtractor.extractFrame(videoPath, mediaTime);
            } else {
                bitmap = snapshot.setMediaTime(mediaTime);
            }
            if (bitmap == null) {
                // The fallback reads position 0 whatever mediaTime was, so a failed extraction at
                // a later time yields the first frame.
                bitmap = ImageUtils.extractVideoFrame(videoPath, 0, 0L);
            }
            if (bitmap != null) {
                outputStream = new FileOutputStream(imgPath);
                // 150 * 1024 is 153600; it is passed with 90 to compressBitmap, and the resulting
                // stream is written whole to imgPath.
                bos = ImageUtils.compressBitmap(bitmap, 150 * 1024, 90);
                bos.writeTo(outputStream);
                bos.flush();
            }
            AppLog.error(tag, "makeCover complete bitmap = " + bitmap);
            // Also reached when the bitmap is null, in which case no file was written; the
            // recorded reason tells the two cases apart.
            if (bitmap == null || !FileUtils.checkIntegrity(imgPath)) {
                if (bitmap == null) {
                    PublishReason.setReason("[SVUploadTaskCreator#makeCover] 生成bitmap为空~");
                } else {
                    PublishReason.setReason("[SVUploadTaskCreator#makeCover] imgPath=" + imgPath + "文件不存在");
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PublishReason.setReason("[SVUploadTaskCreator#makeCover] 触发异常 e=" + e.getMessage());
            return false;
        } finally {
            // Both streams are closed on every path. A close error is swallowed and does not
            // change the value already returned.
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

    /**
     * Deletes any partial cover and records monitoring code 8204 in multi-show mode, 8202
     * otherwise. It then posts 16387 with code 880001. The failure report needs an exception, and
     * every caller passes one.
     */
    private void handleCoverError(Exception e, String coverPath) {
        AppLog.error(tag, "makeCover exception");
        int eventType = session.isMultiShowMode() ? 8204 : 8202;
        progressListener.onApmError(Integer.valueOf(eventType), 3);

        FileUtils.deleteRecursive(coverPath);

        Bundle endBundle = createSessionBundle();
        endBundle.putInt("errorCode", 880001);
        progressListener.onProgress(16387, 0, endBundle);
        if (e != null) {
            reportUploadFailure("生成封面", 880001, Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * True when the listener reports its status disabled or the user is logged out. The ||
     * short-circuits, so checkLogin and its step-9 error event run only while the status is
     * enabled.
     */
    private boolean isUploadBlocked() {
        return !progressListener.isStatusEnabled() || !checkLogin();
    }

    private boolean checkLogin() {
        AppLog.debug(tag, "checkLogin");
        if (!SessionState.isLoggedIn()) {
            Bundle endBundle = createSessionBundle();
            endBundle.putInt("errorCode", 1100001);
            progressListener.onProgress(9, 0, endBundle);
            return false;
        }
        return true;
    }

    private TaskResult<InitUploadResponse> requestInitUpload(
            String track_tag, String extendName) {
        // Used by the audio and co-star uploads. The skip flag is off and the request is neither
        // square nor highlight, even when the session is in highlight mode.
        return requestInitUpload(false, track_tag, extendName, false, false);
    }

    /**
     * 请求初始化接口，失败时重试
     */
    private TaskResult<InitUploadResponse> requestInitUpload(
            boolean auth, String track_tag, String extendName, RecordSession uploadSession) {
        // Highlight is read from the session argument; a null session counts as not highlight.
        return requestInitUpload(auth, track_tag, extendName, false, uploadSession != null && uploadSession.isHighlightVideoMode());
    }

    /**
     * 请求初始化接口，失败时重试
     */
    private TaskResult<InitUploadResponse> requestInitUpload(
            boolean auth, String track_tag, String extendName, boolean isSquareVideo, boolean isHighlightVideo) {
        // The first boolean is forwarded as startInitUpload's skipProgress argument, so callers
        // passing true on their retry passes suppress the init progress events. track_tag and
        // extendName are forwarded as its first two arguments.
        TaskResult<InitUploadResponse> result = null;
        // Stops at the first successful result. Otherwise the caller gets the last attempt's
        // result; if the loop never runs, it gets null.
        for (int tryCnt = 0; tryCnt <= maxRetryCount; tryCnt++) {
            result = startInitUpload(track_tag, extendName, isSquareVideo, isHighlightVideo, auth);
            if (result != null && result.isSuccess()) {
                break;
            }
        }
        return result;
    }





    /**
     * 初始化上传
     */
    private TaskResult<InitUploadResponse> startInitUpload(String snapshotPath, String videoPath, boolean isSquareVideoMode, boolean isHighlightVideoMode, boolean skipProgress) {
        // Picks one init request. The cloud storage V3 flag overrides every mode and sends a
        // signed request typed by getUploadType(1, ...). Otherwise the order is square, then
        // highlight, then the optimize flag (bucket variant), then the plain request. The body is
        // parsed into InitUploadResponse only when the wrapper reports success.
        TaskResult<InitUploadResponse> result = new TaskResult<>();
        AppLog.debug(tag, "initing ....");
        if (!skipProgress) {
            // Step 5 at 0 marks the start of init, and success posts 32773 at 100; both are left
            // out when skipProgress is true.
            progressListener.onProgress(5, 0, null);
        }
        InitUploadResponse response = null;
        UploadResponseHandler responseWrapper = null;
        try {
            if (FAConstant.isCloudStorageV3Enabled()) {
                SignedUploadRequest request = new SignedUploadRequest(
                        snapshotPath,
                        getUploadType(1, isSquareVideoMode, isHighlightVideoMode), videoPath);
                responseWrapper = request.requestUploadInfo();
            } else {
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
            // An exception leaves responseWrapper null, so the failure branch below computes code
            // 0 and the result keeps 100001.
            result.setErrorCode(100001);
            e.printStackTrace();
        }

        if (responseWrapper != null && responseWrapper.success) {
            response = JsonUtils2.fromJson(responseWrapper.content, InitUploadResponse.class);
        }

        if (response == null || response.getError_code() != 0) {
            createSessionBundle();
            // A nonzero code replaces any 100001 set in the catch block. With no response wrapper
            // or no code the result keeps its failure code.
            int errorCode = responseWrapper == null ? 0 : responseWrapper.statusCode;
            // Examples: HTTP 200 with the body {"error_code":20017} gives 20017, and HTTP 500
            // gives 500. A 200 body that is not JSON or lacks the field gives 0, which keeps any
            // earlier code.
            if (errorCode == HttpURLConnection.HTTP_OK) {
                errorCode = parseErrorCode(responseWrapper.content);
            }
            if (errorCode != 0) {
                result.setErrorCode(errorCode);
            }
            reportUploadFailure("初始化上传", errorCode, responseWrapper == null ? "" : responseWrapper.content);
        } else {
            // In this branch the response code is 0, so the result carries the parsed response and
            // code 0.
            result.setResult(response);
            result.setErrorCode(response.getError_code());
            if (!skipProgress) {
                progressListener.onProgress(32773, 100, null);
            }
        }

        return result;
    }

    /**
     * 发起认证
     */
    private TaskResult<String> requestAuth(String uploadPath, int type) {
        // Non-square auth with retries.
        return requestAuthWithRetry(uploadPath, type, false);
    }

    /**
     * 发起认证（带重试）
     */
    private TaskResult<String> requestAuthWithRetry(String uploadPath, int type, boolean isSquareVideo) {
        // Highlight mode is read from the creator's session on every attempt.
        TaskResult<String> result = null;
        // Square video passes a count of 0, so startAuth runs once. Other modes run up to
        // maxRetryCount + 1 times and stop at the first successful result.
        int count = isSquareVideo ? 0 : maxRetryCount;
        for (int i = 0; i <= count; i++) {
            result = startAuth(uploadPath, type, isSquareVideo, session != null && session.isHighlightVideoMode());
            if (result.isSuccess()) {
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
        // The callback is read as soon as the request call returns, so success counts only if
        // AuthCallback already reports it at that point. Success stores the auth string with code
        // 0 and posts 32772 at 100.
        AppLog.debug(tag, "auth ....");
        TaskResult<String> result = new TaskResult<>();
        AuthCallback callback = new AuthCallback(isSquareVideoMode, isHighlightVideoMode);
        try {
            // With V3 storage the type string comes from getUploadType; for example, type 2 in
            // square mode gives "videorecordimg".
            if (FAConstant.isCloudStorageV3Enabled()) {
                UploadHelper.uploadWithPrefix(getUploadType(type, isSquareVideoMode, isHighlightVideoMode), uploadPath, callback);
            } else {
                if (isSquareVideoMode) {
                    SquareVideoAuthRequester request = new SquareVideoAuthRequester();
                    request.request(uploadPath, type, callback);
                } else if (isHighlightVideoMode) {
                    String uploadType;
                    // The older highlight path maps type 2 to "fxmimage" and any other type to
                    // "fxmvideo", the same strings getUploadType returns in highlight mode.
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
            // An exception sets 100001, but the callback check below then replaces it with 0 or
            // with the callback's error code.
            result.setErrorCode(100001);
            e.printStackTrace();
        }

        if (callback.isSucceeded()) {
            result.setResult(callback.getAuth());
            result.setErrorCode(0);
            progressListener.onProgress(32772, 100, null);
        } else {
            result.setErrorCode(callback.errorCode);
        }
        return result;
    }

    /**
     * 发布回调
     */
    public class UploadTaskCallback extends ResultCallback {
        /**
         * Off by default. PublishTask turns it on only while risk verification is in progress, so
         * a result delivered later either completes the publish through onPublishSucceeded or
         * fails it through handleUploadError. While the flag is off, onSuccess and onFail only
         * log.
         */
        private boolean isRCVWashing = false;
        /**
         * The session to complete when a late result arrives; it is set together with the flag.
         */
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
            // The reason is saved on every failure, whether or not the flag is on.
            PublishReason.saveReason("[SVUploadTaskCreator$UploadTaskCallback#onFail]  errorCode=" + statusCode + ";errorMessage=" + data);
            if (isRCVWashing) {
                reportUploadFailure("调用发布接口", statusCode, data);
                handleUploadError(statusCode);
            }
        }
    }

    /**
     * Logs the step name, code and description with the user id. Any throwable is swallowed, so
     * reporting never interrupts the failing path.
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
     * A file the storage already holds (init answered with its xbss file name) is not uploaded
     * again while the user is signed in; the session then takes that name.
     */
    private boolean canSkipUpload() {
        return SessionState.isLoggedIn();
    }

    /**
     * Square mode is checked before highlight, so a session flagged as both gets the square
     * strings. Type 1 selects the video kind and any other value selects the image kind.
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
        // Every progress and error bundle from this class carries the session under the key
        // "session".
        Bundle data = new Bundle();
        data.putParcelable("session", session);
        return data;
    }

    /**
     * 从响应中解析 error_code，解析失败时返回 0
     */
    private int parseErrorCode(String body) {
        // A missing field and a malformed body both throw JSONException and give 0, which callers
        // read as no code.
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
        /**
         * SquareVideoPublishTask reads these right after publishSquareVideo returns. success
         * starts false, and only checkPublishResult sets it.
         */
        public boolean success = false;
        public int errorCode;
        public String errorMessage;

        @Override
        public void onSuccess(Object data) {
            checkPublishResult((String) data);
        }

        public void checkPublishResult(String result) {
            // The body must be a plain decimal id, because Long.parseLong throws
            // NumberFormatException otherwise and nothing here catches it. An id of 0 or less,
            // such as "0", counts as failure with code -1 and an empty message.
            long videoId = Long.parseLong(result);
            if (videoId > 0) {
                success = true;
            } else {
                onFail(-1, "");
            }
        }

        @Override
        public void onFail(Integer statusCode, String msg) {

            // Stores the code and message for the task's failure report, then logs and saves the
            // reason.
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
        /**
         * success turns true on any onSuccess, and also on onFail with status 100040248. Other
         * failures only store their code and message for the task.
         */
        public boolean success = false;
        public int errorCode;
        public String errorMessage;

        @Override
        public void onSuccess(Object data) {
            markSuccess((String) data);
        }

        public void markSuccess(String data) {
            // The data is not inspected.
            success = true;
        }

        @Override
        public void onFail(Integer statusCode, String msg) {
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
        /**
         * Hold the failure from the latest attempt. They carry over across retries and feed the
         * single failure report in run.
         */
        int errorCode = 0;
        String errorMessage;

        private SquareVideoPublishTask() {
            super("SquareVideoPublishTask");
        }

        @Override
        public boolean run() {
            boolean hasPublished = false;
            // Up to maxRetryCount + 1 publish calls. The failure is reported once, after the last
            // attempt.
            for (int i = 0; i <= maxRetryCount; i++) {
                hasPublished = publish(session);
                if (hasPublished) {
                    break;
                }
            }
            if (!hasPublished) {
                PublishReason.setReason("[SVUploadTaskCreator$SquareVideoPublishTask#run] 发布失败 errorCode=" + errorCode);
                progressListener.onApmError("8315" + errorCode, 2);
                handlePublishFailureMessage(errorCode, errorMessage);
            }

            return hasPublished;
        }

        private boolean publish(RecordSession session) {
            AppLog.debug("SquareVideoPublishTask", "SquareVideoPublishTask");
            // A square file hash is required, which UploadSquareVideoTask sets. Without it the
            // attempt fails at once and errorCode keeps its previous value, which is 0 on the
            // first attempt.
            if (session != null && !TextUtils.isEmpty(session.getSquareVideoFileHash())) {
                // Step 32 at 0 marks the start of the publish. Success posts 32800 at 100 and then
                // the step-0 completion with the session's stored finish bundle.
                progressListener.onProgress(32, 0, null);
                SquareVideoPublishCallback callback = new SquareVideoPublishCallback();
                SquareVideoPublishProtocol protocol = new SquareVideoPublishProtocol();
                protocol.publishSquareVideo(session, callback);
                if (callback.success) {
                    progressListener.onProgress(32800, 100, null);
                    progressListener.onProgress(0, 100, session.getFinishBundle());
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
        /**
         * Latest failure code and message; they carry over across retries.
         */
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
                progressListener.onApmError("8315" + errorCode, 2);

                // The error type is 8316, or 8317 for sessions HighlightVideoHelper marks as
                // excellent; the category is 9000000.
                int currentErrorType = 8316;
                if (HighlightVideoHelper.isExcellentVideoSession(session)) {
                    currentErrorType = 8317;
                }

                setErrorInfo(9000000,
                        errorCode,
                        currentErrorType,
                        2);

                handlePublishFailureMessage(errorCode, errorMessage);
            }

            return hasPublished;
        }

        private boolean publish(RecordSession session) {
            if (session != null && !TextUtils.isEmpty(session.getHighlightVideoFileHash())
                    ) {
                // Step 33 at 0, then 32801 at 100 on success: the same numbers
                // ClipVideoProcessTask uses for its progress and completion.
                progressListener.onProgress(33, 0, null);
                HighlightPublishCallback callback = new HighlightPublishCallback();
                HighlightPublishProtocol protocol = new HighlightPublishProtocol();
                protocol.publishHighlightVideo(session, callback);
                if (callback.success) {
                    progressListener.onProgress(32801, 100, null);
                    progressListener.onProgress(0, 100, session.getFinishBundle());
                } else {
                    errorCode = callback.errorCode;
                    errorMessage = callback.errorMessage;
                }
                return callback.success;
            } else {
                // A missing highlight hash sets 8318, and the failure report in run then carries
                // that code.
                errorCode = 8318;
            }

            return false;
        }

    }


    /**
     * 裁剪视频处理任务
     */
    public class ClipVideoProcessTask extends MergeEffectTask {
        /**
         * Runs the MergeEffectTask flow with four overrides: its own temp file, the clip path as
         * the merge target, a crop in the process parameters, and step numbers 33, 32801 and
         * 16417. Those are 33 as is, with 0x8000 set and with 0x4000 set.
         */
        public ClipVideoProcessTask() {
            super();
        }

        @Override
        protected String getTempMp4Path() {
            return session.generateTempClipMp4File();
        }

        @Override
        protected String getMergeInputPath(RecordSession session) {
            // Multi-show sessions clip the co-star path and the others clip the convert clip path.
            // In the beat and upload flow the result is copied or written to this path.
            return session.isMultiShowMode() ? session.getVideoClipCostarPath() : session.getConvertClipPath();
        }

        @Override
        protected void applyProcessParam(VideoProcessParam processParams) {
            // clipY starts centred at (height - width) / 2; for example, 720 by 1280 gives 280.
            if (session != null) {
                VideoClipParam clipParam = new VideoClipParam();
                clipParam.clipY = (session.getVideoHeight() - session.getVideoWidth()) / 2;
                final RectF clipRect = session.getClipRect();
                if (clipRect != null) {
                    final RectF videoRect = session.getVideoRect();
                    float rectTop = clipRect.top;
                    float videoRectHeight = (videoRect.bottom - videoRect.top);
                    // With a clip rect, the top offset is scaled from the view to the video: a top
                    // of 100 in a view 1000 high on a 1280-high video gives 128. The height
                    // follows the rect's aspect at full video width, rounded down to a multiple of
                    // 16 and never below the width. For example, a 950 by 1000 rect at width 720
                    // gives 757, which becomes 752.
                    clipParam.clipY = (int) (session.getVideoHeight() * (rectTop * 1.0f / videoRectHeight));
                    if (clipRect.width() > 0f && clipRect.height() > 0f) {
                        clipParam.clipWidth = session.getVideoWidth();
                        clipParam.clipHeight = (int) (session.getVideoWidth() * (clipRect.height() / clipRect.width()));
                        if (clipParam.clipHeight % 16 != 0) {
                            clipParam.clipHeight = (clipParam.clipHeight / 16) * 16;
                        }
                        if (clipParam.clipHeight < clipParam.clipWidth) {
                            clipParam.clipHeight = clipParam.clipWidth;
                        }
                    }
                }
                // A negative offset, which happens when height is less than width, is clamped to
                // 0.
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
        /**
         * Publishes the regular video; an attempt succeeds when publish returns 0.
         */
        private PublishTask() {
            super("PublishTask");
        }

        @Override
        public boolean run() {
            boolean hasPublished = false;
            int errorCode = 0;
            for (int i = 0; i <= maxRetryCount; i++) {
                errorCode = publish(session);
                if (errorCode == 0) {
                    hasPublished = true;
                } else {
                    hasPublished = false;
                }
                if (hasPublished) {
                    break;
                }
            }
            // While risk verification is in progress nothing is reported here. The callback that
            // publish left flagged reports the final outcome when its result arrives.
            if (!hasPublished && !NetworkStateManager.getInstance().isRiskVerifying()) {

                PublishReason.setReason("[SVUploadTaskCreator$PublishTask#run] 处于账号风控验证处理 errorCode=" + errorCode);
                // Category 9000000 with type 8309 and the status code of the last attempt.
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
            // Step 8 at 0 marks each attempt, so every retry posts it again.
            progressListener.onProgress(8, 0, null);

            // A new callback for each attempt; its state is read as soon as publish returns.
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
                progressListener.onApmError("8309" + callback.statusCode, 2);
            }

            // The status code is returned on the verification path too, so run still sees a
            // nonzero value and tries again.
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
            // A task already marked done does not upload again. The static maxRetryCount bounds
            // the attempts.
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
            // When the list cover has the same path as the first cover, as MakeCoverTask arranges
            // when no separate cover exists, the first cover's URL is reused and nothing is
            // uploaded.
            if (TextUtils.equals(session.getVideoCover(), session.getFirstCover())) {
                if (FileUtils.isFileExists(session.getVideoCover())) {
                    session.setVideoCoverUrl(session.getFirstCoverUrl());
                    return true;
                }
            }


            // Named by content hash with suffix jpg. A missing file records category 1000000 with
            // type 8302.
            String listCoverFilename = buildFileName(session.getVideoCover(), "jpg");
            if (listCoverFilename == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover] listCoverFilename=null");
                setErrorInfo(1000000, 0, 8302,
                        3);
                return false;
            }

            // Type 2 requests image authorization.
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
                progressListener.onApmError(Integer.valueOf(8302), 3);
                return false;
            }

            String auth = result.getResult();
            // startTime doubles as the upload id, so stop() can cancel this upload.
            startTime = System.currentTimeMillis();
            BaseUpload baseUpload = createImageUpload(auth, session.getVideoCover(),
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
                            progressListener.onProgress(32775, 100, null);
                        }
                    });

            // link is read right after createImageUpload returns, and null counts as failure. This
            // setErrorInfo replaces any code onFailed recorded with 0.
            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadListCoverTask#uploadListCover] 上传列表静态封面失败  baseUpload.link=null");

                setErrorInfo(6000000, 0, 8302,
                        3);

                progressListener.onApmError(Integer.valueOf(8302), 3);
                return false;
            }

            session.setVideoCoverUrl(baseUpload.link);
            return true;
        }

        private long startTime;

        /**
         * Skipped in multi-show mode, where UploadCostarListCoverTask uploads the list cover
         * instead.
         */
        @Override
        public boolean isEnabled() {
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





    /**
     * 上传1:1视频文件，特定失败时按配置次数重传
     */
    public class UploadSquareVideoTask extends Task {

        /**
         * Id of the chunked upload in flight. The callbacks compare against it to ignore events
         * from an earlier attempt, and stop() cancels by it and then clears it.
         */
        private long uploadId;
        private int mRetryCount = 0; // 记录重传次数
        /**
         * Inside this class this field shadows the creator's static maxRetryCount. It bounds
         * re-uploads after upload code 10000 and is read from opus_upload_retry_count. The init
         * retries still use the static count, and square auth runs once.
         */
        private int maxRetryCount = 3; // 最大重传次数

        private UploadSquareVideoTask() {
            super("UploadSquareVideoTask");
            maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_retry_count);
        }

        @Override
        public boolean run() {
            if (this.isSuccess()) return true;
            boolean result = false;
            // Resets the re-upload count so every run starts from zero.
            mRetryCount = 0;
            result = uploadVideoFile(session);
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0) {
                UploadManager.getInstance().cancelById(uploadId);
                uploadId = 0;
            }
        }

        boolean uploadVideoFile(final RecordSession session) {
            final String recordPath = session.getConvertClipPath();

            // Named from the convert clip path, the same file uploaded below. The extension is
            // stored even when naming fails.
            String gifFileName = buildFileName(recordPath, "mp4");
            session.setSquareVideoFileExtend("mp4");
            if (gifFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] mp4FileName=null");
                setErrorInfo(1000000, 0, 8314, 3);

                AppLog.debug("UploadSquareVideoTask", "uploadRecordFile getMd5ByFile exception");
                progressListener.onApmError(Integer.valueOf(8314), 3);
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, bundle);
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
                progressListener.onProgress(16389, 0, bundle);
                progressListener.onApmError(Integer.valueOf(8314), 3);
                return false;
            }
            String authorization = (String) authTaskResult.getResult();
            return initAndUploadVideoFile(session, gifFileName, authorization);
        }

        boolean initAndUploadVideoFile(RecordSession session, String gifFileName, String authorization) {
            boolean request_enc = false;
            // request_enc is true on every re-upload pass. It also goes to
            // createUploadTaskWithFlags as muteProgress and to init as its skip flag, so retries
            // post neither init nor chunk progress.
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
                progressListener.onProgress(16389, 0, bundle);
                progressListener.onApmError(Integer.valueOf(8314), 3);
                return false;
            }

            InitUploadResponse initUploadResponse = (InitUploadResponse)initUploadResult.getResult();
            boolean canSkipUpload = false;
            // An xbss file name in the init response marks a file already held in storage. The
            // upload is skipped only if the user is signed in, and the session then takes the
            // stored name and hash.
            if (!TextUtils.isEmpty(initUploadResponse.getData().getXbssfilename())) {
                canSkipUpload = canSkipUpload();
            }
            if (canSkipUpload) {
                session.setSquareVideoFileUrl(initUploadResponse.getData().getXbssfilename());
                session.setSquareVideoFileHash(initUploadResponse.getData().getXbsshash());

                progressListener.onProgress(32793, 100, null);
            } else {
                // Set before the upload starts so the callbacks below can match
                // baseUpload.uploadId. Step 25 makes chunk progress go out as 32793, the step
                // posted at 100 on success.
                uploadId = Long.valueOf(initUploadResponse.getData().getUpload_id());
                BaseUpload baseUpload = createUploadTaskWithFlags(session.getConvertClipPath(),
                        gifFileName, authorization, 25, true,initUploadResponse,
                        new UploadCallback() {

                            @Override
                            public void onSuccess21(BaseUpload baseUpload) {
                                // Events that arrive after an interrupt, or that belong to another
                                // upload id, are dropped.
                                if (interrupter.isInterrupted()) return;
                                if (baseUpload.uploadId != uploadId) return;

                                progressListener.onProgress(32793, 100, null);
                            }

                            @Override
                            public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                                if (interrupter.isInterrupted()) return;
                                if (baseUpload.uploadId != uploadId) return;

                                PublishReason.saveReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile->BaseUpload#onFailed] 上传1:1视频任务失败 isNetworkError="+isNetworkError+";  errorCode="+errorCode+";msg="+msg);
                                // The upload's error code goes into the second slot of
                                // setErrorInfo, which the retry check below reads back through
                                // getErrorMsg.
                                setErrorInfo(5000000, errorCode, 8314, 2);

                                reportUploadFailure("上传文件失败", baseUpload.step, msg);
                            }
                        },request_enc);


                // Re-uploads happen only with the optimize flag on, category 5000000 and upload
                // code 10000, up to the inner maxRetryCount times. resetErrorInfo clears the
                // failure first. For example, a limit of 3 allows four upload passes, each with
                // its own init request.
                if (FAConstant.isSvUploadOptimizeEnabled() && getErrorCode() == 5000000 && getErrorMsg() == 10000) {
                    if (mRetryCount < maxRetryCount) {
                        mRetryCount++;
                        PublishReason.setReason("SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile->重传 mRetryCount=" + mRetryCount);
                        resetErrorInfo();
                        return initAndUploadVideoFile(session, gifFileName, authorization);
                    }
                }


                // Both link and hash are required. The error bundle carries the task's current
                // code, and the monitoring code is "8314" followed by it; for example, 5000000
                // gives "83145000000".
                if (baseUpload.link == null || baseUpload.hash == null) {
                    Bundle bundle = createSessionBundle();
                    int errorCode = getErrorCode();
                    bundle.putInt("errorCode", errorCode);
                    progressListener.onProgress(16409, 0, bundle);

                    PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoTask#uploadVideoFile] 上传1:1视频任务失败  baseUpload.link="+baseUpload.link+";baseUpload.hash="+baseUpload.hash);
                    progressListener.onApmError("8314" + errorCode, 3);
                    return false;
                }
                // isNetRetry is OR-ed in, so a network retry seen by any upload stays recorded on
                // the session.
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
            // Always returns true, so a failed webp cover never blocks the publish. It uploads
            // only when a cover layer file exists or the cover start time is positive, the same
            // condition under which MakeWebpImgTask builds the webp.
            if (this.isSuccess()) return true;
            if (FileUtils.fileExists(session.mCoverLayerPath) || session.mCoverStartTime > 0) {
                for (int i = 0; i <= maxRetryCount; i++) {
                    if (uploadGifWebpCover(session)) {
                        return true;
                    }
                }
                return true; // 封面错误重试后，允许发布动态，所以该任务执行成功
            }
            return true; //允许发布动态
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0) {
                UploadManager.getInstance().cancelById(uploadId);
            }
        }

        boolean uploadGifWebpCover(final RecordSession session) {
            // A missing webp file records 1000000 with type 8304 and fails the attempt.
            String webpFileName = buildFileName(session.getVideoWebpCover(), "webp");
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

                progressListener.onApmError(Integer.valueOf(8304), 3);
                return false;
            }
            String authorization = (String) authTaskResult.getResult();

            // A new timestamp for each attempt, kept so stop() can cancel it.
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = createImageUpload(authorization, session.getVideoWebpCover(),
                    webpFileName, "webp", uploadId, new UploadCallback() {
                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onProgress(32775, 100, null);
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

                progressListener.onApmError(Integer.valueOf(8304), 3);
                return false;
            }
            session.setVideoWebpUrl(baseUpload.link);
            AppLog.debug("UploadGifWebpCoverTask", "upload webp xbssfilename = " + baseUpload.link);
            return true;
        }

        /**
         * Multi-show sessions skip the webp cover.
         */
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
            // In video cover mode a single attempt runs. Otherwise up to maxRetryCount + 1
            // attempts run, stopping at the first success.
            if (this.isSuccess()) return true;

            boolean result = false;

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
            // A missing or damaged first-frame file fails the attempt without setting error info
            // or posting an error step.
            if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.checkIntegrity(coverPath))
            {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] VideoCoverFirstFramePath="+(session!=null?session.getVideoCoverFirstFramePath():"")+" 文件不存在");
                return false;
            }

            String gifFileName = buildFileName(coverPath, "jpg");
            // The extension is recorded even if naming then fails.
            session.setSquareVideoCoverExtend("jpg");

            if (gifFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] gifFilename=null");
                setErrorInfo(1000000, 0, 8313, 3);

                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, bundle);
                progressListener.onApmError(Integer.valueOf(8313), 3);
                return false;
            }
            // Step 32792 moves through 20, 40 and 100 here, because image uploads post no progress
            // of their own.
            progressListener.onProgress(32792, 20, null);
            // Square auth runs once per attempt.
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
                progressListener.onProgress(16408, 0, bundle);
                progressListener.onApmError(Integer.valueOf(8313), 3);
                return false;
            }
            progressListener.onProgress(32792, 40, null);

            String authorization = (String) authTaskResult.getResult();
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = createImageUploadInternal(authorization, session.getVideoCoverFirstFramePath(),
                    gifFileName, "jpg", uploadId, true, new UploadCallback() {
                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onProgress(32792, 100, null);
                        }

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                            PublishReason.saveReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover->BaseUpload#onFailed] 上传1:1视频封面失败  isNetworkError="+isNetworkError+"; errorCode="+errorCode+";msg="+msg);
                            setErrorInfo(6000000, errorCode, 8313, 2);

                            Bundle bundle = createSessionBundle();
                            bundle.putInt("errorCode", errorCode);
                            progressListener.onProgress(16408, 0, bundle);
                            reportUploadFailure("上传1:1视频封面", errorCode, msg);
                        }
                    }
            );

            // A null link posts 16408 with no bundle and fails the attempt.
            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadSquareVideoCoverTask#uploadVideoCover] 上传1:1视频封面失败 baseUpload.link=null");

                progressListener.onProgress(16408, 0, null);

                return false;
            }
            // Stores the cover URL and hash in the session for the square publish.
            progressListener.onProgress(32792, 100, null);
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
            // Up to maxRetryCount + 1 attempts, stopping at the first success.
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

        private boolean uploadVideoCover(final RecordSession session) {

            // Uploads the first cover that MakeCoverTask made. A missing file fails quietly, with
            // no error step.
            String gifcoverpath = session.getFirstCover();
            if (!com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils.checkIntegrity(gifcoverpath))
            {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] 首帧封面文件不存在");
                return false;
            }

            String gifFileName = buildFileName(gifcoverpath, "jpg");

            // In highlight mode the part after the last dot of the generated name is stored as the
            // cover extension, so "k.jpg" gives "jpg". A null name skips this and fails below.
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

            if (gifFileName == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] gifFilename==null");
                setErrorInfo(1000000, 0, 8303, 3);

                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, bundle);
                progressListener.onApmError(Integer.valueOf(8303), 3);
                return false;
            }
            // Step 32775, which is 7 with 0x8000 set, moves through 20, 40 and 100 for this cover.
            progressListener.onProgress(32775, 20, null);
            TaskResult authTaskResult = requestAuth(gifFileName, 2);

            if (!authTaskResult.isSuccess()) {
                if (authTaskResult == null) {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] authTaskResult.isSuccess()==false ");

                } else {
                    PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] authTaskResult.isSuccess()==false error="+authTaskResult.getErrorCode()+";result="+(String) authTaskResult.getResult());
                }
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8303, 3);

                AppLog.debug("UploadVideoCoverTask", "uploadVideoCover auth failed");
                progressListener.onApmError(Integer.valueOf(8303), 3);
                return false;
            }
            progressListener.onProgress(32775, 40, null);

            String authorization = (String) authTaskResult.getResult();
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = createImageUpload(authorization, session.getFirstCover(),
                    gifFileName, "jpg", uploadId, new UploadCallback() {
                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onProgress(32775, 100, null);
                        }

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean isNetworkError, String msg, int errorCode) {
                            PublishReason.saveReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover->BaseUpload#onFailed] 上传封面失败 isNetworkError="+isNetworkError+";  errorCode="+errorCode+";msg="+msg);
                            setErrorInfo(6000000, errorCode, 8303, 2);

                            Bundle bundle = createSessionBundle();
                            bundle.putInt("errorCode", errorCode);
                            progressListener.onProgress(16391, 0, bundle);

                            reportUploadFailure("上传封面", errorCode, msg);
                        }
                    }
            );

            if (baseUpload.link == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoCoverTask#uploadVideoCover] 上传封面失败  baseUpload.link=null");

                progressListener.onProgress(16391, 0, null);
                return false;
            }
            progressListener.onProgress(32775, 100, null);
            // The link becomes firstCoverUrl. UploadListCoverTask may reuse it, and
            // onPublishSucceeded puts it in the finish bundle as "gif".
            session.setFirstCoverUrl(baseUpload.link);
            if(session.isHighlightVideoMode())
            {
                // Highlight sessions also keep the cover hash.
                session.setHighlightVideoFirstCoverHash(baseUpload.hash);
            }
            return true;
        }
    }




    public class UploadVideoTask extends Task {
        /**
         * Id of the chunked upload in flight; the callbacks match it, and stop() cancels it and
         * then clears it.
         */
        private long uploadId;
        private int retryCount = 0;
        /**
         * Shadows the static count inside this class. It bounds re-uploads after upload code 10000
         * and is read from opus_upload_retry_count.
         */
        private int maxRetryCount = 3;//opus_upload_retry_count

        private UploadVideoTask() {
            super("UploadVideoTask");
            maxRetryCount = FAConstant.getIntConfig(FAConstantKey.opus_upload_retry_count);
        }

        @Override
        public boolean run() {
            // A task already done posts its completion step again, so the display still reaches
            // 100.
            if (isSuccess()) {
                progressListener.onProgress(32774, 100, null);
                return true;
            }
            retryCount = 0;
            return uploadVideoFile(session);
        }

        @Override
        public void stop() {
            super.stop();
            if (uploadId != 0L) {
                UploadManager.getInstance().cancelById(uploadId);
                uploadId = 0L;
            }
        }

        boolean uploadVideoFile(RecordSession videoSession) {
            // The convert path is both hashed for the name and uploaded below.
            String videoFile = videoSession.getConvertPath();
            String infoHash = buildFileName(videoFile, "mp4");
            if (infoHash == null) {
                PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] mp4FileName=null");
                setErrorInfo(1000000, 0, 8301, 3);
                AppLog.debug("UploadVideoTask", "uploadRecordFile getMd5ByFile exception");
                progressListener.onApmError(Integer.valueOf(8301), 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, extra);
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
                progressListener.onProgress(16389, 0, extra);
                progressListener.onApmError(Integer.valueOf(8301), 3);
                return false;
            }

            return initAndUploadVideo(videoSession, infoHash, (String) authTaskResult.getResult());
        }

        boolean initAndUploadVideo(RecordSession videoSession, String infoHash, String auth) {
            // Any retry pass sets reUpload, which goes to init as its skip flag and to the upload
            // as muteProgress.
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
                progressListener.onProgress(16389, 0, extra);
                progressListener.onApmError(Integer.valueOf(8301), 3);
                return false;
            } else {//高光视频记录文件扩展名
                // Highlight sessions record the extension of the generated name; for example,
                // "k.mp4" gives "mp4".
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
                // With a stored xbss name and a signed-in user, that name becomes the video URL
                // and nothing is uploaded. On this path no highlight URL or hash is set.
                if (!TextUtils.isEmpty(data.getData().getXbssfilename()) && canSkipUpload()) {
                    videoSession.setVideoFileUrl(data.getData().getXbssfilename());
                    progressListener.onProgress(32774, 100, null);
                } else {
                    // Step 6 makes chunk progress go out as 32774, the step posted at 100 on
                    // success.
                    uploadId = Long.valueOf(data.getData().getUpload_id());
                    BaseUpload baseUpload = createUploadTaskChecked(videoSession.getConvertPath(), infoHash, auth, 6, data, new UploadCallback() {

                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean reachable, String msg, int error_code) {
                            if (interrupter.isInterrupted()) {
                                return;
                            }
                            if (baseUpload.uploadId != uploadId) {
                                return;
                            }
                            PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile->BaseUpload#onFailed] 上传视频文件失败 isNetworkError=" + reachable + ";  errorCode=" + error_code + ";msg=" + msg);
                            // The five-argument form also stores the message. The upload code
                            // lands where the retry check reads getErrorMsg.
                            setErrorInfo(5000000, error_code, 8301, 2, msg);
                            // A throwable attached by the upload is passed to the crash reporter.
                            if (baseUpload.throwable != null) {
                                CrashReporter.INSTANCE.reportException(baseUpload.throwable);
                            }
                            reportUploadFailure("上传文件失败", baseUpload.step, msg);
                        }

                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            if (interrupter.isInterrupted()) {
                                return;
                            }
                            if (baseUpload.uploadId != uploadId) {
                                return;
                            }
                            progressListener.onProgress(32774, 100, null);
                        }
                    }, reUpload);
                    // Same re-upload rule as the square task: the optimize flag, category 5000000,
                    // upload code 10000 and a count below the inner limit. The error info is reset
                    // before the recursive pass.
                    if (FAConstant.isSvUploadOptimizeEnabled() && getErrorCode() == 5000000 && getErrorMsg() == 10000 && retryCount < maxRetryCount) {
                        retryCount++;
                        PublishReason.setReason("SVUploadTaskCreator$UploadVideoTask#uploadVideoFile->重传 mRetryCount=" + retryCount);
                        resetErrorInfo();
                        return initAndUploadVideo(videoSession, infoHash, auth);
                    }
                    // An empty link fails with code 8319 in category 5000000 after setRealtime1
                    // receives the file name. The bundle and the monitoring code, "8301" plus the
                    // code, carry the task's current code.
                    if (TextUtils.isEmpty(baseUpload.link)) {
                        setRealtime1(infoHash);
                        setErrorInfo(5000000, 8319, 8301, 2, "上传接口返回link字段为空");
                        Bundle extra = createSessionBundle();
                        int errorCode = getErrorCode();
                        extra.putInt("errorCode", errorCode);
                        progressListener.onProgress(16390, 0, extra);
                        PublishReason.setReason("[SVUploadTaskCreator$UploadVideoTask#uploadVideoFile] 上传视频文件失败  baseUpload.link=null");
                        progressListener.onApmError("8301" + errorCode, 3);
                        return false;
                    }
                    videoSession.isNetRetry |= baseUpload.isNetRetry;
                    videoSession.setVideoFileUrl(baseUpload.link);
                    // A highlight publish needs a hash, so an empty one fails with 8320. Otherwise
                    // the link and hash are copied into the highlight fields that
                    // HighlightVideoPublishTask reads.
                    if (videoSession.isHighlightVideoMode()) {
                        if (TextUtils.isEmpty(baseUpload.hash)) {
                            setRealtime1(infoHash);
                            setErrorInfo(5000000, 8320, 8301, 2, "上传接口返回hash字段为空");
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode", getErrorCode());
                            progressListener.onProgress(16390, 0, extra);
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

    public class UploadUserAudioTask extends Task {
        private long uploadId;
        private Subscription subscription;

        private UploadUserAudioTask() {
            super("UploadUserAudioTask");
        }

        @Override
        public boolean run() {
            // Sessions without extracted audio treat this step as done.
            if (!session.isExtractAudio()) {
                return true;
            }
            if (isSuccess()) {
                progressListener.onProgress(32785, 100, null);
                return true;
            }

            return uploadUserAudio(session);
        }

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

        /**
         * Starts song recognition before the upload and keeps the subscription so stop() can
         * unsubscribe; recognition starts again on every run. Step 17 makes chunk progress go out
         * as 32785. The blocked-state error step is 17 with 0x4000 set, 16401, the same step
         * onFailed posts.
         */
        private boolean uploadUserAudio(RecordSession videoSession) {
            //原声识别提前执行
            subscription = SongRecognizer.getInstance().recognize(videoSession, false, true);

            String audioFile = videoSession.getUserAudioPath();
            String infoHash = buildFileName(audioFile, "m4a");
            if (infoHash == null) {
                setErrorInfo(1000000, 0, 8308, 3);
                AppLog.error("UploadUserAudioTask", "uploadUserAudio getMd5ByFile exception");
                progressListener.onApmError(Integer.valueOf(8308), 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, extra);
                reportUploadFailure("上传用户原声", 16388, "uploadUserAudio getMd5ByFile exception");
                return false;
            }

            TaskResult authTaskResult = requestAuth(infoHash, 1);
            if (!authTaskResult.isSuccess()) {
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8308, 3);
                AppLog.debug("UploadUserAudioTask", "uploadUserAudio auth failed");
                progressListener.onApmError(Integer.valueOf(8308), 3);
                return false;
            }

            String auth = (String) authTaskResult.getResult();
            // Audio init uses the two-argument form: never square or highlight, with progress
            // posted.
            TaskResult<InitUploadResponse> initTaskResult = requestInitUpload(auth, infoHash);
            if (!initTaskResult.isSuccess()) {
                setErrorInfo(4000000, initTaskResult.getErrorCode(), 8308, 3);
                AppLog.debug("UploadUserAudioTask", "uploadUserAudio init failed");
                progressListener.onApmError(Integer.valueOf(8308), 3);
                return false;
            }

            InitUploadResponse data = initTaskResult.getResult();
            // A stored xbss name with a signed-in user becomes the audio file name, and nothing is
            // uploaded.
            if (!TextUtils.isEmpty(data.getData().getXbssfilename()) && canSkipUpload()) {
                videoSession.setUser_audio_filename(data.getData().getXbssfilename());
                progressListener.onProgress(32785, 100, null);
            } else {
                uploadId = Long.valueOf(data.getData().getUpload_id());
                BaseUpload baseUpload = createUploadTask(videoSession.getUserAudioPath(), infoHash,
                        auth, 17, data, new UploadCallback() {
                            @Override
                            public void onFailed(BaseUpload baseUpload, boolean reachable,
                                    String msg, int error_code) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                // Only an interrupt drops the event. A failure posts 16401 and
                                // "8308" followed by the upload code.
                                setErrorInfo(6000000, error_code, 8308, 2);
                                Bundle extra = createSessionBundle();
                                extra.putInt("errorCode", error_code);
                                progressListener.onProgress(16401, 0,
                                        extra);
                                progressListener.onApmError("8308" + error_code, 2);
                                reportUploadFailure("上传文件失败", baseUpload.step, msg);
                            }

                            @Override
                            public void onSuccess21(BaseUpload baseUpload) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                progressListener.onProgress(32785, 100, null);
                            }
                        });
                // Even with a link, the upload fails when isUploadBlocked reports the status
                // disabled or the user logged out. The link is stored in the session before that
                // check.
                if (baseUpload.link != null) {
                    videoSession.isNetRetry |= baseUpload.isNetRetry;
                    videoSession.setUser_audio_filename(baseUpload.link);
                    if (isUploadBlocked()) {
                        Bundle extra = createSessionBundle();
                        extra.putInt("errorCode", -1);
                        progressListener.onProgress(baseUpload.step | 0x4000, 0, extra);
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
     * Uploads the multi-show list cover made by MakeCostarListCoverTask as an image (step 7) and
     * stores its URL. Enabled only in multi-show mode, and a single attempt runs.
     */
    public class UploadCostarListCoverTask extends Task {
        private long uploadId;

        private UploadCostarListCoverTask() {
            super("UploadCostarListCoverTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onProgress(32775, 100, null);
                return true;
            }
            return uploadCostarListCover(session);
        }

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
            String infoHash = buildFileName(coverPath, "jpg");
            if (infoHash == null) {
                setErrorInfo(1000000, 0, 8307, 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, extra);
                return false;
            }

            TaskResult authTaskResult = requestAuth(infoHash, 2);
            if (!authTaskResult.isSuccess()) {
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8307, 3);
                AppLog.error("UploadCostarListCoverTask", "uploadCostarFile list cover auth failed");
                progressListener.onApmError(Integer.valueOf(8307), 3);
                return false;
            }
            String auth = (String) authTaskResult.getResult();
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = createImageUpload(auth, coverPath, infoHash, "jpg",
                    uploadId, new UploadCallback() {
                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean reachable, String msg,
                                int error_code) {
                            setErrorInfo(6000000, error_code, 8307, 2);
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode", error_code);
                            progressListener.onProgress(16391, 0, extra);
                            reportUploadFailure("上传封面", error_code, msg);
                        }

                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onProgress(32775, 100, null);
                        }
                    });

            // The blocked check comes before the link check, so a logged-out user fails even after
            // a finished upload. The error step is 7 with 0x4000 set, 16391, the same step
            // onFailed posts.
            if (isUploadBlocked()) {
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", -1);
                progressListener.onProgress(baseUpload.step | 0x4000, 0, extra);
                AppLog.error("UploadCostarListCoverTask", "uploadCostarFile list cover upload failed");
                progressListener.onApmError(Integer.valueOf(8307), 3);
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
     * Asks MultiShowCoverMaker for the list cover and always reports success. Only the error
     * callback records 16387 with code 880001, and that does not change what run returns.
     */
    public class MakeCostarListCoverTask extends Task {
        private MakeCostarListCoverTask() {
            super("MakeCostarListCoverTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                return true;
            }

            return makeListCover(session);
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        private boolean makeListCover(RecordSession videoSession) {
            MultiShowCoverMaker.getInstance().createCover(videoSession,
                    false, false, new MultiShowCoverMaker.CoverCreateCallback() {
                        @Override
                        public void onError() {
                            AppLog.error("MakeCostarListCoverTask", "uploadCostarFile create list cover exception");
                            progressListener.onApmError(Integer.valueOf(8205), 3);
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode",
                                    880001);
                            progressListener.onProgress(16387, 0, extra);
                            setErrorInfo(0, 0, 16387, 3);
                        }
                    });
            return true;
        }
    }

    /**
     * Uploads the co-star video cover made by CostarCoverTask and stores its URL in multi-show
     * mode. It follows the same single-attempt image pattern as the list cover.
     */
    public class UploadCostarVideoCoverTask extends Task {
        private long uploadId;

        private UploadCostarVideoCoverTask() {
            super("UploadCostarVideoCoverTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onProgress(32775, 100, null);
                return true;
            }
            return uploadCostarVideoCover();
        }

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
            String infoHash = buildFileName(cover, "jpg");

            if (infoHash == null) {
                setErrorInfo(1000000, 0, 8306, 3);
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", 880002);
                progressListener.onProgress(16388, 0, extra);
                return false;
            }

            TaskResult authTaskResult = requestAuth(infoHash, 2);
            if (!authTaskResult.isSuccess()) {
                setErrorInfo(3000000, authTaskResult.getErrorCode(), 8306, 3);
                AppLog.error("UploadCostarVideoCoverTask", "uploadCostarFile cover auth failed");
                progressListener.onApmError(Integer.valueOf(8306), 3);
                return false;
            }
            String auth = (String) authTaskResult.getResult();
            uploadId = System.currentTimeMillis();
            BaseUpload baseUpload = createImageUpload(auth, cover, infoHash, "jpg",
                    uploadId, new UploadCallback() {
                        @Override
                        public void onFailed(BaseUpload baseUpload, boolean reachable, String msg,
                                int error_code) {
                            setErrorInfo(6000000, error_code, 8306, 2);
                            Bundle extra = createSessionBundle();
                            extra.putInt("errorCode", error_code);
                            progressListener.onProgress(16391, 0, extra);
                            reportUploadFailure("上传封面", error_code, msg);
                        }

                        @Override
                        public void onSuccess21(BaseUpload baseUpload) {
                            progressListener.onProgress(32775, 100, null);
                        }
                    });
            if (isUploadBlocked()) {
                Bundle extra = createSessionBundle();
                extra.putInt("errorCode", -1);
                progressListener.onProgress(baseUpload.step | 0x4000, 0, extra);
                AppLog.error("UploadCostarVideoCoverTask", "uploadCostarFile cover upload failed");
                progressListener.onApmError(Integer.valueOf(8306), 3);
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




    /**
     *    生成合演封面
     */
    public class CostarCoverTask extends BaseTask {
        /**
         * Its name is "MakeCostarVideoCoverTask", the tag createTask maps to it.
         */
        private CostarCoverTask() {
            super("MakeCostarVideoCoverTask");
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public boolean run() {
            // Rebuilds the cover when the task is not yet done or the cover file is gone. A
            // finished task whose file still exists returns its stored success without doing any
            // work.
            if (!isSuccess() || !FileUtils.isFileExist(session.getCostarVideoCover())) {
                // The frame comes from the co-star video at time 0.
                boolean success = makeCover(session.getVideoCostarPath(), session.getCostarVideoCover());
                if (!success) {
                    handleCoverError(new Exception("生成合演封面失败"), session.getCostarVideoCover());
                    setErrorInfo(2000000, 0, session.isMultiShowMode() ?
                            8204 :
                            8202, 3);
                }
                return success;
            }
            return isSuccess();
        }
    }

    /**
     * 上传合演上传的单独文件
     */
    public class UploadCostarFileTask extends BaseTask {
        private UploadCostarFileTask() {
            super("UploadCostarFileTask");
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public boolean run() {
            // Skips only when the task is done and a co-star URL is stored; otherwise it uploads
            // again.
            if (isSuccess() && !TextUtils.isEmpty(session.getCostarFileUrl())) {
                progressListener.onProgress(32786, 100, null);
                return true;
            } else {
                return uploadCostarFile(session);
            }
        }


        /**
         * 上传合演上传的单独的文件
         *
         * @param session session
         * @return 是否成功
         */
        private boolean uploadCostarFile(RecordSession session) {
            String videoCostarPath = session.getVideoCostarPath();
            // Hashes the co-star recording. A missing file is reported with 16388 and code 880002
            // before auth.
            String md5 = buildFileName(videoCostarPath, "mp4");
            if (md5 == null) {
                setErrorInfo(1000000, 0, 8305, 3);
                FxLog.error("UploadCostarFileTask", "uploadCostarFile getMd5ByFile exception");
                progressListener.onApmError(Integer.valueOf(8305), 3);

                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 880002);
                progressListener.onProgress(16388,
                        0, bundle);
                reportUploadFailure("上传合演录制的单独文件", 16388,
                        "uploadCostarFile getMd5ByFile exception");
                return false;
            }
            //授权
            TaskResult<String> authResult = requestAuth(md5, 1);
            if (!authResult.isSuccess()) {
                FxLog.error("UploadCostarFileTask", "uploadCostarFile auth failed");
                setErrorInfo(3000000, authResult.getErrorCode()
                        , 8305, 3);
                progressListener.onApmError(Integer.valueOf(8305), 3);

                return false;
            }

            String authorization = authResult.getResult();
            //初始化
            TaskResult<InitUploadResponse> initResult = requestInitUpload(authorization, md5);
            if (!initResult.isSuccess()) {
                FxLog.error("UploadCostarFileTask", "uploadCostarFile init failed");
                setErrorInfo(4000000, initResult.getErrorCode()
                        , 8305, 3);
                progressListener.onApmError(Integer.valueOf(8305), 3);
                return false;
            }
            InitUploadResponse initUploadResponse = initResult.getResult();

            // Uploads unless init found a stored xbss file and the user is signed in. Step 18
            // makes chunk progress go out as 32786, and the blocked error step is 16402.
            if (TextUtils.isEmpty(initUploadResponse.getData().getXbssfilename()) || !canSkipUpload()) {
                //上传合演的mp4文件
                BaseUpload upload = createUploadTask(session.getVideoCostarPath(), md5, authorization
                        , 18, initUploadResponse, new UploadCallback() {
                            @Override
                            public void onFailed(BaseUpload baseUpload, boolean networkError, String msg,
                                                 int errorCode) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                setErrorInfo(5000000, errorCode, 8308, 2);
                                Bundle data = createSessionBundle();
                                data.putInt("errorCode", errorCode);
                                progressListener.onProgress(16402,
                                        0, data);

                                progressListener.onApmError("8308" + errorCode, 2);

                                reportUploadFailure("上传文件失败", baseUpload.step, msg);
                            }

                            @Override
                            public void onSuccess21(BaseUpload baseUpload) {
                                if (interrupter.isInterrupted()) {
                                    return;
                                }
                                progressListener.onProgress(32786,
                                        100, null);
                            }
                        });//合演的mp4

                if (isUploadBlocked()) {
                    Bundle data = createSessionBundle();
                    data.putInt("errorCode", -1);
                    progressListener.onProgress(0x4000 | upload.step,
                            0, data);
                    FxLog.debug("UploadCostarFileTask", "uploadRecordFile upload failed");
                    return false;
                }
                if (!TextUtils.isEmpty(upload.link)) {
                    session.isNetRetry |= upload.isNetRetry;
                    session.setCostarFileUrl(upload.link);
                } else {
                    return false;
                }
            } else {
                session.setCostarFileUrl(initUploadResponse.getData().getXbssfilename());
                // The skip path stores the stored name and posts 32774.
                progressListener.onProgress(32774,
                        100, null);
            }

            return true;
        }
    }

    /**
     * 合演合成
     */
    public class MergeCostarVideoTask extends BaseTask {
        /**
         * Name "MergeCostarVideo" matches its createTask tag.
         */
        private MergeCostarVideoTask() {
            super("MergeCostarVideo");
        }

        @Override
        public boolean isEnabled() {
            return session.isMultiShowMode();
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onProgress(32787, 100, null);
                return true;
            } else {
                return mergeCostarVideo();
            }
        }

        @Override
        public void stop() {
            super.stop();
            FxLog.debug("==TaskLog==", "MergeEffectTask  release");
        }

        /**
         * 合演录制,合演的合成
         *
         * @return 是否成功
         */
        private boolean mergeCostarVideo() {
            FxLog.debug("MergeCostarVideo", "mergeCostarVideo...");
            // Released by the success, failure or cancel callback of the union, or by the catch
            // block. await blocks the task's thread until one of them counts down.
            CountDownLatch latch = new CountDownLatch(1);
            try {
                VideoUnionApi mixApi = new VideoUnionBuilder().setSegments(session.getMultiShowAllSegments())
                        .setOutputPath(session.getConvertPath()).setCallback(new IProcessCallback() {
                            @Override
                            public void onProgress(int percent) {
                                if (FxLog.DEBUG) {
                                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo onInfo onProgress" + percent);
                                }
                                if (progressListener != null) {
                                    // Merge progress posts under step 19; completion posts 32787
                                    // and failure 16403, which are 19 with 0x8000 and 0x4000 set.
                                    progressListener.onProgress(19
                                            , percent, null);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (FxLog.DEBUG) {
                                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo complate");
                                }
                                if (progressListener != null) {
                                    progressListener.onProgress(32787,
                                            100, null);
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFail() {
                                if (FxLog.DEBUG) {
                                    FxLog.error("MergeCostarVideo", "mergeCostarVideo onError called with: onFail");
                                }
                                if (progressListener != null) {
                                    progressListener.onApmError("8102", 3);
                                    reportUploadFailure("合演合成失败"
                                            , 881000
                                            , "onFail");
                                    Bundle createSessionBundle = createSessionBundle();
                                    createSessionBundle.putInt("errorCode", 881000);
                                    progressListener.onProgress(16403
                                            , 0, createSessionBundle);
                                }
                                setErrorInfo(2000000, 0,
                                        8102, 3);
                                latch.countDown();
                            }

                            @Override
                            public void onCancel() {
                                if (FxLog.DEBUG) {
                                    FxLog.error("MergeCostarVideo", "mergeCostarVideo onError called with: onCancel");
                                }
                                latch.countDown();
                            }
                        }).build();
                // The comment string is built from the session's origin and camera facing before
                // the union starts.
                mixApi.setCommnet(VideoCommentUtil.buildComment(session.getOrigin(), session.getCameraFacing()));
                mixApi.executeUnion();

                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo getConvertPath: " + session.getConvertPath());
                }
                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo isAccompanyMode: " + session
                            .isAccompanyMode());
                }

                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo await");
                }
                latch.await();
            } catch (Exception e) {
                setErrorInfo(8000000, 0, 8102, 3);
                if (FxLog.DEBUG) {
                    FxLog.debug("MergeCostarVideo", "mergeCostarVideo exception");
                }
                progressListener.onApmError(Integer.valueOf(8102), 3);
                e.printStackTrace();

                reportUploadFailure("合演合成失败"
                        , 881000
                        , Arrays.toString(e.getStackTrace()));
                Bundle createSessionBundle = createSessionBundle();
                createSessionBundle.putInt("errorCode", 881000);
                progressListener.onProgress(16403
                        , 0, createSessionBundle);
                latch.countDown();
                return false;
            }
            return true;
        }

    }

    /**
     * 生成动图
     */
    public class MakeWebpImgTask extends BaseTask {
        @Override
        public boolean isEnabled() {
            return !session.isMultiShowMode();
        }

        /**
         * Width that each webp frame and the cover layer are scaled to.
         */
        private int targetSize = 270;

        private MakeWebpImgTask() {
            super("MakeWebpImgTask");
        }

        @Override
        public boolean run() {
            // Skips when the task is done, or when there is neither a cover layer file nor a
            // positive cover start time; the skip still posts completion with the webp path. run
            // always returns true, and when every attempt fails it deletes the webp cover file.
            if (isSuccess() || (!FileUtils.exists(session.mCoverLayerPath) && session.mCoverStartTime <= 0)) {
                Bundle data = createSessionBundle();
                data.putString("webpImgLocalPath", session.getVideoWebpCover());
                progressListener.onProgress(32784,
                        100, data);
                return true;
            } else {
                boolean result = false;
                for (int i = 0; i <= maxRetryCount; i++) {
                    result = makeWebpImg(session);
                    if (result) {
                        break;
                    }
                }

                if (!result) {
                    FileUtils.deleteFile(session.getVideoWebpCover());
                }
                return true;
            }
        }

        /**
         * 生成动图
         *
         * @param session session
         * @return 是否成功
         */
        private boolean makeWebpImg(RecordSession session) {
            FxLog.error("MakeWebpImgTask", "makeWebpImg...");
            // The window starts 50 before the cover start, clamped at 0. Frame times are that
            // start times 1000, plus 50000 through 250000 in steps of 50000. For example, a start
            // of 1000 gives 950, so the frames sit at 1000000, 1050000 and on up to 1200000.
            long mCoverStartTime = session.mCoverStartTime;
            mCoverStartTime -= 50;
            if (mCoverStartTime < 0) {
                mCoverStartTime = 0;
            }
            List<WebpFrame> webpFrames = new ArrayList<>();
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 50000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 100000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 150000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 200000L, "+100+0+0+0-b"));
            webpFrames.add(new WebpFrame(mCoverStartTime * 1000 + 250000L, "+100+0+0+0-b"));
            try {
                Bundle extData = createSessionBundle();
                extData.putString("webpImgLocalPath", session.getVideoWebpCover());
                // Step 16 is posted at 20 before the snapshots and at 80 before muxing, with the
                // webp path.
                progressListener.onProgress(16,
                        20, extData);

                boolean errorReport = false;

                Bitmap vcoverBitmap = null;
                // The optional cover layer is decoded once and overlaid on every frame.
                if (FileUtils.exists(session.mCoverLayerPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(session.mCoverLayerPath);
                    if (bitmap != null) {
                        vcoverBitmap = BitmapUtils.scaleToWidth(bitmap, targetSize);
                    }
                }

                //生成图片
                String path = RemoteConfig.SHORT_VIDEO_CACHE_DIR + "image";
                File imgFile = new File(path);
                if (!imgFile.exists()) {
                    imgFile.mkdirs();
                }

                VideoMultiSnapshot videoMultiSnapshot = new VideoMultiSnapshot(session.getConvertPath(), path);
                videoMultiSnapshot.setParams((int) mCoverStartTime, 283, 50);
                videoMultiSnapshot.execute(false);

                // A missing bitmap, a failed scale or combine, or an unwritten webp stops the loop
                // with errorReport set. Frames already encoded stay on disk.
                for (int i = 0; i < webpFrames.size(); i++) {
                    WebpFrame webpFrame = webpFrames.get(i);
                    // Snapshot i is read from SHORT_VIDEO_CACHE_DIR + "image" + (i + 1) + ".jpeg", so the
                    // five frames map to files numbered 1 to 5.
                    Bitmap bitmap = videoMultiSnapshot.decodeFile(RemoteConfig.SHORT_VIDEO_CACHE_DIR + "image" + (i + 1) + ".jpeg");

                    if (bitmap != null) {
                        Bitmap newSrcBitmap = BitmapUtils.scaleToWidth(bitmap, targetSize);
                        if (newSrcBitmap == null) {
                            errorReport = true;
                            PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; newSrcBitmap==null");
                            break;
                        }

                        if (vcoverBitmap != null) {
                            newSrcBitmap = BitmapUtils.combine(newSrcBitmap, vcoverBitmap);
                        }

                        if (newSrcBitmap == null) {
                            errorReport = true;
                            PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; newBitmap==null");
                            break;
                        }
                        // Each frame is encoded with 70 into img(i+1).webp in the cache directory,
                        // and its path is stored on the WebpFrame.
                        byte[] newBytes = WebPFactory.nativeEncodeBitmap(newSrcBitmap, 70);
                        String fileName = RemoteConfig.SHORT_VIDEO_CACHE_DIR +  "img" + (i+1) + ".webp";
                        FileUtils.writeBytes(fileName, newBytes);
                        if (FileUtils.isFileExist(fileName)) {
                            webpFrame.setPath(fileName);
                        } else {
                            errorReport = true;
                            PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; 生成.webp fileName=" + fileName + "文件不存在");
                            break;
                        }
                    } else {
                        errorReport = true;
                        PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] i=" + i + "; bitmap==null");
                        break;
                    }
                }

                if (errorReport) {
                    setErrorInfo(2000000, 0,
                            8203, 3);
                    progressListener.onApmError(Integer.valueOf(8203), 3);
                    FxLog.error("MakeWebpImgTask", "image conver to webp image exception");
                    reportUploadFailure("生成动图", 880001
                            , "image conver to webp image exception");
                    // Even on failure, completion 32784 at 100 is posted, with no bundle.
                    progressListener.onProgress(32784,
                            100, null);
                    return false;
                } else {
                    Bundle data = createSessionBundle();
                    data.putString("webpImgLocalPath", session.getVideoWebpCover());
                    progressListener.onProgress(16,
                            80, data);
                    //合成
                    String fileName = session.getVideoWebpCover();
                    //删除已经存在的文件
                    File file = new File(fileName);
                    // The old output is removed before the mux writes to the same path.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Nine frames run from 0 to 4 and back to 0, so the animation plays forward
                    // and then backward, with frame 4 shown once and frame 0 at both ends.
                    WebPMuxHelper.nativeWebpMux(new String[]{
                            "-frame", webpFrames.get(0).getPath(), webpFrames.get(0).getOption(),
                            "-frame", webpFrames.get(1).getPath(), webpFrames.get(1).getOption(),
                            "-frame", webpFrames.get(2).getPath(), webpFrames.get(2).getOption(),
                            "-frame", webpFrames.get(3).getPath(), webpFrames.get(3).getOption(),
                            "-frame", webpFrames.get(4).getPath(), webpFrames.get(4).getOption(),
                            "-frame", webpFrames.get(3).getPath(), webpFrames.get(3).getOption(),
                            "-frame", webpFrames.get(2).getPath(), webpFrames.get(2).getOption(),
                            "-frame", webpFrames.get(1).getPath(), webpFrames.get(1).getOption(),
                            "-frame", webpFrames.get(0).getPath(), webpFrames.get(0).getOption(),
                            "-o", fileName
                    });

                    Log.d("MakeWebpImgTask", "makeWebpImg sucesss  " + fileName);
                    Bundle createSessionBundle = createSessionBundle();
                    createSessionBundle
                            .putString("webpImgLocalPath",
                                    session.getVideoWebpCover());
                    progressListener.onProgress(32784,
                            100, createSessionBundle);
                }
            } catch (Exception e) {

                setErrorInfo(8000000, 0, 8203, 3);
                e.printStackTrace();
                PublishReason.setReason("[SVUploadTaskCreator$MakeWebpImgTask#makeWebpImg] 触发异常 e=" + e.getMessage());
                progressListener.onApmError(Integer.valueOf(8203), 3);
                FxLog.error("MakeWebpImgTask", "makeWebpImg exception");
                reportUploadFailure("生成动图", 880001
                        , Arrays.toString(e.getStackTrace()));
                return false;
            }
            return true;
        }
    }






    public class MakeCoverTask extends Task {
        private MakeCoverTask() {
            super("MakeCoverTask");
        }

        @Override
        public boolean run() {
            // Makes the first cover from the convert path, which MergeEffectTask or
            // MergeCostarVideoTask writes.
            String srcPath = session.getConvertPath();
            // debug hook: force a missing source file for the task under test
            if (TestFlag.value == getTaskId()) {
                srcPath = "11111";
            }
            // Skips when the task is done and the first cover is still a valid file.
            if (isSuccess() && FileUtils.isValidFile(session.getFirstCover())) {
                return isSuccess();
            }
            boolean isMcFileExits = FileUtils.isValidFile(srcPath);
            boolean isCoverSuccess = false;
            if (isMcFileExits) {
                for (int i = 0; i <= maxRetryCount; i++) {
                    isCoverSuccess = makeCover(srcPath, session.getFirstCover());
                    if (isCoverSuccess) {
                        break;
                    }
                }
                if (!isCoverSuccess) {
                    handleCoverError(new Exception("封面获取失败"), session.getFirstCover());
                    PublishReason.setReason(
                            "[SVUploadTaskCreator$MakeCoverTask#run] 生成封面失败~");
                    setErrorInfo(2000000, 0, (!session.isMultiShowMode() ? 8202 : 8204), 3);
                }
                // Outside multi-show, a missing video cover is replaced by the first cover path,
                // so UploadListCoverTask sees equal paths and reuses the first cover URL. This
                // also runs after a failed cover.
                if (!session.isMultiShowMode() && !FileUtils
                        .fileExists(session.getVideoCover())) {
                    session.setVideoCover(session.getFirstCover());
                }
            } else {
                handleCoverError(new Exception("封面获取失败"), session.getFirstCover());
                PublishReason.setReason(
                        "[SVUploadTaskCreator$MakeCoverTask#run] convertPath=" + srcPath + "文件不存在");
                // A missing source gets category 1000000; a failed frame from a valid source gets
                // 2000000.
                setErrorInfo(1000000, 0, (!session.isMultiShowMode() ? 8202 : 8204), 3);
            }
            return isCoverSuccess;
        }
    }

    public class MergeEffectTask extends Task {

        /**
         * Kept so stop() can detach its callback and cancel it.
         */
        MediaProcessApi mediaProcessApi = null;
        /**
         * Written from the process callbacks and read once the latch opens.
         */
        boolean mergeSuccess = false;
        /**
         * Set by the PCM extraction callback and read as soon as execute returns.
         */
        boolean audioExtractSuccess = false;

        private MergeEffectTask() {
            super("MergeEffectTask");
        }

        @Override
        public boolean run() {
            // A finished task posts its completion step again; subclasses change that step through
            // getStartStep.
            if (isSuccess()) {
                Bundle bundle = new Bundle();
                progressListener.onProgress(getStartStep(), 100, bundle);
                return true;
            }
            return mergeRecordVideo();
        }

        @Override
        public void stop() {
            super.stop();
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
            mergeSuccess = false;
            // mergeOutPath is the input in record mode, and inputPath is where the result goes:
            // the convert path, the co-star path or, in ClipVideoProcessTask, the clip path.
            String mergeOutPath = session.getMergePath();
            // debug hook: force a missing output path for the task under test
            if (TestFlag.value == getTaskId()) {
                mergeOutPath = "11111";
            }
            String inputPath = getMergeInputPath(session);
            final CountDownLatch mergeCountdownLatch = new CountDownLatch(1);
            // Beat and upload sessions use the multi-source process API. Other sessions run the
            // prebuilt mergeBuilder on the merge file.
            if (session.isBeatMode() || session.isUploadMode()) {
                mergeSuccess = executeBeatMergeEffect(inputPath, mergeCountdownLatch);
            } else {
                mergeSuccess = executeRecordMergeEffect(mergeOutPath, inputPath, mergeCountdownLatch);
            }
            return mergeSuccess;
        }

        protected String getMergeInputPath(RecordSession session) {
            return session.isMultiShowMode() ? session.getVideoCostarPath() : session.getConvertPath();
        }

        private boolean executeBeatMergeEffect(String inputPath, final CountDownLatch mergeCountdownLatch) {
            try {
                String tempMp4File;

                BeatEntity beatEntity = session.getBeatEntity();

                AudioProcessParam audioProcessParam = null;
                // Audio is prepared only in upload mode or for beat templates. Otherwise
                // audioProcessParam stays null and init gets no audio parameters.
                if (session.isUploadMode() || session.isBeatTemplate()) {
                    if (beatEntity.audio != null) {
                        AudioEntity audioEntity = beatEntity.audio;
                        AudioProcessBuilder audioProcessBuilder = new AudioProcessBuilder()
                                .setAddDJAudio(session.isAddDJAudio());
                        String pcmFile = session.generateTempAccompanyPcmPath();
                        // The beat offset is scaled by 1000 and reset to 0 when the audio is
                        // shorter. For example, an offset of 2.5 on a 2.0 track compares 2500 with
                        // 2000 and gives 0.
                        int beatStartOffset = (int) (audioEntity.getBeatStartOffset() * 1000F);
                        MediaInfo mediaInfo = Ffprobe.getMediaInfo(audioEntity.path);
                        if (mediaInfo != null && (int) (mediaInfo.audio_duration * 1000.0) < beatStartOffset) {
                            beatStartOffset = 0;
                        }
                        final int finalBeatStartOffset = beatStartOffset;
                        AudioExtractPcmApi audioExtractPcmApi;
                        // Extracts PCM into a temp file for the video duration divided by 1000;
                        // for example, 15000 gives 15.0.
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
                        audioExtractPcmApi.execute(false);

                        // Both a valid file and the success flag are needed. A failure posts the
                        // error step and 8101 and returns before the video process starts.
                        if (FileUtils.isValidFile(pcmFile) && audioExtractSuccess) {
                            audioProcessParam = buildAudioProcessParam(audioProcessBuilder, pcmFile);
                        } else {
                            mergeSuccess = false;
                            if (AppLog.printLog) {
                                AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                            }
                            if (progressListener != null) {
                                progressListener.onApmError("8101", 3);
                                reportUploadFailure("mergeEffectWithNormal error", 881000, "合成特效失败");
                                Bundle bundle = createSessionBundle();
                                bundle.putInt("errorCode", 881000);
                                progressListener.onProgress(getErrorStep(), 0, bundle);
                            }
                            PublishReason.setReason(
                                    "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect] 合成特效失败!");
                            setErrorInfo(2000000, 0, 8101, 3);
                            return mergeSuccess;
                        }
                    } else {
                        // Without beat audio the builder is used with a null path.
                        audioProcessParam = buildAudioProcessParam(audioProcessBuilder, null);
                    }
                }
                // Subclasses swap the temp file; ClipVideoProcessTask uses a clip temp file.
                tempMp4File = getTempMp4Path();
                List<SourceInfo> sourceInfoList = buildSourceInfoList(session);

                mediaProcessApi = new MediaProcessApi(AppContextProvider.getContext(), sourceInfoList, tempMp4File);
                final String finalTempMp4File = tempMp4File;
                mediaProcessApi.setCallback(new IProcessCallback() {

                    @Override
                    public void onProgress(int progress) {
                        AppLog.debug("MergeEffectTask", "progress -- " + progress);
                        progressListener.onProgress(getTaskType(), progress, null);
                    }

                    @Override
                    public void onSuccess() {
                        // With a music track outside upload mode, replaceAudio lays the music over
                        // the temp video into inputPath and opens the latch itself. Otherwise the
                        // temp file is copied to inputPath. A failed copy goes through onFail, so
                        // the error is posted once and the latch opens there.
                        if (FileUtils.isValidFile(finalTempMp4File)) {
                            AudioEntity audioEntity = session.getAudioEntity();
                            if (audioEntity != null && !session.isUploadMode()) {
                                replaceAudio(audioEntity, finalTempMp4File, inputPath, mergeCountdownLatch);
                            } else {
                                mergeSuccess = FileUtils.copyFile(finalTempMp4File, inputPath);
                                if (mergeSuccess) {
                                    mergeCountdownLatch.countDown();
                                } else {
                                    PublishReason.setReason(
                                            "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect->MediaProcessApi$IProcessCallback#onSuccess] 拷贝" + finalTempMp4File + "失败~");
                                    onFail();
                                }
                            }
                        } else {
                            if (progressListener != null) {
                                progressListener.onApmError("8101", 3);
                                reportUploadFailure("mergeEffectWithNormal error", 881000, "合成特效失败");
                                Bundle bundle = createSessionBundle();
                                bundle.putInt("errorCode", 881000);
                                progressListener.onProgress(getErrorStep(), 0, bundle);
                            }
                            PublishReason.setReason(
                                    "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect->MediaProcessApi$IProcessCallback#onSuccess] tempMp4File=" + finalTempMp4File + "文件路径不存在~");
                            setErrorInfo(2000000, 0, 8101, 3);
                            mergeSuccess = false;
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
                            progressListener.onApmError("8101", 3);
                            reportUploadFailure("mergeEffectWithNormal error", 881000, "合成特效失败");
                            Bundle bundle = createSessionBundle();
                            bundle.putInt("errorCode", 881000);
                            progressListener.onProgress(getErrorStep(), 0, bundle);
                        }
                        PublishReason.setReason(
                                "[SVUploadTaskCreator$MergeEffectTask#executeBeatMergeEffect->MediaProcessApi$IProcessCallback#onFail] 合成特效失败");
                        setErrorInfo(2000000, 0, 8101, 3);
                        mergeCountdownLatch.countDown();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel opens the latch without touching mergeSuccess, which is still
                        // false from the start of mergeRecordVideo.
                        mergeCountdownLatch.countDown();
                    }
                });
                TranscodingEffectParam transcodingEffectParam = buildTranscodingEffectParam(session);
                // mergeBuilder was filled in initMergeParams; prepare adds the origin and camera
                // facing before build.
                VideoProcessParam videoProcessParam = mergeBuilder
                        .prepare(session.getOrigin(),
                                session.getCameraFacing())
                        .build();
                // Hook for subclasses: the base leaves the parameters as they are, and
                // ClipVideoProcessTask adds the crop.
                applyProcessParam(videoProcessParam);
                // Encode quality is raised only for ordinary publishes, not for video cover,
                // highlight or video-card sessions.
                if (!session.isVideoCoverMode() && !session.isHighlightVideoMode() && !session.isFromVideoCard) {
                    videoProcessParam = EncodeQualityConfigurer.INSTANCE.applyImproveQuality(videoProcessParam);
                }
                mediaProcessApi.init(
                        transcodingEffectParam,
                        videoProcessParam,
                        audioProcessParam
                );
                mediaProcessApi.start();
                // Blocks until a process callback or replaceAudio opens the latch.
                mergeCountdownLatch.await();
            } catch (Exception e) {
                // An exception after an interrupt returns false quietly, with no error posted.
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

                progressListener.onApmError(8101, 3);
                reportUploadFailure("合成", 881000, Arrays.toString(e.getStackTrace()));
                Bundle bundle = createSessionBundle();
                bundle.putInt("errorCode", 881000);
                progressListener.onProgress(getErrorStep(), 0, bundle);
                mergeCountdownLatch.countDown();
                return false;
            }
            return mergeSuccess;
        }

        protected String getTempMp4Path() {
            return session.generateTempMp4File();
        }

        /**
         * Writes the video with the beat audio, starting at its offset scaled by 1000, to
         * outputPath. Here cancel counts as a failure: it posts the error step and records 8101.
         */
        private void replaceAudio(final AudioEntity audioEntity, final String videoPath, final String outputPath, final CountDownLatch mergeCountdownLatch) {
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
                        progressListener.onApmError("8101", 3);
                        reportUploadFailure("mergeEffectWithNormal error", 881000, "合成特效失败");
                        Bundle bundle = createSessionBundle();
                        bundle.putInt("errorCode", 881000);
                        progressListener.onProgress(getErrorStep(), 0, bundle);
                    }
                    PublishReason.setReason(
                            "[SVUploadTaskCreator$MergeEffectTask#replaceAudio->AudioReplaceApionFail$IProcessCallback#onFail] 合成特效失败~");
                    setErrorInfo(2000000, 0, 8101, 3);
                    mergeCountdownLatch.countDown();
                }

                @Override
                public void onCancel() {
                    mergeSuccess = false;
                    if (AppLog.printLog) {
                        AppLog.debug("MergeEffectTask", "mergeEffectWithNormal: onFail");
                    }
                    if (progressListener != null) {
                        progressListener.onApmError("8101", 3);
                        reportUploadFailure("mergeEffectWithNormal error", 881000, "合成特效失败");
                        Bundle bundle = createSessionBundle();
                        bundle.putInt("errorCode", 881000);
                        progressListener.onProgress(getErrorStep(), 0, bundle);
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
            api.execute(false);
        }


        protected void applyProcessParam(VideoProcessParam videoProcessParam) {
            
        }

        // 进度回调使用的步骤号
        protected int getTaskType() {
            return 2;
        }

        // 完成回调使用的步骤号
        protected int getStartStep() {
            // 2, 32770 and 16386 are 2 as is, with 0x8000 set and with 0x4000 set;
            // ClipVideoProcessTask follows the same pattern with 33.
            return 32770;
        }

        // 失败回调使用的步骤号
        protected int getErrorStep() {
            return 16386;
        }


        /**
         * Used outside beat and upload mode. It checks that the merge file exists, builds the
         * process API from mergeBuilder with this input and output, mode 0 and effects on, then
         * waits. The output set here replaces the merge path given in initMergeParams.
         */
        private boolean executeRecordMergeEffect(String mergePath, String outputPath, final CountDownLatch latch) {
            try {
                if (!FileUtils.isFileExist(mergePath)) {
                    if (progressListener != null) {
                        progressListener.onApmError("8101", 3);
                        reportUploadFailure("mergeEffectWithNormal error", 881000, "文件不存在");
                        Bundle data = createSessionBundle();
                        data.putInt("errorCode", 881000);
                        progressListener.onProgress(getErrorStep(), 0, data);
                    }
                    PublishReason.setReason("[SVUploadTaskCreator$MergeEffectTask#executeRecordMergeEffect] mergePath="
                            + mergePath + "文件不存在~");
                    setErrorInfo(1000000, 0, 8101, 3);
                    return false;
                }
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
                            progressListener.onProgress(MergeEffectTask.this.getTaskType(), progress, null);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (AppLog.printLog) {
                            AppLog.debug("MergeEffectTask", "mergeEffectWithNormal merge completed");
                        }
                        if (progressListener != null) {
                            progressListener.onProgress(MergeEffectTask.this.getStartStep(), 100, null);
                        }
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
                            progressListener.onApmError("8101", 3);
                            reportUploadFailure("mergeEffectWithNormal error", 881000, "合成特效失败");
                            Bundle failData = createSessionBundle();
                            failData.putInt("errorCode", 881000);
                            progressListener.onProgress(MergeEffectTask.this.getErrorStep(), 0, failData);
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
                progressListener.onApmError(8101, 3);
                reportUploadFailure("合成", 881000, Arrays.toString(e.getStackTrace()));
                Bundle data = createSessionBundle();
                data.putInt("errorCode", 881000);
                progressListener.onProgress(getErrorStep(), 0, data);
                latch.countDown();
                return false;
            }
            return mergeSuccess;
        }

        /**
         * Fills the given builder with the source and the session's volumes and audio effects as
         * they are at run time, not as they were at construction.
         */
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

        /**
         * The filter always comes from the session. A beat template adds a config file and an
         * image list; other sessions get the canvas, layers, one kind of animation and split
         * screen.
         */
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
                // rootDir is joined directly, so the template path must end with a separator; for
                // example, "/t/" gives "/t/config.json".
                transcodingEffectParam.pictureTemplateJsonfilePath = rootDir + "config.json";

                List<String> imageList = new ArrayList<>();
                List<VideoEditPlayParam> inputPathList = session.getBeatEntity().mEditPlayParamList;
                for (VideoEditPlayParam playParam : inputPathList) {
                    // The template images are the merged paths of the edit items, in list order.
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
                    // A colour is set only for background type 0.
                    if(pictureEntity.bgType == 0) {
                        pictureParamNode.RGB = ColorUtils2.getColorFloats(pictureEntity.resId);//背景色
                    }
                    transcodingEffectParam.pictureParamNode = pictureParamNode;
                }

                // ===============图层====================
                transcodingEffectParam.translateParamNodeList = effectParams.getTranslateParams();
                // ===============曲线动画====================
                List<CurveAnimationParamNode> curveAnimationParams = effectParams.getCurveAnimationParams();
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
                if(!ListUtils.isEmpty(splitScreenParamNode)){
                    transcodingEffectParam.splitScreenParamNodeList = splitScreenParamNode;
                }
            }
            return transcodingEffectParam;
        }

        private List<SourceInfo> buildSourceInfoList(RecordSession session) {
            List<com.zaltatro.shortvideo.media.common.SourceInfo> editParamList = new ArrayList<>();
            // A beat template becomes one source of type 2 spanning the video duration divided by
            // 1000, so 15000 gives 15.0. Otherwise each edit item becomes one source.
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
                    if(isImage || param.isClipping){ // 图片类型或裁剪过 使用合成后的路径
                        editPlayParam.mSourcePath = param.mergePath;
                    }else {
                        editPlayParam.mSourcePath = param.path;
                    }

                    // For the task whose id matches TestFlag.value, the real path is
                    // replaced by a fixed one.
                    if (TestFlag.value == getTaskId()) {
                        editPlayParam.mSourcePath = "11111";
                    }

                    // Only unclipped items get a start time; the clipped ones are those
                    // ClippingBeatVideoTask marked. Start and duration are divided by 1000, so
                    // 2500 gives 2.5.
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

    /**
     * Adds the convert video to the public DCIM/Camera album through MediaStorageUtils and posts
     * the resulting album path as the watermark path. It never fails the chain.
     */
    public class MergeWaterMarkTask extends Task {
        /**
         * Set by mergeWaterMark. A finished task posts whatever it holds, which is empty on a new
         * instance.
         */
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
                progressListener.onProgress(
                        32769,
                        100,
                        bundle
                );
                return true;
            }
            try {
                return mergeWaterMark();
            } catch (Exception e) {
                // Any exception, including an IOException from mergeWaterMark, still lets the
                // chain go on.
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

            if (session.isRemoveCache()) {
                return true;
            }

            String sourcePath = session.getConvertPath();
            // The album path is the public DCIM folder plus Camera plus the source file name; for
            // example, source /x/v.mp4 gives .../DCIM/Camera/v.mp4.
            String newFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath() + File.separator
                    + "Camera" + File.separator;
            String fileName = FileUtils.getFileName(sourcePath);
            watermarkPath = newFilePath + fileName;

            // The source directory is the source path with the file name removed, so "/x/v.mp4"
            // gives "/x/". A null return counts as a failed copy and is recorded with 8103, while
            // run still succeeds.
            if (MediaStorageUtils.addVideoToAlbum(ApplicationController.getContext(),
                    sourcePath.replace(fileName, ""),
                    fileName,
                    Environment.DIRECTORY_DCIM + File.separator + "Camera",
                    System.currentTimeMillis(),
                    0,
                    0,
                    MediaFileUtils.getDuration(sourcePath),
                    false) != null) {
                AppLog.debug("scannerCameraFolder mergeWaterMark: " + watermarkPath);
                Bundle bundle = createSessionBundle();
                bundle.putString("watermarkLocalPath", watermarkPath);
                if (progressListener != null) {
                    progressListener.onProgress(
                            32769,
                            100,
                            bundle
                    );
                }
            } else {
                PublishReason.setReason("[SVUploadTaskCreator$MergeWaterMarkTask#mergeWaterMark] sourcePath=" + sourcePath + "拷贝失败~");
                setErrorInfo(1000000,0,8103,3);
            }

            return true;
        }
    }



 
    




    //生成视频封面第一帧
    public class MakeVideoCoverClipFirstFrameTask extends com.zaltatro.task.Task {
        public MakeVideoCoverClipFirstFrameTask() {
            super("MakeVideoCoverClipFirstFrameTask");
        }

        @Override
        public boolean run() {
            // Makes the first-frame cover used by UploadSquareVideoCoverTask from the clip at the
            // cover start time. Always returns true, even when the clip is missing or every
            // attempt fails.
            String clipPath = session.getConvertClipPath();
            if (TestFlag.value == getTaskId()) {
                clipPath = "11111";
            }
            if (FileUtils.isFileExist(clipPath)) {
                // A negative cover start time is clamped to 0.
                int startTime = (int) SVUploadTaskCreator.this.session.mCoverStartTime;
                if(startTime < 0){
                    startTime = 0;
                }

                for (int i = 0; i <= maxRetryCount; i++) {
                    boolean make = makeCoverFrame(clipPath, session.getVideoCoverFirstFramePath(), startTime);
                    if (make) {
                        return true;
                    }
                }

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
            // Same as the first-frame task, but reads the convert path and writes the video cover
            // path. Always returns true.
            String v = session.getConvertPath();
            if (TestFlag.value == getTaskId()) {
                v = "11111";
            }
            if (FileUtils.isFileExist(v)) {
                int startTime = (int) SVUploadTaskCreator.this.session.mCoverStartTime;
                if(startTime < 0){
                    startTime = 0;
                }

                for (int i = 0; i <= maxRetryCount; i++) {
                    boolean make = makeCoverFrame(v, session.getVideoCover(), startTime);
                    if (make) {
                        return true;
                    }
                }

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
        public boolean run() {
            // A publish count of 0 starts monitoring; a higher count reports a retry with that
            // count.
            if(session.mPubCnt == 0) {
                progressListener.initApm();
            } else {
                progressListener.onRetry(session.mPubCnt);
            }

            PublishReason.setReason("<<<<<<<<<[" + getName() + "#run]>>>>>>>>>>>>");
            Bitmap thum_bitmap;
            try {
                thum_bitmap = makeThumb();
            } catch (IOException e) {
                // Same outcome as the exception reaching Task.execute: the task fails.
                e.printStackTrace();
                return false;
            }
            if (thum_bitmap == null) {
                PublishReason.setReason("[SVUploadTaskCreator$MakeVideoCoverTask#run] 生成视频封面失败!");
            }
            // The bundle goes out even with a null bitmap, so listeners must accept a missing
            // thumbnail; the task succeeds either way.
            Bundle data = createSessionBundle();
            data.putString("gifLocalPath", session.getVideoCover());
            data.putParcelable("thum_bitmap", thum_bitmap);
            progressListener.onProgress(3, 0, data);
            return true;
        }
        
        /**
         * Multi-show uses MultiShowCoverMaker. Beat and upload use the first edit item: its
         * thumbnail when it is an image, otherwise a frame from its source at its start time.
         * Other modes take a frame from the merge file if it exists. Mode 3 and sizes 300 and 540
         * are passed to extractVideoFrameByMode.
         */
        private Bitmap makeThumb() throws IOException {
            Bitmap bitmap = null;

            AppLog.debug("MakeVideoCoverTask", "makeThums... isMultiShow = " + session.isMultiShowMode()+ " mSession.getMergePath"+session.getMergePath());
            String mp4Path = null;
            if (session.isMultiShowMode()) {
                bitmap = MultiShowCoverMaker.getInstance().makeCover(SVUploadTaskCreator.this.session, false, true);
            }else {
                long startTime = 0;
                if(session.isBeatMode() || session.isUploadMode()){
                    // Precondition: the edit list is not empty. Otherwise get(0) throws
                    // IndexOutOfBoundsException, which run does not catch.
                    VideoEditPlayParam param = session.getBeatEntity().mEditPlayParamList.get(0);
                    if (param.isImageType){
                        //如果第一张是图片直接加载图片缩略图
                        String path = param.mergePath;
                        return ImageUtils.loadFileThumbnail(path);
                    }
                    mp4Path = param.path;
                    startTime = param.startTime;

                }else if (FileUtils.isFileExist(session.getMergePath())) {
                    mp4Path = session.getMergePath();
                }

                if (TestFlag.value == getTaskId()) {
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

        /**
         * Kept so stop() can detach its callback and cancel it.
         */
        VideoImportToConcatApi concatApi;

        @Override
        public boolean isEnabled() {
            return session.isBeatMode() || session.isUploadMode();
        }

        public MergeBeatVideoTask() {
            super("MergeBeatVideoTask");
        }

        /**
         * Set by the concat callbacks; generateBeatVideo returns its value once execute returns.
         */
        private boolean mergeSuccess;

        @Override
        public boolean run() {
            boolean result = false;
            if(isSuccess()) {
                progressListener.onProgress(32791, 100, null);
                result = true;
            } else {
                result = generateBeatVideo(session);
                if(result) {
                    progressListener.onProgress(32791, 100, null);
                } else if (!getInterrupter().isInterrupted()) {
                    // The monitoring code is a sum: category plus 8312, so 2000000 gives 2008312.
                    // Interrupted runs post nothing.
                    progressListener.onApmError(getErrorCode() + 8312, 3);
                    progressListener.onProgress(16407, 0, null);
                }
            }
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            try {
                if (concatApi != null) {
                    concatApi.setCallBack(null);
                    concatApi.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public boolean generateBeatVideo(RecordSession session){
            List<VideoEditPlayParam> editPlayParamList = session.getBeatEntity().mEditPlayParamList;
            AudioEntity audioEntity = SVUploadTaskCreator.this.session.getAudioEntity();
            final RecordSession creatorSession = SVUploadTaskCreator.this.session;
            try {
                // Precondition: the session has an audio entity. Its album audio id is stored
                // before the temp output is generated.
                creatorSession.setAlbumAudioId(audioEntity.albumAudioId);
                final String outPutMp4Path = creatorSession.generateTempMp4File();

                final List<VideoImportToConcat.VideoConcatInfo> infos = new ArrayList<>();
                VideoImportToConcat.VideoConcatInfo videoConcatInfo;
                for (ImportMaterial canvasEntity : editPlayParamList) {
                    videoConcatInfo = new VideoImportToConcat.VideoConcatInfo();
                    videoConcatInfo.mVideoPath = canvasEntity.canvasMergePath;

                    if (TestFlag.value == getTaskId()) {
                        videoConcatInfo.mVideoPath = "111";
                    }
                    // Every item needs its canvas merge file, and the first missing one ends the
                    // task with category 1000000. Each is targeted at 720 by 1280, the size
                    // initMergeParams uses for beat and upload when there are no highlight
                    // dimensions.
                    if (FileUtils.isFileExist(videoConcatInfo.mVideoPath)) {
                        videoConcatInfo.mDurationMS = (int) canvasEntity.duration;
                        videoConcatInfo.targetPicWidth = 720;
                        videoConcatInfo.targetPicHeight = 1280;
                        infos.add(videoConcatInfo);
                    } else {
                        setErrorInfo(1000000,0,8312,3);
                        return false;
                    }
                }

                // 节拍起始点
                int startTime = (int) (audioEntity.getBeatStartOffset() * 1000f);
                // The audio duration is -1 when ffprobe gives no info. BeatDurationUtil receives
                // it with the item list and whether the session is not in upload mode.
                float audioDuration = getAudioDuration(audioEntity);
                int msAudioDuration = (int) BeatDurationUtil.calculateDuration(editPlayParamList, audioDuration, !SVUploadTaskCreator.this.session.isUploadMode());
                concatApi = new VideoImportToConcatApi(infos, audioEntity.path, startTime, msAudioDuration, outPutMp4Path);
                concatApi.setCallBack(new IProcessCallback() {
                    @Override
                    public void onProgress(int s) {
                        String msg = "progress -- " + s;
                        AppLog.debug("MergeBeatVideoTask", msg);
                        progressListener.onProgress(23, s, null);
                    }

                    @Override
                    public void onSuccess() {
                        // Success needs an output file that ffprobe can read; only then does it
                        // become the session's merge path.
                        if (FileUtils.isFileExist(outPutMp4Path)) {
                            MediaInfo mediaInfo = Ffprobe.getMediaInfo(outPutMp4Path);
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
            return mergeSuccess;
        }

        private float getAudioDuration(AudioEntity audioEntity) {
            float result = -1;
            MediaInfo info = null;
            info = Ffprobe.getMediaInfo(audioEntity.path);
            if (info != null) {
                if(AppLog.printLog) {
                    AppLog.debug("MergeBeatVideoTask", "audio_duration = " + info.audio_duration);
                }
                return (float)info.audio_duration;
            }
            return result;
        }
    }




    /**
     * Names for the task ids. createTask writes the numbers directly instead of reading these
     * constants, so a change here does not change any task's id.
     */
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

    /**
     * Categories passed as the first argument of setErrorInfo; the tasks shown write the literal
     * values. As multiples of a million they stay separable from an added four-digit type, so
     * 2000000 plus 8311 gives 2008311. ERROR and ERROR_FILE_NO_EXIST share 1000000.
     */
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
        /**
         * Cancelled by stop() when set; prepareMerge never sets it.
         */
        private MediaProcessApi mediaProcessApi;
        private int totalProgress;
        private boolean canvasMerged;
        /**
         * Cleared at the start of every prepareMerge.
         */
        final HashMap<String, Integer> pendingProgress = new HashMap<>();
        public MergeCanvasVideoTask() {
            super("MergeCanvasVideoTask");
            mediaProcessApi = null;
            totalProgress = 100;
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onProgress(32790, 100, null);
                return true;
            }

            // A failure re-stores the task's current category and message under type 8311 and
            // sends their sum to monitoring.
            boolean result = prepareMerge(session);
            if (result) {
                //合并成功之后，将步骤进度设为 100
                progressListener.onProgress(32790, 100, null);
            } else {
                if (!getInterrupter().isInterrupted()) {
                    setErrorInfo(getErrorCode(), getErrorMsg(), 8311, 3);
                    progressListener.onApmError(Integer.valueOf(getErrorCode() + 8311), 3);
                    progressListener.onProgress(16406, 0, null);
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


        /**
         * Only resets state: it clears pendingProgress and canvasMerged and sets totalProgress to
         * 100 per edit item, so 3 items give 300. It returns true, so run posts completion.
         */
        public boolean prepareMerge(RecordSession session) {
            List<VideoEditPlayParam> paramList = session.getBeatEntity().mEditPlayParamList;
            canvasMerged = false;

            // 清空预备合并进度
            pendingProgress.clear();

            totalProgress = paramList.size() * 100;
            return true;
        }

        @Override
        public boolean isEnabled() {
            return session.isBeatMode() || session.isUploadMode();
        }
    }

    /**
     * 剪裁视频素材, 如果没有判断通过的素材, 系统将跳过本步骤的执行。
     */
    public class ClippingBeatVideoTask extends BaseTask {

        /**
         * Written by the Rx observer on an io thread and read once the latch opens.
         */
        boolean clipSucceeded = false;
        Subscription subscription;

        public ClippingBeatVideoTask() {
            super("ClippingBeatVideoTask");
        }

        @Override
        public boolean run() {
            if (isSuccess()) {
                progressListener.onProgress(32789, 100, null);
                return true;
            }

            boolean result = clipVideos(session);
            if (result) {
                //剪裁成功之后，将步骤进度设为 100
                progressListener.onProgress(32789, 100, null);
            } else {
                if (!getInterrupter().isInterrupted()) {
                    PublishReason.setReason("[SVUploadTaskCreator$ClippingBeatVideoTask#run] 切割段落视频失败!");
                    progressListener.onApmError(Integer.valueOf(getErrorCode() + 8310), 3);
                    progressListener.onProgress(16405, 0, null);
                }
            }
            return result;
        }

        @Override
        public void stop() {
            super.stop();
            // Unsubscribing also cancels the import through VideoImportUtil. With no subscription
            // nothing is cancelled.
            if (subscription != null) {
                subscription.unsubscribe();
                VideoImportUtil.cancelImport();
            }
        }

        private boolean clipVideos(final RecordSession session) {
            final List<VideoEditPlayParam> paramList = session.getBeatEntity().mEditPlayParamList;
            clipSucceeded = false;
            boolean isClip = false;
            // For the task whose id equals TestFlag.value, this fails at once.
            if (TestFlag.value == getTaskId()) {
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
                MediaInfo mediaInfo = Ffprobe.getMediaInfo(param.path);
                // A material is clipped when it loops more than once or exceeds 1080 by 1920 in
                // either dimension. For example, 1440 by 2560 is clipped, while 1080 by 1920 and
                // unreadable media are not; images are never clipped.
                if (param.loopCount > 1.0f) {
                    isClip = true;
                } else if (mediaInfo == null || (mediaInfo.width <= 1080 && mediaInfo.height <= 1920)) {
                    isClip = false;
                } else {
                    isClip = true;
                }
                if (isClip) {
                    // isClipping makes buildSourceInfoList use mergePath and leave out the start
                    // time.
                    param.isClipping = true;
                    clipList.add(param);
                }
            }

            // Nothing to clip counts as success.
            if (ListUtils.isEmpty(clipList)) {
                return true;
            }

            final CountDownLatch latch = new CountDownLatch(1);
            try {
                // mergeMaterials runs on the io scheduler, and the observer's completion or error
                // opens the latch.
                subscription = VideoImportUtil.mergeMaterials(session.getRootFolder(), clipList, 2, false)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onCompleted() {
                                //  可能是重试后返回的结果,需要验证产物
                                for (VideoEditPlayParam param : clipList) {
                                    // Every clipped non-image item needs its merged file. The
                                    // first missing one sets failure and stops the check.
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
                                // Clip progress posts under step 21.
                                progressListener.onProgress(21, progress.intValue(), null);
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
