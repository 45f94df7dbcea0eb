/*
 * Runs the grab page for a live room's red envelope. It estimates server time to count down to the
 * envelope's start, checks login, phone binding, follow state and intimacy progress before a grab,
 * and opens the envelope after a configured delay through a main-thread Handler message.
 * onShowChanged is the entry point: it loads the user's progress, copies the current envelope into
 * redEnvelope, and then either starts a CountDownHelper or moves straight to the grab state. In
 * portrait, a grab reports the start, queues message 1001, and the open callback plays a
 * shrink-then-pop animation before handing the result to quickSendView. In landscape, the buttons
 * lead to an install dialog or to launching the app, and download events set the button text.
 * resetState clears the shared flags, the queued messages and the timer, and runs on both destroy
 * paths.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RedPacketOpenProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RedPacketSnatchProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RedPacketResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChatInstanceHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RedPacketRuleRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RedPacketSnatchDownloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SnatchCoinIntimacyEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomLauncher;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RedPacketConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RedEnvelopeEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.mobilelive.viewer.entity.StringConfig;

import org.json.JSONObject;

/**
 * Red envelope page for a live room. In portrait it counts down to the envelope's start time, gates
 * grabbing on follow state and intimacy progress, and opens the envelope after a delay. In
 * landscape it shows a countdown title and leads to opening or downloading the app instead.
 */
public class RedPacketSnatchView extends FlowRedPacketBasePage implements View.OnClickListener {

    private static final String TAG = RedPacketSnatchView.class.getSimpleName();

    /**
     * Main-looper handler, so openPacket and every UI change it triggers run on the UI thread.
     * Message 1001 carries the envelope id as its obj and is the only code it handles.
     * grabRedEnvelope queues it through scheduleOpen, and openPacket's retry path also queues it.
     * resetState removes all its messages and callbacks, which also drops the 100 ms auto-grab
     * runnable from updateEnvelopeInfo.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // The obj was boxed from a long by Delegate.createMessageWithObject, so this cast
                // unboxes it back.
                long redId = (long) msg.obj;
                openPacket(redId);
            }
        }
    };
    /**
     * Only one timer is kept. startCountDown cancels the previous one before it replaces this
     * reference, and onPause and resetState cancel it.
     */
    private CountDownHelper countDownTimer;
    // UI
    private View container, closeButton, ruleButton;
    private ImageView senderAvatar;
    private TextView senderNameText, redCoinText, tipText, subTipText, countdownText, countdownTitleText;
    private View downloadHint;
    private Button downloadButton, chatButton;
    /**
     * Set by playResultAnimation. While it is running, any further result animation is skipped, so
     * a second result arriving mid-animation is never shown.
     */
    private AnimatorSet openAnimator;

    // DATA
    private SnatchCoinIntimacyEntity intimacyEntity;
    private RedEnvelopeEntity redEnvelope;
    /**
     * True from the moment grabRedEnvelope passes its guards until the open request's onFinish.
     * While it is set, further grab attempts return at once, so only one open request is in
     * flight.
     */
    private boolean isGrabbing;
    /**
     * Number of retries used for the current open. It is reset to 0 at each new grab and in
     * resetState, and onFail allows only one retry.
     */
    private int retryCount;
    private PopupBuilder tipPopup;

    private ImageView grabButton;

    private View hintView;
    private ProgressBar progressBar;
    /**
     * Action to run once a follow succeeds. showFollowDialog stores it, and the FollowChangeEvent
     * handler runs and clears it on the first event whose action is 1.
     */
    private Runnable pendingAction;
    /**
     * countdownFinished feeds the sub-tip visibility in updateTipText. grabEnabled is checked by
     * the grab button click and is turned off while an open request is pending.
     */
    private boolean countdownFinished, grabEnabled = true;
    private Dialog followDialog, installDialog;
    /**
     * Landscape download progress taken from RedPacketSnatchDownloadEvent. updateDownloadButton
     * reads it to pick the button text and downloadState.
     */
    private boolean isDownloading, isDownloaded;
    /**
     * Reused by openAppOrDownload and by the install dialog's confirm button. It does nothing once
     * the activity is unavailable, and otherwise posts message 999 with the room user id to the
     * delegate.
     */
    private Runnable openAppAction = new Runnable() {
        @Override
        public void run() {
            if (isActivityUnavailable()) {
                return;
            }
            sendMessage(Delegate.createMessageWithObj(999, 3, 3, new StringConfig(getRoomUserId(), "5")));
        }
    };
    /**
     * Numeric download stage picked by updateDownloadButton: 1 installed, 2 not downloaded, 3
     * downloading, 4 downloaded. It is sent with the download button's statistics event and
     * selects the event name in reportInstallConfirm. resetState puts it back to 1.
     */
    private int downloadState;

    public RedPacketSnatchView(Activity activity, LiveRoomHost host, IFlowRedPacketDialogDelegate delegate) {
        super(activity, host, delegate);
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        // Views must be bound before any update method runs, because most of them use the fields
        // without null checks.
        bindViews(view);
    }

    @Override
    public void onDestroy2() {
        // Same cleanup as destroy, without the popup and install dialog dismissal.
        resetState();
    }

