/*
 * Shows a small floating popup at a fixed screen position that tracks an app download. It holds a
 * circular progress bar with a status label, plus a right-hand panel that appears once the package
 * is ready. show() places the window and registers the shared callback with WebIPCUtil; its
 * download events then drive setProgress, animateExpand or dismiss, and dismiss() removes the
 * callback again. The content width changes between a compact 70 dp and a full 210 dp, either at
 * once or by animation. A click on the cancel label closes the window, while a click elsewhere on
 * the content starts installation or first asks for install permission.
 */
package com.zaltatro.dorvatia.shortvideo.entry.download;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.shortvideo.widget.StrokeCircleProgressBar;

/**
 * 显示在应用下载底部的弹出窗口
 */
public class DownloadFloatWindow implements View.OnClickListener, DownloadEntryView {

    private PopupWindow popupWindow;

    private View contentView;
    /**
     * 进度条
     */
    private StrokeCircleProgressBar progressBar;
    private TextView progressText;
    /**
     * 右侧下载完成布局
     */
    private View rightPartLayout;
    /**
     * expandAnimator widens the content and progressAnimator sweeps the bar from 0 to 100. Each is
     * built on first use and then reused, so its listeners are attached only once.
     */
    private ValueAnimator expandAnimator, progressAnimator;

