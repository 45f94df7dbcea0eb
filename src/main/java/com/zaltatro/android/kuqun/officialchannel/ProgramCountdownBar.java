/*
 * Shows a countdown bar for the current official-channel program, with a collapsed tab and a panel
 * that slides in and out horizontally. show(seconds) inflates and wires the views on its first
 * call, slides the panel in once per visible period, fills in the program details and restarts a
 * one-second tick on its own Handler. handleMessage decrements the remaining seconds on each tick
 * and hides the bar when they reach zero. Clicking the tab expands the panel, the close view and
 * the alternate countdown collapse it, and dragging the tab moves both views vertically. reset()
 * stops the ticks and animations and clears the init flag, so the next show() wires the views
 * again.
 */
package com.zaltatro.android.kuqun.officialchannel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * 官方频道节目倒计时条
 */
public class ProgramCountdownBar implements Handler.Callback {

    /**
     * May start as a ViewStub; initViews replaces it with the inflated view, so later calls find
     * the real layout.
     */
    private View rootView;
    private View contentView;
    private View closeView;
    private View followView;
    private View panelView;
    private TextView countdownText;
    private TextView countdownTextAlt;
    private ImageView posterImage;
    private TextView summaryText;

    /**
     * Cleared by reset() so the next show() runs initViews again.
     */
    private boolean initialized;
    /**
     * True while the bar has already slid in, so repeated show() calls only reset the countdown.
     */
    private boolean visibleFlag;
    /**
     * Counts down by one on each tick; the bar hides when it reaches zero, so "0S" is never
     * displayed.
     */
    private int remainingSeconds;
    private Handler handler;

    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;

    public ProgramCountdownBar(View rootView) {
        this.rootView = rootView;
    }

    private void initViews() {
        if (rootView != null) {
            if (rootView instanceof ViewStub) {
                rootView = ((ViewStub) rootView).inflate();
            }
            contentView = rootView.findViewById(KuqunResources.IdRes.oc_countdown_collapsed);
            followView = rootView.findViewById(KuqunResources.IdRes.oc_countdown_follow);
            closeView = rootView.findViewById(KuqunResources.IdRes.oc_countdown_close);
            panelView = rootView.findViewById(KuqunResources.IdRes.oc_countdown_panel);
            countdownText = rootView.findViewById(KuqunResources.IdRes.oc_countdown_text);
            countdownTextAlt = rootView.findViewById(KuqunResources.IdRes.oc_countdown_text_alt);
            posterImage = rootView.findViewById(KuqunResources.IdRes.oc_countdown_poster);
            summaryText = rootView.findViewById(KuqunResources.IdRes.oc_countdown_summary);

            // The Handler uses this class as its callback, so the tick messages go to
            // handleMessage.
            handler = new Handler(this);

            // 点击展开面板
            contentView.setOnClickListener(this::onContentClick);
            // 点击收起面板
            closeView.setOnClickListener(this::onCloseClick);
            // 点击倒计时收起面板
            countdownTextAlt.setOnClickListener(this::onActionClick);

            // For the draggable tab type, the parent is asked not to intercept touch events, and
            // each drag offset moves the tab and panel.
            if (contentView instanceof YSChannlEndRelativeLayout) {
                rootView.getParent().requestDisallowInterceptTouchEvent(true);
                ((YSChannlEndRelativeLayout) contentView).setDragListener(offset -> {
                    shiftTopMargin(offset);
                });
            }

            initialized = true;
        }
    }

    /**
     * 点击展开
     */
    private void onContentClick(View v) {
        slideIn();
    }

    /**
     * 点击收起
     */
    private void onCloseClick(View v) {
        slideOut();
    }

    /**
     * 点击倒计时收起
     */
    private void onActionClick(View v) {
        slideOut();
    }

    /**
     * 拖动位置
     */
    private void shiftTopMargin(int offset) {
        // Assumes both views sit in a RelativeLayout. The offset is added to the tab's top margin,
        // and the panel copies the result so the two stay aligned.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.topMargin += offset;
        contentView.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        panelParams.topMargin = contentParams.topMargin;
        panelView.setLayoutParams(panelParams);
    }

