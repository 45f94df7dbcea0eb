/*
 * Shows a floating popup that mirrors the APK download as a progress ring and label, and widens
 * into a panel with install and cancel actions once the file is ready. show() posts the popup onto
 * the anchor view, registers the observer with the LoveAppDownloader singleton, and picks one of
 * three looks: a compact 70dp ring while downloading, a one-second install ring sweep, or the full
 * 210dp panel. Downloader callbacks come back through the observer into setProgress,
 * playExpandAnimation or dismiss. The observer stays in the singleton's list until dismiss or
 * release removes it.
 */
package com.zaltatro.dorvatia.common.download;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.common.loveapp.DownloadObserver;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.shortvideo.widget.StrokeCircleProgressBar;

public class DownloadFloatView implements View.OnClickListener, FloatWindowControl {

    /**
     * Android Gravity flags passed to showAtLocation; the no-arg constructor uses 85, which is
     * Gravity.BOTTOM | Gravity.RIGHT.
     */
    private int gravity;

    private PopupWindow popupWindow;

    private View contentView;

    private StrokeCircleProgressBar progressBar;

    private TextView progressText;

    private View rightPartLayout;

    /**
     * Created lazily on first use and reused; it grows the content width from 70dp to 210dp over
     * 300ms.
     */
    private ValueAnimator expandAnimator;

    /**
     * Created lazily and reused; it sweeps the ring from 0 to 100 in one second, then asks the
     * downloader to install unless the run was canceled.
     */
    private ValueAnimator installAnimator;

    private int xOffset = 0;
    private int yOffset = 0;
    /**
     * Bridges downloader events to this view; setProgress ignores events while the popup is
     * hidden.
     */
    private DownloadObserver observer = new DownloadObserver() {
        @Override
        public void onStart() {
            DownloadFloatView.this.setProgress(0);
        }

        @Override
        public void onProgress(int i) {
            DownloadFloatView.this.setProgress(i);
        }

        @Override
        public void onError() {
            DownloadFloatView.this.dismiss();
        }

        // The flag is true when the downloader ended in its downloaded or verified state; a hidden
        // popup returns early so a late completion does not relayout it.
        @Override
        public void onComplete(boolean z) {
            if (!DownloadFloatView.this.isShowing()) {
                return;
            }
            if (z) {
                DownloadFloatView.this.playExpandAnimation();
            } else {
                DownloadFloatView.this.dismiss();
            }
        }
    };

    /**
     * Bottom-right placement with no horizontal offset, lifted 60dp from the bottom edge.
     */
    public DownloadFloatView() {
        this(85, 0, DisplayUtils.dip2px(ApplicationController.getContext(), 60.0f));
    }

    public DownloadFloatView(int gravity, int xOffset, int yOffset) {
        initPopupWindow();
        this.gravity = gravity;
        this.yOffset = yOffset;
        this.xOffset = xOffset;
    }

    @Override
    public void setOffsetY(int i) {
        // Adds the same 60dp margin the default constructor uses, so passing 0 restores the
        // default height.
        this.yOffset = i + DisplayUtils.dip2px(ApplicationController.getContext(), 60.0f);
    }

    private void initPopupWindow() {
        initViews();
        this.popupWindow = new PopupWindow();
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setContentView(this.contentView);
        this.popupWindow.setTouchable(true);
        // Both -2 values are WRAP_CONTENT, so the window size follows the content view's layout
        // params, which later code switches between 70dp and 210dp widths.
        this.popupWindow.setWindowLayoutMode(-2, -2);
    }