    /**
     * 窗口显示的 gravity 默认显示在右下角
     */
    private int gravity;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * 创建一个窗口
     *
     * @param gravity PopupWindow 显示位置参数
     * @param offsetX X轴偏移量
     * @param offsetY Y轴偏移量
     */
    public DownloadFloatWindow(int gravity, int offsetX, int offsetY) {
        // createPopup runs before the fields are assigned. It only inflates views and builds the
        // window, so it does not read gravity or the offsets.
        createPopup();
        this.gravity = gravity;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    /**
     * 创建一个显示在右下角、距离底部 60 dp 的显示框
     */
    public DownloadFloatWindow() {
        // Default position is the bottom-right corner, raised by 60 dp converted to pixels, with
        // no horizontal offset.
        this(Gravity.RIGHT | Gravity.BOTTOM, 0, DisplayUtils.dip2px(ApplicationController.getContext(), 60));
    }

    @Override
    public void setOffsetY(int offsetY) {
        // Replaces the constructor's Y offset with 80 dp plus the given pixels. For example, if
        // dip2px maps 80 dp to 240 px, an offsetY of 30 gives 270. This takes effect only on the
        // next showAtLocation; a window already showing does not move.
        this.offsetY = DisplayUtils.dip2px(ApplicationController.getContext(), 80) + offsetY;
    }

    private void createPopup() {
        bindViews();
        popupWindow = new PopupWindow();
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        // The popup takes the content's size, so later width changes on contentView (70 or 210 dp)
        // resize the window itself.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindViews() {
        // Inflated with a null parent, so the view has no layout params of its own. The width code
        // reads getLayoutParams() only after the window is shown.
        contentView = LayoutInflater.from(ApplicationController.getContext()).inflate(R.layout.fx_app_download_float_layout, null);
        progressBar = contentView.findViewById(R.id.fx_app_download_progress_view);
        progressText = contentView.findViewById(R.id.fx_app_download_progress_tv);
        rightPartLayout = contentView.findViewById(R.id.fx_app_download_right_part_layout);
        // Starts hidden, so the window stays compact until showFull, animateProgress or
        // animateExpand reveals the panel.
        rightPartLayout.setVisibility(View.GONE);
        TextView install = contentView.findViewById(R.id.fx_app_download_cancel_tv);
        // The whole content view acts as the install button. The cancel label has its own id,
        // which onClick checks first.
        contentView.setOnClickListener(this);
        install.setOnClickListener(this);
    }

    @Override
    public void show(final View anchor, final boolean isDownloading) {
        if (anchor == null) {
            return;
        }
        if (popupWindow == null) {
            return;
        }
        // When WebIPCUtil says the download UI should not appear, any visible window is closed and
        // nothing is posted.
        if (!WebIPCUtil.needShowDownloadUi()) {
            popupWindow.dismiss();
            return;
        }

        if (!popupWindow.isShowing()) {
            // Posting defers the show to a later turn of the UI thread's message queue, after the
            // anchor's pending work.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAtLocation(anchor, gravity, offsetX, offsetY);
                    // Registered only once the window is showing, because setProgress ignores
                    // updates while it is hidden.
                    WebIPCUtil.addDownloadListenerForUi(callback);
                    // Compact state: width 70 dp, the bar reset to 0, and the label set to its
                    // downloading text.
                    if (WebIPCUtil.isDkProgressState()) {
                        ViewGroup.LayoutParams params = contentView.getLayoutParams();
                        params.width = DisplayUtils.dip2px(contentView.getContext(), 70);
                        contentView.setLayoutParams(params);
                        setProgress(0);
                    } else {
                        // If isDownloading is true, the animated sweep runs and ends in
                        // installation. Otherwise the full 210 dp layout appears at once.
                        if (isDownloading) {
                            animateProgress();
                        } else {
                            //显示完整布局
                            showFull();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            // The callback is removed before closing, so no further events reach this window.
            // stopProgressAnimation keeps a pending sweep from starting installation.
            WebIPCUtil.removeDownloadListenerForUi(callback);
            stopProgressAnimation();
            popupWindow.dismiss();
        }
    }

    private void stopProgressAnimation() {
        if (progressAnimator != null) {
            // Cancelling makes the end listener see canceled = true, so preInstallDkApp is
            // skipped. The bar is then snapped to a full circle.
            progressAnimator.cancel();
            if (progressBar != null && progressBar.getProgress() != 100)
                progressBar.setProgress(100);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setProgress(int progress) {
        if (contentView != null && isShowing()) {
            // Clamps into 0..100; for example, -5 becomes 0 and 130 becomes 100.
            progress = progress < 0 ? 0 : progress > 100 ? 100 : progress;
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressText.setText("短酷");
            } else {
                // The downloading text is written only at 0 or when the label is empty, so
                // intermediate values keep the current label.
                if (progress == 0 || TextUtils.isEmpty(progressText.getText()))
                    progressText.setText("下载中");
                // Any value below 100 hides the right panel, but the width is not shrunk here.
                if (rightPartLayout != null && rightPartLayout.getVisibility() == View.VISIBLE)
                    rightPartLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showFull() {
        if (contentView == null) {
            return;
        }
        // Must run while the window is showing, since setProgress ignores calls otherwise. This is
        // why show() calls it from inside its posted block.
        setProgress(100);
        rightPartLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = DisplayUtils.dip2px(contentView.getContext(), 210);
        contentView.setLayoutParams(params);
    }

    private void animateExpand() {
        if (contentView == null) {
            return;
        }
        // A running expansion is not restarted, so repeated onComplete(true) events do not snap
        // the width back to 70 dp.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        setProgress(100);
        rightPartLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The width is reset to 70 dp first, so the 300 ms animation always grows from the compact
        // size up to 210 dp.
        params.width = DisplayUtils.dip2px(contentView.getContext(), 70);
        contentView.setLayoutParams(params);
        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofFloat(DisplayUtils.dip2px(contentView.getContext(), 70), DisplayUtils.dip2px(contentView.getContext(), 210));
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    // Each frame truncates the animated float to whole pixels and writes it as the
                    // content width; the popup follows because it wraps its content.
                    params.width = (int) value;
                    contentView.setLayoutParams(params);
                }
            });
            expandAnimator.setDuration(300);
        }
        expandAnimator.start();
    }

    private void animateProgress() {
        if (contentView == null) {
            return;
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            return;
        }
        // The layout is put in its full 210 dp state first; the animator then redraws the bar from
        // 0 up to 100 over one second.
        setProgress(100);
        rightPartLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = DisplayUtils.dip2px(contentView.getContext(), 210);
        contentView.setLayoutParams(params);

        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                }
            });
            progressAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                // ValueAnimator.cancel() delivers onAnimationCancel before onAnimationEnd, so this
                // flag tells a finished sweep from a cancelled one. It is reset on each start.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!canceled) {
                        WebIPCUtil.preInstallDkApp();
                    }
                }
            });
            progressAnimator.setDuration(1000);
        }
        progressAnimator.start();


    }

    @Override
    public void release() {
        dismiss();
        if (expandAnimator != null) {
            // dismiss already cancelled progressAnimator; expandAnimator is cancelled only here.
            expandAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    private DownloadListener callback = new DownloadListener() {
        @Override
        public void onStart() {
            setProgress(0);
        }

        @Override
        public void onProgress(int progress) {
            setProgress(progress);
        }

        @Override
        public void onError() {
            dismiss();
        }

        @Override
        public void onComplete(boolean success) {
            // Completion events for a hidden window are dropped, so animateExpand never resizes
            // content that is not shown.
            if (!isShowing()) return;
            if (success) {
                animateExpand();
            } else {
                //下载失败， 且没安装
                dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Runs for every click, so a pending sweep cannot call preInstallDkApp alongside the
        // click's own action.
        stopProgressAnimation();
        if (id == R.id.fx_app_download_cancel_tv) {
            dismiss();
            WebIPCUtil.toggleDownloadUi();
            StatisticsEvents.onEvent(ApplicationController.getContext(),
                    "fx_sv_pull_dk_float_ui_cancel");
        } else {
            //安装
            //1、判断是否授权
            if (PermissionHelper.canInstallPackages(ApplicationController.getContext())) {
                WebIPCUtil.preInstallDkApp();
            } else {
                // Without install permission, PermissionCallbackActivity is opened instead.
                // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context
                // rather than an activity.
                Intent intent = new Intent(ApplicationController.getContext(), PermissionCallbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationController.getContext().startActivity(intent);
            }
            StatisticsEvents.onEvent(ApplicationController.getContext(),
                    "fx_sv_pull_dk_float_ui_install");
        }
    }
}