    /**
     * Returns without doing anything when there is no root view. On the first call the panel is
     * made visible right after wiring.
     */
    public void show(int seconds) {
        if (rootView == null) {
            return;
        }
        if (!initialized) {
            initViews();
            panelView.setVisibility(View.VISIBLE);
        }

        rootView.setVisibility(View.VISIBLE);
        if (!visibleFlag) {
            slideIn();
            visibleFlag = true;
        }

        // Each call restarts from the given seconds, even while a countdown is already running.
        remainingSeconds = seconds;
        updateCountdownText();

        // 更新节目信息
        KuqunOcProgramListEntity program = YSChannelManager.INSTANCE.getCurrentProgram();
        if (program != null) {
            // The summary line is the program summary, a space, then its time slot; with no
            // current program the old text stays.
            summaryText.setText(program.getSummary() + " " + program.getTimeSlot());
            if (!TextUtils.isEmpty(program.getPoster())) {
                ImageLoader.with2(posterImage.getContext())
                        .buildRequest(program.getPoster())
                        .placeholder(KuqunResources.DrawableRes.oc_program_poster_default)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .roundCorner(SystemUtils.dpToPx(posterImage.getContext(), 8.0F))
                        .into(posterImage);
            }
        }

        // 开始倒计时
        if (handler != null) {
            // The pending tick is removed before the new one is sent, so repeated show() calls
            // never run two countdowns at once.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    private void updateCountdownText() {
        if (countdownText != null) {
            countdownText.setText(remainingSeconds + "S");
        }
        if (countdownTextAlt != null) {
            countdownTextAlt.setText(remainingSeconds + "S");
        }
    }

    private void slideIn() {
        // The cancel must come before the panel is made visible, because Animator.cancel also
        // fires onAnimationEnd, whose listener sets the panel to GONE.
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        // The panel slides in from 305dp to the right over 300 ms while the collapsed tab is
        // hidden.
        panelView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = getSlideInAnimator();
        animator.start();
        contentView.setVisibility(View.GONE);
    }

    /**
     * The panel slides back out to the right and is set to GONE when that animation ends, while
     * the collapsed tab reappears and fades in.
     */
    private void slideOut() {
        ObjectAnimator animator = getSlideOutAnimator();
        animator.start();
        contentView.setVisibility(View.VISIBLE);
        GiftAnimations.fadeIn(contentView, 0.0F, 1.0F, 300, 0L).start();
    }

    private ObjectAnimator getSlideInAnimator() {
        // Both animators are built once, on first use, and reused afterwards.
        if (slideInAnimator == null) {
            slideInAnimator = ObjectAnimator.ofFloat(panelView, "translationX",
                    new float[]{SystemUtils.dpToPx(305.0F), 0.0F});
            slideInAnimator.setDuration(300L);
            slideInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
        return slideInAnimator;
    }

    private ObjectAnimator getSlideOutAnimator() {
        if (slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(panelView, "translationX",
                    new float[]{0.0F, SystemUtils.dpToPx(305.0F)});
            slideOutAnimator.setDuration(300L);
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (panelView != null) {
                        panelView.setVisibility(View.GONE);
                    }
                }
            });
        }
        return slideOutAnimator;
    }

    /**
     * Clears the flags, pending ticks and animations, then hides the bar. Cancelling the slide-out
     * may set the panel to GONE through its end listener, and hide() then sets it back to VISIBLE.
     */
    public void reset() {
        initialized = false;
        visibleFlag = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (panelView != null) {
            panelView.clearAnimation();
        }
        if (contentView != null) {
            contentView.clearAnimation();
        }
        hide();
    }

    /**
     * Restores the expanded layout (panel visible, tab gone) under a hidden root, so the next
     * show() starts expanded.
     */
    private void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        visibleFlag = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 is the one-second tick. For example, show(3) displays 3S, then 2S and 1S on
        // the next two ticks, and the third tick hides the bar without sending another.
        if (msg.what == 1) {
            remainingSeconds--;
            if (remainingSeconds > 0) {
                updateCountdownText();
                handler.sendEmptyMessageDelayed(1, 1000L);
            } else {
                hide();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
}
