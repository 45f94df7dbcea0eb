package com.zaltatro.shortvideo.controller.publish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.FAImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ErrorCodeHelper;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.widget.RoundProgressBar;
import com.zaltatro.shortvideo.common.network.NetworkStateManager;
import com.zaltatro.shortvideo.common.network.event.StateChangeEvent;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.controller.MultiVideoPublishQueueManager;
import com.zaltatro.shortvideo.controller.UploadView;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.event.QueueChangedEvent;
import com.zaltatro.shortvideo.event.ShortVideoEvent;
import com.zaltatro.shortvideo.upload.VideoUploader;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadProgressView implements UploadView {

    private final String logTag = "MultiUploaderViewImpl->";
    private final boolean autoShow = true;

    private RelativeLayout container;
    private View rootView;
    private RoundProgressBar progressCircle;
    private TextView progressDesc;
    private ImageView publishCover1;
    private ImageView publishCover2;
    private AtomicBoolean uploading;
    private Handler handler;
    private Dialog errorDialog;

    public UploadProgressView(RelativeLayout container) {
        // The guard prevents registering twice. unregister must be called to release this object
        // from the bus.
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }
        this.container = container;
        uploading = new AtomicBoolean(false);
        handler = new Handler(Looper.getMainLooper());
        // The view is inflated without a parent and attached later in attachProgressView.
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.sv_multi_upload_popupwindow_layout, null,
                false);
        bindViews(root);
    }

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


    @Override
    public void onUploadStep(final int step, final int subProgress, final Bundle data) {
        // Steps are dropped unless showProgress has run. After hideProgress they stop only once
        // its posted runnable has cleared the flag.
        if (!uploading.get()) {
            return;
        }
        // Steps may arrive off the main thread. They are posted to the main looper because they
        // touch views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStep(step, subProgress, data);
            }
        });
    }


    private void dispatchStep(int result, int subProgress, Bundle data) {

        // Progress is applied for every step before the step-specific handling runs.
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


    private void onPublishDone(int result, int subProgress, Bundle data) {
        boolean isHighlight = data != null && data.getBoolean("is_highlight_video", false);
        if (isHighlight) {//精彩视频上传成功
            FxToast.show(DorvatiaRouter.getApplication(), "已发布到精彩视频");
            EventBus2.getDefault().post(new ShortVideoEvent());
        }
        // A successful publish keeps the queue and moves on to the next session.
        onUploadFinished(false);
    }

    @Override
    public boolean isUploading() {
        return uploading.get();
    }

    public void updateProgress(int step, int progress, Bundle data) {
        progressCircle.setProgress(progress);
        progressDesc.setText(progress + "%");
        if (data != null) {
            // A "Failed" extra on any step opens the error dialog.
            if (data.getBoolean("Failed")) {
                showErrorDialog(step, progress, data);
            }
        }
    }

    private Context getContext() {
        return container.getContext();
    }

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
                // INVISIBLE keeps the second cover's space in the layout, unlike GONE.
                publishCover2.setVisibility(View.INVISIBLE);
            } else {
                publishCover2.setVisibility(View.VISIBLE);
                FAImageLoader.with(getContext()).placeholder(R.drawable.fa_default_video_cover).load(cover2).into(publishCover2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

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

        // The explicit codes above are checked first, then this range, then connectivity. For
        // example, 503 gives the network-error text, while 12345 while online gives the generic
        // text followed by "（错误码：12345）".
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
                        // The failed session is read from the "session" extra. Without one, the
                        // dialog just closes and nothing is re-queued.
                        RecordSession s = data.getParcelable("session");
                        if (s != null) {
                            try {
                                log("重新上传：session：" + JsonUtils2.toJson(s));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateProgress(0, 0, null);
                            refreshCovers();
                            // The uploader is marked completed before the same session is
                            // re-inserted, and the progress is reset to 0% first.
                            VideoUploader.getInstance().insertSession(s, true);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        // Giving up drops the whole queue only when offline. Otherwise the next
                        // queued session starts.
                        boolean skipAll = !NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication());
                        onUploadFinished(skipAll);
                        dialog.dismiss();
                    }
                };
        }
        return clickListener;
    }

    private void onUploadFinished(boolean skipAll) {
        log("上传结束处理");
        // Clearing first makes dequeueNext return null, so skipAll always hides the widget.
        if (skipAll) {
            MultiVideoPublishQueueManager.clear();
        }
        // The uploader is reset before the next session is enqueued.
        VideoUploader.getInstance().reset();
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

    private synchronized void showErrorDialog(int result, int subProgress, Bundle data) {
        log("上传失败->step:" + result + " subProgress:" + subProgress + " data:" + data);
        // A second failure while a dialog is open is ignored. Only one error dialog exists at a
        // time.
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        dismissErrorDialog();
        // data must not be null here. A missing code reads as Integer.MIN_VALUE, which then falls
        // through to the generic message.
        int errorCode = data.getInt("errorCode", Integer.MIN_VALUE);
        // Login errors get no dialog. They clear the whole queue and end the upload.
        if (!ErrorCodeHelper.isLoginError(errorCode) && !(errorCode == 1100005 || errorCode == 20018)) {
            // When the network state says to skip the dialog, the rest of the queue is dropped as
            // well.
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
            // Outside taps are blocked, so the dialog ends only through a button, and each button
            // either retries or finishes the upload.
            errorDialog.setCanceledOnTouchOutside(false);
        } else {
            dismissErrorDialog();
            onUploadFinished(true);
        }
    }


    private void dismissErrorDialog() {
        // The field is cleared only when a showing dialog is dismissed.
        if (errorDialog != null && errorDialog.isShowing()) {
            try {
                errorDialog.dismiss();
                errorDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideProgress() {
        log("上传进度挂件隐藏");
        // The removal and the flag reset run on the main thread in one posted block.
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

    private void attachProgressView() {
        try {
            log("上传进度挂件展示");
            ViewParent pw = rootView.getParent();
            // A view can have only one parent, so it is detached before it is re-added.
            if (pw != null) {
                ((ViewGroup) pw).removeView(rootView);
            }
            // The flag is set before the view is added, so steps posted from now on are handled.
            uploading.getAndSet(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, container.getId());
            lp.addRule(RelativeLayout.BELOW, container.getId());
            // The widget sits below the status bar with 10dp side margins.
            lp.topMargin = ScreenUtils.getStatusBarHeight(getContext());
            lp.leftMargin = ScreenUtils.dp2px(getContext(), 10.0F);
            lp.rightMargin = ScreenUtils.dp2px(getContext(), 10.0F);

            container.addView(rootView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(StateChangeEvent event) {
        if (event != null && event.changed) {
            dismissErrorDialog();
        }
    }

    public void onEventMainThread(QueueChangedEvent event) {
        refreshCovers();
    }
}
