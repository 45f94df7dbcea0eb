/*
 * Shows a headline message in a dialog and lets the user either jump to the message's room or send
 * the offered grab gift. show adds the dialog as a HeadlineManager listener, registers it on the
 * event bus and requests a headline; onResult feeds bind, which fills every view and starts a
 * countdown that dismisses the dialog. Sending runs as a chain: onSendGift checks the network and
 * picks a target, the coin balance is fetched and posted as a TimeWindow event, onEvent picks it
 * up, the gift is resolved and checked against the balance, and a gift lock is taken before the
 * traced gift is sent. headlineInfo and targetKugouId carry state between these steps, and dismiss
 * undoes what show registered.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.BoolIntEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.ChatMessageEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.HeadlineProtocol;
import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.Result;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.ktvgift.control.GiftController;
import com.zaltatro.android.kuqun.ktvgift.timing.TimeWindow;
import com.zaltatro.android.kuqun.officialchannel.StarInfo;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager.OfficialChannelChecker;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.android.kuqun.common.entity.CoinBalance;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own click listener for the three buttons and the dialog root set up in initViews.
 * bind may run several times per showing, and each call replaces headlineInfo and restarts the
 * timer.
 */
public class HeadlineGiftDialog extends PaddedDialog implements View.OnClickListener, HeadlineManager.HeadlineListener {
    private final DelegateFragment fragment;
    private TextView tvTitle, tvSubtitle, tvOfficialSend, tvContent, tvPrice, tvTip;
    private HeadlineCardHolder userCardView, secondCardView;
    private ImageView ivAvatar, ivGiftIcon;
    private TextView tvGiftCount, tvGiftNums, tvSendTo, tvSendGift, tvCountdown;
    private View layoutSend, layoutGift;
    /**
     * Star id recorded by updateOfficialState when an official channel shows the grab gift. It is
     * zero until first set and is never reset, and onSendGift and sendHeadlineGift prefer it over
     * the anchor id when it is positive.
     */
    private long targetKugouId;
    /**
     * Opaque ARGB colour shared by the price span, the filled send button and the outlined go-room
     * button.
     */
    private final int highlightColor = 0xFFE73978;
    /**
     * At most one timer runs: startCountdown cancels the old one before replacing it, and dismiss
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * The last message passed to bind, or null before the first bind. The send, trace and
     * room-jump paths all read it.
     */
    private HeadlineMessage headlineInfo;

    public HeadlineGiftDialog(DelegateFragment fragment) {
        super(fragment.getHostContext(), KuqunResources.StyleRes.headline_dialog);
        this.fragment = fragment;
        fragment.addLifeCycleObserver(new KGLifeCycleObserver() {
            @Override
            public void onStateChanged(KGLifeCycleEvent kgLifeCycleEvent, int i) {
                // Closes the dialog when the host fragment reports lifecycle state 4 or 7 while
                // the dialog is showing.
                if ((i == 4 || i == 7) && isShowing()) {
                    dismiss();
                }
            }
        });
        setCanceledOnTouchOutside(true);
        // Called from the constructor, so every view field is set before bind or onClick can use
        // it.
        initViews();
    }

