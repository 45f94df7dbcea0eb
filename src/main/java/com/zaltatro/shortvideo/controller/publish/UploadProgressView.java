/*
 * Shows a publish-progress panel on top of a given RelativeLayout while short videos or photo
 * posts upload, and turns upload results into success layouts, toasts or failure dialogs. Upload
 * callbacks come in through onUploadStep and are dropped unless showProgress has attached the
 * panel; the rest are replayed on the main thread by dispatchStep, which updates the ring and
 * cover and branches on the step code. The outer class follows one session: success paths mark the
 * draft published and end the upload in VideoUploader and SessionManager, failures offer retry,
 * login or give-up, and hideProgress detaches the panel. MultiUploaderViewImpl does the same for
 * MultiVideoPublishQueueManager, going on to the next queued session after each success or
 * give-up. Both register with EventBus2 in their constructors and need unregister when their owner
 * is done.
 */
package com.zaltatro.shortvideo.controller.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.route.module.shortvideo.ShortVideoRouteModule;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ErrorCodeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshDynamicsEvent;
import com.zaltatro.dorvatia.modul.dynamics.delegate.SvUploadCacheHelper;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.dynamics.protocol.AtUserProtocol;
import com.zaltatro.dorvatia.modul.mainframe.event.PageEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.widget.RoundProgressBar;
import com.zaltatro.allinone.watch.dynamic.event.DynamicPublishedEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.shortvideo.adapter.ShareAdapter;
import com.zaltatro.shortvideo.common.state.NetworkStateManager;
import com.zaltatro.shortvideo.common.state.event.StateChangeEvent;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.controller.UploadView;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.draft.manager.DraftManager;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.event.ShortVideoEvent;
import com.zaltatro.shortvideo.upload.VideoUploader;
import com.zaltatro.shortvideo.utils.VideoPublishHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import com.zaltatro.dorvatia.allinone.base.faimage.FAImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.shortvideo.controller.MultiVideoPublishQueueManager;
import com.zaltatro.shortvideo.event.QueueChangedEvent;

/**
 * 小视频上传UI进度
 */
public class UploadProgressView implements UploadView {
    private Context context;
    /**
     * True from attachView until the posted body of hideProgress runs. onUploadStep drops every
     * callback while it is false, and isUploading reports it.
     */
    private AtomicBoolean showing;
    /**
     * Main-looper handler. Step handling, hideProgress and dismissDelayed all go through it, so
     * view changes happen on the main thread.
     */
    private Handler handler;

    // 容器
    private View rootView;
    /**
     * The inflated root that attachView adds to parentLayout and hideProgress removes. rootView is
     * a child inside it.
     */
    private View container;
    private View publishStatusLayout;
    private View succeedLayout;
    private RoundProgressBar progressCircle;
    private TextView progressDesc; // 进度加载过程中显示的文字

    // 封面及状态提示
    private ImageView coverImage;
    private TextView publishSucceedTxt;
    private TextView publishSucceedLittleTxt;
    private ImageView exitButton;

    /**
     * The first thumbnail seen in any step bundle under "thum_bitmap". It is never cleared in this
     * class, so it is reused for the life of this instance.
     */
    private Bitmap coverBitmap;
    /**
     * Loading dialog shown while the cover list opens after the sync-cover prompt. Only one is
     * tracked at a time.
     */
    private Dialog syncDialog;
    /**
     * At most one failure dialog is tracked. showErrorDialog returns early while it is showing,
     * and showPublishFailDialog replaces it.
     */
    private Dialog errorDialog;
    private RecyclerView shareList;
    private RelativeLayout parentLayout;

    private ShareAdapter shareAdapter;
	private String filePath;

    /**
     * Nothing becomes visible here. The panel is built detached, and step callbacks are ignored
     * until showProgress attaches it.
     */
    public UploadProgressView(RelativeLayout parent) {

        if (!EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().register(this);
        }
        parentLayout = parent;
        showing = new AtomicBoolean(false);
        handler = new Handler(Looper.getMainLooper());
        // Inflated with a null root, so the panel has no layout params until attachView supplies
        // RelativeLayout ones.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sv_upload_popupwindow_layout, null, false);
        bindViews(root);

    }

