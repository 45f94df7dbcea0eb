/*
 * Drives the claimable-gift pendant shown to viewers in a party room, from fetching its status
 * through countdown, claiming and the fly animation. Logged-in users start with a gift-status
 * request of type 1 and guests with a guest-status request; each response is stored in giftStatus
 * and turned into one of three pendant looks: claimable, claiming, or a mm:ss countdown. Timed
 * steps (countdown ticks, the status poll once the countdown ends, delayed tips and tip
 * auto-dismiss) run as messages on GiftHandler, and resetGift cancels all of them and clears the
 * shared flags. Claiming goes through tryDraw and drawGift, and a successful claim refreshes
 * status with type 0 and forwards fly-animation parameters to other delegates.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.GiftAnimParams;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewDrawGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftGuestStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrEnableEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FreeGiftCallback;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 看播领礼物挂件
 */
public class WatchGiftDelegate extends SharedComponentMediaDelegate
        implements View.OnClickListener, GiftAnimView.Callback, FreeGiftCallback {

    // Views
    private View giftView;
    /**
     * Both are looked up in initViews; the display methods assume bindView has run, since only
     * giftView is null-checked before they are used.
     */
    private ImageView giftIcon;
    private TextView giftText;

    // State
    private PrViewGiftStatusEntity giftStatus = null;
    /**
     * Seconds still to show in the countdown text; tickCountdown lowers it by one per tick and
     * stops once it drops below zero.
     */
    private int countDown = 0;
    /**
     * Set once a claim succeeds in onDrawResult and cleared by the next gift-status response;
     * while it is set, refresh failures reset the pendant instead of toasting.
     */
    private boolean drawing = false;
    /**
     * Set by tryDraw when it asks the server again; applyCountdownStatus reads it to claim right
     * away instead of only showing the claimable look.
     */
    private boolean pendingDraw = false;
    /**
     * Set when the local countdown runs out or a type 2 refresh fails, so the next tap re-checks
     * the server rather than opening the dialog.
     */
    private boolean readyToClaim = false;
    /**
     * Reused across playFlyAnimFromIcon calls so each icon-based fly animation refills the same
     * object.
     */
    private GiftAnimParams flyAnimParams = null;

    // Handler
    private GiftHandler handler = new GiftHandler(this);

    // Tip popup fields
    private PopupBuilder tipPopup;
    /**
     * Java runs field initializers after the super constructor returns, so getHostContext() here
     * depends on the base class having its context set by then.
     */
    private int tipMargin = DisplayUtils.dp2px(getHostContext(), 3);
    private final int giftIconSize = DisplayUtils.dp2px(getHostContext(), 20);

    public WatchGiftDelegate(
            Activity activity,
            DelegateManager delegateManager,
            LiveRoomHost host
    ) {
        super(activity, delegateManager, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        initViews();
    }


    private void initViews() {
        // bindView may be given a null view; in that case no views are found and no request is
        // sent.
        if (view == null) return;

        giftView = view.findViewById(ResourceIds.IdRes.watch_gift_pendant);
        giftView.setOnClickListener(this);
        giftIcon = (ImageView) findView(view, ResourceIds.IdRes.watch_gift_icon);
        giftText = (TextView) findView(view, ResourceIds.IdRes.watch_gift_text);

        // The login state picks the request: a type 1 gift status for users, the guest status for
        // everyone else.
        if (GlobalUser.isLoggedIn()) {
            fetchGiftStatus(1, false, false);
        } else {
            fetchGuestStatus();
        }
    }

    // ======================== 点击事件 ========================

    @Override
    public void onClick(View v) {
        // A throttled tap is dropped entirely, so neither the login route nor a claim starts.
        if (!ClickThrottle.isClickAllowed()) return;

        if (v.getId() == ResourceIds.IdRes.watch_gift_pendant) {
            if (!GlobalUser.isLoggedIn()) {
                DorvatiaRouter.startLogin((Context) getHostActivity());
                StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_party_gift_not_logged_btn_click.getKey());
                return;
            }
            // readyToClaim covers the case where the local countdown has ended but the stored
            // status still says the gift cannot be drawn yet.
            if (canDrawNow() || readyToClaim) {
                tryDraw(false);
            } else {
                showDrawDialog();
            }
        }
    }


    // ======================== GiftAnimView.Callback ========================

    private void ensureAnimView() {
        // The animation view is created lazily and registered as a child delegate once; resetGift
        // nulls this field, so the next call builds a new one.
        if (giftAnimView == null) {
            giftAnimView = new GiftAnimView(getHostActivity(), media);
            addDelegate(giftAnimView);
        }
    }

    private GiftAnimView giftAnimView;

    private void showDrawDialog() {
        if (giftStatus == null) return;
        if (giftAnimView == null) {
            ensureAnimView();
        }
        // The view gets this delegate as its callback, so its draw button comes back through
        // onDrawReady.
        giftAnimView.show(giftStatus, this);
    }

    @Override
    public void onDrawReady() {
        // Claims started from the dialog pass true, which later chooses the dialog-based fly
        // animation over the icon one.
        tryDraw(true);
    }

    // ======================== 事件处理 ========================

    @Override
    public void onReset() {
        resetGift();
    }

    @Override
    public void destroy() {
        // Resetting after the base teardown removes every pending handler message, so no delayed
        // tick or poll runs on a destroyed delegate.
        super.destroy();
        resetGift();
    }

    @Override
    public void onResume() {
    }

    // ======================== 协议接口 ========================

    private void fetchGuestStatus() {
        // Failures are ignored here, so for a guest the pendant just stays hidden.
        PartyProtocolFactory.getInstance().requestGuestStatus(new ResponseCallback<PrViewGiftGuestStatusEntity>() {
            @Override
            public void onSuccess(PrViewGiftGuestStatusEntity result) {
                if (result != null && !isActivityUnavailable()) {
                    showGuestGift(result);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null || isActivityUnavailable()) return;
        // Any tip left from the previous login state is closed before the pendant is rebuilt.
        dismissTipPopup();
        // 257: 登录成功
        if (event.code == 257) {
            fetchGiftStatus(1, false, false);
        } else if (!GlobalUser.isLoggedIn()) {
            // On logout the user pendant, timers and flags are cleared before the guest version is
            // fetched.
            resetGift();
            fetchGuestStatus();
        }
    }

    private void fetchGiftStatus(final int drawType, final boolean afterDrawRefresh, final boolean everShown) {
        // Only types 1 and 2 get these flags; types 0 and 3 (the post-claim and free-gift-check
        // refreshes) have both false and fall through to applyStatus(false).
        final boolean isDraw = (drawType == 2);
        final boolean isFree = (drawType == 1);

        PartyProtocolFactory.getInstance().requestGiftStatus(drawType, new ResponseCallback<PrViewGiftStatusEntity>() {
            @Override
            public void onSuccess(PrViewGiftStatusEntity result) {
                // The callback can arrive after the screen is gone, so nothing is touched then.
                if (isActivityUnavailable()) return;
                // A null body means the activity is over; showActivityEnded(true) toasts and
                // resets only when the pendant is visible and giftStatus is already null.
                if (result == null) {
                    showActivityEnded(true);
                    return;
                }
                giftStatus = result;
                // Any new status ends the post-claim state, so a later failure is toasted instead
                // of resetting the pendant.
                drawing = false;
                if (!TextUtils.isEmpty(giftStatus.giftLogo)) {
                    ImageLoader.withContext(getHostContext())
                            .buildRequest(giftStatus.giftLogo)
                            .loadRequest(giftIcon);
                }
                // Type 2 is the poll after a countdown, handled by applyCountdownStatus with
                // everShown carried through as the claim's doubleAnim flag; all other types go
                // through applyStatus.
                if (!isDraw) {
                    applyStatus(isFree);
                } else {
                    applyCountdownStatus(everShown);
                }
                // Only onFreeGiftCheck passes true here, and only when no claim is in progress.
                if (afterDrawRefresh) {
                    showTips(giftStatus.dayFirstEnterRoomTips);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Network errors reuse the same path with the localized network error text as the
                // message.
                onDrawFailed(isFree, isDraw, errorMessage);
            }

            @Override
            public void onNetworkError() {
                onDrawFailed(isFree, isDraw, getHostContext().getResources().getString(ResourceIds.StringIds.network_error));
            }
        });
    }

    private void onDrawFailed(boolean isFree, boolean isDraw, String errorMsg) {
        // A failed type 1 refresh or a failed refresh right after a claim hides the pendant
        // completely.
        if (isFree || drawing) {
            showActivityEnded(false);
            resetGift();
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                FxToast.show(getHostContext(), errorMsg, 1);
            }
            // A failed type 2 poll leaves the pendant claimable with readyToClaim set, so the next
            // tap polls again through tryDraw.
            if (isDraw) {
                readyToClaim = true;
                showClaimable();
            }
        }
    }

    private void showActivityEnded(boolean forRefresh) {
        // Both conditions must hold, so when a status is still stored the pendant stays as it is
        // and no toast appears.
        if (isGiftVisible() && giftStatus == null) {
            FxToast.showNotice(getHostContext(), "新人礼物活动已结束", 1);
            if (forRefresh) {
                resetGift();
            }
        }
    }

    // ======================== 状态驱动视图 ========================

    private boolean canDrawNow() {
        return giftStatus != null && giftStatus.isCanDrawGiftNow();
    }

    private void applyStatus(boolean afterDrawRefresh) {
        if (giftStatus == null) return;
        // The parameter is the isFree flag, so the draw dialog pops up by itself only on the type
        // 1 refresh of a first-time free gift.
        if (giftStatus.isUserFirstFreeGift() && afterDrawRefresh) {
            showDrawDialog();
        } else if (giftStatus.isCanDrawGiftNow()) {
            showClaimable();
        } else {
            showCountdown();
        }
        // The daily first-entry tip is shown on the type 1 refresh, except when the
        // first-free-gift dialog opened instead.
        if (afterDrawRefresh && !giftStatus.isUserFirstFreeGift() && giftStatus.dayFirstEnterRoom) {
            showTips(giftStatus.dayFirstEnterRoomTips);
        }
    }

    private void applyCountdownStatus(boolean afterDrawRefresh) {
        if (giftStatus == null) return;
        if (giftStatus.isCanDrawGiftNow()) {
            // The flag is cleared before drawing so a second poll response cannot start another
            // claim request.
            if (pendingDraw) {
                pendingDraw = false;
                drawGift(afterDrawRefresh);
            } else {
                showClaimable();
            }
        } else {
            // The server says the gift is not drawable yet, so the pendant goes back to "claiming"
            // and polls again when the new delay ends.
            pendingDraw = false;
            startCountdown(giftStatus.countDownSeconds);
        }
    }

    private void showGuestGift(PrViewGiftGuestStatusEntity result) {
        // Guests get the claimable look and a tip, but tapping sends them to login rather than
        // claiming.
        if (giftView == null) return;
        if (!TextUtils.isEmpty(result.giftLogo)) {
            ImageLoader.withContext(getHostContext()).buildRequest(result.giftLogo).loadRequest(giftIcon);
        }
        giftView.setBackgroundResource(ResourceIds.DrawableRes.watch_gift_claim_bg);
        giftText.setTextColor(getHostContext().getResources().getColor(ResourceIds.ColorIds.watch_gift_claim_text));
        giftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        giftText.setText("领取");
        showGiftView();
        showTips(result.tips);
    }

    private void showClaimable() {
        if (giftView == null) return;
        // An open dialog is told too, so its state matches the pendant.
        if (giftAnimView != null && giftAnimView.isShowing()) {
            giftAnimView.onClaimable();
        }
        giftView.setBackgroundResource(ResourceIds.DrawableRes.watch_gift_claim_bg);
        giftText.setTextColor(getHostContext().getResources().getColor(ResourceIds.ColorIds.watch_gift_claim_text));
        giftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        giftText.setText("领取");
        showGiftView();
    }

    private void startCountdown(int seconds) {
        if (giftView == null) return;
        if (giftAnimView != null && giftAnimView.isShowing()) {
            giftAnimView.onClaiming();
        }
        showClaiming();
        showGiftView();
        // The poll waits at least two seconds: a countdownSeconds of 0 polls after 2 s, and 10
        // after 10 s.
        int delaySec = Math.max(seconds, 2);
        handler.removeMessages(10020);
        // Removing first keeps a single pending poll even if startCountdown is called twice.
        handler.sendEmptyMessageDelayed(10020, delaySec * 1000);
    }

    private void showClaiming() {
        if (giftView == null) return;
        giftView.setBackgroundResource(ResourceIds.DrawableRes.watch_gift_claim_bg);
        giftText.setTextColor(getHostContext().getResources().getColor(ResourceIds.ColorIds.watch_gift_claim_text));
        // The smaller text size fits the three-character label in the pendant, where the
        // two-character label uses 10.
        giftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        giftText.setText("领取中");
    }

    private void showCountdown() {
        if (giftView == null || giftStatus == null) return;
        // The countdown always restarts from the latest server value, not from where an earlier
        // tick stopped.
        countDown = giftStatus.countDownSeconds;
        giftView.setBackgroundResource(ResourceIds.DrawableRes.watch_gift_countdown_bg);
        giftText.setTextColor(getHostContext().getResources().getColor(ResourceIds.ColorIds.watch_gift_countdown_text));
        showGiftView();
        tickCountdown();
    }

    // ======================== 倒计时 ========================

    private void tickCountdown() {
        // The dialog receives the same remaining seconds before the pendant text changes.
        if (giftAnimView != null && giftAnimView.isShowing()) {
            giftAnimView.onCountdown(countDown);
        }
        // Zero is still shown, so a start value of N gives N+1 one-second ticks before the pendant
        // turns claimable.
        if (countDown >= 0) {
            int min = countDown / 60;
            int sec = countDown % 60;
            // Minutes and seconds are each zero-padded to two digits, so 125 seconds shows "02:05"
            // and 59 shows "00:59".
            String timeStr = String.format(Locale.CHINA, "%02d:%02d", min, sec);
            giftText.setText(timeStr);
            countDown--;
            handler.removeMessages(10010);
            handler.sendEmptyMessageDelayed(10010, 1000);
        } else {
            // Only the local flag changes; the server is asked again when the user taps, through
            // tryDraw.
            readyToClaim = true;
            showClaimable();
        }
    }

    // ======================== 领取流程 ========================

    private void onDrawResult(final boolean doubleAnim, String errorMsg) {
        if (giftStatus == null) return;
        // Here drawTips is taken as a failure message: a non-empty value is toasted and the whole
        // pendant is reset.
        if (!TextUtils.isEmpty(errorMsg)) {
            FxToast.show(getHostContext(), errorMsg, 1);
            resetGift();
            return;
        }
        // The claim is counted under the first-view event or the watch-time event, chosen by the
        // stored status.
        if (giftStatus.isUserFirstFreeGift()) {
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_party_first_view_gift_draw.getKey());
        } else {
            StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_party_watching_5mins_gift_draw.getKey());
        }
        drawing = true;
        if (giftAnimView != null && giftAnimView.isShowing()) {
            giftAnimView.dismiss();
        }
        // For a first-time free gift claimed from the dialog, the refresh and fly animation are
        // left to onFreeGiftCheck, which sees drawing set to true.
        if (!giftStatus.isUserFirstFreeGift() || !doubleAnim) {
            fetchGiftStatus(0, false, false);
            if (isGiftVisible()) {
                // Dialog claims fly from the dialog's position, and pendant taps fly from the
                // pendant icon.
                if (doubleAnim) {
                    playFlyAnim(false);
                } else {
                    playFlyAnimFromIcon();
                }
            }
        }
    }

    private boolean isGiftVisible() {
        return giftView != null && giftView.getVisibility() == View.VISIBLE;
    }

    private void showGiftView() {
        // The feature switch keyed by getSourceName and the shared hide-pendants flag can both
        // keep the pendant hidden, and then showTips does nothing as well.
        if (!FeatureSwitchHelper.INSTANCE.isEnabled(getSourceName())) return;
        if (LiveRoomInOneStaticCache.shouldHidePendants()) return;
        // The show statistic is logged only on the change from hidden to visible, not on each
        // status update.
        if (giftView != null && giftView.getVisibility() != View.VISIBLE) {
            if (GlobalUser.isLoggedIn()) {
                StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_party_gift_for_watching_pendant_show.getKey());
            } else {
                StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_party_gift_not_logged_btn_show.getKey());
            }
            giftView.setVisibility(View.VISIBLE);
        }
    }

    private void resetGift() {
        // The order matters little, but every UI part is hidden before the state fields are
        // cleared so no callback sees half-reset views.
        dismissTipPopup();
        if (giftAnimView != null && giftAnimView.isShowing()) {
            giftAnimView.clear();
            giftAnimView.dismiss();
        }
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        if (handler != null) {
            // Passing null removes every queued message, including countdown ticks, the poll, tips
            // and the tip dismissal.
            handler.removeCallbacksAndMessages(null);
        }
        giftAnimView = null;
        giftStatus = null;
        countDown = 0;
        drawing = false;
        flyAnimParams = null;
        readyToClaim = false;
        pendingDraw = false;
    }

    private void tryDraw(boolean doubleAnim) {
        // A claim is sent right away only if the stored status allows it; otherwise, after the
        // local countdown, the server is polled with type 2 and the claim follows in
        // applyCountdownStatus.
        if (giftStatus == null) return;
        if (canDrawNow()) {
            drawGift(doubleAnim);
        } else if (readyToClaim) {
            readyToClaim = false;
            pendingDraw = true;
            fetchGiftStatus(2, false, doubleAnim);
        }
    }

    private void drawGift(final boolean doubleAnim) {
        if (giftStatus == null) return;
        // The order id comes from the latest status, so a claim needs a stored giftStatus.
        PartyProtocolFactory.getInstance().requestDrawGift(giftStatus.orderId, new ResponseCallback<PrViewDrawGiftEntity>() {
            @Override
            public void onSuccess(PrViewDrawGiftEntity result) {
                if (result == null || isActivityUnavailable()) return;
                // A response with result false toasts a fixed message and leaves the pendant
                // claimable so the user can try again.
                if (result.result) {
                    onDrawResult(doubleAnim, result.drawTips);
                } else {
                    FxToast.show(getHostContext(), "领取失败，请稍后再试", 1);
                    showClaimable();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(getHostContext(), errorMessage, 1);
                } else {
                    FxToast.show(getHostContext(), getHostContext().getResources().getString(ResourceIds.StringIds.network_error), 1);
                }
                // Every failure path ends on the claimable look, so the pendant does not stay
                // stuck in "claiming".
                showClaimable();
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getHostContext(), getHostContext().getResources().getString(ResourceIds.StringIds.network_error), 1);
                showClaimable();
            }
        });
    }

    // ======================== 免费礼物检查 ========================

    @Override
    public void onFreeGiftCheck() {
        // Only first-time free gifts react; other statuses ignore this callback.
        if (giftStatus == null) return;
        if (giftStatus.isUserFirstFreeGift()) {
            int drawType;
            // During a claim the dialog-based fly animation starts at once and status is refreshed
            // with type 0; otherwise a type 3 refresh is sent and its tips are shown.
            if (drawing) {
                playFlyAnim(true);
                drawType = 0;
            } else {
                drawType = 3;
            }
            fetchGiftStatus(drawType, !drawing, false);
        }
    }

    // ======================== 飞行动画 ========================

    private void playFlyAnim(final boolean immediate) {
        if (giftAnimView == null) return;
        // Position and size come from the dialog; without a dialog or parameters no animation is
        // sent.
        GiftAnimParams params = giftAnimView.getFlyAnimParams();
        if (params == null) return;
        params.imageUrl = giftStatus.giftLogo;
        params.duration = 750;
        params.delay = (long) 480;
        // The type marks whether the animation follows onFreeGiftCheck (100) or a normal claim
        // (99).
        params.type = immediate ? 100 : 99;
        params.interpolator = new DecelerateInterpolator();
        // The parameters go to other delegates as a message with what 205320 through
        // forwardMessage.
        forwardMessage(createMessageWithObject(205320, params));
    }

    private void playFlyAnimFromIcon() {
        if (flyAnimParams == null) {
            flyAnimParams = new GiftAnimParams();
        }
        int[] location = new int[2];
        // The start point is the icon's position on screen, so the animation begins where the
        // pendant is drawn.
        giftIcon.getLocationOnScreen(location);
        flyAnimParams.location = location;
        flyAnimParams.imageUrl = giftStatus.giftLogo;
        // Before layout the icon can report 0 size, so the 20 dp icon size is used instead.
        flyAnimParams.width = giftIcon.getWidth() <= 0 ? giftIconSize : giftIcon.getWidth();
        flyAnimParams.height = giftIcon.getHeight() <= 0 ? giftIconSize : giftIcon.getHeight();
        flyAnimParams.scale = 2.3f;
        flyAnimParams.duration = 1250;
        flyAnimParams.delay = 270L;
        flyAnimParams.interpolator = new DecelerateInterpolator();
        forwardMessage(createMessageWithObject(205320, flyAnimParams));
    }

    // ======================== Tips 提示 ========================

    private void showTips(String tipText) {
        // A tip is only queued while the pendant is visible, so a hidden pendant never shows a
        // popup.
        if (TextUtils.isEmpty(tipText) || !isGiftVisible()) return;
        Message msg = Message.obtain();
        msg.what = 10005;
        msg.obj = tipText;
        // The 600 ms delay leaves the pendant on screen before the popup anchors to it.
        handler.sendMessageDelayed(msg, 600);
    }

    private void showTipPopup(String tipText) {
        if (tipPopup == null) {
            View tipView = LayoutInflater.from(getHostContext()).inflate(ResourceIds.LayoutRes.watch_gift_tip_popup, null);
            // The popup is built once and reused; only its text and arrow position change between
            // tips.
            tipPopup = PopupBuilder.create()
                    .setContentView(tipView)
                    .setWidth(DisplayUtils.dp2px(getHostContext(), 170))
                    .setOutsideTouchable(true)
                    .build();
        }
        TextView tipTv = (TextView) tipPopup.findViewById(ResourceIds.IdRes.watch_gift_tip_text);
        if (tipTv != null) {
            // Texts of up to 11 characters are centred; longer ones are start-aligned.
            tipTv.setGravity(!TextUtils.isEmpty(tipText) && tipText.length() <= 11 ? Gravity.CENTER : Gravity.START);
            tipTv.setText(tipText);
        }
        // If the popup is already open, only its text is replaced, without logging again or
        // restarting the dismiss timer.
        if (tipPopup.isShowing()) return;
        StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_party_gift_for_watching_tips_show.getKey());
        adjustTipPosition();
        // The tip is shown with the pendant as anchor, offset by the 3 dp tipMargin.
        tipPopup.show(giftView, 2, 0, 0, tipMargin);
        // The popup closes by itself three seconds after it opens.
        handler.sendEmptyMessageDelayed(10015, 3000);
    }

    private void adjustTipPosition() {
        if (tipPopup == null || !isGiftVisible()) return;

        int[] location = new int[2];
        giftView.getLocationInWindow(location);
        // An x of 0 or less means the pendant has no usable position yet, so the arrow keeps its
        // layout margin.
        if (location[0] <= 0) return;

        ImageView triIcon = (ImageView) tipPopup.findViewById(ResourceIds.IdRes.watch_gift_tip_arrow);
        if (triIcon == null) return;

        // The arrow's right margin follows the pendant centre: at density 3, screen 1080, pendant
        // at x 900 with width 120, the centre is 960 and delta is 120, below 85 dp (255), so the
        // margin is 120 − 15 = 105.
        int screenWidth = DisplayUtils.getScreenWidth(getHostContext());
        int centerX = location[0] + (int) (giftView.getWidth() / 2F);
        int delta = screenWidth - centerX;
        int maxOffset = DisplayUtils.dp2px(getHostContext(), 85);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) triIcon.getLayoutParams();

        // When the pendant is far from the right edge the margin is capped at 85 dp minus 5 dp,
        // 240 px at density 3.
        if (delta >= maxOffset) {
            lp.rightMargin = maxOffset - DisplayUtils.dp2px(getHostContext(), 5);
        } else {
            lp.rightMargin = delta - DisplayUtils.dp2px(getHostContext(), 5);
        }
        // The margin never goes below 30 dp, 90 px at density 3, even for a pendant at the right
        // edge.
        lp.rightMargin = Math.max(DisplayUtils.dp2px(getHostContext(), 30), lp.rightMargin);
        triIcon.setLayoutParams(lp);
    }

    private void dismissTipPopup() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    // ======================== 事件监听 ========================

    public void onEventMainThread(PrEnableEvent prEnableEvent) {
        if (isActivityUnavailable() || prEnableEvent == null) return;
        if (giftStatus == null) return;
        if (prEnableEvent.enabled) {
            showTips(giftStatus.dayFirstEnterRoomTips);
        }
    }

    /**
     * This key is used for the feature switch check in showGiftView.
     */
    public String getSourceName() {
        return "watchGift";
    }

    // ======================== Handler ========================

    private static final class GiftHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * delegate, since this runs during field initialization.
         */
        public GiftHandler(WatchGiftDelegate owner) {
            super();
            this.owner = new WeakReference<WatchGiftDelegate>(owner);
        }

        /**
         * The outer class posts these same values as literal numbers, so both places must change
         * together.
         */
        private static final int MSG_REFRESH_TIPS = 10005;
        private static final int MSG_COUNTDOWN = 10010;
        private static final int MSG_AUTO_CLAIM = 10020;
        private static final int MSG_AUTO_DISMISS = 10015;

        /**
         * The delegate is held weakly, so queued delayed messages do not keep a strong reference
         * to it.
         */
        public WeakReference<WatchGiftDelegate> owner;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the delegate has been collected are dropped.
            if (owner == null || owner.get() == null) return;
            switch (msg.what) {
                case MSG_REFRESH_TIPS:
                    if (msg.obj instanceof String) {
                        owner.get().showTipPopup((String) msg.obj);
                    }
                    break;
                case MSG_COUNTDOWN:
                    owner.get().tickCountdown();
                    break;
                case MSG_AUTO_CLAIM:
                    // When the countdown delay ends, a type 2 poll asks whether the gift can now
                    // be drawn.
                    owner.get().fetchGiftStatus(2, false, false);
                    break;
                case MSG_AUTO_DISMISS:
                    owner.get().dismissTipPopup();
                    break;
            }
        }
    }
}