    public void bind(HeadlineMessage info) {
        // A null message returns at once and leaves the previous content on screen.
        if (info == null) return;
        this.headlineInfo = info;
        tvTitle.setText(info.getSenderNickname());
        tvSubtitle.setText(info.getReceiverName());
        userCardView.showImage(info.getSenderImg());
        secondCardView.showImage(info.getReceiverImg());
        // The tip starts hidden after each bind, and only the tip button in onClick shows it
        // again.
        tvTip.setVisibility(View.GONE);

        ForegroundColorSpan highlighter = new ForegroundColorSpan(highlightColor);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        String unit = KuqunUtilsCommon.getFxCoinText("唱币", info.getCoinType()==2);
        SpannableStringBuilder builder = new SpannableStringBuilder("价值" + info.getGiftCoins() + unit);
        // The highlight covers only the number. For example, with 520 coins the text is the
        // two-character prefix, then "520", then the unit. The span runs from index 2 to length
        // minus the unit length, which is 5, so it covers exactly the digits.
        builder.setSpan(highlighter, 2, builder.length() - unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(bold, 2, builder.length() - unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(builder);
        tvContent.setText(info.getActionText());
        tvGiftCount.setText("x" + info.getGiftNums());
        ((RequestBuilder) com.bumptech.glide.Glide.with(fragment).load(ImageUrlUtil.toThumbnailUrl(info.getDisplayGiftImg())).placeholder(KuqunResources.DrawableRes.headline_gift_placeholder)).into(ivAvatar);

        // There are three cases. If the current user is the room's anchor, the send area is
        // hidden. If the message comes from the current group, the area is shown without the
        // go-room button, because the user is already there. Otherwise the area and the button are
        // both shown.
        if (GroupStatusManager.getInstance().getAnchorId() == UserInfoHelper.getUserId()) {
            layoutSend.setVisibility(View.GONE);
        } else if (GroupStatusManager.getInstance().getGroupId() == info.getRoomId()) {
            layoutSend.setVisibility(View.VISIBLE);
            tvSendGift.setVisibility(View.GONE);
        } else {
            layoutSend.setVisibility(View.VISIBLE);
            tvSendGift.setVisibility(View.VISIBLE);
        }
        // The order matters: bindGift sets the visibility of layoutGift before updateOfficialState
        // reads it. updateOfficialState may then overwrite tvSendTo or hide the layout.
        startCountdown(info);
        bindGift(info);
        updateOfficialState();
    }

    private void startCountdown(HeadlineMessage info) {
        if (countDownTimer != null) countDownTimer.cancel();
        // The spare time is in seconds and is converted to milliseconds, with one tick per second.
        // A zero or negative value makes the timer finish at once and dismiss the dialog.
        countDownTimer = new CountDownTimer(info.getSpareTime() * 1000, 1000L) {
            @Override
            public void onTick(long millis) {
                // Integer division shows whole seconds left. For example, 29500 ms displays as 29.
                tvCountdown.setText(millis / 1000 + "秒");
            }
            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    private void bindGift(HeadlineMessage info) {
        if (info == null || info.getGrabGiftCondition() == null) {
            layoutGift.setVisibility(View.GONE);
        } else {
            layoutGift.setVisibility(View.VISIBLE);
            Result.Gift gift = info.getGrabGiftCondition();
            KuQunMember member = KuQunGroupMembersManager.getInstance().getHostMember();
            // When the host member is not loaded, the name falls back to a fixed label.
            String name = (member != null) ? KuQunMemberHelper.getDisplayName(member) : "主播";
            tvSendTo.setText("送给" + name);
            tvGiftNums.setText("x" + gift.nums);
            ((RequestBuilder) com.bumptech.glide.Glide.with(fragment).load(ImageUrlUtil.toThumbnailUrl(gift.img)).placeholder(KuqunResources.DrawableRes.headline_gift_placeholder)).into(ivGiftIcon);
            // The tip text is set here but stays hidden until the tip button is pressed. onClick
            // treats empty text as missing data.
            tvTip.setText(info.getTips());
        }
    }

    /**
     * Receives BoolIntEvent while the dialog is registered through BusRegistry in show. An enabled
     * event fetches the headline again.
     */
    public void onEventMainThread(BoolIntEvent event) {
        if (event.isEnabled()) {
            requestHeadline();
        }
    }

    @Override
    public void show() {
        super.show();

        // The listener is added before the request so that the result reaches onResult. The bus
        // registration lets onEventMainThread and onEvent(TimeWindow) receive events until
        // dismiss.
        HeadlineManager.getInstance().addListener(this);
        requestHeadline();
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the timer stops onFinish from dismissing a dialog that is already closed.
        // dismiss can be reached from the timer, the lifecycle observer or a successful send.
        if (countDownTimer != null) countDownTimer.cancel();
        BusRegistry.unregister2(this);
        HeadlineManager.getInstance().removeListener(this);
    }

    @Override
    public void onResult(boolean success, String text, HeadlineMessage message) {
        if (success) {
            bind(message);
        } else {
            hideGiftLayer();
        }
    }

    private void requestHeadline() {
        HeadlineManager.getInstance().requestHeadlines();
    }

    private void hideGiftLayer() {
        layoutGift.setVisibility(View.GONE);
    }

    private void initViews() {
        tvSendGift = (TextView) findViewById(KuqunResources.IdRes.headline_go_room);
        tvOfficialSend = (TextView) findViewById(KuqunResources.IdRes.headline_send_gift);
        tvCountdown = (TextView) findViewById(KuqunResources.IdRes.headline_countdown);
        tvPrice = (TextView) findViewById(KuqunResources.IdRes.headline_price);
        tvGiftCount = (TextView) findViewById(KuqunResources.IdRes.headline_gift_count);
        ivAvatar = (ImageView) findViewById(KuqunResources.IdRes.headline_gift_image);
        ImageView btnSend = (ImageView) findViewById(KuqunResources.IdRes.headline_tip_button);
        View shadowTop = findViewById(KuqunResources.IdRes.headline_shadow_top);
        View shadowBottom = findViewById(KuqunResources.IdRes.headline_shadow_bottom);
        layoutSend = findViewById(KuqunResources.IdRes.headline_send_layout);
        tvTip = (TextView) findViewById(KuqunResources.IdRes.headline_tip);
        tvTitle = (TextView) findViewById(KuqunResources.IdRes.headline_sender_name);
        tvSubtitle = (TextView) findViewById(KuqunResources.IdRes.headline_receiver_name);
        tvContent = (TextView) findViewById(KuqunResources.IdRes.headline_action_text);
        layoutGift = findViewById(KuqunResources.IdRes.headline_grab_gift_layout);
        tvSendTo = (TextView) findViewById(KuqunResources.IdRes.headline_send_to);
        ivGiftIcon = (ImageView) findViewById(KuqunResources.IdRes.headline_grab_gift_icon);
        tvGiftNums = (TextView) findViewById(KuqunResources.IdRes.headline_grab_gift_nums);
        userCardView = new HeadlineCardHolder(findViewById(KuqunResources.IdRes.headline_sender_card));
        secondCardView = new HeadlineCardHolder(findViewById(KuqunResources.IdRes.headline_receiver_card));

        // The backgrounds are built in code: an 18dp rounded highlight fill for the official send
        // button, a 2dp highlight outline for the go-room button and a translucent black 10dp
        // rounded box for the tip.
        tvOfficialSend.setBackgroundDrawable(new DrawableBuilder2().setCornerRadius(LevelStyleHelper.dipToPx(18.0F)).setShape(0).setSolidColor(highlightColor).build());
        tvSendGift.setBackgroundDrawable(new DrawableBuilder2().setStrokeColor(highlightColor).setShape(0).setStrokeWidth(LevelStyleHelper.dipToPx(2.0F)).setCornerRadius(LevelStyleHelper.dipToPx(18.0F)).build());
        tvTip.setBackgroundDrawable(new DrawableBuilder2().setSolidColor(0xCC000000).setCornerRadius(LevelStyleHelper.dipToPx(10.0F)).setShape(0).build());
        shadowTop.setBackgroundDrawable(LevelStyleHelper.createGradient(3, new int[]{16777215, 0x4C888888}));
        shadowBottom.setBackgroundDrawable(LevelStyleHelper.createGradient(4, new int[]{16777215, 0x4C888888}));

        tvSendGift.setOnClickListener(this);
        tvOfficialSend.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // A click on the dialog root also reaches onClick, so tapping anywhere closes an open tip.
        getDialogRoot().setOnClickListener(this);
    }

    private void updateOfficialState() {
        // Only official channels change anything here.
        if (!OfficialChannelChecker.isOfficialChannel()) return;
        if (OfficialChannelChecker.isCurrentUserStar()) {
            layoutSend.setVisibility(View.GONE);
        }
        StarInfo starInfo = OfficialChannelChecker.getStarInfo();
        // Both the official send button and the gift section are hidden if there is no star, the
        // star id is not positive, the current user is the star, or the owner is not ready.
        if (starInfo == null || starInfo.getKugouId() <= 0 || OfficialChannelChecker.isCurrentUserStar() || !GroupStatusManager.getInstance().isOwnerReady()) {
            LevelStyleHelper.hideViews(new View[]{tvOfficialSend, layoutGift});
            return;
        }
        tvOfficialSend.setVisibility(View.VISIBLE);
        // The star becomes the send target only while the gift section is shown. The label falls
        // back to the numeric id when the nickname is empty.
        if (layoutGift.getVisibility() == View.VISIBLE) {
            targetKugouId = starInfo.getKugouId();
            String name = TextUtils.isEmpty(starInfo.getNickName()) ? String.valueOf(targetKugouId) : starInfo.getNickName();
            tvSendTo.setText("送给" + name);
        }
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.headline_gift_dialog;
    }

    @Override
    public void onClick(View v) {
        // A click while the tip is open closes it. If that click was on the tip button, handling
        // stops there, so the button toggles the tip. Other clicks continue to their own action.
        if (tvTip.getVisibility() == View.VISIBLE) {
            tvTip.setVisibility(View.GONE);
            if (v.getId() == KuqunResources.IdRes.headline_tip_button) return;
        }
        if (v.getId() == KuqunResources.IdRes.headline_go_room) {
            onChatClick();
        } else if (v.getId() == KuqunResources.IdRes.headline_send_gift) {
            onSendGift();
        } else if (v.getId() == KuqunResources.IdRes.headline_tip_button) {
            // An empty tip means no grab-gift data has arrived yet. The headline is requested
            // again and the button is disabled for one second to absorb repeated taps.
            if (TextUtils.isEmpty(tvTip.getText())) {
                requestHeadline();
                AppContext.showToast("请稍后重试");
                ClickUtils.disableFor(v, 1000L);
            } else {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onSendGift() {
        // A network failure is tracked as a failed send. Young mode (room actions blocked) returns
        // without tracking.
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            trackResult(false);
            return;
        }
        if (KuqunUtils.isBlocked(fragment.getHostContext())) {
            return;
        }

        // The target defaults to the anchor. In an official channel it must be the recorded star,
        // and a missing star stops the send with a toast before any progress dialog is shown.
        long anchor = GroupStatusManager.getInstance().getAnchorId();
        if (OfficialChannelChecker.isOfficialChannel()) {
            anchor = targetKugouId;
            if (anchor <= 0) {
                ToastUtils.showToastById(fragment.getHostContext(), KuqunResources.StringRes.headline_no_star);
                return;
            }
        }
        // From here on, every ending path must dismiss this progress dialog.
        fragment.showProgressDialog();
        fetchBalanceThenSend(anchor);
    }

    private void trackResult(boolean success) {
        BiTraceSender.sendBiEvent(buildTraceEvent(success));
    }

    private ChainedTraceEvent buildTraceEvent(boolean success) {
        HeadlineMessage info = this.headlineInfo;
        String name = "";
        if (info != null && info.getGrabGiftCondition() != null) {
            // The label is the gift name and count joined by "*". For example, a name "rose" with
            // nums 10 gives "rose*10". The label is empty when there is no grab gift.
            name = info.getGrabGiftCondition().name + "*" + info.getGrabGiftCondition().nums;
        }
        return new IndexedEvent(KuqunStatEvents.statEvent16322).setFirstParam(success ? "成功" : "失败").setSecondParam(name);
    }

    // Loads the balance, then continues in onEvent(TimeWindow) with the target id.
    private void fetchBalanceThenSend(final long target) {
        RechargeUtils.requestLocation(new RechargeUtils.EntityTaskRunnable() {
            @Override
            public void onEntity(CoinBalance entity) {
                // The balance is clamped to non-negative values and wrapped in a TimeWindow. Index
                // 1 marks the event as coming from this dialog, and mark carries the target,
                // before it is posted to the default EventBus.
                if (entity != null) {
                    TimeWindow timeWindow =
                            new TimeWindow(RechargeUtils.toNonNegativeLong(entity.getStarCoin()), RechargeUtils.toNonNegativeLong(entity.getSingCoin()));
                    timeWindow.setIndex(1);
                    timeWindow.mark = target;
                    EventBus.getDefault().post(timeWindow);
                } else {
                    fragment.dismissProgressDialog();
                    ToastUtils.showMessage(fragment.getHostContext(), KuqunUtilsCommon.getCoinString("获取余额失败"));
                    trackResult(false);
                }
            }
        },
                new RechargeUtils.IntTaskRunnable() {
                    @Override
                    public void onValue(int index) {
                        fragment.dismissProgressDialog();
                        ToastUtils.showMessage(fragment.getHostContext(), KuqunUtilsCommon.getCoinString("获取余额失败"));
                        trackResult(false);
                    }
                });
    }

    public void onEvent(TimeWindow timeWindow) {
        // TimeWindow events with any other index belong to other senders and are ignored.
        if (timeWindow.getIndex() != 1) {
            return;
        }
        HeadlineMessage info = this.headlineInfo;
        // If the message is gone or has no grab gift, the chain stops and a fresh headline is
        // requested.
        if (info == null || !info.hasGrabGift()) {
            fragment.dismissProgressDialog();
            AppContext.showToast("网络错误，请稍后重试");
            requestHeadline();
            trackResult(false);
        } else {
            // timeWindow.getStart() is passed as the balance that sendGift checks against.
            sendGift(info.getGrabGiftCondition().id, info.getGrabGiftCondition().nums,  timeWindow.getStart(), timeWindow.mark);
        }
    }

    private void sendGift(int giftId, final int num, final long balance, long target) {
        // A target that is not positive falls back to the current anchor.
        long targetId = target <= 0L ? GroupStatusManager.getInstance().getAnchorId() : target;
        KuqunChatSendGiftDele.getInstance().sendGift(targetId, giftId, new GiftController.GiftSendCallback() {
            @Override
            public void onSendResult(boolean success, ChatMessageEvent event) {
                // If the fragment is no longer alive when the callback arrives, the result is
                // dropped.
                if (fragment != null && fragment.isAlive()) {
                    // Gifts of mode 2 (sing-coin gifts) are refused before the balance check.
                    if (event != null && event.giftMode == 2) {
                        fragment.dismissProgressDialog();
                        AppContext.showToast("暂不支持唱币礼物");
                        return;
                    }
                    if (success) {
                        // Not enough balance for the whole gift amount
                        if (balance < event.subType * num) {
                            fragment.dismissProgressDialog();
                            KuqunChatSendGiftDele.getInstance().showBalanceNotEnough();
                            trackResult(false);
                        } else {
                            sendHeadlineGift(event, num);
                        }
                    } else {
                        trackResult(false);
                        fragment.dismissProgressDialog();
                        AppContext.showToast("礼物信息错误，请手动送出");
                    }
                }
            }
        });
    }

    private void sendHeadlineGift(final ChatMessageEvent event, final int num) {
        final long targetId;
        // In an official channel the star chosen in updateOfficialState takes priority over the
        // anchor id.
        if (OfficialChannelChecker.isOfficialChannel() && targetKugouId > 0) {
            targetId = targetKugouId;
        } else {
            targetId = GroupStatusManager.getInstance().getAnchorId();
        }
        // The gift lock is requested for the current user and group on an IO thread, and the
        // result is handled on the main thread.
        HeadlineProtocol
                .getGiftLock(UserInfoHelper.getUserId(), GroupStatusManager.getInstance().getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(Object obj) {
                        handleResult((KuqunNetResult) obj);
                    }

                    public void handleResult(KuqunNetResult result) {
                        if (fragment == null || !fragment.isAlive()) {
                            return;
                        }
                        if (KuqunNetResult.isNetSuceed(result)) {
                            fragment.dismissProgressDialog();
                            // The total cost is passed as subType times num. The success and
                            // failure trace events are built now from the current headlineInfo.
                            KuqunChatSendGiftDele.getInstance()
                                                 .sendTracedGiftWithType(event.type, num, targetId, event.count, event.subType * num, event.text , event.name, event.rank,
                                                                         buildTraceEvent(true), buildTraceEvent(false));
                            // The dialog closes only after a locked, successful send.
                            dismiss();
                        } else {
                            fragment.dismissProgressDialog();
                            String text = result != null ? result.error : null;
                            // The server's error text is shown when present. Otherwise a fixed
                            // network-error message is used.
                            if (TextUtils.isEmpty(text)) {
                                text = "网络错误，请稍后重试";
                            }
                            trackResult(false);
                            AppContext.showToast(text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error is traced and reported like a failed lock.
                        super.onError(e);
                        trackResult(false);
                        fragment.dismissProgressDialog();
                        AppContext.showToast("网络错误，请稍后重试");
                    }
                });
    }

    private void onChatClick() {
        HeadlineMessage info = this.headlineInfo;
        if (info != null) {
            int roomId = info.getRoomId();
            String giftFrom = HeadlineMessage.getGiftTypeName(info.getGiftFrom());
            // The click is logged with the gift-source name before the context check, so it is
            // counted even when no jump follows.
            BiTraceSender.sendBiEvent((new IndexedEvent(KuqunStatEvents.statEvent16323)).setFirstParam(giftFrom));
            if (!KuqunUtilsCommon.isContextReady(fragment.getHostContext())) {
                return;
            }
            // The jump event is built with type 2 and the message's room id. The host fragment
            // must be a KuQunChatFragment for the casts below, and handleRoomJump runs only when
            // tryInterceptLink does not take the link.
            RoomJumpEvent jumpEvent = new RoomJumpEvent(2, roomId, "/直播间头条消息");
            if (!((KuQunChatFragment) fragment).tryInterceptLink(1, jumpEvent)) {
                ((KuQunChatFragment) fragment).handleRoomJump(jumpEvent);
            }
        } else {
            // A click before any headline has been bound only shows an error toast.
            AppContext.showToast("数据错误");
        }
    }
}
