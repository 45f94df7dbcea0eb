/*
 * Checks the edited video's duration against configured limits, then saves a cover frame from the
 * first clip on a background executor. Once that finishes, it copies the edit model into the
 * RecordSession and either hands the session to the uploader or opens the dynamic editor. It also
 * reacts to numbered host messages by hiding or showing the publish actions. isPublishing and
 * publishGeneration are shared between the UI thread and the executor task. Dismissing the loading
 * dialog clears isPublishing, and a task from an older or cancelled run sees the mismatch and does
 * not post afterPublishTask.
 */
package com.zaltatro.shortvideoapp.module.videoedit.publish2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.dynamics.ui.DynamicEditActivity;
import com.zaltatro.dorvatia.shortvideo.upload.ShortVideoBitmapUtil;
import com.zaltatro.shortvideo.common.executor.ThreadExecutor;
import com.zaltatro.shortvideo.common.utils.DateUtil;
import com.zaltatro.shortvideo.common.utils.SvDialogUtils;
import com.zaltatro.shortvideo.controller.MultiVideoPublishQueueManager;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.ui.MyCoverVideoUploadActivity;
import com.zaltatro.shortvideo.upload.VideoUploader;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideoapp.module.videoedit.contract.publish.PublishCallback;
import com.zaltatro.shortvideoapp.module.videoedit.contract.publish.PublishView;
import com.zaltatro.shortvideoapp.module.videoedit.state.EnabledState;
import com.zaltatro.shortvideoapp.module.videoedit.entity.EditCompleteEvent;
import com.zaltatro.shortvideoapp.module.videoedit.entity.SvTranslateParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频发布presenter
 */

public class PublishPresenter extends BaseVideoEditPresenter implements PublishCallback {

    private PublishView view;
    private Activity activity;
    private Dialog loadingDialog;
    /**
     * Intent extra "type"; the value "selectAnchor" makes publish use the card duration limit with
     * no minimum.
     */
    private String type;
    private boolean isVideoCoverMode = false; // 是否视频封面模式发布
    private boolean isHighlightMode; // 是否精彩视频模式发布
    private boolean isPublishing; // 正在保存数据
    /**
     * Incremented by each publish; volatile because the executor task compares its captured value
     * with it to tell whether a newer run has started.
     */
    private volatile int publishGeneration; // 当前保存批次

