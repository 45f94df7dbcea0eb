/*
 * Runs the short-video editing screen. It builds a VideoEditModel from the recording session,
 * taken from MultiSessionManager or from the route manager's session route depending on the
 * multi-upload flag in the launch intent. It then pairs twelve UI delegates with tasks that share
 * that model and one PresenterHost, and registers each task under a contract interface. The host
 * receives the activity's resume, pause, stop, destroy, activity-result and network-change
 * callbacks, while session resume, stop, release and discard go to whichever session source
 * multiUploadMode picked. Back presses go through an exit confirmation unless the model allows
 * leaving directly.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.route.RouteManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.stats.HighlightSceneStats;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.shortvideo.song.helper.SVPageStyleHelper;
import com.zaltatro.shortvideo.common.base.AbsSlideFragmentActivity;
import com.zaltatro.shortvideo.controller.MultiSessionManager;
import com.zaltatro.shortvideo.controller.MultiVideoPublishQueueManager;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.guide.GuideManager;
import com.zaltatro.shortvideo.upload.VideoUploader;
import com.zaltatro.shortvideoapp.module.videoedit.contract.BeatPlayContract.BeatPlayPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo.BeatVideoPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.CanvasContract.CanvasPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.split.SplitPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.costarcover.CostarCoverPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.FunContract.FunPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.makecover.MakeCoverPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.mediaclip.MediaClipPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.PlayContract.PlayPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.publish.PublishCallback;
import com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen.SplitScreenCallback;
import com.zaltatro.shortvideoapp.module.videoedit.contract.videocover.VideoCoverPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.entity.FinishEditEvent;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.model.impl.VideoEditModelImpl;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.BeatPlayTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MakeCostarVideoCoverTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MakeCoverTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MakeVideoCoverClipFirstFrameTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MakeVideoCoverTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MakeWebpImgTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MediaClipTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MergeBeatVideoTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MergeCanvasVideoTask;
import com.zaltatro.shortvideoapp.module.videoedit.presenter.MergeCostarVideoTask;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PublishPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.SplitScreenPresenter;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.model.event.BeatReportEvent;

import java.util.List;

@PageInfoAnnotation(id = 573871776)
public class VideoEditActivity extends AbsSlideFragmentActivity {
    private String logTag = "VideoEditActivity";

    private VideoEditModel editModel;
    /**
     * The delegate built in initDelegates and handed to the MakeWebpImgTask that is registered as
     * FunPresenter.
     */
    private GiftController editDelegate;

    /**
     * Shared by every task built in initDelegates. It stays null when onCreate finishes early
     * because no model could be built, which is why every lifecycle forwarder copies it and checks
     * for null.
     */
    private PresenterHost presenter;
    private BroadcastReceiver networkReceiver;
    /**
     * Last connectivity state seen; the network receiver notifies presenters only when a fresh
     * reading differs from this value.
     */
    private boolean networkConnected;
    /**
     * Tracks registration so the receiver is never registered twice, and unregisterReceiver is
     * never called for a receiver that isn't registered (Android throws IllegalArgumentException
     * in that case).
     */
    private boolean receiverRegistered;
    /**
     * Built on the first back press that needs confirmation, then reused and shown again.
     */
    private Dialog exitDialog;
    /**
     * Starts at 1; createEditModel sets it to 0 for upload sessions or 4 for template entities and
     * writes it into the beat entity, and BeatReportEvent replaces it only while it equals 2.
     */
    private int materialType = 1;
    private boolean videoCoverMode = false; //视频作为封面编辑
    private boolean highlightVideoMode = false; //编辑高光视频
    private boolean multiUploadMode = false; //多任务上传模式
    private String extraText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags must be read before createEditModel, which uses multiUploadMode to choose
        // the session source.
        if(getIntent()!=null){
            videoCoverMode = getIntent().getBooleanExtra("extra_type_video_cover", false);
            highlightVideoMode = getIntent().getBooleanExtra("extra_type_highlight_video", false);
            multiUploadMode = getIntent().getBooleanExtra("extra_is_multi_upload_mode", false);
        }
        // A null model means there is no session or no beat entity; the activity finishes before
        // any layout or delegate work.
        editModel = createEditModel();
        if (editModel == null) {
            finish();
            return;
        }
        RecordSession recordSession = editModel.getRecordSession();
        // Reconciles cover mode both ways: a session already in cover mode rewrites the intent
        // extra so later reads of the intent agree, otherwise an intent flag of true is pushed
        // into the session.
        if(recordSession!=null){
            if(recordSession.isVideoCoverMode()&& getIntent()!=null){
                getIntent().putExtra("extra_type_video_cover",true);
                videoCoverMode = recordSession.isVideoCoverMode();
            }else if(videoCoverMode){
                recordSession.setVideoCoverMode(videoCoverMode);
            }
            // Highlight mode is only pushed into the session, never read back from it, and an
            // editing-page show statistic is sent.
            if(highlightVideoMode){
                recordSession.setHighlightVideoMode(highlightVideoMode);
                HighlightSceneStats.onUploadVideoEvent(getPageContext(), "fx_famousscene_videoediting_show", HighlightVideoHelper.getHighlightUploadType(editModel));
            }
        }
        // Snapshot taken before the receiver exists, so the first broadcast only reaches
        // presenters if the state actually changed.
        networkConnected = NetworkUtils.isNetworkConnected(getApplicationContext());

        setContentView(R.layout.sv_video_edit_layout);
        SVPageStyleHelper.apply(this);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SVLightModeHelper.setLightMode(this, false);
        // Runs after editModel is set, because every task is constructed with it.
        initDelegates();
        // Multi-upload mode only notifies the uploader; in the single-session flow the publish
        // queue is cleared and the publish route is reset and released before editing starts.
        if(multiUploadMode){
            VideoUploader.getInstance().onEnterEditPage();
        }else{
            MultiVideoPublishQueueManager.clear();
            RouteManager.getInstance().publishRoute.reset();
            RouteManager.getInstance().publishRoute.release();
        }
        // The entry statistic is sent only when the session records a non-zero edit source, and
        // that value is passed along as a string.
        if(recordSession !=null && recordSession.videoEditSource != 0){
            StatisticsEvents.onEvent(getPageContext(),FAStatisticsKey.fx_496_enter_sv_eidtpage.getKey(), String.valueOf(recordSession.videoEditSource));
        }
    }

    /**
     * Each block adds a delegate to the activity, then builds its task from that delegate, the
     * shared model and the host. Registration is done at the end, keyed by contract interface, and
     * some keys differ from the task names: MakeVideoCoverClipFirstFrameTask is registered as
     * PlayPresenter, MergeCostarVideoTask as SplitPresenter and MakeWebpImgTask as FunPresenter.
     */
    private void initDelegates() {
        presenter = new PresenterHost();
        VideoEditTopDelegate publishDelegate = new VideoEditTopDelegate(this);
        addDelegate(publishDelegate);
        PublishPresenter publishPresenter = new PublishPresenter(this, publishDelegate, editModel, presenter);

        CanvasDelegate canvasDelegate = new CanvasDelegate(this);
        addDelegate(canvasDelegate);
        MergeCanvasVideoTask canvasPresenter = new MergeCanvasVideoTask(canvasDelegate, editModel, presenter);

        editDelegate = new GiftController(this);
        addDelegate(editDelegate);
        MakeWebpImgTask funPresenter = new MakeWebpImgTask(editDelegate, editModel, presenter);

        CoverDelegate coverDelegate = new CoverDelegate(this);
        addDelegate(coverDelegate);
        MakeVideoCoverTask coverPresenter = new MakeVideoCoverTask(coverDelegate, editModel, presenter);

        CostarCoverDelegate costarCoverDelegate = new CostarCoverDelegate(this);
        addDelegate(costarCoverDelegate);
        MakeCostarVideoCoverTask costarPresenter = new MakeCostarVideoCoverTask(costarCoverDelegate, editModel, presenter);

        ClipDelegate clipFrameDelegate = new ClipDelegate(this);
        addDelegate(clipFrameDelegate);
        MakeVideoCoverClipFirstFrameTask clipFramePresenter = new MakeVideoCoverClipFirstFrameTask(clipFrameDelegate, editModel, presenter);

        VideoSplitPanel costarVideoDelegate = new VideoSplitPanel(this);
        addDelegate(costarVideoDelegate);
        MergeCostarVideoTask splitPresenter = new MergeCostarVideoTask(costarVideoDelegate, editModel, presenter);

        MakeCoverDelegate makeCoverDelegate = new MakeCoverDelegate(this);
        addDelegate(makeCoverDelegate);
        MakeCoverTask delegateBPresenter = new MakeCoverTask(makeCoverDelegate, editModel, presenter);

        BeatPlayDelegate beatPlayDelegate = new BeatPlayDelegate(this);
        addDelegate(beatPlayDelegate);
        BeatPlayTask beatPresenter = new BeatPlayTask(beatPlayDelegate, editModel, presenter);

        MediaClipDelegate mediaClipDelegate = new MediaClipDelegate(this);
        addDelegate(mediaClipDelegate);
        MediaClipTask mediaClipPresenter = new MediaClipTask(mediaClipDelegate, editModel, presenter);

        SplitScreenPanel splitScreenDelegate = new SplitScreenPanel(this);
        addDelegate(splitScreenDelegate);
        SplitScreenPresenter splitScreenPresenter = new SplitScreenPresenter(splitScreenDelegate, editModel, presenter);

        BeatVideoDelegate beatVideoDelegate = new BeatVideoDelegate(this);
        addDelegate(beatVideoDelegate);
        MergeBeatVideoTask effectPresenter = new MergeBeatVideoTask(beatVideoDelegate, editModel, presenter);

        presenter.register(PublishCallback.class, publishPresenter);
        presenter.register(CanvasPresenter.class, canvasPresenter);
        presenter.register(FunPresenter.class, funPresenter);
        presenter.register(VideoCoverPresenter.class, coverPresenter);
        presenter.register(PlayPresenter.class, clipFramePresenter);
        presenter.register(SplitPresenter.class, splitPresenter);
        presenter.register(MediaClipPresenter.class, mediaClipPresenter);
        presenter.register(CostarCoverPresenter.class, costarPresenter);
        presenter.register(MakeCoverPresenter.class, delegateBPresenter);
        presenter.register(BeatPlayPresenter.class, beatPresenter);

        presenter.register(SplitScreenCallback.class, splitScreenPresenter);
        presenter.register(BeatVideoPresenter.class, effectPresenter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * Returns null when the session or its beat entity is missing. Upload sessions get type 3 and
     * material type 0; otherwise a template entity gets type 2 and material type 4, and anything
     * else gets type 1 with the current material type. For example, a non-upload template session
     * yields type 2, and the entity ends with mMaterialType 4.
     */
    private VideoEditModel createEditModel() {
        // The session source must match the one used by the lifecycle methods, so it depends on
        // multiUploadMode, which onCreate reads first.
        RecordSession recordSession = multiUploadMode ? MultiSessionManager.getInstance().getSession(4) :
                RouteManager.getInstance().sessionRoute.getSession(4); //获取录制的音频视频
        if (recordSession == null || recordSession.getBeatEntity() == null) return null;
        BeatEntity entity = recordSession.getBeatEntity();
        int type = 3;
        if (recordSession.isUploadMode()) {
            type = 3;
            materialType = 0;
        } else if (entity != null) {
            // This writes the value before the template branch can change it; the final value is
            // written again after the model is created.
            entity.mMaterialType = materialType;
            type = entity.isTemplateType() ? 2 :
                    1;
            if (entity.isTemplateType()) {
                materialType = 4;
            }
        }

        VideoEditModel model = new VideoEditModelImpl(type);
        entity.mMaterialType = materialType;
        model.setRecordSession(recordSession);

        // A recorded canvas replaces the list entry whose non-empty canvasId matches and that
        // index is selected. Without a match it is inserted at index 2 and selected. For example,
        // a 5-item list with no match grows to 6 items, with the old items 2 to 4 shifted to 3 to
        // 5. The insert needs the list to hold at least 2 items, or List.add throws
        // IndexOutOfBoundsException.
        if (recordSession.getCanvasEntity() != null) {
            VideoCanvasEntity recordCanvas = recordSession.getCanvasEntity();
            List<VideoCanvasEntity> canvasEntityList = model.getCanvasList();
            int index = -1;
            for (int i = 0; i < canvasEntityList.size(); i++) {
                String canvasId = canvasEntityList.get(i).canvasId;
                if (!TextUtils.isEmpty(canvasId) && canvasId.equals(recordCanvas.canvasId)) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                model.setSelectedCanvasIndex(index);
                canvasEntityList.set(index, recordCanvas);
            } else {
                //未匹配到时插入到第 3 位并选中
                model.setSelectedCanvasIndex(2);
                canvasEntityList.add(2, recordCanvas);
            }
        }

        // Only the first play param is left selected and all others are cleared. Image mode is
        // turned on if any param is an image. An empty list selects nothing and leaves image mode
        // off.
        List<VideoEditPlayParam> playParamList = recordSession.getBeatEntity().mEditPlayParamList;
        boolean hasImagePlayParam = false;
        for (int i = 0; i < playParamList.size(); i++) {
            VideoEditPlayParam playParam = playParamList.get(i);
            if (playParam.isImageType) {
                hasImagePlayParam = true;
            }
            if (i == 0) {
                playParam.isSelect = true;
            } else {
                playParam.isSelect = false;
            }
        }

        if (hasImagePlayParam) {
            model.setImageMode(true);
        } else {
            model.setImageMode(false);
        }
        if (model.isImageMode()) {
            model.setImageMode(true);
        } else {
            model.setImageMode(false);
        }

        // A type of -1 or lower leaves translate apply-all at the model's default; any other value
        // enables it and copies the type.
        if (recordSession.getTranslateApplyAllType() > -1) {
            model.setTranslateApplyAll(true);
            model.setTranslateApplyAllType(recordSession.getTranslateApplyAllType());
        }
        if (model.isCanvasApplyAll()) {
            model.setCanvasApplyAll(true);
        } else {
            model.setCanvasApplyAll(false);
        }
        // Split-screen apply-all flag and type are copied from the session unchanged.
        if (recordSession.isSplitScreenApplyAll()) {
            model.setSplitScreenApplyAll(true);
        } else {
            model.setSplitScreenApplyAll(false);
        }
        model.setSplitScreenApplyAllType(recordSession.getSplitScreenApplyAllType());
        String beatJsonPath = null;
        // The beat JSON path is set only for template entities and only when a file exists at the
        // entity's local resource path.
        if (entity != null && entity.isTemplateType()) {
            beatJsonPath = entity.res.localPath;
            if (FileUtils.isFileExists(beatJsonPath)) {
                model.setBeatJsonPath(beatJsonPath);
            }
        }


        // The session's auto effect animation flag is copied, then applied to the model.
        if (recordSession.isAutoEffectAnim()) {
            model.setAutoEffectAnim(true);
        } else {
            model.setAutoEffectAnim(false);
        }
        model.applyAutoEffectAnim(model.isAutoEffectAnim());

        // Upload-type models are prepared last, after all other settings are in place.
        if (type == 3) {
            model.prepareUploadMode();
        }
        return model;
    }


    @Override
    protected void onPageResume() {
        super.onPageResume();
        RecordSession recordSession = multiUploadMode ? MultiSessionManager.getInstance().getSession(4) :
        RouteManager.getInstance().sessionRoute.getSession(4); //获取录制的音频视频
        if(recordSession==null || recordSession.getBeatEntity() == null){
            finish();
        }
        if(multiUploadMode){
            MultiSessionManager.getInstance().resume();
        }else{
            RouteManager.getInstance().sessionRoute.resume();
        }

        // Paired with unregisterNetworkReceiver in onPagePause, so the receiver is active only
        // while the page is resumed.
        registerNetworkReceiver();
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onResume();
        }
        FloatController.getInstance().sendShowEvent();
    }

    @Override
    protected void onPagePause() {
        super.onPagePause();
        unregisterNetworkReceiver();
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(multiUploadMode){
            MultiSessionManager.getInstance().stop();
        }else{
            RouteManager.getInstance().sessionRoute.stop();
        }
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onStop();
        }
    }


    /**
     * 仅当素材类型为 2 时采用事件中的素材类型
     */
    public void onEventMainThread(BeatReportEvent event) {
        AppLog.debug("BeatReportEvent " + event.materialType);
        if (materialType != 2)
            return;
        materialType = event.materialType;
    }

    /**
     * Any FinishEditEvent closes the page directly, with no exit dialog and no session discard.
     */
    public void onEventMainThread(FinishEditEvent event) {
        finish();
    }

    @Override
    public boolean isSlideSupported() {
        // Sliding is off for this page; onSlideBack still finishes with finishWithAnim(false) if
        // it is invoked.
        return false;
    }

    @Override
    protected void onSlideBack() {
        finishWithAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(multiUploadMode){
            MultiSessionManager.getInstance().release(false);
        }else{
            RouteManager.getInstance().sessionRoute.release(false);
        }
        if (GuideManager.isGuideShowing()) {
            GuideManager.setGuideShowing(false);
        }
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onDestroy();
        }
        FloatController.getInstance().sendHideEvent();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Exits straight away when the model allows it. Otherwise it shows a confirmation: draft
     * videos get a draft-specific message, and other videos get the string resource. The dialog is
     * created on the first call and shown again on later calls.
     */
    public void showExitDialog() {
        if (editModel.canExitDirectly()) {
            exitEdit();
        } else {
            if (exitDialog == null) {
                String exitNotice = getString(R.string.fx_sv_exit_edit_notice_content);
                exitDialog = DialogUtils.showConfirmDialog(this,
                        null,
                        HighlightVideoHelper.isDraftVideo(editModel)? "返回草稿页，编辑的内容将会丢失":exitNotice,
                        "退出", getString(R.string.fx_sv_cancel),
                        false, true, new DialogUtils2.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                                exitEdit();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
            } else {
                exitDialog.show();
            }
        }
    }

    /**
     * Sends a close statistic in highlight mode, then discards the session before finish, so the
     * release in onDestroy runs after the discard.
     */
    public void exitEdit() {
        if(highlightVideoMode){
            HighlightSceneStats.onUploadVideoEvent(getPageContext(), "fx_famousscene_videoediting_close", HighlightVideoHelper.getHighlightUploadType(editModel));
        }
        if(multiUploadMode){
            MultiSessionManager.getInstance().discard();
        }else{
            RouteManager.getInstance().sessionRoute.discard();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PresenterHost currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing unless the receiver exists and is currently registered.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null && receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The receiver is created once and reused across resumes. On each broadcast it ignores the
     * intent and re-queries connectivity. For example, with networkConnected true, a broadcast
     * while still online does nothing, and going offline calls onNetworkChanged(false).
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = NetworkUtils.isNetworkConnected(getApplicationContext());
                    if (networkConnected != connected) {
                        networkConnected = connected;
                        if (presenter != null) {
                            presenter.onNetworkChanged(networkConnected);
                        }
                    }
                }
            };
        }
        // Registers for the connectivity change broadcast action only when not already registered.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
            receiverRegistered = true;
        }
    }
}
