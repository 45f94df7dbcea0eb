/*
 * Runs the lucky-gift wheel entry in the live room's bottom bar. refreshState either shows the
 * wheel icon, a one-time tip bubble and a countdown that fills a circular progress bar, or, when
 * LuckyGiftManager says the gift cannot be shown, falls back to an idle icon chosen by room mode.
 * When the countdown ends it may open the lucky-gift dialog by forwarding a message to the host.
 * Remaining countdown time is kept in remainingMillis and written back through
 * LuckyGiftManager.saveCountDownTime whenever a running timer is stopped. bindView must run before
 * any event handler, because refreshState and the idle path use the bound views without null
 * checks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.HideBottomTipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomModeChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PlayEntryIconHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.FaStrokeCircleProgressBar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RotateSongCoverImageView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MobileLiveViewerHelper;

public class LuckyGiftWheelPresenter extends ResettableMediaDelegate {
    private RotateSongCoverImageView coverView;
    /**
     * Non-null only while a countdown is running; stopCountdown uses this to decide whether there
     * is remaining time worth saving.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStateChanged; in hourly-rank area mode the idle state keeps the entry hidden while
     * this is true.
     */
    private boolean hiddenByPanel = false;
    private LuckyGiftDialogDelegate luckyGiftPanel;
    /**
     * Latest millisUntilFinished reported by the timer, saved by stopCountdown so a later
     * startCountdown can continue from it.
     */
    private long remainingMillis;
    private FaStrokeCircleProgressBar progressBar;
    private BottomIconImageView turntableIcon;
    private View wheelView;

    public LuckyGiftWheelPresenter(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    public void setPanel(LuckyGiftDialogDelegate panel) {
        this.luckyGiftPanel = panel;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.wheelView = view.findViewById(R.id.lucky_wheel_entry);
        this.turntableIcon = (BottomIconImageView) view.findViewById(R.id.bottom_icon);
        this.coverView = (RotateSongCoverImageView) view.findViewById(R.id.song_cover);
        this.progressBar = (FaStrokeCircleProgressBar) view.findViewById(R.id.lucky_wheel_progress);
        // Applies the current lucky-gift state right away, so the entry is correct before any
        // LuckyGiftUpdateEvent arrives.
        refreshState();
    }

    public void onEventMainThread(LuckyGiftUpdateEvent event) {
        if (event != null) {
            refreshState();
        }
    }

    public void onEventMainThread(RoomModeChangeEvent event) {
        View view;
        // Only acts when the entry is already not visible: the countdown is stopped (its remaining
        // time saved) and the tip of type 35, the same type posted by showTipBubble, is hidden.
        if (event != null && (view = this.wheelView) != null && view.getVisibility() != View.VISIBLE) {
            stopCountdown();
            EventBus2.getInstance().post(new HideBottomTipEvent(35));
        }
    }

    private void refreshState() {
        if (LuckyGiftManager.canShowLuckyGift()) {
            // Visibility is set first because showTipBubble and tryAutoSpin both require the entry
            // to be VISIBLE.
            this.wheelView.setVisibility(View.VISIBLE);
            showSpinIcon();
            showTipBubble();
            startCountdown();
            tryAutoSpin();
            return;
        }
        showIdleState();
    }

    private void showTipBubble() {
        if (this.wheelView != null && this.wheelView.getVisibility() == View.VISIBLE && !LuckyGiftManager.isLuckyTipShown()) {
            // The bubble is posted only while countdown time is left, since its text shows the
            // remaining time.
            if (LuckyGiftManager.getLastCountDownTime() > 0) {
                MoreTabTipsDelegate.TipEntity tipInfo = new MoreTabTipsDelegate.TipEntity();
                tipInfo.type = 35;
                tipInfo.text = String.format("看满%s抽好礼送主播", LuckyGiftManager.getCountdownText());
                tipInfo.anchorView = this.turntableIcon;
                tipInfo.urgent = true;
                EventBus2.getInstance().post(new BgCallbackEvent(tipInfo));
            }
        }
    }

    private void tryAutoSpin() {
        LuckyGiftDialogDelegate panel = this.luckyGiftPanel;
        // Auto-open is skipped while the panel is open, when the entry is hidden, for logged-out
        // users and in landscape mode.
        if ((panel == null || !panel.isPanelOpen()) && this.wheelView != null && this.wheelView.getVisibility() == View.VISIBLE && GlobalUser.isLogin() && !LiveRoomInOneStaticCache.isLandscapeMode()) {
            if (LuckyGiftManager.shouldAutoShowLuckDialog()) {
                LuckyGiftManager.logMainPageShow(getContext(), "60s_auto");
                forwardMessage(createMessage(205457));
            }
        }
    }

    private void showSpinIcon() {
        // The content description doubles as a marker of the current icon, so the bubble time and
        // its log are recorded once per switch to the wheel icon, not on every refresh.
        if (!TextUtils.equals(this.turntableIcon.getContentDescription(), "转盘")) {
            LuckyGiftManager.bubbleShowTime = SystemClock.elapsedRealtime();
            LuckyGiftManager.logBubbleShow(getContext());
            this.coverView.setVisibility(View.GONE);
            this.turntableIcon.setImageResource(R.drawable.ic_lucky_wheel);
            this.turntableIcon.setTag(Integer.valueOf(R.drawable.ic_lucky_wheel));
            this.turntableIcon.setContentDescription("转盘");
        }
    }

    private void showIdleState() {
        stopCountdown();
        this.progressBar.setProgress(0.0f);
        this.progressBar.setVisibility(View.GONE);
        // Three idle layouts are chosen in order: want-listen mode, hourly-rank area mode, then
        // the default play entry.
        if (LiveRoomInOneStaticCache.isWannaListenMode()) {
            this.wheelView.setVisibility(View.VISIBLE);
            this.coverView.setVisibility(View.GONE);
            this.turntableIcon.setImageResource(R.drawable.ic_want_listen);
            this.turntableIcon.setTag(Integer.valueOf(R.drawable.ic_want_listen));
            this.turntableIcon.setContentDescription("想听");
        } else if (LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
            // In area mode the entry needs both switches on; if either is off it stays hidden
            // whatever hiddenByPanel says.
            if (!MobileLiveViewerHelper.isEnabled() || !ConstantConfig.isLuckyWheelEntryEnabled()) {
                this.wheelView.setVisibility(View.GONE);
                return;
            }
            View view = this.wheelView;
            int i = 0;
            if (this.hiddenByPanel) {
                i = 8;
            }
            // 0 is View.VISIBLE and 8 is View.GONE, so the entry follows hiddenByPanel.
            view.setVisibility(i);
        } else {
            this.wheelView.setVisibility(View.VISIBLE);
            LuckyGiftManager.logWanBubbleShow(getContext());
            this.coverView.setVisibility(View.GONE);
            if (LiveRoomInOneStaticCache.isHourlyRankDanceOn()) {
                PlayEntryIconHelper.applyActiveIcon(this.turntableIcon);
            } else {
                PlayEntryIconHelper.applyDefaultIcon(this.turntableIcon);
            }
            this.turntableIcon.setContentDescription("玩");
        }
    }

    private void startCountdown() {
        // Saves and cancels any running timer first, so at most one timer updates the progress
        // bar.
        stopCountdown();
        if (this.progressBar != null) {
            if (LuckyGiftManager.canShowLuckyGift()) {
                final long countdownTotal = LuckyGiftManager.getCountdownTotal();
                final long lastCountDownTime = LuckyGiftManager.getLastCountDownTime();
                // If either value is zero nothing starts, and the bar stays hidden as
                // stopCountdown left it.
                if (countdownTotal > 0 && lastCountDownTime > 0) {
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.progressBar.setProgress(0.0f);
                    // The timer runs for the remaining time, progress is measured against the full countdown
                    CountDownTimer timer = new CountDownTimer(lastCountDownTime, 5) {

                        float remainingRatio = 0.0f;

                        @Override
                        public void onTick(long millisUntilFinished) {
                            LuckyGiftWheelPresenter.this.remainingMillis = millisUntilFinished;
                            if (LuckyGiftWheelPresenter.this.progressBar != null) {
                                // Example: countdownTotal 60000 and lastCountDownTime 30000 give a
                                // first tick near 30000, ratio 0.5, progress 0.5, so a resumed
                                // countdown starts half filled and grows toward 1.
                                this.remainingRatio = (1.0f * ((float) millisUntilFinished)) / ((float) countdownTotal);
                                LuckyGiftWheelPresenter.this.progressBar.setProgress(1.0f - this.remainingRatio);
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (LuckyGiftWheelPresenter.this.progressBar != null) {
                                LuckyGiftWheelPresenter.this.progressBar.setProgress(0.0f);
                                LuckyGiftWheelPresenter.this.progressBar.setVisibility(View.GONE);
                            }
                            LuckyGiftWheelPresenter.this.remainingMillis = 0;
                            // Saving 0 marks the countdown as used up, so the next startCountdown
                            // does not resume it.
                            LuckyGiftManager.saveCountDownTime(0);
                            EventBus2.getInstance().post(new HideBottomTipEvent(35));
                            // A logged-in user in landscape gets a toast instead of the auto-open,
                            // which tryAutoSpin would refuse there anyway.
                            if (GlobalUser.isLogin()) {
                                if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                                    FxToast.show(LuckyGiftWheelPresenter.this.getContext(), "请切回竖屏模式再使用转盘抽奖");
                                } else {
                                    LuckyGiftWheelPresenter.this.tryAutoSpin();
                                }
                            }
                        }
                    };
                    this.countDownTimer = timer.start();
                    return;
                }
                return;
            }
            // Lucky gift not available: the bar is reset and hidden.
            this.progressBar.setProgress(0.0f);
            this.progressBar.setVisibility(View.GONE);
        }
    }

    private void stopCountdown() {
        if (this.countDownTimer != null) {
            // Saving before cancel keeps the last tick's time; a second call finds the timer null
            // and saves nothing more.
            LuckyGiftManager.saveCountDownTime(this.remainingMillis);
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.remainingMillis = 0;
        FaStrokeCircleProgressBar faStrokeCircleProgressBar = this.progressBar;
        if (faStrokeCircleProgressBar != null) {
            faStrokeCircleProgressBar.setProgress(0.0f);
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(boolean hidden) {
        this.hiddenByPanel = hidden;
        // Called before the visibility change, so it still sees the entry's previous visibility.
        tryAutoSpin();
        // Same switch check as the area branch of showIdleState; outside that mode the panel state
        // does not touch the entry.
        if (MobileLiveViewerHelper.isEnabled() && ConstantConfig.isLuckyWheelEntryEnabled() && LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
            this.wheelView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReset() {
        stopCountdown();
        this.hiddenByPanel = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the shared bubble time so a later room records it again.
        LuckyGiftManager.bubbleShowTime = 0;
        stopCountdown();
    }
}