    /**
     * Reads the mode flags once from the launching intent; both flags default to false when the
     * extras are absent, and type stays null.
     */
    public PublishPresenter(Activity activity, PublishView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.setEditModel(model);
        this.activity = activity;

        if (activity.getIntent() != null) {
            type = activity.getIntent().getStringExtra("type");
        }
        if (activity != null && activity.getIntent() != null) {
            isVideoCoverMode = activity.getIntent().getBooleanExtra("extra_type_video_cover", false);
            isHighlightMode = activity.getIntent().getBooleanExtra(
                    "extra_type_highlight_video", false);
        }
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        // Messages are grouped by effect: the first groups hide the actions and disable
        // publishing, the last group restores both, and any other id leaves the view unchanged.
        switch (msgId) {
            case 9:
                // Message 9 alone is ignored in cover and highlight modes, so the publish controls
                // stay usable there.
                if (isVideoCoverMode || isHighlightMode) {
                    return;
                }
                view.setActionsVisible(false);
                view.setPublishEnabled(false);
                break;
            case 8:
            case 24:
            case 29:
            case 33:
            case 37:
            case 40:
            case 46:
            case 58:
            case 61:
                view.setActionsVisible(false);
                view.setPublishEnabled(false);
                break;

            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 30:
            case 31:
            case 34:
            case 35:
            case 41:
            case 42:
            case 48:
            case 49:
            case 59:
            case 60:
            case 62:
            case 63:
                // Ids 62 and 63 are the ones SplitScreenPresenter sends on confirm and cancel,
                // while 61 above is the one it answers by opening its panel, so the publish
                // actions stay hidden while the split-screen panel is open.
                view.setActionsVisible(true);
                view.setPublishEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void publish() {
        // Edit mode 3 uses configured limits, read in seconds and scaled to milliseconds; every
        // other mode has only the fixed 300000 ms ceiling below.
        if (model.getEditMode() == 3) {
            double maxTime = FAConstant.getDouble(FAConstantKey.sv_upload_video_publish_duration) * 1000;
            double minTime = FAConstant.getDouble(FAConstantKey.sv_upload_video_publish_min_duration) * 1000;
            // The session's cover mode overrides the general limits, and highlight mode then
            // overrides again, choosing draft or scene limits.
            if (model.getRecordSession() != null && model.getRecordSession().isVideoCoverMode()) {
                maxTime = FAConstant.getInt(FAConstantKey.video_cover_upload_max_duration) * 1000L;
                minTime = FAConstant.getInt(FAConstantKey.video_cover_upload_min_duration) * 1000L;
            }
            if (isHighlightMode) {
                if (HighlightVideoHelper.isDraftVideo(model)) {
                    maxTime = FAConstant.getInt(FAConstantKey.fa_highlight_draft_video_publish_max_time) * 1000L;
                    minTime = FAConstant.getInt(FAConstantKey.fa_highlight_draft_video_publish_min_time) * 1000L;
                } else {
                    maxTime = FAConstant.getInt(FAConstantKey.fa_highlight_scense_video_max_time) * 1000L;
                    minTime = FAConstant.getInt(FAConstantKey.fa_highlight_scense_video_min_time) * 1000L;
                }
            }
            double mc_max = FAConstant.getDouble(FAConstantKey.sv_upload_video_publish_card_duration) * 1000;
            LogUtil.debug("wdw-config", "最大上传时长= " + maxTime + ",最小上传时长 = " + minTime);
            // For "selectAnchor" the card limit replaces whatever was chosen above and the minimum
            // is dropped.
            if ("selectAnchor".equals(type)) {
                maxTime = mc_max;
                minTime = 0;
            }
            long videoDuration = model.getVideoDuration();
            // 封面和精彩视频模式下上下限各放宽50毫秒
            long minCheckDuration = videoDuration;

            // The bounds are relaxed by shifting the measured duration, not the limits: with a
            // 60000 ms maximum a 60030 ms clip is checked as 59980 and passes, and with a 3000 ms
            // minimum a 2960 ms clip is checked as 3010 and passes.
            if (isVideoCoverMode || isHighlightMode) {
                minCheckDuration = videoDuration + 50;
                videoDuration -= 50;
            }

            if (videoDuration > maxTime) {
                String tips;
                // Limits above one minute are shown as a formatted Chinese duration, shorter ones
                // as whole seconds; the cast to int happens before the division, so 15500 ms shows
                // 15.
                if (maxTime > 60000) {
                    tips = DateUtil.formatDurationCn((long) maxTime, false);
                } else {
                    tips = "" + (int) maxTime / 1000;
                }
                FxToast.showToast(DorvatiaRouter.getApplication(), "发布的视频不能超过" + tips + "秒", 1, 1);
                return;
            }
            if (minCheckDuration < minTime) {
                String tips;
                if (minTime > 60000) {
                    tips = DateUtil.formatDurationCn((long) minTime, false);
                } else {
                    tips = "" + (int) minTime / 1000;
                }
                FxToast.showToast(DorvatiaRouter.getApplication(), "发布的视频不能小于" + tips + "秒", 1, 1);
                return;
            }

        } else {
            if (model.getVideoDuration() > 300000L) {
                FxToast.showToast(DorvatiaRouter.getApplication(), "发布的视频不能超过300s", 1, 1);
                return;
            }
        }
        // The dialog is shown before the busy check, so a repeated tap during a run only re-shows
        // the dialog and starts no second run.
        showLoadingDialog();
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        // Each run captures its own generation number so its task can later tell whether it is
        // still the latest run.
        final int generation = ++publishGeneration;
        host.sendMessage(this, 2);
        ThreadExecutor.ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor because loading the frame and writing the cover file touch
                // the disk.
                List<VideoEditPlayParam> playParams = model.getPlayParamList();

                RecordSession recordSession = model.getRecordSession();
                for (VideoEditPlayParam param : playParams) {
                    LogUtil.debug(" chq time =" + param.duration);
                }
                // Only the first clip supplies the cover; saveCover's result is not checked, so
                // publishing continues even if no cover was written.
                if (playParams != null && playParams.size() > 0) {
                    VideoEditPlayParam param = playParams.get(0);
                    saveCover(recordSession, param);
                }
                // Navigation happens only if this run is still current and the dialog has not been
                // dismissed meanwhile, since dismissal clears isPublishing; a cancelled run ends
                // silently.
                if (isPublishing && generation == publishGeneration) {
                    if (recordSession != null && model != null) {
                        if (recordSession.isHighlightVideoMode()) {
                            recordSession.setHighlightVideoClipDuration((int) model.getVideoDuration());
                        }
                    }
                    // Removing before posting keeps at most one pending afterPublishTask queued.
                    ThreadUtils.removeCallbacks(afterPublishTask);
                    ThreadUtils.post(afterPublishTask);
                }
                // Only the current run may clear the flag, so an older task finishing late cannot
                // release a newer run's busy state.
                if (generation == publishGeneration) {
                    isPublishing = false;
                }
            }
        });
    }

    /**
     * Finishes a publish run: closes the dialog, which also clears isPublishing, notifies the
     * host, fills the session from the model and leaves the editor.
     */
    private Runnable afterPublishTask = new Runnable() {
        @Override
        public void run() {
            dismissLoadingDialog();
            host.sendMessage(PublishPresenter.this, 45);
            List<VideoEditPlayParam> playParams = model.getPlayParamList();
            RecordSession recordSession = model.getRecordSession();
            for (VideoEditPlayParam param : playParams) {
                LogUtil.debug(" chq time =" + param.duration);
            }
            // No merged file path is passed, so the session's merge path is set to null.
            fillSessionParams(recordSession, model.getAudioEntity(), null, model.getBeatTemplatePath());
            // Cover and highlight sessions are uploaded from here and this activity is finished;
            // all other sessions go on to the dynamic editor and this activity is not finished.
            if (model.getRecordSession() != null && (model.getRecordSession().isVideoCoverMode()
                    || model.getRecordSession().isHighlightVideoMode())) {
                setVideoType(model.getRecordSession());
                uploadSession(model.getRecordSession());
                EventBus2.getInstance().post(new EnabledState(true));
                Intent intent = new Intent(activity, MyCoverVideoUploadActivity.class);
                // Draft highlight videos ask the upload screen to hide its background.
                if (HighlightVideoHelper.isDraftVideo(model)) {
                    intent.putExtra("key_hide_background", true);
                }
                activity.startActivity(intent);
                activity.finish();
            } else {
                EventBus2.getInstance().post(new EditCompleteEvent());
                Intent intent = new Intent(activity, DynamicEditActivity.class);

                activity.startActivity(intent);
            }

        }
    };

    /**
     * Marks the session as type 2 when the configured playback speed differs from 1.0 and as type
     * 0 otherwise; a null session is ignored.
     */
    private void setVideoType(RecordSession session) {
        if (session != null) {
            float speed = FAConstant.getVideoSpeed();
            int videoType;
            if (speed != 1.0f) {
                videoType = 2;
            } else {
                videoType = 0;
            }
            session.setVideoType(videoType);
        }
    }

    /**
     * Hands the session to the uploader after a 50 ms delay on the executor.
     */
    private void uploadSession(final RecordSession session) {
        if (session != null) {
            ThreadExecutor.ASYNC.schedule(new Runnable() {
                @Override
                public void run() {
                    if (session != null) {
                        // Multi-video sessions join a queue; the uploader is started with the
                        // queue head only when it is idle, otherwise the session is only queued.
                        if (session.isMultiVideoPublishMode()) {
                            MultiVideoPublishQueueManager.enqueue(session);
                            if (!VideoUploader.getInstance().isUploading()) {
                                RecordSession multiSession = MultiVideoPublishQueueManager.peek();
                                // 发布上传
                                VideoUploader.getInstance().enqueueSession(multiSession);
                            }
                        } else {
                            VideoUploader.getInstance().enqueueSession(session);
                        }
                    }
                }
            }, 50L);

        }
    }

    /**
     * 将session需要的参数从数据模型中填充
     */
    private void fillSessionParams(RecordSession session, AudioEntity audioEntity, String mergePath,
                                   String beatTemplatePath) {
        // session must be non-null here, as it is dereferenced without a check.
        session.setAudioEntity(audioEntity);
        session.setStartMls(model.getStartMls());
        session.setEndMls(model.getEndMls());
        session.setVideoDuration(model.getVideoDuration());
        session.setMergePath(mergePath);
        // A canvas index of -1 means no canvas is chosen, and the session's canvas is then left as
        // it was.
        if (model.getCanvasIndex() > -1) {
            VideoCanvasEntity entity = model.getCanvasList().get(model.getCanvasIndex());
            session.setCanvasEntity(entity);
        }
        List<VideoEditPlayParam> playParams = model.getPlayParamList();
        List<SvTranslateParam> translateParams = new ArrayList<SvTranslateParam>();
        // n clips yield n-1 transitions, one per boundary, each centred on the next clip's start
        // and converted to seconds: a boundary at 5000 ms with a 600 ms transition gives 4.7 to
        // 5.3.
        for (int i = 0; i < playParams.size() - 1; i++) {
            VideoEditPlayParam param = playParams.get(i);
            long nextItemStartTime = model.getItemStartTime(i + 1);
            long itemCurrentDuration = model.getTransitionDuration(i);
            SvTranslateParam translateParam = new SvTranslateParam();
            long aheadTime = itemCurrentDuration / 2;
            translateParam.startTime = (nextItemStartTime - aheadTime) * 1.0f / 1000;
            translateParam.endTime = (nextItemStartTime + aheadTime) * 1.0f / 1000;
            // A duration of -1 marks a boundary with no transition; integer division makes
            // aheadTime 0, so start and end both equal the boundary time.
            if (itemCurrentDuration == -1) {
                translateParam.filterType = -1;
            } else {
                translateParam.filterType = param.transformType;
            }
            translateParams.add(translateParam);
        }
        session.setTranslateParam(translateParams);
        // Auto-effect parameters and per-picture dynamic nodes are exclusive: only one of the two
        // is copied.
        if (model.isAutoEffectMode()) {
            session.setAutoEffectAnimParam(model.getAutoEffectAnimParam());
        } else {
            session.setPictureDynamicParamNodeList(model.getPictureDynamicParamNodeList());
        }
        session.setBeatTemplatePath(beatTemplatePath);
        //分屏
        session.setSplitScreenApplyAllType(model.getSplitScreenApplyAllType());
        session.setSplitScreenApplyAll(model.isSplitScreenApplyAll());
        session.setSplitScreenParamNode(model.getSplitScreenParamNode());
    }

    /**
     * Writes one frame of the clip to the session's temporary cover path and points every cover
     * field of the session at it. Returns false, leaving those fields untouched, when either
     * argument is null, no bitmap could be loaded or writing fails.
     */
    private boolean saveCover(RecordSession session, VideoEditPlayParam param) {
        if (session != null && param != null) {
            Bitmap bitmap;
            String cover = session.generateTempCoverPath();
            if (param.isImageType) {
                bitmap = ShortVideoBitmapUtil.loadImageBitmap(param.path);
            } else {
                // Video clips use the frame at the clip's start time in its source file.
                bitmap = ShortVideoBitmapUtil.loadVideoFrame(param.path, param.startTime);
            }
            if (bitmap != null) {
                FileOutputStream fos = null;
                ByteArrayOutputStream baos = null;
                try {
                    fos = new FileOutputStream(cover);
                    baos = ShortVideoBitmapUtil.compressBitmap(bitmap, 300 * 512, 90);
                    baos.writeTo(fos);
                    baos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                return false;
            }
            // The same file serves as video, GIF and preview cover, with the cover start time
            // reset to 0.
            session.setVideoCover(cover);
            session.setGifCover(cover);
            session.mPreviewCover = cover;
            session.mCoverStartTime = 0;
            session.setFilterBlackCover(true);
            return true;
        }
        return false;
    }

    /**
     * Creates the dialog lazily once and reuses it; nothing is shown if the activity is gone or
     * finishing, though publish still proceeds.
     */
    private void showLoadingDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = SvDialogUtils.createLoadingDialog(activity, null);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog, and its dismiss listener clears isPublishing, which is
            // how a running publish is abandoned before navigation.
            loadingDialog.setCancelable(true);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isPublishing = false;
                }
            });
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when no dialog exists, since showLoadingDialog may have skipped creating
        // one.
        isPublishing = false;
    }

    /**
     * Dismissing on destroy clears isPublishing, so a background task still running afterwards
     * will not post afterPublishTask.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

}