    private void bindViews(View root) {
        // The application context is used only for image loading. Strings and dialogs use
        // parentLayout's context instead.
        context = root.getContext().getApplicationContext();
        // container
        container = root;
        rootView = root.findViewById(R.id.fx_sv_upload_status_progress_layout);
        publishStatusLayout = root.findViewById(R.id.sv_publish_status_rl);
        progressCircle = (RoundProgressBar) root.findViewById(R.id.fx_sv_upload_progress_circle);
        progressCircle.setProgressColor(root.getResources().getColor(R.color.fa_fx3_default_primary_color));
        progressDesc = (TextView) root.findViewById(R.id.fx_sv_progress_desc);
        // succeed views
        succeedLayout = root.findViewById(R.id.fx_sv_upload_succeed_layout);
        publishSucceedTxt = (TextView) root.findViewById(R.id.fx_sv_publish_succeed_txt);
        publishSucceedLittleTxt = (TextView) root.findViewById(R.id.fx_sv_publish_succeed_little_txt);
        coverImage = (ImageView) root.findViewById(R.id.fx_sv_publish_alum);
        exitButton = (ImageView) root.findViewById(R.id.fx_sv_publish_succeed_exit);
        // The exit button stays hidden during the upload and is shown only by the success paths.
        exitButton.setVisibility(View.GONE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgress();
            }
        });
        shareList = (RecyclerView) root.findViewById(R.id.share_rv);
        shareList.setLayoutManager(new FixLinearLayoutManager(root.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // The cast requires the parent layout to live in an Activity context; any other context
        // throws ClassCastException here.
        shareAdapter = new ShareAdapter((Activity) root.getContext());
        shareList.setAdapter(shareAdapter);
        shareList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 12dp of space to the right of every share item in the horizontal list.
                outRect.set(0, 0, ScreenUtils.dip2px(view.getContext(), 12f), 0);
            }
        });
    }

    /**
     * May be called from any thread. While showing is false every step is dropped; otherwise it is
     * handed to dispatchStep on the main thread. A step with bit 0x4000 set is a failure step: it
     * is logged here and also opens the error dialog at the end of dispatchStep.
     */
    @Override
    public void onUploadStep(final int step, final int progress, final Bundle data) {
        if (!showing.get()) {
            return;
        }
        if ((step & 0x4000) == 0x4000) {
            Log.d("IUploadView", "updateStatus: FAILED");
        }

        AppLog.debug("IUploadView", "update Status step:" + step + " progress:" + progress + " bundle:" + data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStep(step, progress, data);
            }
        });
    }

    /**
     * Every step first refreshes the cover and the progress ring, then its step code picks at most
     * one handler. The bit test after the switch runs for all steps, including those already
     * handled.
     */
    private void dispatchStep(int step, int progress, Bundle data) {
        AppLog.debug("IUploadView", "handleMsg step:" + step + " progress:" + progress);
        loadCoverBitmap(data);
        updateProgress(step, progress, data);
        switch (step) {
            case 0: {
                boolean isHighlight = false;
                boolean isPhoto = false;
                if (data != null) {
                    // 特效高光好片
                    isHighlight = data.getBoolean("is_highlight_video", false);
                    // 动态相关视频
                    isPhoto = data.getBoolean("is_photo", false);
                }

                // Photo wins over highlight when both flags are set. Only ordinary videos go
                // through the at-user notification before the success panel.
                if (isPhoto) {
                    showPhotoPublishSucceed(step, progress, data);
                } else if (isHighlight) {
                    showHighlightPublished();
                } else {
                    checkAtUserAndPublish(step, progress, data);
                }
                break;
            }
            case 1: {
                handleStep1(step, progress, data);
                break;
            }
            case 2:
            case 19: {
                onMergingEffect(step, progress, data);
                break;
            }
            case 3: {
                showCoverImage();
                handleStep3(step, progress, data);
                break;
            }
            case 6: {
                handleStep6(step, progress, data);
                break;
            }
            case 7: {
                handleStep7(step, progress, data);
                break;
            }
            case 8: {
                handleStep8(step, progress, data);
                break;
            }
            case 9: {
                // 失败
                showErrorDialog(step, progress, data);
                break;
            }
            case 16: {
                handleStep16(step, progress, data);
                break;
            }
            case 32769: {
                // 没用数据
                handleExtraData(data);
                break;
            }
            case 32771: {
                showUploadCover(step, progress, data);
                break;
            }
            // Both codes have bit 0x4000 set, so after showPublishFailDialog the check below also
            // calls showErrorDialog. That call returns early while errorDialog is showing. A
            // missing bundle gives code 0 and an empty text.
            case 16421:
            case 16422: {
                int reason = 0;
                String reasonTxt = "";
                if (data != null) {
                    reasonTxt = data.getString("publis_photo_error_msg", "");
                    reason = data.getInt("publis_photo_error_code", 0);
                }
                // 动态发布失败
                showPublishFailDialog(reason, reasonTxt);
                break;
            }
            default:
                break;
        }

        // 公共合成、上传失败处理
        if ((step & 0x4000) == 0x4000) {
            // Runs for every code with the bit set, whether or not the switch above already
            // handled it.
            showErrorDialog(step, progress, data);
        }
    }

    /**
     * Highlight videos skip the success panel. The session is cleared, the upload stopped, the
     * panel hidden, and a toast plus a ShortVideoEvent are posted.
     */
    private void showHighlightPublished() {
        resetUploadState();
        FxToast.show(DorvatiaRouter.getApplication(), "已发布到精彩视频");
        EventBus2.getInstance().post(new ShortVideoEvent());
    }

    /**
     * Runs only when the image tab gate is on. It forces a dynamics refresh and, outside embedded
     * mode, posts a PageEvent for the tab index read before the refresh. Called at the end of
     * showPublishSucceed.
     */
    private void refreshCovers() {
        if (FeatureSwitchHelper.ImageTabGate.isEnabled()) {
            int curentPageEvent = MobileTabManager.getTabIndex();
            RefreshDynamicsEvent refreshDynamicsEvent = new RefreshDynamicsEvent();
            refreshDynamicsEvent.forceRefresh = true;
            EventBus2.getInstance().post(refreshDynamicsEvent);
            if (!AppRuntime.isEmbeddedMode()) {
                EventBus2.getInstance().post(new PageEvent(curentPageEvent));
            }
        }
    }

    @Override
    public boolean isUploading() {
        return showing.get();
    }

    /**
     * Read only for log lines.
     */
    private int getTotalProgress() {
        return VideoUploader.getInstance().getTotalProgress();
    }

    private void onMergingEffect(int step, int progress, Bundle data) {
        AppLog.debug("IUploadView", "mergingEffect: mCurProgress=" + progress);
    }


    /**
     * Called for every step, success included. The ring and the text show that step's progress, so
     * 42 gives "42%", and these views are made visible each time. A bundle with "Failed" true also
     * opens the error dialog.
     */
    public void updateProgress(int step, int mCurProgress, Bundle bundle) {
        // 显示所有视图
        rootView.setVisibility(View.VISIBLE);
        // 更新进度
        progressCircle.setVisibility(View.VISIBLE);
        progressCircle.setProgress(mCurProgress);

        // 进度描述
        progressDesc.setVisibility(View.VISIBLE);
        progressDesc.setText(mCurProgress + "%");

        // 显示封面图
        coverImage.setVisibility(View.VISIBLE);


        if (bundle != null && bundle.getBoolean("Failed")) {
            showErrorDialog(step, mCurProgress, bundle);
        }
    }


    /**
     * A PhotoEntity in the bundle wins and is loaded by VideoUploader. Otherwise the first
     * "thum_bitmap" seen is cached, and the cover is set only while the ImageView is still empty.
     * Once any drawable is set, even the default one, later calls on this path change nothing.
     */
    private void loadCoverBitmap(Bundle param) {
        // 是否是动态相关视频的封面
        if (param != null) {
            PhotoEntity entity = param.getParcelable("img_photo_entity");
            if (entity != null) {
                VideoUploader.getInstance().loadPhotoThumb(entity, coverImage);
                return;
            }
        }

        if (coverBitmap == null && param != null) {
            coverBitmap = param.getParcelable("thum_bitmap");
        }
        if (coverImage.getDrawable() != null) {
            return;
        }
        if (coverBitmap != null) {
            coverImage.setImageBitmap(coverBitmap);
        } else {
            coverImage.setImageResource(R.drawable.fx_pub_label_img_cover);
        }
    }

    /**
     * Used for step 3. It shows the cached bitmap if there is one; otherwise it sends an image
     * request for the file as a file URI, or for an empty path when the file does not exist, with
     * the default cover as placeholder. Exceptions are only printed.
     */
    private void showCoverImage() {
        try {
            if (coverBitmap != null) {
                coverImage.setImageBitmap(coverBitmap);
            } else {
                // 封面路径
                String coverImgPath = "";
                if (FileUtils.isFileExists(this.filePath)) {
                    coverImgPath = Uri.fromFile(new File(filePath)).toString();
                }
                ImageLoader.with2(context).placeholder(R.drawable.fx_pub_label_img_cover)
                        .buildRequest(coverImgPath).into(coverImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadCoverBitmap this always replaces the cover: first with the bundle's bitmap, else
     * with the file at "gifLocalPath". A missing path leaves the cover as it was. param must be
     * non-null, since it is read without a check.
     */
    private void showUploadCover(int step, int mCurProgress, Bundle param) {
        coverImage.setVisibility(View.VISIBLE);
        Bitmap bitmap = param.getParcelable("thum_bitmap");
        if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
        } else {
            String gifLocalPath = param.getString("gifLocalPath");
            if (TextUtils.isEmpty(gifLocalPath)) {
                return;
            }
            File file = new File(gifLocalPath);
            Uri fileUri = Uri.fromFile(file);
            if (fileUri == null) {
                return;
            }
            ImageLoader.with2(context).placeholder(R.drawable.fx_pub_label_img_cover).load(fileUri).into(coverImage);
        }
    }

    private void handleExtraData(Bundle param) {
    }

    private void handleStep16(int step, int mCurProgress, Bundle param) {
    }

    private void handleStep1(int step, int progress, Bundle param) {
    }

    private void handleStep3(int step, int mCurProgress, Bundle param) {
    }

    private void handleStep6(int step, int mCurProgress, Bundle param) {
    }

    private void handleStep7(int step, int mCurProgress, Bundle param) {
    }

    private void handleStep8(int step, int mCurProgress, Bundle param) {
    }

    // region 错误弹窗

    private String getErrorMessage(int err) {
        String errorMessage;
        if (err == 0 || (err >= 400 && err < 600)) {
            errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_network_error);
        } else {
            switch (err) {
                case 80001:
                case 80002:
                case 80003:
                case 80004:
                    errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_auth_failed);
                    break;
                case 7: // 未登录
                case 20018:
                case 1100005:
                case 1100001:
                    errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_relogin);
                    break;
                case 80016:
                    errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_upload_limit);
                    break;
                case 100000:
                    errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_merge_failed);
                    break;
                case 100001:
                    errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_gif_failed);
                    break;
                default:
                    if (!NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication())) {
                        errorMessage = parentLayout.getContext().getString(R.string.fx_network_error_off);
                    } else {
                        errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_failed_dialog) + "（错误码：" + err + "）";
                    }
                    break;
            }
        }
        return errorMessage;
    }

    /**
     * The four login codes, the same group as the relogin text in getErrorMessage, turn the
     * confirm button into a go-to-login label. Every other code keeps the retry label.
     */
    private String getRetryLabel(int err) {
        String errorMessage = parentLayout.getContext().getString(R.string.fx_sv_retry_publish);
        switch (err) {
            case 7: // 未登录
            case 20018:
            case 1100005:
            case 1100001:
                errorMessage = parentLayout.getContext().getString(R.string.fx_sv_publish_to_login);
                break;
        }
        return errorMessage;
    }

    /**
     * The same give-up label for every code.
     */
    private String getGiveUpLabel(int err) {
        return parentLayout.getContext().getString(R.string.fx_sv_giveup_publish);
    }

    /**
     * The four login codes get a listener whose confirm opens login and whose cancel stops the
     * upload. Every other code gets a listener whose confirm re-inserts the bundle's "session". In
     * both, cancel clears the session info unless the bundle marks a highlight video, then hides
     * the panel.
     */
    private DialogUtils.DialogClickListener createErrorListener(final Bundle param, int err) {
        if (err == 7 || err == 1100005 || err == 20018 || err == 1100001) {
            return new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    // Marks the error as handled before login opens. The panel stays attached, and
                    // the dialog is closed last.
                    SessionManager.getInstance().onErrorHandled();
                    DorvatiaRouter.startLogin(parentLayout.getContext());
                    MainFrameActivity.isMainFrameVisible = false;
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    // 高光视频点击放弃发布按钮
                    boolean isHighlight = false;
                    if (param != null) {
                        isHighlight = param.getBoolean("is_highlight_video", false);
                    }
                    VideoUploader.getInstance().stopUpload();
                    if (!isHighlight) {
                        SessionManager.getInstance().setSessionInfo((ShortVideoRouteModule.SessionInfo) null);
                    }
                    dismissView();
                }
            };
        }
        return new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                // 重新上传
                SessionManager.getInstance().onErrorHandled();
                // param must be non-null here, because it is read without a check. A bundle
                // without "session" just closes the dialog with nothing re-queued.
                RecordSession session = param.getParcelable("session");
                if (session != null) {
                    AppLog.debug("IUploadView", "reUpload session :" + session);
                    // The panel stays attached and showing stays true, so later steps of the
                    // re-inserted session keep updating it.
                    VideoUploader.getInstance().insertSession(session, true);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                // 高光视频点击放弃发布按钮
                boolean isHighlight = false;
                if (param != null) {
                    isHighlight = param.getBoolean("is_highlight_video", false);
                }

                SessionManager.getInstance().getSession();
                VideoUploader.getInstance().stopUpload();
                if (!isHighlight) {
                    SessionManager.getInstance().setSessionInfo((ShortVideoRouteModule.SessionInfo) null);
                }
                dismissView();
            }
        };
    }

    /**
     * Ends the upload in VideoUploader and detaches the panel at once, without hideProgress, so
     * showing stays true. Then it replaces any open error dialog with a confirm dialog, and an
     * empty reason gets a default text. For code 100040221 the dialog has only "确定" and confirming
     * just closes it. Other codes get "继续上传", which retries the photo upload. Cancel stops the
     * upload and hides the panel.
     */
    private synchronized void showPublishFailDialog(int err, String reasonTxt) {
        VideoUploader.getInstance().onUploadCompleted();
        // 发布出了一点小问题，请重试
        if (StringUtils2.isEmpty((CharSequence) reasonTxt)) {
            reasonTxt = "发布出了一点小问题，请重试";
        }

        parentLayout.removeView(container);

        dismissErrorDialog();
        errorDialog = DialogUtils2.showConfirmDialog(parentLayout.getContext(), "", reasonTxt,
                err == 100040221 ? "确定" : "继续上传", err == 100040221 ? "" : "取消",
                false, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (err != 100040221) {
                            VideoUploader.getInstance().retryPhotoUpload();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        VideoUploader.getInstance().stopUpload();
                        dismissView();
                    }
                });
        errorDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Ends the upload in VideoUploader first, then returns early if a dialog is already showing. A
     * system ban or codes 1100005 and 20018 hide the panel with no dialog, and while
     * NetworkStateManager reports a change no dialog is shown either. Codes 7 and 1100001 are not
     * in that early exit, so they reach a dialog with the login listener. param must be non-null.
     */
    private synchronized void showErrorDialog(final int step, final int progress, final Bundle param) {
        AppLog.debug("IUploadView", "fail " + step);
        VideoUploader.getInstance().onUploadCompleted();
        // 错误弹窗已经存在正在显示
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        // 清除旧的错误弹窗
        dismissErrorDialog();

        // A bundle without "errorCode" gives Integer.MIN_VALUE. That falls to getErrorMessage's
        // default branch: the network-off text, or the generic text with "-2147483648" appended.
        final int errorCode = param.getInt("errorCode", Integer.MIN_VALUE);
        // 未登录、封号
        boolean isLogOut = ErrorCodeHelper.isSystemBan(errorCode) || errorCode == 1100005 || errorCode == 20018;
        if (isLogOut) {
            AppLog.debug("IUploadView", "fail isSystemBan");
            dismissErrorDialog();
            hideProgress();
            return;
        }
        AppLog.debug("IUploadView", "fail show mErrorDialog");
        if (NetworkStateManager.getInstance().isChanging()) {
            // In this case the panel stays attached and nothing is shown until a later failure
            // step.
            return;
        }

        final String text = getErrorMessage(errorCode);
        final String leftTopText = "问题反馈>";
        final int leftTopTextColor = parentLayout.getContext().getResources().getColor(R.color.skin_headline_text);
        final String leftText = getGiveUpLabel(errorCode);
        final String rightText = getRetryLabel(errorCode);
        final DialogUtils.DialogClickListener dialogClickListener = createErrorListener(param, errorCode);
        final int leftTextColor = parentLayout.getContext().getResources().getColor(R.color.dk_c_bb9999);
        final int rightTextColor = parentLayout.getContext().getResources().getColor(R.color.skin_headline_text);
        errorDialog = DialogUtils2.showFeedbackDialog(parentLayout.getContext(), null, text, leftTopText, leftTopTextColor,
                leftText, rightText, false,
                leftTextColor, rightTextColor, dialogClickListener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Throttled, so quick repeated taps open the feedback page only once.
                        if (!ClickThrottle.tryAcquire()) {
                            return;
                        }
                        final Intent intent = new Intent();
                        intent.putExtra("report_type", 3);
                        FARouterManager.getInstance().startActivity(parentLayout.getContext(), 211397515, intent.getExtras());
                    }
                });
        errorDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The field is cleared only when the dialog was showing and dismissed without an exception. A
     * dialog that is already closed stays referenced.
     */
    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            try {
                errorDialog.dismiss();
                errorDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // endregion

    // region 发布成功

    private void checkAtUserAndPublish(final int step, int progress, final Bundle param) {
        RecordSession session = SessionManager.getInstance().loadCachedSession(false);
        if (param == null || session == null) {
            showPublishSucceed(step, progress, param);
            return;
        }
        final String videoId = param.getString("id");
        final String atUserInfo = session.getAtUserInfo();
        if (TextUtils.isEmpty(atUserInfo) || TextUtils.isEmpty(videoId)) {
            showPublishSucceed(step, progress, param);
            return;
        }

        AtUserProtocol.notifyAtUsers(videoId, atUserInfo, new AtUserProtocol.Callback() {
            @Override
            public void onSuccess() {
                DynamicsStatistics.onEventAt(DorvatiaRouter.getApplication());
                showPublishSucceed(step, progress, param);
            }

            @Override
            public void onFail() {
                showPublishSucceed(step, progress, param);
            }
        });
    }

    /**
     * Photo posts always get the under-review layout: link icon, checking texts, no share list,
     * and a hide after 5 seconds. It marks the draft published and the upload completed. Unlike
     * showPublishSucceed it does not stop the upload, post events or show the sync prompt.
     */
    private void showPhotoPublishSucceed(int step, int progress, Bundle data) {
        AppLog.debug("IUploadView", "publishPhotoSucceed: progress=" + getTotalProgress());
        dismissDelayed(5000);

        publishSucceedTxt.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dk_pub_label_icon_link_32x32, 0);
        publishSucceedLittleTxt.setText(R.string.fx_photo_publish_succeed_invalid);
        publishSucceedTxt.setText(R.string.fx_photo_publish_succeed_checking);
        shareList.setVisibility(View.GONE);

        SessionManager.getInstance().onDraftPublished(true, null);
        VideoUploader.getInstance().onUploadCompleted();

        container.setBackgroundResource(R.drawable.sv_common_round_rect_skin_msg_bg);
        publishStatusLayout.setVisibility(View.GONE);
        progressCircle.setProgress(100);

        exitButton.setVisibility(View.VISIBLE);
        succeedLayout.setVisibility(View.VISIBLE);
        publishSucceedTxt.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);

        exitButton.setVisibility(View.VISIBLE);
    }

    // 发布成功
    private void showPublishSucceed(int step, int progress, Bundle data) {
        AppLog.debug("IUploadView", "publishSucceed: progress=" + getTotalProgress());
        String id = "";
        String gif= "";
        if (data != null) {
            id = data.getString("id");
            gif = data.getString("gif");
        }
        int status = data != null ? data.getInt("status") : 0;
        boolean isValid = 1 == status;
        if (!isValid) {
            dismissDelayed(5000);
        } else {
            final ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(coverImage.getContext(), 107f);
            // With a null bundle, loadCoverBitmap only reapplies the cached bitmap or the default
            // cover when the ImageView is still empty.
            loadCoverBitmap(null);
        }

        publishSucceedTxt.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, isValid ? 0 : R.drawable.dk_pub_label_icon_link_32x32, 0);
        publishSucceedLittleTxt.setText(isValid ? R.string.fx_sv_publish_succeed : R.string.fx_sv_publish_succeed_invalid);
        publishSucceedTxt.setText(isValid ? R.string.fx_sv_publish_succeed_tips : R.string.fx_sv_publish_succeed_checking);
        shareList.setVisibility(isValid ? View.VISIBLE : View.GONE);

        // The session is read before VideoUploader.stopUpload below, and the same reference is passed
        // to VideoPublishHelper.onPublished.
        RecordSession session = SessionManager.getInstance().loadCachedSession(false);
        // Share info needs both a cached session and a logged-in user. The audio name is sent only
        // for a positive audio id, and the topic title only when a topic exists.
        if (session != null && shareAdapter != null && SessionState.getUserInfo() != null) {
            shareAdapter.setShareInfo(SessionState.getUserInfo().getNickName(), session.getVideoTitle(),
                    session.getAudioId() > 0 ? session.getAudioName() : "",
                    session.getTopicInfo() == null ? null : session.getTopicInfo().getTitle(),
                    id, gif);
        }

        SessionManager.getInstance().onDraftPublished(true, null);
        VideoUploader.getInstance().onUploadCompleted();

        // An empty listener, so taps on the success panel are consumed instead of reaching views
        // behind it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击
            }
        });
        container.setBackgroundResource(R.drawable.sv_common_round_rect_skin_msg_bg);
        publishStatusLayout.setVisibility(View.GONE);
        progressCircle.setProgress(100);

        exitButton.setVisibility(View.VISIBLE);
        succeedLayout.setVisibility(View.VISIBLE);
        publishSucceedTxt.setVisibility(isValid ? View.VISIBLE : View.GONE);
        coverImage.setVisibility(View.VISIBLE);

        exitButton.setVisibility(View.VISIBLE);
        // Posts the publish event, then starts a cache fetch for the new id. The id is an empty
        // string when there was no bundle.
        EventBus2.getInstance().post(new DynamicPublishedEvent(id));
        SvUploadCacheHelper.getInstance().fetchItemsAsync(id, null);
        VideoPublishHelper.onPublished(session, id);

        VideoUploader.getInstance().stopUpload();

        // The cast needs the panel's context to be an Activity, as in bindViews.
        maybeShowSyncCover((Activity) container.getContext());
        refreshCovers();
    }

    /**
     * Clears the session, marks the draft published, and ends and stops the upload before hiding,
     * so nothing of the finished upload is left in SessionManager or VideoUploader.
     */
    private void resetUploadState() {
        SessionManager.getInstance().clearAll();
        SessionManager.getInstance().onDraftPublished(true, null);
        VideoUploader.getInstance().onUploadCompleted();
        VideoUploader.getInstance().stopUpload();

        hideProgress();
    }

    private void dismissSyncDialog() {
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    /**
     * Any earlier loading dialog is dismissed first, so syncDialog always refers to the latest
     * one.
     */
    private void showSyncDialog(Activity activity) {
        dismissSyncDialog();
        syncDialog = OpusCoverHelper.createLoadingDialog(activity, 0);
        syncDialog.show();
    }

    /**
     * True unless the stored value equals today's TimeUtils.formatDate string, so the prompt shows
     * at most once per distinct formatted date.
     */
    private boolean needSyncCoverDialog() {
        String current = TimeUtils.formatDate(System.currentTimeMillis());
        String last = AppPrefs.getString("sp_key_show_sync_cover_video_dialog", "");
        return !TextUtils.equals(current, last);
    }

    private void markSyncDialogShown() {
        String current = TimeUtils.formatDate(System.currentTimeMillis());
        AppPrefs.putString("sp_key_show_sync_cover_video_dialog", current);
    }

    private void showSyncCoverDialog(final Activity activity) {
        if (!needSyncCoverDialog()) {
            return;
        }
        // Marked before the dialog is shown, so a cancelled prompt also counts for that date.
        markSyncDialogShown();

        DialogUtils2.showDialog(activity, "",
                "上传成功，可以把短视频同步到封面视频哦",
                "同步封面视频", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        // Once the activity is finishing, the tap does nothing, not even closing
                        // the dialog.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        // The loading dialog stays up until openCoverList reports the end through
                        // onProcessFinish().
                        showSyncDialog(activity);
                        // region open
                        OpusCoverHelper.openCoverList(activity, new OpusCoverHelper.ProcessCallback() {
                            @Override
                            public void onProcessFinish() {
                                dismissDialog();
                            }
                        });
                        // endregion
                    }

                    private void dismissDialog() {
                        dismissSyncDialog();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Only when SessionState.isInRoom() is true is the sync prompt offered after a successful
     * video publish.
     */
    private void maybeShowSyncCover(Activity activity) {
        if (!SessionState.isInRoom()) {
            return;
        }
        showSyncCoverDialog(activity);
    }

    // endregion

    // 延迟关闭当前所有视图
    private void dismissDelayed(int delay) {
        if (delay < 0) {
            delay = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, delay);
    }

    // 关闭当前所有视图
    @Override
    public void hideProgress() {
        AppLog.debug("IUploadView", "dismissUploadView");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shareAdapter != null) {
                    shareAdapter.release();
                }
                parentLayout.removeView(container);
                dismissErrorDialog();
                showing.getAndSet(false);
            }
        });

    }

    /**
     * Undoes the constructor's EventBus2 registration. The owner calls it when this view is no
     * longer used.
     */
    @Override
    public void unregister() {
        if (EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().unregister(this);
        }
    }

    private void dismissView() {
        hideProgress();
    }

    @Override
    public void showProgress() {
        attachView();
    }

    /**
     * Saves the cached session as a draft, with its user id taken from
     * SessionState.getLoginTime(). It then moves the panel out of any old parent, sets showing,
     * and adds the panel at the top of parentLayout with 10dp side margins and a top margin from
     * ScreenUtils.
     */
    private void attachView() {
        AppLog.debug("IUploadView", "showUploadView");

        // 保存草稿
        RecordSession session = SessionManager.getInstance().loadCachedSession(false);
        if (session != null) {
            VideoDraft videoDraft = new VideoDraft();
            videoDraft.setSession(session);
            videoDraft.setUserId(SessionState.getLoginTime());

            DraftManager.getInstance().saveDraft(videoDraft);
        }

        ViewParent parent = container.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(container);
        }

        // Set before the view is added, so step callbacks arriving from now on are accepted.
        showing.getAndSet(true);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, parentLayout.getId());
        lp.addRule(RelativeLayout.BELOW, parentLayout.getId());
        lp.topMargin = ScreenUtils.getTopMargin(parentLayout.getContext());

        lp.leftMargin = ScreenUtils.dip2px(parentLayout.getContext(), 10f);
        lp.rightMargin = ScreenUtils.dip2px(parentLayout.getContext(), 10f);
        parentLayout.addView(container, lp);
    }

    /**
     * Receives StateChangeEvent through EventBus2. A changed state closes any open error dialog,
     * matching the isChanging check in showErrorDialog.
     */
    public void onEventMainThread(StateChangeEvent event) {
        if (event.changed) {
            dismissErrorDialog();
        }
    }

    /**
     * Progress widget of the multi-video publish queue: one panel for the queued sessions, which
     * moves on to the next session when one is published or given up.
     */
    public static class MultiUploaderViewImpl implements UploadView {
        /**
         * Prefix for lines that log prints to standard output.
         */
        private final String logTag = "MultiUploaderViewImpl->";
        private final boolean autoShow = true;

        /**
         * Unlike the outer class, container here is the parent layout and rootView is the inflated
         * panel.
         */
        private RelativeLayout container;
        private View rootView;
        private RoundProgressBar progressCircle;
        private TextView progressDesc;
        private ImageView publishCover1;
        private ImageView publishCover2;
        /**
         * Same gate as showing in the outer class. attachProgressView sets it, and the posted body
         * of hideProgress clears it.
         */
        private AtomicBoolean uploading;
        private Handler handler;
        private Dialog errorDialog;

        /**
         * Registers through EventBus2.getDefault(), whereas the outer class uses getInstance().
         * unregister uses the same accessor.
         */
        public MultiUploaderViewImpl(RelativeLayout container) {
            if (!EventBus2.getDefault().isRegistered(this)) {
                EventBus2.getDefault().register(this);
            }
            this.container = container;
            uploading = new AtomicBoolean(false);
            handler = new Handler(Looper.getMainLooper());
            // Inflated with a null root; attachProgressView gives the panel its RelativeLayout
            // params.
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.sv_multi_upload_popupwindow_layout, null,
                    false);
            bindViews(root);
        }

        /**
         * Empty or null messages are skipped.
         */
        private void log(String log) {
            if (!TextUtils.isEmpty(log)) {
                System.out.println(logTag + log);
            }
        }

        private void bindViews(View root) {
            this.rootView = root;
            progressCircle = (RoundProgressBar) root.findViewById(R.id.fx_sv_upload_progress_circle);
            progressDesc = (TextView) root.findViewById(R.id.fx_sv_progress_desc);
            publishCover1 = (ImageView) root.findViewById(R.id.fx_sv_publish_alum_1);
            publishCover2 = (ImageView) root.findViewById(R.id.fx_sv_publish_alum_2);
        }


        /**
         * While uploading is false every step is dropped; the rest run on the main thread.
         */
        @Override
        public void onUploadStep(final int step, final int subProgress, final Bundle data) {
            if (!uploading.get()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchStep(step, subProgress, data);
                }
            });
        }


        /**
         * Progress is updated first. Step 0 finishes the current session and moves the queue on,
         * and 32771 reloads both covers. Steps 9 and every code with bit 0x4000 set open the error
         * dialog. 6, 7, 8 and 16 change nothing beyond the progress.
         */
        private void dispatchStep(int result, int subProgress, Bundle data) {

            updateProgress(result, subProgress, data);
            switch (result) {
                case 0:
                    onPublishDone(result, subProgress, data);
                    break;
                case 1:
                    handleStep1(result, subProgress, data);
                    break;
                case 2:
                    handleStep2(result, subProgress, data);
                    break;
                case 3:
                    handleStep3(result, subProgress, data);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    showErrorDialog(result, subProgress, data);
                    break;
                case 16:
                    break;
                case 19:
                    handleStep2(result, subProgress, data);
                    break;
                case 32769:
                    handleExtraData(data);
                    break;
                case 32771:
                    refreshCovers();
                    break;
                default:
                    break;
            }

            // 带错误标志位的步骤同样弹出失败对话框
            if ((result & 0x4000) == 0x4000) {
                showErrorDialog(result, subProgress, data);
            }
        }

        private void handleExtraData(Bundle data) {
        }

        private void handleStep1(int result, int subProgress, Bundle data) {
        }

        private void handleStep2(int result, int subProgress, Bundle data) {
        }

        private void handleStep3(int result, int subProgress, Bundle data) {
        }


        /**
         * Highlight videos also get a toast and a ShortVideoEvent. Every success then calls
         * onUploadFinished(false), which keeps the rest of the queue and starts the next session.
         */
        private void onPublishDone(int result, int subProgress, Bundle data) {
            boolean isHighlight = data != null && data.getBoolean("is_highlight_video", false);
            if (isHighlight) {//精彩视频上传成功
                FxToast.show(DorvatiaRouter.getApplication(), "已发布到精彩视频");
                EventBus2.getDefault().post(new ShortVideoEvent());
            }
            onUploadFinished(false);
        }

        @Override
        public boolean isUploading() {
            return uploading.get();
        }

        /**
         * Never changes visibility, unlike the outer class. A null bundle only sets the ring and
         * text, as onUploadFinished does with 0 to reset them to "0%".
         */
        public void updateProgress(int step, int progress, Bundle data) {
            progressCircle.setProgress(progress);
            progressDesc.setText(progress + "%");
            if (data != null) {
                if (data.getBoolean("Failed")) {
                    showErrorDialog(step, progress, data);
                }
            }
        }

        private Context getContext() {
            return container.getContext();
        }

        /**
         * The first cover comes from the head of the queue, the second from the session after it.
         * The first always loads, with the placeholder set even for an empty URL. An empty second
         * URL makes the second cover INVISIBLE, which keeps its space. Exceptions are only
         * printed.
         */
        private void refreshCovers() {

            try {
                RecordSession session1 = MultiVideoPublishQueueManager.peek();
                String cover1 = "";
                if (session1 != null) {
                    cover1 = session1.getMultiUploadVideoImgUrl();
                }

                // 加载待发布视频的封面
                FAImageLoader.with(getContext()).placeholder(R.drawable.fa_default_video_cover).load(cover1).into(publishCover1);


                RecordSession session2 = MultiVideoPublishQueueManager.getSecondSession();
                String cover2 = "";
                if (session2 != null) {
                    cover2 = session2.getMultiUploadVideoImgUrl();
                }

                if (TextUtils.isEmpty(cover2)) {
                    publishCover2.setVisibility(View.INVISIBLE);
                } else {
                    publishCover2.setVisibility(View.VISIBLE);
                    FAImageLoader.with(getContext()).placeholder(R.drawable.fa_default_video_cover).load(cover2).into(publishCover2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Same texts as the outer class, but the listed codes are checked before the 400 to 599
         * range. The sets do not overlap, so results match, for example 404 gives the network
         * error text.
         */
        private String getErrorMessage(int errorCode) {
            switch (errorCode) {
                case 0:
                    return getContext().getString(R.string.fx_sv_publish_network_error);
                case 7:
                case 1100001:
                case 1100005:
                case 20018:
                    return getContext().getString(R.string.fx_sv_publish_relogin);
                case 100000:
                    return getContext().getString(R.string.fx_sv_publish_merge_failed);
                case 100001:
                    return getContext().getString(R.string.fx_sv_publish_gif_failed);
                case 80001:
                case 80002:
                case 80003:
                case 80004:
                    return getContext().getString(R.string.fx_sv_publish_auth_failed);
                case 80016:
                    return getContext().getString(R.string.fx_sv_publish_upload_limit);
            }

            if (400 <= errorCode && errorCode < 600) {
                return getContext().getString(R.string.fx_sv_publish_network_error);
            }
            if (!NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication())) {
                return getContext().getString(R.string.fx_network_error_off);
            }
            return getContext().getString(R.string.fx_sv_publish_failed_dialog) + "（错误码：" + errorCode + "）";
        }

        private String getRetryLabel(int errorCode) {
            switch (errorCode) {
                case 7:
                case 1100001:
                case 1100005:
                case 20018:
                    return getContext().getString(R.string.fx_sv_publish_to_login);
            }
            return getContext().getString(R.string.fx_sv_retry_publish);
        }

        private String getGiveUpLabel(int errorCode) {
            return getContext().getString(R.string.fx_sv_giveup_publish);
        }

        /**
         * For login codes both buttons end with skipAll true, clearing the queue, and confirm
         * opens login first. For other codes confirm ends the upload in VideoUploader, resets
         * progress, refreshes the covers and re-inserts the bundle's "session". Cancel gives up
         * this session.
         */
        private DialogClickListener createErrorListener(final Bundle data, int errorCode) {
            DialogClickListener clickListener;
            switch (errorCode) {
                case 7:
                case 1100001:
                case 1100005:
                case 20018:
                    clickListener = new DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            DorvatiaRouter.startLogin(getContext());
                            onUploadFinished(true);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            onUploadFinished(true);
                            dialog.dismiss();
                        }
                    };
                    break;
                default:
                    clickListener = new DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            VideoUploader.getInstance().onUploadCompleted();
                            // data must be non-null here. Without a "session" the dialog just
                            // closes, and the finished upload is not restarted.
                            RecordSession s = data.getParcelable("session");
                            if (s != null) {
                                try {
                                    log("重新上传：session：" + JsonUtils2.toJson(s));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateProgress(0, 0, null);
                                refreshCovers();
                                VideoUploader.getInstance().insertSession(s, true);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            // Without a network the whole queue is dropped; with one, only this
                            // session is given up and the next one starts.
                            boolean skipAll = !NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication());
                            onUploadFinished(skipAll);
                            dialog.dismiss();
                        }
                    };
            }
            return clickListener;
        }

        /**
         * Stops the current upload, then asks the queue for the next session. If there is one, the
         * ring resets to 0, the covers reload and it is enqueued on VideoUploader. Otherwise the
         * panel hides and the queue is cleared. skipAll clears the queue before dequeueNext is
         * called.
         */
        private void onUploadFinished(boolean skipAll) {
            log("上传结束处理");
            if (skipAll) {
                MultiVideoPublishQueueManager.clear();
            }
            VideoUploader.getInstance().stopUpload();
            RecordSession next = MultiVideoPublishQueueManager.dequeueNext();
            if (next != null) {
                try {
                    log("开始下一个上传->session:" + JsonUtils2.toJson(next));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateProgress(0, 0, null);
                refreshCovers();
                VideoUploader.getInstance().enqueueSession(next);
            } else {
                hideProgress();
                MultiVideoPublishQueueManager.clear();
            }
        }

        /**
         * Returns early if a dialog is already showing. A login error, by ErrorCodeHelper or codes
         * 1100005 and 20018, shows no dialog and ends with skipAll true. So does a skip from
         * NetworkStateManager. Other failures get a dialog with give-up, retry and feedback. data
         * must be non-null, and a missing code becomes Integer.MIN_VALUE, which falls to the
         * generic text.
         */
        private synchronized void showErrorDialog(int result, int subProgress, Bundle data) {
            log("上传失败->step:" + result + " subProgress:" + subProgress + " data:" + data);
            if (errorDialog != null && errorDialog.isShowing()) {
                return;
            }
            dismissErrorDialog();
            int errorCode = data.getInt("errorCode", Integer.MIN_VALUE);
            if (!ErrorCodeHelper.isLoginError(errorCode) && !(errorCode == 1100005 || errorCode == 20018)) {
                if (NetworkStateManager.getInstance().shouldSkipErrorDialog()) {
                    onUploadFinished(true);
                    return;
                }
                String title = null;
                String message = getErrorMessage(errorCode);
                String supportTitle = "问题反馈>";
                int supportColor = getContext().getResources().getColor(R.color.skin_headline_text);
                String leftLabel = getGiveUpLabel(errorCode);
                String rightLabel = getRetryLabel(errorCode);
                boolean singleOK = false;
                int leftColor = getContext().getResources().getColor(R.color.dk_c_bb9999);
                int rightColor = getContext().getResources().getColor(R.color.skin_headline_text);
                DialogClickListener clickListener = createErrorListener(data, errorCode);
                View.OnClickListener supportClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guarded by ClickHelper.canClick, so quick repeated taps open the
                        // feedback page only once.
                        if (!ClickHelper.canClick()) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("report_type", 3);
                        FARouterManager.getInstance().startActivity(getContext(), 211397515, intent.getExtras());
                    }
                };
                errorDialog = DialogUtils2.createClickDialog(getContext(), title, message, supportTitle, supportColor, leftLabel,
                        rightLabel, singleOK, leftColor, rightColor, clickListener, supportClickListener);
                errorDialog.setCanceledOnTouchOutside(false);
            } else {
                dismissErrorDialog();
                onUploadFinished(true);
            }
        }


        private void dismissErrorDialog() {
            if (errorDialog != null && errorDialog.isShowing()) {
                try {
                    errorDialog.dismiss();
                    errorDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posted to the main handler, so uploading turns false only when it runs. Exceptions from
         * detaching are printed and leave uploading as it was.
         */
        @Override
        public void hideProgress() {
            log("上传进度挂件隐藏");
            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        container.removeView(rootView);
                        dismissErrorDialog();
                        uploading.getAndSet(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void unregister() {
            if (EventBus2.getDefault().isRegistered(this)) {
                EventBus2.getDefault().unregister(this);
            }
        }


        @Override
        public void showProgress() {
            attachProgressView();
        }

        /**
         * Moves rootView out of any previous parent and sets uploading before adding it. The panel
         * is placed at the top of container, below the status-bar height, with 10dp side margins.
         */
        private void attachProgressView() {
            try {
                log("上传进度挂件展示");
                ViewParent pw = rootView.getParent();
                if (pw != null) {
                    ((ViewGroup) pw).removeView(rootView);
                }
                uploading.getAndSet(true);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, container.getId());
                lp.addRule(RelativeLayout.BELOW, container.getId());
                lp.topMargin = ScreenUtils.getStatusBarHeight(getContext());
                lp.leftMargin = ScreenUtils.dp2px(getContext(), 10.0F);
                lp.rightMargin = ScreenUtils.dp2px(getContext(), 10.0F);

                container.addView(rootView, lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A changed network state closes any open error dialog.
         */
        public void onEventMainThread(StateChangeEvent event) {
            if (event != null && event.changed) {
                dismissErrorDialog();
            }
        }

        /**
         * Any change to the publish queue reloads both covers, whatever the event holds.
         */
        public void onEventMainThread(QueueChangedEvent event) {
            refreshCovers();
        }
    }
}