    /**
     * Returns every grab and download flag to its starting value and drops the envelope. Removing
     * the handler messages cancels a queued open or auto-grab, so nothing fires after the page is
     * closed. Only the most recently created follow dialog is dismissed, because followDialog
     * holds only the last one shown.
     */
    private void resetState() {
        isGrabbing = false;
        downloadState = 1;
        isDownloading = false;
        isDownloaded = false;
        grabEnabled = true;
        countdownFinished = false;
        redEnvelope = null;
        retryCount = 0;
        handler.removeCallbacksAndMessages(null);
        showReadyState();
        cancelCountDown();
        setGrabEnabled(true);
        if (followDialog != null && followDialog.isShowing()) {
            followDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        resetState();
        // The popup is only dismissed while the activity is still usable. Otherwise the reference
        // is kept.
        if (!isActivityUnavailable() && tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is rebuilt from server time the next time the page is shown, so stopping
        // it here loses nothing.
        cancelCountDown();
    }

    /**
     * Looks up all views once and routes their clicks to onClick. A null root leaves every field
     * null, and later calls will then fail on them.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        container = findView(view, R.id.red_packet_container);
        // 皮肤资源
        Drawable dr = SkinResourceManager.getInstance(getContext2()).getDrawable("fa_red_packet_wait_dialog_bg_new");
        // A skinned background takes priority. The bundled drawable is the fallback when the skin
        // provides none.
        if (dr != null) {
            container.setBackground(dr);
        } else {
            container.setBackgroundResource(R.drawable.red_packet_wait_bg);
        }
        closeButton = findView(view, R.id.red_packet_close);
        senderAvatar = (ImageView) findView(view, R.id.red_packet_sender_avatar);
        senderNameText = (TextView) findView(view, R.id.red_packet_sender_name);
        redCoinText = (TextView) findView(view, R.id.red_packet_coin_text);
        countdownText = (TextView) findView(view, R.id.red_packet_countdown);
        chatButton = (Button) findView(view, R.id.red_packet_chat_btn);
        tipText = (TextView) findView(view, R.id.red_packet_tip);
        subTipText = (TextView) findView(view, R.id.red_packet_sub_tip);
        hintView = findView(view, R.id.red_packet_hint);
        progressBar = (ProgressBar) findView(view, R.id.red_packet_progress);
        grabButton = (ImageView) findView(view, R.id.red_packet_grab_btn);
        ruleButton = findView(view, R.id.red_packet_rule_btn);
        downloadHint = findView(view, R.id.red_packet_download_hint);
        downloadButton = (Button) findView(view, R.id.red_packet_download_btn);
        countdownTitleText = (TextView) findView(view, R.id.red_packet_countdown_title);
        closeButton.setOnClickListener(this);
        senderAvatar.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        grabButton.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    /**
     * The rule button is shown only when a rule URL is configured. RedPacketRuleRefreshEvent calls
     * this again when the config changes.
     */
    private void updateRuleVisibility() {
        String url = RedPacketConfigHelper.getInstance().getRuleUrl();
        if (ruleButton != null) {
            ruleButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Does nothing when there is no current envelope, or when the page is being hidden. On show,
     * the order matters: redEnvelope must be set before updateEnvelopeInfo and grabRedEnvelope
     * read it. The progress request is started first, but its callback only needs
     * getCurrentRedEnvelope.
     */
    @Override
    public void onShowChanged(boolean show) {
        RedEnvelopeEntity red = getCurrentRedEnvelope();
        if (red == null) {
            return;
        }
        if (show) {
            this.loadUserProgress();
            this.redEnvelope = red;
            updateRedDescription();
            updateRuleVisibility();
            updateEnvelopeInfo();
            updateButtons();
            if (!isLandscapeMode()) {
                // Portrait only. A logged-out user is treated as not following. A cached follow
                // state is used when present; otherwise it is fetched from the server.
                if (GlobalUser.isLogin()) {
                    if (LiveRoomInOneStaticCache.getStarFollowInfo() != null) {
                        refreshActionState(LiveRoomInOneStaticCache.isFollowing());
                    } else {
                        checkFollowState();
                    }
                } else {
                    refreshActionState(false);
                }
            }
            if (isLandscapeMode()) {
                sendPageEvent();
            }
        }
    }

    /**
     * Landscape has no chat, tip or hint views and shows only the download guidance. Portrait
     * shows the hint and hides the download views.
     */
    private void updateButtons() {
        if (isLandscapeMode()) {
            ViewBackgroundHelper.hide(chatButton, tipText, subTipText);
            ViewBackgroundHelper.hide(hintView);
            ViewBackgroundHelper.show(new View[]{downloadButton, downloadHint});
        } else {
            ViewBackgroundHelper.show(new View[]{hintView});
            ViewBackgroundHelper.hide(downloadButton, downloadHint);
        }
    }

    /**
     * Chooses between the countdown and grab states from the estimated server time, then fills in
     * the sender's avatar and name. Because nowTime is rebuilt from serverTime on each show,
     * showing the page again after a pause picks up the correct remaining time.
     */
    private void updateEnvelopeInfo() {
        RedEnvelopeEntity red = this.redEnvelope;
        if (red == null) {
            return;
        }
        long startTime = red.startTime;
        // Estimated server time: server time at the snapshot plus the monotonic time elapsed since
        // then, so changes to the device clock do not shift the countdown. E.g. serverTime
        // 1,000,000, currentTime 5,000 and elapsedRealtime 7,000 give nowTime 1,002,000; with
        // startTime 1,010,000 there are 8,000 ms left.
        long nowTime = red.serverTime + (SystemClock.elapsedRealtime() - red.currentTime);
        // The remaining time runs to startTime. Zero or less skips the countdown and goes straight
        // to the grab state.
        long time2Start = startTime - nowTime;
        if (time2Start > 0) {
            // 倒计时状态
            startCountDown(time2Start);
            updateCountDown(time2Start);
            showCountDownState();
        } else {
            countdownFinished = true;
            // 抢红包状态
            showGrabState();
            // An auto-grab happens only when the start time has already passed on show, the live
            // is active, the screen is portrait and the user already follows. The 100 ms post lets
            // the grab state finish drawing first. Ending the countdown later does not auto-grab.
            if (isLiveActive() && !isLandscapeMode() && LiveRoomInOneStaticCache.isFollowing()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        grabRedEnvelope();
                    }
                }, 100);
            }
        }
        String senderImg = red.senderImg;
        if (!TextUtils.isEmpty(senderImg)) {
            ImageLoader.with(getActivity7())
                    .load(ImageUrlHelper.resize(senderImg, "200x200"))
                    .placeholder(R.drawable.default_avatar).circle().into(senderAvatar);
        } else {
            senderAvatar.setImageResource(R.drawable.default_avatar);
        }
        senderNameText.setText(red.senderName);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCountDown(long time2Start) {
        this.countdownFinished = false;
        cancelCountDown();
        // The helper ticks every 100 ms, so the displayed second changes within a tenth of a
        // second of the boundary.
        countDownTimer = new CountDownHelper(time2Start, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // onFinish sets the flag and then calls updateCountDown(0), which switches to the
                // grab state.
                countdownFinished = true;
                updateCountDown(0);
            }
        };
        countDownTimer.start();
    }

    /**
     * 更新倒计时 millisUntilFinished = startTime - nowTime
     */
    private void updateCountDown(long millisUntilFinished) {
        // Converts to whole seconds by adding one second before integer division. E.g. 8,500 ms
        // gives 9, 9,000 ms gives 10, and 0 ms gives 1.
        long secondsLeft = (millisUntilFinished + 1000) / 1000;
        String text = formatCountDown(secondsLeft);
        // Landscape writes into the title line with a "then grab" suffix. Portrait writes the bare
        // value into the countdown text.
        if (isLandscapeMode()) {
            if (countdownTitleText != null) {
                countdownTitleText.setText(text + "后抢红包");
            }
        } else {
            if (countdownText != null && !TextUtils.isEmpty(text)) {
                // The last ten seconds are shown in 30 dip text and longer times in 16 dip. An
                // empty formatted string leaves the previous text in place.
                if (secondsLeft <= 10) {
                    countdownText.setText(text);
                    countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                } else {
                    countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    countdownText.setText(text);
                }
            }
        }
        // 倒计时结束
        if (millisUntilFinished <= 0) {
            AppLog.debug(TAG, "timer over , hide timer layout");
            // Stops the timer when this method is reached with zero or less from the initial call
            // rather than from onFinish.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showGrabState();
        }
    }

    /**
     * 加载完成后，开始抢的状态
     */
    private void refreshActionState(boolean following) {
        // Landscape shows no tip text. In portrait the tip is rebuilt from the cached follow state
        // and intimacy data, not from the argument.
        if (isLandscapeMode()) {
            return;
        }
        updateTipText();
    }

    /**
     * 显示抢红包
     */
    private void showGrabState() {
        // Landscape only hides the countdown title. Portrait swaps the countdown for the grab
        // button and hides the progress bar and the sub-tip.
        if (isLandscapeMode()) {
            ViewBackgroundHelper.hide(countdownTitleText);
        } else {
            ViewBackgroundHelper.show(new View[]{grabButton});
            ViewBackgroundHelper.hide(progressBar);
            ViewBackgroundHelper.hide(countdownText, subTipText);
        }
    }

    /**
     * 显示倒计时
     */
    private void showCountDownState() {
        // The reverse of showGrabState. The grab button stays hidden until the countdown ends or
        // the start time has already passed.
        if (isLandscapeMode()) {
            ViewBackgroundHelper.show(new View[]{countdownTitleText});
            ViewBackgroundHelper.hide(hintView);
        } else {
            ViewBackgroundHelper.hide(grabButton);
            ViewBackgroundHelper.hide(progressBar);
            ViewBackgroundHelper.show(new View[]{hintView, countdownText});
        }
    }

    /**
     * Asks the host container to refresh its data after the user leaves for the fans-team page.
     */
    private void notifyDelegateRefresh() {
        if (quickSendView != null) {
            quickSendView.notifyDataChanged();
        }
    }

    /**
     * 设置抢红包按钮是否可点击
     */
    private void setGrabEnabled(boolean enabled) {
        this.grabEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // Every click, including close, is dropped while ClickThrottle reports that a click is too
        // soon after the last.
        if (!ClickThrottle.isClickable()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.red_packet_close) {
            dismiss();
        } else if (id == R.id.red_packet_sender_avatar) {
            // checkLogin is called before each action that needs an account. Returning false stops
            // the click.
            if (!checkLogin()) {
                return;
            }
            if (redEnvelope != null) {
                showSenderInfo(redEnvelope.senderId, redEnvelope.senderFxId);
                BiStatistics.onEvent("fx_red_pocket_head_click", String.valueOf(redEnvelope.senderId), getStatisticsSource(),
                        LiveRoomInOneStaticCache.getRoomId()
                        , LiveRoomInOneStaticCache.getStarKugouId());
            }
        } else if (id == R.id.red_packet_follow_btn) {
            if (!checkLogin()) {
                return;
            }
            followAnchor();
            BiStatistics.onEvent("fx_red_pocket_page_concern_btn_click", getStatisticsSource(),
                    LiveRoomInOneStaticCache.getRoomId(),
                    LiveRoomInOneStaticCache.getStarKugouId());
        } else if (id == R.id.red_packet_chat_btn) {
            if (!checkLogin()) {
                return;
            }
            // The chat button leads to phone binding. The host app and the embedded case use
            // different entry points.
            if (CoreProvider.isHostApp()) {
                GlobalUser.startBindPhone(activity, "chat_2");
            } else {
                DorvatiaRouter.startBindPhoneActivity(getActivity7(), new Intent(), 0, 3);
            }
        } else if (id == R.id.red_packet_countdown) {
            if (!checkLogin()) {
                return;
            }
            // Tapping the countdown explains why the user cannot grab yet. For a user whose
            // userType is 2, the intimacy dialog is shown when the task is incomplete, the user is
            // not the sender and unCompleteTips is non-empty; otherwise the "not time yet" toast
            // is shown. Any other userType except 1 shows nothing.
            if (intimacyEntity != null && intimacyEntity.userType != 1) {
                if (intimacyEntity != null && intimacyEntity.userType == 2) {
                    if (intimacyEntity.isComplete != 1 && (getCurrentRedEnvelope() == null || getCurrentRedEnvelope().senderId != GlobalUser.getKugouId()) && !TextUtils.isEmpty(intimacyEntity.unCompleteTips)) {
                        showIntimacyDialog(intimacyEntity.unCompleteTips);
                    } else {
                        FxToast.showText(getActivity7(), "还没到开抢时间，等等吧~", 1);
                    }
                }
            } else {
                // Branch for a missing intimacy entity or userType 1. A follower only gets the
                // toast. A non-follower is asked to follow, unless the progress is complete or the
                // user sent the envelope.
                if (LiveRoomInOneStaticCache.isFollowing()) { // 关注了主播
                    FxToast.showText(getActivity7(), "还没到开抢时间，等等吧~", 1);
                } else if (intimacyEntity != null && getCurrentRedEnvelope() != null) {
                    if (intimacyEntity.isComplete != 1 && getCurrentRedEnvelope().senderId != GlobalUser.getKugouId()) {
                        showFollowDialog(null, "关注");
                    } else {
                        FxToast.showText(getActivity7(), "还没到开抢时间，等等吧~", 1);
                    }
                } else {
                    showFollowDialog(null, "关注");
                }
            }
        } else if (id == R.id.red_packet_grab_btn) {
            BiStatistics.onEvent("fx_redpocket_room_grab_click", getStatisticsSource(),
                    LiveRoomInOneStaticCache.getRoomId(),
                    LiveRoomInOneStaticCache.getStarKugouId());
            // In landscape the grab button acts as download guidance. The tag 2 marks the grab
            // button as the source for reportInstallConfirm, and the download button uses 1.
            if (isLandscapeMode()) {
                // 横屏是下载引导
                grabButton.setTag(2);
                openAppOrDownload();
                return;
            }
            if (!checkLogin()) {
                return;
            }
            // Stays false while an open request is pending, so repeated taps during loading are
            // ignored.
            if (!grabEnabled) {
                return;
            }
            // 是否关注主播
            if (!LiveRoomInOneStaticCache.isFollowing() && (intimacyEntity == null || (intimacyEntity.userType == 1 && intimacyEntity.isComplete != 1 && (getCurrentRedEnvelope() == null || getCurrentRedEnvelope().senderId != GlobalUser.getKugouId())))) {
                showFollowDialog(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityUnavailable() || !isPageActive()) {
                            return;
                        }
                        grabRedEnvelope();
                    }
                }, "关注并开启");
            } else {
                grabRedEnvelope();
            }
        } else if (id == R.id.red_packet_rule_btn) {
            // The rule popup shows the loaded rules text. Before the progress request succeeds it
            // shows a "loading, try later" message.
            if (intimacyEntity == null) {
                showTipPopup(v, "加载中，请稍后再试");
            } else {
                showTipPopup(v, StringUtils2.formatText(intimacyEntity.rules));
            }
        } else if (id == R.id.red_packet_download_btn) {
            // Tag 1 marks the download button as the source for the statistics sent from the
            // install dialog.
            grabButton.setTag(1);
            openAppOrDownload();
            BiStatistics.onEvent("fx_redpocket_room_dlinstruction_click", String.valueOf(downloadState), LiveRoomInOneStaticCache.getRoomId(),
                    LiveRoomInOneStaticCache.getStarKugouId());
        }
    }

    /**
     * Confirming stores the action as pendingAction and starts a follow. The action runs only when
     * a FollowChangeEvent with action 1 arrives, not when the dialog closes. A null action means a
     * plain follow with nothing afterwards.
     */
    private void showFollowDialog(final Runnable action, String okText) {
        followDialog = DialogUtils3.showConfirmDialog(activity, null,
                "必须关注主播才能抢红包哦", okText, "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        pendingAction = action;
                        followAnchor();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        BiStatistics.onEvent("fx_red_pocket_concern_btn_and_grab_click",
                                LiveRoomInOneStaticCache.getRoomId(),
                                LiveRoomInOneStaticCache.getStarKugouId());
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds a new popup below the anchor, aligned left and 269 dp wide, with offsets of 3 dp and
     * 32 dp. A null anchor or empty text shows nothing. The reference is kept so destroy can
     * dismiss it.
     */
    private void showTipPopup(View anchorView, CharSequence pushMsg) {
        if (anchorView == null || TextUtils.isEmpty(pushMsg)) {
            return;
        }
        View tipView = View.inflate(activity, R.layout.red_packet_rule_tip_layout, null);
        TextView textView = (TextView) tipView.findViewById(R.id.red_packet_rule_tip_text);
        textView.setText(pushMsg);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.getLayoutParams().width = com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(activity, 269);
        tipPopup = PopupBuilder.newBuilder().setContentView(tipView).setOutsideTouchable(true).build();
        tipPopup.showAtAnchor(anchorView, PopupBuilder.BELOW, PopupBuilder.ALIGN_LEFT, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(activity, 3), com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(activity, 32));
    }

    /* 关注主播 */
    private void followAnchor() {
        // The follow result is not handled here. It comes back through the FollowChangeEvent
        // handler.
        FollowHelper.follow(activity, LiveRoomInOneStaticCache.getStarUserId(), true, false);
    }

    /**
     * Fails, and shows a toast, only when phone binding is required and the bind state is 0.
     * Otherwise it passes without a toast.
     */
    private boolean checkPhoneBound() {
        String tips = "";
        boolean pass = true;
        if (FAConstant.isBindPhoneRequired() && GlobalUser.getBindPhoneState() == 0) {
            tips = getActivity7().getString(R.string.red_packet_bind_phone_tip);
            pass = false;
        }
        if (!TextUtils.isEmpty(tips)) {
            FxToast.showText(getActivity7(), tips, 1);
        }
        return pass;
    }

    /* 抢红包 */
    private void grabRedEnvelope() {
        if (isLandscapeMode()) {
            return;
        }
        if (!checkLogin()) {
            return;
        }
        if (!checkPhoneBound()) {
            return;
        }
        if (redEnvelope == null) {
            return;
        }
        if (isGrabbing) {
            return;
        }
        showLoadingState(0);
        setGrabEnabled(false);
        isGrabbing = true;
        retryCount = 0;
        long redId = redEnvelope.redId;
        reportOpenStatus(redId);
        scheduleOpen(redId, RedPacketConfigHelper.getInstance().getOpenDelay());
    }

    /**
     * Removing earlier 1001 messages first means at most one open is queued at a time, even if
     * grabs or retries overlap.
     */
    private void scheduleOpen(long redId, long time) {
        handler.removeMessages(1001);
        Message message = Delegate.createMessageWithObject(1001, redId);
        handler.sendMessageDelayed(message, time);
    }

    /* 上报开抢状态 */
    private void reportOpenStatus(long redId) {
        // The start report uses the anchor's id, the envelope id and the room id. Its callbacks do
        // not change any state, so the grab goes ahead whatever the report returns.
        new RedPacketSnatchProtocol(activity).report(LiveRoomInOneStaticCache.getStarKugouId(), redId, LiveRoomInOneStaticCache.getRoomId(), new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (isActivityUnavailable()) {
                    return;
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /* 拆红包 */
    private void openPacket(long redId) {
        AppLog.debug(TAG, "doOpenPacket -> get result");
        // The room id is captured at request time, so a response that arrives after the user
        // switches rooms is dropped in handleResult.
        int requestRoomId = LiveRoomInOneStaticCache.getRoomId();
        new RedPacketOpenProtocol(activity).request(redId, new ObjectCallback<RedPacketResultEntity>() {
            @Override
            public void onSuccess(RedPacketResultEntity result) {
                handleResult(result);
            }

            public void handleResult(RedPacketResultEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!isCurrentUser(requestRoomId)) {
                    return;
                }
                // A null success body goes through onFail with code 200002. That code is not in
                // the list whose message is kept, so the user sees the generic "bad luck" text.
                if (result == null) {
                    onFail(200002, "数据异常");
                    return;
                }
                // The animation plays only if the envelope on screen is still the one requested.
                // Coins are refreshed and the ready state restored either way.
                if (isSameRedPacket(redId)) {
                    playResultAnimation(true, result, 0, null);
                }
                DorvatiaRouter.updateCoins();
                finishGrab();
            }

            private void finishGrab() {
                showReadyState();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // The network-error toast is limited to the same envelope. The ready state is
                // restored regardless.
                if (isSameRedPacket(redId)) {
                    FxToast.showRes(activity, R.string.network_error_tip);
                }
                finishGrab();
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A failure for an envelope that is no longer on screen is ignored without
                // restoring the ready state.
                if (!isSameRedPacket(redId)) {
                    return;
                }
                // Code 1177009 gets one retry after 1,000 ms, through the same 1001 message. A
                // second 1177009 falls through to the result animation.
                if (code != null && code == 1177009 && retryCount < 1) {
                    retryCount++;
                    handler.sendMessageDelayed(Delegate.createMessageWithObject(1001, redId), 1000);
                    return;
                }
                // Code 100201002 with a message shows that message in the intimacy dialog instead
                // of a result. With an empty message it falls through to the generic result.
                if (code != null && code == 100201002) {
                    if (!TextUtils.isEmpty(message)) {
                        showIntimacyDialog(message);
                        finishGrab();
                        return;
                    }
                }
                String fallback = "运气不好，没抢到";
                // Only codes 1177003, 1177006 and 1177017, or a null code, keep the server
                // message. E.g. code 1177006 with message "X" shows "X", while code 500 with "X"
                // shows the generic text. An empty kept message also becomes the generic text.
                if (code != null && code != 1177003 && code != 1177006 && code != 1177017) {
                    message = fallback;
                }
                String result = TextUtils.isEmpty(message) ? fallback : message;
                playResultAnimation(false, null, code == null ? 0 : code, result);
                finishGrab();
            }

            @Override
            public void onFinish() {
                // Clears the in-flight flag and unlocks the grab button after the request
                // completes.
                super.onFinish();
                isGrabbing = false;
                setGrabEnabled(true);
            }
        });
    }

    /**
     * Confirming opens the fans-team page for the current anchor and then asks the host to
     * refresh. Cancel only closes the dialog.
     */
    private void showIntimacyDialog(String msg) {
        DialogUtils3.showConfirmDialog(activity, null,
                msg, "提升亲密度", "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        FansTeamHelper.openFansTeam(getContext2(), LiveRoomStateHelper.getLiveRoomId(), LiveRoomStateHelper.getStarKugouId(),
                                LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getStarNickName(), true, false);
                        notifyDelegateRefresh();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /* 拆开红包动画 */
    private void playResultAnimation(final boolean success, final RedPacketResultEntity result,
                                     final int code, final String message) {
        if (openAnimator != null && openAnimator.isRunning()) {
            return;
        }
        PropertyValuesHolder scaleXholder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
        PropertyValuesHolder scaleYholder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        ValueAnimator closeAnimation = ObjectAnimator.ofPropertyValuesHolder(view, scaleXholder, scaleYholder, alphaHolder);
        closeAnimation.setDuration(250);
        closeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyResult(success, result, code, message);
            }
        });
        float k = 1f * 250 / 500;
        float k2 = 1f * 375 / 500;
        Keyframe keyframe0 = Keyframe.ofFloat(0f, 0f);
        Keyframe keyframe1 = Keyframe.ofFloat(k, 1.2f);
        Keyframe keyframe2 = Keyframe.ofFloat(k2, 0.9f);
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 1f);
        Keyframe keyframeAlpha0 = Keyframe.ofFloat(0f, 0f);
        Keyframe keyframeAlpha1 = Keyframe.ofFloat(k, 1f);
        Keyframe keyframeAlpha2 = Keyframe.ofFloat(k2, 1f);
        Keyframe keyframeAlpha3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, keyframe0, keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, keyframe0, keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA, keyframeAlpha0, keyframeAlpha1, keyframeAlpha2, keyframeAlpha3);
        ValueAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, alphaValuesHolder);
        valueAnimator.setDuration(500);
        openAnimator = new AnimatorSet();
        openAnimator.playSequentially(closeAnimation, valueAnimator);
        openAnimator.start();
    }

    /**
     * Hands the outcome to quickSendView and switches it to page 1, the result page. The id sent
     * is the envelope currently shown, not the one captured by the request. Nothing happens
     * without a quickSendView.
     */
    private void notifyResult(boolean success, RedPacketResultEntity result, int code, String message) {
        if (quickSendView != null) {
            ChatInstanceHolder.RedPacketMessage redPacketMessage = new ChatInstanceHolder.RedPacketMessage();
            if (redEnvelope != null) {
                redPacketMessage.redId = redEnvelope.redId;
            }
            redPacketMessage.result = result;
            redPacketMessage.success = success;
            redPacketMessage.message = message;
            redPacketMessage.code = code;
            quickSendView.showResult(redPacketMessage);
            quickSendView.switchPage(1);
        }
    }

    /**
     * 更新提示文案
     */
    protected void updateTipText() {
        if (isActivityUnavailable() || view == null || isLandscapeMode() || !isPageActive()) {
            return;
        }
        boolean following = LiveRoomInOneStaticCache.isFollowing();
        boolean needPhone = FAConstant.isBindPhoneRequired() && GlobalUser.getBindPhoneState() == 0;
        String showString = "";
        if (needPhone) {
            showString = "抢红包需要先绑定手机";
        } else if (following || (intimacyEntity != null && intimacyEntity.userType != 1)) {
            if (TextUtils.isEmpty(showString)) {
                if (intimacyEntity != null && intimacyEntity.userType == 2) {
                    if (!TextUtils.isEmpty(intimacyEntity.userTypeLimitTips)) {
                        showString = intimacyEntity.userTypeLimitTips;
                    }
                }
            }
        } else {
            // 未关注
            showString = "必须关注主播才能抢红包哦";
        }
        tipText.setText(showString);
        // The chat button leads to phone binding, so it is shown only to a follower who still
        // needs to bind a phone.
        if (following) {
            chatButton.setVisibility(needPhone ? View.VISIBLE : View.GONE);
        } else {
            chatButton.setVisibility(View.GONE);
        }
        // The sub-tip appears only when there is no tip text, the countdown has not finished and
        // the countdown text is on screen.
        subTipText.setVisibility(TextUtils.isEmpty(showString) && !countdownFinished && countdownText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /* 加载关注状态 */
    private void checkFollowState() {
        if (!GlobalUser.isLogin()) {
            return;
        }
        AppLog.debug(TAG, "checkFollowState");
        final int requestRoomId = LiveRoomInOneStaticCache.getRoomId();
        long anchorUserId = LiveRoomInOneStaticCache.getStarUserId();
        new FollowRequest(activity).request(anchorUserId, new ObjectCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity followEntity) {
                handleFollowResult(followEntity);
            }

            public void handleFollowResult(FollowEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!isCurrentUser(requestRoomId)) {
                    return;
                }
                if (entity != null) {
                    // 更新主播的关注状态
                    if (entity.isFollow == 1) {
                        LiveRoomInOneStaticCache.setFollowing(true);
                    }
                    refreshActionState(entity.isFollow == 1);
                }
            }

            @Override
            public void onNetworkError() {
                // A network error is handled like a failure: the tip is refreshed from the cached
                // follow state.
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                // 是否关注了主播
                refreshActionState(LiveRoomInOneStaticCache.isFollowing());
            }
        });
    }

    /**
     * Compares room ids only. Despite the name, the user is not checked.
     */
    private boolean isCurrentUser(long requestRoomId) {
        return requestRoomId == LiveRoomInOneStaticCache.getRoomId();
    }

    /**
     * Guards async callbacks against an envelope that was replaced or cleared, for example by
     * resetState, while a request was in flight.
     */
    private boolean isSameRedPacket(long redId) {
        return redEnvelope != null && redEnvelope.redId == redId;
    }

    /**
     * Lets the dialog be cancelled again and puts the grab button back in place of the progress
     * bar.
     */
    private void showReadyState() {
        if (quickSendView != null) {
            quickSendView.setCancelable(true);
        }
        ViewBackgroundHelper.show(new View[]{grabButton});
        ViewBackgroundHelper.hide(progressBar);
    }

    /**
     * Makes the dialog non-cancellable while an open request runs, so the user cannot dismiss it
     * mid-grab. The time argument is not read.
     */
    private void showLoadingState(long time) {
        if (isActivityUnavailable()) {
            return;
        }
        if (quickSendView != null) {
            quickSendView.setCancelable(false);
        }
        ViewBackgroundHelper.show(new View[]{progressBar});
        ViewBackgroundHelper.hide(grabButton);
    }

    /**
     * Takes whole seconds, despite the parameter name. 10 or fewer in portrait gives the bare
     * number, e.g. "7"; in landscape it gives "00:07". Under 60 gives "00:45", under 3,600 gives
     * minutes and seconds (125 gives "02:05"), and longer gives hours too (3,725 gives
     * "01:02:05"). A formatting exception returns an empty string, which updateCountDown skips in
     * portrait.
     */
    private String formatCountDown(long millisUntilFinished) {
        String text = "";
        try {
            if (millisUntilFinished <= 10) {
                text = isLandscapeMode() ?
                        String.format("00:%02d", millisUntilFinished) : String.valueOf(millisUntilFinished);
            } else if (millisUntilFinished < 60) {
                text = String.format("00:%02d", millisUntilFinished);
            } else if (millisUntilFinished < 60 * 60) {
                int minutes = (int) Math.floor(millisUntilFinished / 60);
                int seconds = (int) (millisUntilFinished % 60);
                text = String.format("%02d:%02d", minutes, seconds);
            } else {
                int hour = (int) Math.floor(millisUntilFinished / 3600);
                int minutes = (int) Math.floor(millisUntilFinished % 3600 / 60);
                int seconds = (int) ((millisUntilFinished % 3600) % 60);
                text = String.format("%02d:%02d:%02d", hour, minutes, seconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Portrait only. An event for this anchor updates the cached follow state. The pending action
     * runs for any event with action 1, whatever its userId, and is then cleared so it runs only
     * once.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }
        if (isLandscapeMode()) {
            return;
        }
        if (event.userId == getAnchorId()) {
            LiveRoomInOneStaticCache.setFollowing(event.action == 1);
            refreshActionState(event.action == 1);
        }
        if (event.action == 1 && pendingAction != null) {
            // 关注以后执行挂起的操作
            pendingAction.run();
            pendingAction = null;
        }
        updateTipText();
    }

    private long getAnchorId() {
        return LiveRoomInOneStaticCache.getStarUserId();
    }

    /**
     * Refreshes the rule button when the rule config changes, but only while the page is active.
     */
    public void onEventMainThread(RedPacketRuleRefreshEvent event) {
        if (isActivityUnavailable() || !isPageActive()) {
            return;
        }
        updateRuleVisibility();
    }

    /**
     * A login or logout in portrait reloads the follow state so the tip and the follow check match
     * the new account.
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if (isLandscapeMode()) {
            return;
        }
        if (isPageActive()) {
            checkFollowState();
        }
    }

    /**
     * Landscape only, and only for events whose room user id matches this room and is non-empty.
     * The downloaded flag is always taken from the event. The dialog and the button are redrawn
     * only for states -3 and 3, and event type 1001 marks a download in progress unless it is
     * already downloaded.
     */
    public void onEventMainThread(RedPacketSnatchDownloadEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }
        if (!isLandscapeMode()) {
            return;
        }
        if (!TextUtils.equals(event.roomUserId, getRoomUserId()) || TextUtils.isEmpty(event.roomUserId)) {
            return;
        }
        isDownloaded = event.downloaded;
        if (event.state == -3 || event.state == 3) {
            if (1001 == event.eventType && !isDownloaded) {
                isDownloading = true;
            }
            updateInstallDialog();
            updateDownloadButton();
        }
    }

    /**
     * Picks the button text, background and downloadState in priority order: app installed, then
     * downloaded, then downloading, then not downloaded. The downloading state alone uses the
     * separate downloading background.
     */
    private void updateDownloadButton() {
        if (downloadButton == null) {
            return;
        }
        int resId;
        String buttonText;
        if (DisplayUtils.isAppInstalled(activity, "com.zaltatro.dorvatia")) {
            downloadState = 1;
            buttonText = "打开APP立即抢红包";
            resId = R.drawable.red_packet_download_btn_bg;
        } else if (isDownloaded) {
            downloadState = 4;
            buttonText = "立即安装";
            resId = R.drawable.red_packet_download_btn_bg;
        } else if (isDownloading) {
            downloadState = 3;
            buttonText = "正在下载";
            resId = R.drawable.red_packet_downloading_btn_bg;
        } else {
            downloadState = 2;
            buttonText = "立即下载";
            resId = R.drawable.red_packet_download_btn_bg;
        }
        downloadButton.setText(buttonText);
        downloadButton.setBackgroundResource(resId);
    }

    /**
     * Only changes an install dialog that is showing. It switches the title, message and confirm
     * text between the install and download wording according to isDownloaded.
     */
    private void updateInstallDialog() {
        boolean downloaded = this.isDownloaded;
        if (installDialog != null && installDialog.isShowing()) {
            TextView title = installDialog.findViewById(android.R.id.title);
            TextView message = installDialog.findViewById(android.R.id.message);
            Button ok = installDialog.findViewById(android.R.id.button1);
            if (message != null) {
                message.setText(activity.getString(downloaded ? R.string.red_packet_install_message : R.string.red_packet_download_message));
            }
            if (title != null) {
                title.setText(activity.getString(downloaded ? R.string.red_packet_install_title : R.string.red_packet_download_title));
            }
            if (ok != null) {
                ok.setText(downloaded ? "立即安装" : "免费下载");
            }
        }
    }

    /* 加载用户任务进度 */
    public void loadUserProgress() {
        HttpClientFactory.create().url("https://service.example/platform/platform_luckycoin_service/common/getUserProgress")
                .configKey(new FxConfigKey("api.fx.platform.platform_luckycoin_service_common_getUserProgress"))
                .params(StandardParams.putStandardParams(new JSONObject()))
                .param("starKugouId", LiveRoomStateHelper.getStarKugouId())
                .param("redPacketType", 2)
                .param("kugouId", GlobalUser.getKugouId())
                .tag(activity.getClass()).post().enqueue(new ObjectCallback<SnatchCoinIntimacyEntity>() {
            @Override
            public void onSuccess(SnatchCoinIntimacyEntity entity) {
                handleProgress(entity);
            }

            public void handleProgress(SnatchCoinIntimacyEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity != null) {
                    intimacyEntity = entity;
                    updateTipText();
                    // Prompts only while the countdown is visible, for a logged-in user on an
                    // active page who did not send the envelope, when progress is incomplete and
                    // there is prompt text. userType 1 gets the follow dialog and other types get
                    // the intimacy dialog.
                    if (isPageActive() && GlobalUser.isLogin() && countdownText != null && countdownText.getVisibility() == View.VISIBLE && intimacyEntity != null && intimacyEntity.isComplete != 1 && (getCurrentRedEnvelope() == null || getCurrentRedEnvelope().senderId != GlobalUser.getKugouId()) && !TextUtils.isEmpty(intimacyEntity.unCompleteTips)) {
                        if (intimacyEntity.userType == 1) {
                            // 未关注的弹框
                            showFollowDialog(null, "关注");
                        } else {
                            showIntimacyDialog(intimacyEntity.unCompleteTips);
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(Integer code, String message) {
            }
        });
    }

    /**
     * When the app is not installed and a download is running, it runs openAppAction directly.
     * Otherwise it shows the install dialog, built once with a centered message and reused
     * afterwards, and sends the page event. When the app is installed, it launches the live room
     * with the room and envelope ids, sends message 653 and a statistics event, and closes this
     * page.
     */
    private void openAppOrDownload() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!DisplayUtils.isAppInstalled(activity, "com.zaltatro.dorvatia")) {
            if (isDownloading) {
                openAppAction.run();
            } else {
                if (installDialog == null) {
                    Dialog dialog = DialogUtils3.showConfirmDialog(activity, activity.getString(R.string.red_packet_install_title),
                            activity.getString(R.string.red_packet_install_message), "立即安装", "取消",
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    if (isActivityUnavailable()) {
                                        return;
                                    }
                                    openAppAction.run();
                                    updateDownloadButton();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // The confirm and cancel choices are both reported, as "1" or
                                    // "0", together with the button tag that opened the dialog.
                                    reportInstallConfirm(true);
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    if (isActivityUnavailable()) {
                                        return;
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    reportInstallConfirm(false);
                                }
                            });
                    TextView message = dialog.findViewById(android.R.id.message);
                    if (message != null) {
                        message.setGravity(Gravity.CENTER);
                    }
                    installDialog = dialog;
                } else {
                    installDialog.show();
                }
                sendPageEvent();
            }
        } else {
            String url = "action=openLive&roomId=" + LiveRoomInOneStaticCache.getRoomId() +
                    "&source=flowRedPacket&redId=" + getRedId();
            LiveRoomLauncher.launchLiveRoom(activity, url);
            sendMessage(Delegate.createMessageWithObject(653, 6));
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_hongbao_room_download_toapp.getKey());
            dismiss();
        }
    }

    private long getRedId() {
        // Falls back to 0 when no envelope is held, for example after resetState.
        return redEnvelope != null ? redEnvelope.redId : 0;
    }

    private void reportInstallConfirm(boolean download) {
        // Does nothing unless a grab button tag has been set. Only the download button and the
        // landscape grab button set it, and both do so just before opening the dialog.
        if (isActivityUnavailable() || grabButton == null || !(grabButton.getTag() instanceof Integer)) {
            return;
        }
        // The event name depends on the stage: downloadState 4, downloaded, uses the install
        // reconfirm event, and every other state uses the download instruction one.
        BiStatistics.onEvent(downloadState == 4 ? "fx_redpocket_room_install_reconfirm_click" : "fx_redpocket_room_dlinstruction_reconfirm_click", download ? "1" : "0", String.valueOf(((Integer) grabButton.getTag())),
                LiveRoomInOneStaticCache.getRoomId(),
                LiveRoomInOneStaticCache.getStarKugouId());
    }

    private void sendPageEvent() {
        // Message 999 with arguments 0 and -3 and the room user id. It is sent when landscape
        // shows the page and each time the install dialog is shown.
        sendMessage(Delegate.createMessageWithObj(999, 0, -3, new StringConfig(getRoomUserId())));
    }

    /**
     * Reads the current envelope directly rather than redEnvelope, so it works before that field
     * is set. Type 3 gets a two-line VIP text with a differently coloured second line. Type 1
     * shows the coin total when redCoin is positive. Every other case shows the plain "sent a red
     * packet" text.
     */
    private void updateRedDescription() {
        RedEnvelopeEntity redEnvelope = getCurrentRedEnvelope();
        if (redEnvelope == null || view == null) {
            return;
        }
        boolean isVip = redEnvelope.redType == 3;
        if (isVip) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(redEnvelope.redCoin > 0 ? "示例音乐豪华VIP红包x" + redEnvelope.redCoin : "发了一个示例音乐豪华VIP红包");
            stringBuilder.append("\n");
            SpannableString description = new SpannableString("每人最多可抢1个月豪华VIP");
            description.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.red_packet_text_color)), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(description);
            redCoinText.setText(stringBuilder);
            redCoinText.setTextColor(activity.getResources().getColor(R.color.red_packet_vip_text_color));
        } else {
            if (redEnvelope.redType == 1) {
                redCoinText.setText(redEnvelope.redCoin > 0 ? "共 " + redEnvelope.redCoin + " 星币" : "发了一个红包");
            } else {
                redCoinText.setText("发了一个红包");
            }
            redCoinText.setTextColor(activity.getResources().getColor(R.color.red_packet_text_color));
        }
    }
}