    private void initViews() {
        this.contentView = LayoutInflater.from(ApplicationController.getContext()).inflate(R.layout.fx_loveapp_download_float_layout, null);
        this.progressBar = (StrokeCircleProgressBar) this.contentView.findViewById(R.id.fx_app_download_progress_view);
        this.progressBar.setRingColor(Color.parseColor("#ff5544"));
        this.progressText = (TextView) this.contentView.findViewById(R.id.fx_app_download_progress_tv);
        this.rightPartLayout = this.contentView.findViewById(R.id.fx_app_download_right_part_layout);
        // The right part starts hidden so the popup first appears as the compact ring; the panel
        // body and the cancel label both route clicks to onClick.
        this.rightPartLayout.setVisibility(View.GONE);
        TextView textView = (TextView) this.contentView.findViewById(R.id.fx_app_download_cancel_tv);
        this.contentView.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    @Override
    public void show(final View view, final boolean z) {
        if (view == null) {
            return;
        }
        if (this.popupWindow == null) {
            return;
        }
        if (LoveAppDownloader.getInstance().isActive()) {
            // An already-showing popup is left as is, with no re-registration or relayout.
            if (!this.popupWindow.isShowing()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadFloatView.this.popupWindow.showAtLocation(view, DownloadFloatView.this.gravity, DownloadFloatView.this.xOffset, DownloadFloatView.this.yOffset);
                        LoveAppDownloader.getInstance().addObserver(DownloadFloatView.this.observer);
                        // isDownloading covers both waiting and downloading states, so a queued
                        // task also gets the compact 70dp ring.
                        if (LoveAppDownloader.getInstance().isDownloading()) {
                            ViewGroup.LayoutParams layoutParams = DownloadFloatView.this.contentView.getLayoutParams();
                            layoutParams.width = DisplayUtils.dip2px(DownloadFloatView.this.contentView.getContext(), 70.0f);
                            DownloadFloatView.this.contentView.setLayoutParams(layoutParams);
                            DownloadFloatView.this.setProgress(0);
                            return;
                        }
                        if (z) {
                            DownloadFloatView.this.playInstallAnimation();
                        } else {
                            DownloadFloatView.this.showExpanded();
                        }
                    }
                });
                return;
            }
            return;
        }
        this.popupWindow.dismiss();
    }

    @Override
    public void dismiss() {
        if (this.popupWindow != null) {
            LoveAppDownloader.getInstance().removeObserver(this.observer);
            cancelInstallAnimator();
            this.popupWindow.dismiss();
        }
    }

    /**
     * Cancelling can leave the ring part-filled, so it is snapped to 100; the cancel also stops
     * the end listener from triggering an install.
     */
    private void cancelInstallAnimator() {
        ValueAnimator valueAnimator = this.installAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            StrokeCircleProgressBar strokeCircleProgressBar = this.progressBar;
            if (strokeCircleProgressBar != null && strokeCircleProgressBar.getProgress() != 100) {
                this.progressBar.setProgress(100);
            }
        }
    }

    public boolean isShowing() {
        PopupWindow popupWindow = this.popupWindow;
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Clamps to 0..100, so 150 becomes 100, which shows the completion label and returns early
     * without touching the right part. A value of 40 hides the right part, so a restarted download
     * collapses back to the ring.
     */
    public void setProgress(int i) {
        if (this.contentView != null && isShowing()) {
            if (i < 0) {
                i = 0;
            } else if (i > 100) {
                i = 100;
            }
            this.progressBar.setProgress(i);
            if (i == 100) {
                this.progressText.setText("牵伴");
                return;
            }
            // The label is written only at 0 or when blank, not on every tick.
            if (i == 0 || TextUtils.isEmpty(this.progressText.getText())) {
                this.progressText.setText("下载中");
            }
            View view = this.rightPartLayout;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                this.rightPartLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Jumps straight to the 210dp panel with no animation.
     */
    private void showExpanded() {
        if (this.contentView == null) {
            return;
        }
        setProgress(100);
        this.rightPartLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(this.contentView.getContext(), 210.0f);
        this.contentView.setLayoutParams(layoutParams);
    }

    /**
     * A call while the expansion runs is ignored; the width is first reset to 70dp so the
     * animation always grows from the compact ring.
     */
    private void playExpandAnimation() {
        if (this.contentView == null) {
            return;
        }
        ValueAnimator valueAnimator = this.expandAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }
        setProgress(100);
        this.rightPartLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(this.contentView.getContext(), 70.0f);
        this.contentView.setLayoutParams(layoutParams);
        if (this.expandAnimator == null) {
            // Pixel bounds are computed once at creation; on a density-2 screen this animates from
            // 140px to 420px.
            this.expandAnimator = ValueAnimator.ofFloat(new float[]{DisplayUtils.dip2px(this.contentView.getContext(), 70.0f), DisplayUtils.dip2px(this.contentView.getContext(), 210.0f)});
            this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator2) {
                    float fFloatValue = ((Float) valueAnimator2.getAnimatedValue()).floatValue();
                    ViewGroup.LayoutParams layoutParams2 = DownloadFloatView.this.contentView.getLayoutParams();
                    layoutParams2.width = (int) fFloatValue;
                    DownloadFloatView.this.contentView.setLayoutParams(layoutParams2);
                }
            });
            this.expandAnimator.setDuration(300L);
        }
        this.expandAnimator.start();
    }

    /**
     * Unlike the expansion, the panel is set to full width at once and only the ring animates.
     */
    private void playInstallAnimation() {
        if (this.contentView == null) {
            return;
        }
        ValueAnimator valueAnimator = this.installAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }
        setProgress(100);
        this.rightPartLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(this.contentView.getContext(), 210.0f);
        this.contentView.setLayoutParams(layoutParams);
        if (this.installAnimator == null) {
            this.installAnimator = ValueAnimator.ofInt(new int[]{0, 100});
            this.installAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator2) {
                    int iIntValue = ((Integer) valueAnimator2.getAnimatedValue()).intValue();
                    // Writes straight to the ring, bypassing setProgress and its label logic.
                    DownloadFloatView.this.progressBar.setProgress(iIntValue);
                }
            });
            this.installAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                // The listener is reused, so the flag is reset on each start; Android calls
                // onAnimationEnd after onAnimationCancel, and the flag keeps a canceled run from
                // installing.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    super.onAnimationCancel(animator);
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (!canceled) {
                        LoveAppDownloader.getInstance().installIfReady();
                    }
                }
            });
            this.installAnimator.setDuration(1000L);
        }
        this.installAnimator.start();
    }

    @Override
    public void release() {
        // Unlike dismiss alone, this also stops a running width expansion.
        dismiss();
        ValueAnimator valueAnimator = this.expandAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ValueAnimator valueAnimator2 = this.installAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any click first stops a pending automatic install so it cannot fire on top of the
        // click's action. The cancel label hides the popup and deactivates the downloader; any
        // other click, meaning the panel body, installs at once if the file passes verification.
        cancelInstallAnimator();
        if (id == R.id.fx_app_download_cancel_tv) {
            dismiss();
            LoveAppDownloader.getInstance().deactivate();
        } else {
            LoveAppDownloader.getInstance().installIfReady();
        }
    }
}
