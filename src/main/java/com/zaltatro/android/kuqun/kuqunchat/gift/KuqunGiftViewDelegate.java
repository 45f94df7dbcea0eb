/*
 * Drives gift display and combo sending for a group chat screen, using two gift slots
 * (giftView1/giftView2), a GiftAnimAgent banner, a GiftPanelView and a GiftComboAnimator. A lazily
 * started HandlerThread runs timed messages: a combo step and a hide timer for each slot, plus a
 * 50 ms tick that counts down the combo window. Handler work that touches views is posted back
 * through chatFragment.postRunnable. The GiftActionListener starts a combo in resolveGift and
 * handles each send result in setGiftSelected, which calls sendLoopGift to send gifts still owed
 * or sendGiftTextMsg to post the closing text. Touches on the combo button raise expectedGiftNum,
 * and the shared sending flag allows one send request at a time.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.gift.wrapper.GiftHolder;
import com.zaltatro.android.kuqun.gift.wrapper.GiftSelection;
import com.zaltatro.android.kuqun.gift.wrapper.GiftState;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.d.UserDiscountManager;
import com.zaltatro.android.kuqun.kuqunchat.event.ShowEvent;
import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim.GiftAnimUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.ComboGiftInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftItemView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.SizeInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MessageDeliverProtocol;
import com.zaltatro.android.kuqun.kuqunchat.richtip.KuqunEnterEffectCallback;
import com.zaltatro.android.kuqun.ktvgift.AbsKuqunSendGift;
import com.zaltatro.android.kuqun.ktvgift.GiftActionListener;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftCache;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftSwitch;
import com.zaltatro.android.kuqun.ktvgift.control.GiftParamsBuilder;
import com.zaltatro.android.kuqun.ktvgift.timing.TimeWindow;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.dorvatia.core.common.utils.NumberUtil;
import com.zaltatro.yusheng.allinone.YSFacade;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Random;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class KuqunGiftViewDelegate implements Handler.Callback, View.OnTouchListener {

    /**
     * Message codes for the private handler. sendMessageDelayed removes any queued message with
     * the same code first, so each code has at most one pending message at a time.
     */
    public final int msgTick = 1;
    private final int msgHideView1 = 2;
    private final int msgHideView2 = 3;
    private final int msgComboView1 = 4;
    private final int msgComboView2 = 5;
    /**
     * Created on the first getHandler call and stopped by release; handleMessage runs on this
     * thread, not the UI thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Created lazily in showComboGiftAnim to add a random delay between combo steps.
     */
    private Random random;
    /**
     * Set in earlyInit and cleared by release; isActive also requires chatFragment to be non-null.
     */
    private boolean active = false;
    /**
     * True while a send request is out. resolveGift, onTouch and sendLoopGift set it, and
     * handleSendResult clears it; while it is set, touches only raise expectedGiftNum and
     * sendLoopGift and sendGiftTextMsg return early.
     */
    private boolean sending = false;
    /**
     * Confirmed total at the first non-combo success; subtracted in the statistics so the reported
     * count is the number of gifts added by the combo.
     */
    private int baseGiftCount = 0;
    /**
     * Number of gifts the user has asked for in this combo. sendLoopGift sends the gap between it
     * and the confirmed total, and sendGiftTextMsg resets it to 0 once the text is sent.
     */
    private int expectedGiftNum = 0;
    /**
     * Budget read from TimeWindow events, with -1 meaning unknown. Checks against it run only when
     * it is at least 0 (onTouch) or above 0 (sendLoopGift); it is lowered after each successful
     * send and reset to -1 after the closing text.
     */
    private long balanceKb = -1;
    /**
     * Second budget, parsed from YSFacade.getLongitude(). It is used in place of balanceKb when
     * the combo level or send mode is 2.
     */
    private long balanceKb2 = -1;
    /**
     * Chooses between gift and prop handling in onTouch and at the end of the tick countdown.
     */
    private int mode = MODE_GIFT;

    private KuQunChatFragment chatFragment;

    /**
     * Container animated with ChangeBounds in animateLayoutChange.
     */
    private LinearLayout rootLayout;
    private GiftFrameLayout giftView1;
    private GiftFrameLayout giftView2;
    private int bottomMargin;
    private GiftView giftView;
    private GiftPanelView giftPanel;
    private GiftComboAnimator comboAnimator;
    private SubscriptionManager subscriptionManager;

    /**
     * Handed to GiftAnimAgent, which reports slot events here; each callback maps a slot's view id
     * to that slot's own message codes.
     */
    private GiftAnimCallback animCallback = new GiftAnimCallback() {
        @Override
        public void onGiftViewEnd(int viewId) {
            // When a slot's animation ends and no combo step is already queued, its hide timer is
            // cancelled and a combo step is queued at once, so showComboGiftAnim looks for the
            // next queued gift before the slot hides.
            if (viewId == R.id.gift_view_1) {
                if (!getHandler().hasMessages(msgComboView1)) {
                    removeMessage(msgHideView1);
                    sendMessageDelayed(msgComboView1, 0L);
                }
            } else if (viewId == R.id.gift_view_2) {
                if (!getHandler().hasMessages(msgComboView2)) {
                    removeMessage(msgHideView2);
                    sendMessageDelayed(msgComboView2, 0L);
                }
            }
        }

        @Override
        public void cancelHideTimer(int viewId) {
            // Any id other than gift_view_1 maps to the second slot's hide timer.
            removeMessage(viewId == R.id.gift_view_1 ? msgHideView1 : msgHideView2);
        }

        @Override
        public void onGiftViewShown(int viewId, GiftPlayItem giftItem) {
            // Titled gifts add to their title's coin totals; the null slot is fine because
            // updateGiftCoins uses the slot only for untitled gifts.
            if (giftItem.hasTitle()) {
                updateGiftCoins(giftItem, null);
            }

            // Same scheduling as handleGiftStart: a playable gift checks for a combo step after
            // 200 ms, and any other gift hides after 3000 ms, or after 600 ms when its status is
            // 7.
            boolean canPlayGift = GiftAnimManager.getInstance().canPlayGift(giftItem);
            if (viewId == R.id.gift_view_1) {
                if (canPlayGift) {
                    sendMessageDelayed(msgComboView1, 200);
                } else {
                    sendMessageDelayed(msgHideView1, giftItem.getStatus() != 7 ? 3000 : 600);
                }
            } else if (viewId == R.id.gift_view_2) {
                if (canPlayGift) {
                    sendMessageDelayed(msgComboView2, 200);
                } else {
                    sendMessageDelayed(msgHideView2, giftItem.getStatus() != 7 ? 3000 : 600);
                }
            }
        }
    };

    /**
     * Created in setPropSelected the first time a sendable prop arrives; it runs the combo in
     * MODE_PROP.
     */
    private PropGiftComboHelper propComboHelper;
    /**
     * Set when sendGiftTextMsg takes its snapshot and cleared inside the text job.
     */
    private AbsKuqunSendGift savedGift;

    public KuqunGiftViewDelegate(KuQunChatFragment fragment, View parent) {
        // The constructor does all setup through earlyInit.
        earlyInit(fragment, parent);
    }

    /**
     * The view ids must resolve to the cast types under parent. Registration with BusRegistry
     * comes last, so an event delivered right after it finds giftView, giftPanel and comboAnimator
     * already built.
     */
    private void earlyInit(KuQunChatFragment fragment, View parent) {
        chatFragment = fragment;
        active = true;
        rootLayout = (LinearLayout) parent.findViewById(R.id.gift_layout_container);
        giftView1 = (GiftFrameLayout) parent.findViewById(R.id.gift_view_1);
        giftView2 = (GiftFrameLayout) parent.findViewById(R.id.gift_view_2);
        bottomMargin = -DisplayUtils.dpToPxGlobal(18.5f);

        ViewGroup banner = (ViewGroup) parent.findViewById(R.id.gift_banner_container);
        giftView = new GiftAnimAgent(chatFragment.getHostActivity(), (FrameLayout) parent.findViewById(R.id.gift_anim_container), animCallback);
        // The banner container is attached after the agent is built on the animation container,
        // with animCallback wired in for slot timing.
        giftView.attachToContainer(banner);

        //礼物pannel
        giftPanel = new GiftPanelView(fragment, parent);

        comboAnimator = new GiftComboAnimator(chatFragment.getHostActivity(), parent);

        //订阅
        subscriptionManager = SubscriptionManager.getInstance();

        // Balanced by the EventBus unregister in release.
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    private boolean isActive() {
        return chatFragment != null && active;
    }

    /** The gift panel made with the view (the prop combo helper shows its send results there). */
    public GiftPanelView getPanel() {
        return giftPanel;
    }

    private static final int MODE_GIFT = 0;
    private static final int MODE_PROP = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ComboType {
    }

    /**
     * resolveGift switches to MODE_GIFT, setPropSelected switches to MODE_PROP when the helper
     * asks for combo clicks, and release restores MODE_GIFT.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onDestroy() {

    }

    /**
     * Tears the delegate down. active is cleared first, so the text job started by sendGiftTextMsg
     * is not added to subscriptionManager and is not cancelled by the clear call below.
     */
    public void release() {
        active = false;
        // Flushes the closing text for the open combo with mayClearData true, which snapshots the
        // names, before currentInfo is dropped.
        sendGiftTextMsg(true, currentInfo);
        currentInfo = null;
        GiftAnimManager.getInstance().clearAll();
        if (null != giftView) {
            giftView.destroy();
        }
        if (null != handler) {
            // A null token removes every pending tick, hide and combo-step message.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != handlerThread) {
            handlerThread.quit();
        }
        if (giftPanel != null) {
            giftPanel.reset();
        }
        subscriptionManager.clear();
        EventBus.getDefault().unregister(this);
        mode = MODE_GIFT;
        if (propComboHelper != null) {
            propComboHelper.onRelease();
        }
    }


    public void setEnterEffectCallback(KuqunEnterEffectCallback enterEffectCallback) {
        if (giftView != null) {
            giftView.setEnterEffectCallback(enterEffectCallback);
        }
    }

    public void setVisible(boolean visible) {
        giftView.setVisible(visible);
    }

    public GiftActionListener getActionListener() {
        return mActionListener;
    }

    public void showGift(GiftPlayItem item) {
        if (item != null && item.hasModel()) {
            // showNew is true when the gift model's user id equals the logged-in user's id.
            showGiftWithAnim(item, item.getModel().getUserId() == UserInfoHelper.getUserId());
        }
    }

    public void showGiftWithAnim(GiftPlayItem item, boolean showNew) {
        if (null != giftView) {
            giftView.showGiftWithAnim(item, showNew);
        }
    }

    public boolean isGiftShowing() {
        if (null != giftView) {
            return giftView.isShowing();
        }
        return false;
    }

    public GiftPlayItem getCurrentGift() {
        if (null != giftView) {
            return giftView.getCurrentGift();
        }
        return null;
    }

    public void showText(String errorMsg) {
        // Text is not shown while a gift is on the banner, and empty text is ignored.
        if (isGiftShowing()) return;

        if (!TextUtils.isEmpty(errorMsg) && null != giftView) {
            giftView.showText(errorMsg);
        }
    }

    public void hideGift() {
        // Returns without hiding while giftView reports a gift showing, so this only clears text
        // or an idle banner.
        if (isGiftShowing()) return;

        if (null != giftView) {
            giftView.hideGift();
        }
    }

    /** A gift's flight to the seats (GiftAnimation) ended: the gift banner closes unless a gift still shows. */
    public void onGiftAnimationFinished() {
        hideGift();
    }

    public void onEvent(GiftHolder msg) {
        // Returns early when GiftAnimUtils.isValid is true for the gift; otherwise a non-null gift
        // goes to canShowGift with its force-refresh flag.
        if (msg == null) {
            return;
        }

        if (GiftAnimUtils.isValid(msg.getGift())) {
            return;
        }
        if (msg.getGift() != null) {
            showGiftMessage(msg.getGift(), msg.getGift().isForceRefreshFlag());
        }
    }

    public void onEvent(GiftState msg) {
        // Same rule as the GiftHolder event, but only checked states are shown.
        if (msg == null) {
            return;
        }
        if (GiftAnimUtils.isValid(msg.getGift())) {
            return;
        }
        if (msg.isChecked() && msg.getGift() != null) {
            showGiftMessage(msg.getGift(), msg.getGift().isForceRefreshFlag());
        }
    }

    public void onEvent(GiftSelection gift) {
        // Uses the gift's isForceRefresh getter, not isForceRefreshFlag as the other two events
        // do.
        if (gift == null) {
            return;
        }
        showGiftMessage(gift.gift, gift.gift.isForceRefresh());
    }


    /**
     * 个人账户余额
     */
    public void onEvent(TimeWindow window) {
        // A drop in the known value hides the gift entry: with balanceKb at 500 and a new start of
        // 300, the entry is hidden and balanceKb becomes 300. The first value (balanceKb still -1)
        // never hides it. balanceKb2 is then refreshed; any text Long.parseLong rejects sets it to
        // -1, which turns off the level-2 budget checks.
        if (window == null) {
            return;
        }

        String longitude;
        if (balanceKb >= 0 && window.getStart() < balanceKb && isActive()) {
            chatFragment.getGiftEntry().setEntryVisible(false);
        }
        balanceKb = window.getStart();
        longitude = NumberUtil.formatNumber(YSFacade.getLongitude());
        try {
            balanceKb2 = Long.parseLong(longitude);
        } catch (NumberFormatException e) {
            balanceKb2 = -1;
        }
    }


    public void onEventMainThread(ShowEvent showEvent) {
        // Delivered on the main thread, so both view updates here are safe to make directly.
        comboAnimator.setBottomOffset(showEvent.getShow());
        giftPanel.setShown(showEvent.getShow());
    }


    private void showGiftMessage(GiftMessage msg, boolean force) {
        if (null != giftView) {
            // The third argument is always true from this delegate.
            giftView.canShowGift(msg, force, true);
        }
    }

    private void handleGiftStart(GiftFrameLayout giftView, GiftPlayItem giftItem) {
        // Runs after a restarted combo animation ends. A playable gift checks for the next combo
        // step after 200 ms; otherwise the slot hides after 3000 ms, or after 600 ms when the
        // status is 7.
        boolean canPlayGift = GiftAnimManager.getInstance().canPlayGift(giftItem);
        if (giftView.getId() == R.id.gift_view_1) {
            if (canPlayGift) {
                sendMessageDelayed(msgComboView1, 200);
            } else {
                sendMessageDelayed(msgHideView1, giftItem.getStatus() != 7 ? 3000 : 600);
            }
        } else if (giftView.getId() == R.id.gift_view_2) {
            if (canPlayGift) {
                sendMessageDelayed(msgComboView2, 200);
            } else {
                sendMessageDelayed(msgHideView2, giftItem.getStatus() != 7 ? 3000 : 600);
            }
        }
    }

    private void endNormalGiftAnim(final GiftFrameLayout giftFrameLayout) {
        // Called from the handler thread for a hide message, so the exit animation is posted to
        // the fragment.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_gift", "endNormalGiftAnim");
        }
        chatFragment.postRunnable(new Runnable() {
            @Override
            public void run() {
                // release may run between posting and running, so an inactive delegate skips the
                // exit.
                if (!isActive()) {
                    return;
                }
                if (giftFrameLayout != null) {
                    giftFrameLayout.playExitAnim().addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            String giftId = giftFrameLayout.getGiftId();
                            // More queued gifts with this slot's gift id restart the combo in the
                            // same slot. Otherwise the slot is cleared and giftView.hideGift is
                            // called directly, which skips the isGiftShowing guard in this class's
                            // hideGift.
                            if (GiftAnimManager.getInstance().isGiftQueued(giftId)) {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("xinshen_gift", "onAnimationEnd : 继续运行连击动画");
                                }
                                restartComboAnim(giftFrameLayout);
                            } else {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("xinshen_gift", "onAnimationEnd : " + GiftAnimManager.getInstance().getCurrentGiftKey());
                                }
                                giftFrameLayout.clearState();
                                if (giftView != null) {
                                    giftView.hideGift();
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    private void showComboGiftAnim(boolean isGiftView1) {
        // Runs on the handler thread as one combo step. While a next gift is found, the view work
        // is posted and the step reschedules itself; when none is found, the slot's hide is
        // scheduled 3000 ms out. A slot that is already hiding is left alone.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_gift", "showComboGiftAnim isGiftView1 = " + isGiftView1);
        }
        if (!isActive()) {
            return;
        }
        final GiftFrameLayout giftFrameLayout;
        if (isGiftView1) {
            giftFrameLayout = giftView1;
        } else {
            giftFrameLayout = giftView2;
        }
        if (giftFrameLayout != null && !giftFrameLayout.isHiding()) {
            // Stops a pending hide from firing during the combo step.
            removeMessage(isGiftView1 ? msgHideView1 : msgHideView2);
            final GiftPlayItem giftItem = giftFrameLayout.getGiftMsg();
            // The search starts from the slot's current display count, so gifts already shown are
            // not found again.
            final GiftPlayItem nextGift = GiftAnimManager.getInstance().findNextGift(giftItem, giftFrameLayout.getDisplayCount());
            if (nextGift != null && nextGift.hasModel()) {
                // The next gift keeps the slot's queue index and status; the status picks the 600
                // ms or 3000 ms hide delay in the timing code.
                nextGift.setQueueIndex(giftItem.getQueueIndex());
                nextGift.setStatus(giftItem.getStatus());
                chatFragment.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            return;
                        }
                        /**
                         * 不是本群的送礼消息
                         * {@link GiftAnimManager#findNextGift(GiftPlayItem, int)}
                         */
                        int msgGroupId = nextGift.getModel().getGroupId();
                        int currentGroupId = GroupStatusManager.getInstance().getGroupId();
                        // A group id of 0 passes the check. A message for another group is
                        // dropped, but the step below is still rescheduled.
                        if (msgGroupId != 0 && msgGroupId != currentGroupId) {
                            if (KgLog.isDebugEnabled()) {
                                KgLog.logWarn("torahlog mGiftAnimlistener", "showComboGiftAnim - 不是本群的消息:" + nextGift.getModel());
                            }
                            return;
                        }
                        if (giftView != null) {
                            giftView.showGift(nextGift);
                        }
                        giftFrameLayout.startScaleAnim(nextGift);
                        updateGiftCoins(nextGift, giftFrameLayout);
                        if (nextGift != null && nextGift.getModel() != null && nextGift.getModel().getSpecialGift() != null) {
                            // Copies the special gift onto the slot's item, which is the item
                            // carried by the GiftItemView event below.
                            giftItem.getModel().setSpecialGift(nextGift.getModel().getSpecialGift());
                        }
                        if (GiftAnimation.isAnimationEnabled()) {
                            // The GiftItemView event for the seat animation is posted only when
                            // GiftAnimation reports animations enabled.
                            EventBus.getDefault().post(new GiftItemView(giftFrameLayout, giftItem));
                        }

                    }
                });

                if (random == null) {
                    random = new Random();
                }
                // nextInt(150) yields 0 to 149, so the next step comes 100 to 249 ms later.
                sendMessageDelayed(isGiftView1 ? msgComboView1 : msgComboView2, 100 + random.nextInt(150));
            } else {
                sendMessageDelayed(!isGiftView1 ? msgHideView2 : msgHideView1, 3000);
            }
        }
    }

    private void restartComboAnim(final GiftFrameLayout giftFrameLayout) {
        // Called on the UI thread from the exit animation listener. It searches from index 0 and
        // drops gifts of other groups, then marks the slot busy and plays the combo animation;
        // when that ends, handleGiftStart schedules the next step or the hide.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_gift", "restartComboAnim");
        }
        if (!isActive()) {
            return;
        }
        if (giftFrameLayout != null) {
            final GiftPlayItem item = GiftAnimManager.getInstance().findNextGift(giftFrameLayout.getGiftMsg(), 0);
            if (item == null || !item.hasModel()) {
                return;
            }
            /**
             * 不是本群的送礼消息
             * {@link GiftAnimManager#findNextGift(GiftPlayItem, int)}
             */
            int msgGroupId = item.getModel().getGroupId();
            int currentGroupId = GroupStatusManager.getInstance().getGroupId();
            // Same group check as in showComboGiftAnim: a group id of 0 passes.
            if (msgGroupId != 0 && msgGroupId != currentGroupId) {
                if (KgLog.isDebugEnabled()) {
                    KgLog.logWarn("torahlog mGiftAnimlistener", "restartComboAnim - 不是本群的消息:" + item.getModel());
                }
                return;
            }
            giftFrameLayout.setBusy(true);
            if (giftView != null) {
                giftView.showGift(item);
            }
            giftFrameLayout.playComboAnim(item).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    giftFrameLayout.startScaleAnim(item);
                    handleGiftStart(giftFrameLayout, item);
                }
            });
            // Coins are updated right away; this does not wait for the combo animation.
            updateGiftCoins(item, giftFrameLayout);
        }
    }

    private void updateGiftCoins(GiftPlayItem nextGift, GiftFrameLayout giftFrameLayout) {
        // Prices a shown gift and, if GiftResourceManager2.saveGroup accepts the result, stores
        // the coins and enqueues a copy for display. Titled gifts add their ratio to a total kept
        // per title, so 10 stored plus a ratio of 5 prices 15 against the stored coin. Untitled
        // gifts need a slot and are priced per unit times the slot's total: ratio 30, nums 3 and
        // total count 5 give 50. An untitled gift with no slot is not priced.
        GiftAnimManager.PriceResult priceResult = null;
        SizeInfo comboInfo = null;
        if (nextGift.hasTitle()) {
            comboInfo = GiftAnimManager.getInstance().getComboInfo(nextGift);
            if (comboInfo == null) {
                comboInfo = new SizeInfo();
            }
            comboInfo.totalPrice += nextGift.getModel().getRatio();
            // The total is stored before pricing; the coin is stored again below only when
            // saveGroup accepts the price.
            GiftAnimManager.getInstance().putComboInfo(nextGift.getTitle(), comboInfo);
            priceResult = GiftAnimManager.getInstance().priceOf(comboInfo.totalPrice, 0, comboInfo.giftCoin);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_res", "全麦送礼 GiftCoin() = " + comboInfo.giftCoin + ", totalPrice = " + comboInfo.totalPrice);
            }
        } else if (giftFrameLayout != null) {
            float price = nextGift.getModel().getRatio() / nextGift.getModel().getNums() * giftFrameLayout.getTotalCount();
            priceResult = GiftAnimManager.getInstance().priceOf(price, 0, giftFrameLayout.getIdentityCoin());
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_res", "普通送礼 GiftCoin() = " + giftFrameLayout.getIdentityCoin() + ", totalPrice = " + price);
            }
        }
        if (priceResult != null) {
            GiftPlayItem giftPlayItem = nextGift.copy();
            if (GiftResourceManager2.getInstance().saveGroup(giftPlayItem.getModel(), priceResult)) {
                if (giftFrameLayout != null) {
                    giftFrameLayout.setIdentityCoin(priceResult.coins);
                }
                if (nextGift.hasTitle() && comboInfo != null) {
                    comboInfo.giftCoin = priceResult.coins;
                    GiftAnimManager.getInstance().putComboInfo(nextGift.getTitle(), comboInfo);
                }
                // The enqueued item always gets queue index 1, whatever index the shown gift had.
                giftPlayItem.setQueueIndex(1);
                GiftAnimManager.getInstance().enqueue(giftPlayItem, false, 6);
                if (giftView != null) {
                    giftView.resetView();
                }
            }
        }
    }


    /**
     * Starts the thread and handler on first use; every message code is handled by handleMessage
     * on this thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("KuqunGiftView");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }
        return handler;
    }

    public void sendMessageDelayed(int what, long delay) {
        // Removing first restarts the timer, so each 3000 ms hide reset in onTouch counts from the
        // latest click.
        getHandler().removeMessages(what);
        getHandler().sendEmptyMessageDelayed(what, delay);
    }

    private void removeMessage(int what) {
        getHandler().removeMessages(what);
    }


    /***连击相关实现***/
    private GiftComboInfo currentInfo;

    /**
     * 点击连击区域
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on the combo button while the countdown is above 0. In gift mode, a press
        // dismisses the animator and a release restarts a 3000 ms countdown with the tick and adds
        // a gift. Returning false never consumes the event.
        if (v.getId() == R.id.gift_combo_button && comboAnimator.getComboCount() > 0) {
            if (mode == MODE_GIFT) {//礼物
                AbsKuqunSendGift sendGift = chatFragment.getSendGift();
                ComboGiftInfo info = null;
                if (currentInfo != null) {
                    info = currentInfo.getComboInfo();
                }
                // Without a send component or combo info, the combo is ended: owed gifts or the
                // closing text are sent and the panel is reset.
                if (sendGift != null && currentInfo != null && info != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        comboAnimator.dismiss();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        comboAnimator.setComboCount(3000); // 每次按住都需要有3s的计时
                        comboAnimator.playShowAnimation(true);
                        sendMessageDelayed(msgTick, 50);
                        // For an unfinished combo the next gift must fit the budget. With
                        // expectedGiftNum 5, a confirmed total of 5, price 10 and budget 5: (5 + 1
                        // - 5) * 10 = 10 > 5, so a toast shows and nothing is added. A negative
                        // budget skips the check.
                        if (!info.isFinished()) {
                            if (info.getLevel() == 2) {
                                if (balanceKb2 >= 0) {
                                    if ((expectedGiftNum + 1 - info.getTotalGiftNum()) * info.getTotalPrice() > balanceKb2) {
                                        chatFragment.showToast(KuqunUtilsCommon.getFxCoinText("唱币余额不足", true));
                                        return false;
                                    }
                                }
                            } else {
                                //唱币不足不发
                                if (balanceKb >= 0) {
                                    if ((expectedGiftNum + 1 - info.getTotalGiftNum()) * info.getTotalPrice() > balanceKb) {
                                        chatFragment.showToast(KuqunUtilsCommon.getCoinString("唱币余额不足"));
                                        return false;
                                    }
                                }
                            }

                            // The count goes up before the sending check, so a click during an
                            // in-flight send is only recorded and sendLoopGift sends the gap after
                            // the result.
                            comboAnimator.setComboNumber(++expectedGiftNum);
                            // The slot whose gift id matches the combo key shows the new count and
                            // restarts its 3000 ms hide; slot 1 is checked first.
                            if (null != giftView1 && giftView1.matchesGiftId(info.getUniqueKey())) {
                                giftView1.onComboUpdate(expectedGiftNum, info.getPieceCount());
                                sendMessageDelayed(msgHideView1, 3000);
                            } else if (null != giftView2 && giftView2.matchesGiftId(info.getUniqueKey())) {
                                giftView2.onComboUpdate(expectedGiftNum, info.getPieceCount());
                                sendMessageDelayed(msgHideView2, 3000);
                            }
                            if (sending) {
                                return false;
                            }

                            sending = true;

                            // A single gift is sent, built on a copy of the current combo info.
                            currentInfo = buildCombinedInfo(info, 1, currentInfo);
                            sendGift.showGiftDetail(currentInfo);

                        } else {
                            // A finished combo, which resolveGift creates for props, goes through
                            // addToCart and is not counted while a send is out.
                            if (sending) {
                                return false;
                            }
                            comboAnimator.setComboNumber(++expectedGiftNum);

                            sending = true;
                            currentInfo = buildCombinedInfo(info, 1, currentInfo);
                            sendGift.addToCart(currentInfo);
                        }
                    }
                } else {
                    sendLoopGift(true, currentInfo);
                    resetGiftState();
                }
            } else if (mode == MODE_PROP) {//道具
                // Prop combos are handled by the helper; a null helper means no sendable prop has
                // started a combo.
                if (propComboHelper != null) {
                    propComboHelper.onComboTouch(event);
                }
            }
        }
        return false;
    }

    /**
     * Runs on the handler thread and always returns true. The tick subtracts 50 ms from the
     * countdown; if the animator returns the value last set, 3000 ms takes 60 ticks to reach 0 and
     * the 61st (-50) ends the combo about 3050 ms after the release.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgTick: {
                final long playTime = comboAnimator.getComboCount() - 50;
                if (playTime < 0) {
                    // The end check is posted to the UI thread. A hidden panel stops the ticks,
                    // and a count raised again by a touch keeps ticking.
                    chatFragment.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (!isActive()) {
                                return;
                            }
                            if (comboAnimator.isPanelHidden()) {
                                return;
                            }
                            if (comboAnimator.getComboCount() <= 0) {
                                resetGiftState();
                                // In gift mode, a prop result only sends statistics, while other
                                // results go to sendLoopGift with mayClearData true to send owed
                                // gifts or the closing text.
                                if (mode == MODE_GIFT) {
                                    if (lastInfo != null && lastInfo.isPropGift()) {
                                        reportSendGift(lastInfo);
                                    } else {
                                        sendLoopGift(true, lastInfo);
                                    }
                                } else if (mode == MODE_PROP && null != propComboHelper) {
                                    propComboHelper.onComboButtonUp();
                                }
                            } else {
                                sendMessageDelayed(msgTick, 50);
                            }
                        }
                    });
                } else {
                    comboAnimator.setComboCount(playTime);
                    sendMessageDelayed(msgTick, 50);
                }
            }
            break;
            case msgComboView1: {
                showComboGiftAnim(true);
            }
            break;
            case msgComboView2: {
                showComboGiftAnim(false);
            }
            break;
            case msgHideView1: {
                endNormalGiftAnim(giftView1);
            }
            break;
            case msgHideView2: {
                endNormalGiftAnim(giftView2);
            }
            break;
        }

        return true;
    }


    /**
     * Snapshot taken by sendGiftTextMsg when mayClearData is true and used once by the next call
     * that gets past the sending check; pendingAnchorId 0 means no snapshot is held.
     */
    private long pendingAnchorId; //记录主播id
    private String pendingReceiverName = ""; //记录接受者名
    private String pendingSenderName = ""; //记录发送者名

    /**
     * 连击结束后发送礼物文本消息
     */
    public void sendGiftTextMsg(final boolean mayClearData, final GiftComboInfo transferInfo) {
        // Posts the combo's closing text. Callers with mayClearData true take a name snapshot
        // before the sending check, so when a send is still out the later call from the result
        // handler uses the names from flush time.
        if (transferInfo == null) return;

        ComboGiftInfo comboInfo = transferInfo.getComboInfo();
        if (comboInfo == null) {
            return;
        }
        final String senderName;
        final String receiverName;
        final boolean isAnchor;
        if (mayClearData) {
            pendingAnchorId = GroupStatusManager.getInstance().getAnchorId();
            pendingReceiverName = KuqunUtils.getUserName(comboInfo.getSenderId());
            pendingSenderName = KuqunUtils.getUserName(UserInfoHelper.getUserId());
            savedGift = chatFragment.getSendGift();
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlogh", "sendGiftTextMsg --- isGiftSending:" + sending + " mayClearData:" + mayClearData + " transferInfo:" + transferInfo);
        }
        if (sending) {
            return;
        }
        if (pendingAnchorId != 0) {
            receiverName = pendingReceiverName;
            // The receiver name and anchor flag both come from comboInfo.getSenderId().
            isAnchor = (pendingAnchorId == comboInfo.getSenderId());
            senderName = pendingSenderName;
            pendingAnchorId = 0;
            // The snapshot is consumed here; the next mayClearData call refills it.
            pendingReceiverName = null;
            pendingSenderName = null;
        } else {
            senderName = KuqunUtils.getUserName(UserInfoHelper.getUserId());
            receiverName = KuqunUtils.getUserName(comboInfo.getSenderId());
            isAnchor = comboInfo.getSenderId() == GroupStatusManager.getInstance().getAnchorId();
        }

        // Text is sent only for an unfinished combo with a positive expectedGiftNum, which is
        // reset before the async job so a second call for the same combo sends nothing.
        if (expectedGiftNum > 0 && !comboInfo.isFinished()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_gift", "sendGiftTextMsg mExpectedGiftNum = " + expectedGiftNum + ", totalGiftNum = " + comboInfo.getTotalGiftNum());
            }
            expectedGiftNum = 0;
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("xinshen_gift", "sendGiftTextMsg - 接受者名:" + receiverName + " 接受者id:" + comboInfo.getSenderId() + " 主播:" + isAnchor);
            }

            // The delivery runs on an io thread, so the fields written inside it are written off
            // the UI thread.
            rx.Subscription subscription = rx.Observable.just(comboInfo).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<ComboGiftInfo, Object>() {
                @Override
                public Object call(ComboGiftInfo giftInfo) {
                    return handleGiftText(giftInfo);
                }

                private Object handleGiftText(ComboGiftInfo giftInfo) {
                    // The identity string is "20102" when the combo info is enabled and "20101"
                    // otherwise.
                    String mIdentityCoin = String.valueOf(giftInfo.isEnabled() ? 201 + "02" : 201 + "01");
                    new MessageDeliverProtocol().deliverGiftMessage((int) giftInfo.getSendTime(), mIdentityCoin, senderName, receiverName, isAnchor, giftInfo);
                    // After delivery the retry count and both budgets are reset, so the budgets
                    // stay unknown (-1) until the next TimeWindow event.
                    lastSendTry = 0;
                    balanceKb = -1;
                    balanceKb2 = -1;
                    if (giftInfo.isPlayed()) {
                        // Sent only for combos that had a combo success. The count is the total
                        // minus baseGiftCount: a first send confirmed at 1 that ends at 6 reports
                        // 5.
                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13690).setAmount(String.valueOf(giftInfo.getTotalGiftNum() * giftInfo.getPieceCount())).setSource(giftInfo.getSenderIcon()).setContent(KuqunChatSendGiftDele.getInstance().getGiftText(transferInfo.getGiftId())).setCount(String.valueOf(giftInfo.getTotalGiftNum() - baseGiftCount)).setTotal(String.valueOf(giftInfo.getTotalPrice() * giftInfo.getTotalGiftNum() )).setUnitCount(String.valueOf(giftInfo.getPieceCount())));
                    }
                    if (null != savedGift) {
                        savedGift = null;
                    }
                    return null;
                }
            }).subscribe();
            // Kept in subscriptionManager while active. The text sent from release() is left to finish.
            if (active) {
                subscriptionManager.add(subscription);
            }
        }
    }

    private void reportSendGift(GiftComboInfo info) {
        // Used at the end of the countdown for prop results; statistics are sent only for finished
        // combos with expectedGiftNum above 1.
        final ComboGiftInfo comboInfo = info.getComboInfo();
        if (expectedGiftNum > 1 && comboInfo != null && comboInfo.isFinished()) {
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13690).setAmount(String.valueOf(comboInfo.getTotalGiftNum() * comboInfo.getPieceCount())).setSource(comboInfo.getSenderIcon()).setContent(KuqunChatSendGiftDele.getInstance().getGiftText(info.getGiftId())).setCount(String.valueOf(comboInfo.getTotalGiftNum() - baseGiftCount)).setTotal(String.valueOf(comboInfo.getTotalPrice() * comboInfo.getTotalGiftNum() )).setUnitCount(String.valueOf(comboInfo.getPieceCount())));
        }
    }


    /**
     * Number of sendLoopGift sends made after the combo ended (mayClearData or countdown
     * finished). setGiftSelected sends the text after a success when it is 1 and resets the combo
     * after a failure when it is 2 or more.
     */
    private int lastSendTry;

    private void sendLoopGift(boolean mayClearData, GiftComboInfo transferInfo) {
        // Sends the gifts still owed. Returns while a send is out, because that result calls here
        // again.
        if (null == transferInfo) return;

        if (sending) {
            return;
        }
        final ComboGiftInfo comboInfo = transferInfo.getComboInfo();
        // Nothing is owed when there is no combo info, expectedGiftNum is not above the confirmed
        // total, or the combo is finished. The closing text is then sent, but only once the combo
        // has ended.
        if (comboInfo == null || expectedGiftNum <= 0 || expectedGiftNum <= comboInfo.getTotalGiftNum() || comboInfo.isFinished()) {
            if (mayClearData || comboAnimator.isCountdownFinished()) {
                sendGiftTextMsg(false, transferInfo);
            }
            return;
        }
        AbsKuqunSendGift giftComponent = chatFragment.getSendGift();
        // With no send component nothing happens and sending stays false.
        if (giftComponent != null) {
            sending = true;
            // The gap is capped by a positive budget: expected 8 with 5 confirmed is 3, and at
            // price 10 with budget 25 the cap is 25 / 10 = 2, so 2 are sent. A budget of 0 or -1
            // sets no cap.
            int sendGiftNum = expectedGiftNum - comboInfo.getTotalGiftNum();
            if (transferInfo.getSendMode() == 2) {
                if (balanceKb2 > 0) {
                    sendGiftNum = Math.min(sendGiftNum, (int) (balanceKb2 / comboInfo.getTotalPrice()));
                }
            } else {
                if (balanceKb > 0) {
                    sendGiftNum = Math.min(sendGiftNum, (int) (balanceKb / comboInfo.getTotalPrice()));
                }
            }

            // Only sends made after the combo ended are counted toward the retry limits in
            // setGiftSelected.
            if (mayClearData || comboAnimator.isCountdownFinished()) {
                lastSendTry += 1;
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_gift", "循环送礼 mLastSendTry = " + lastSendTry + ", sendGiftNum = " + sendGiftNum + ", mCurrentTotalKB = " + balanceKb);
            }
            currentInfo = buildCombinedInfo(comboInfo, sendGiftNum, transferInfo);
            giftComponent.showGiftDetail(currentInfo);
        }
    }

    /**
     * 最近一次送礼结果
     */
    private GiftComboInfo lastInfo;

    /**
     * Returned by getActionListener; the send component calls it when a gift is chosen and when
     * its send result comes back.
     */
    private GiftActionListener mActionListener = new GiftActionListener() {
        // Consecutive failures; reset by every success and by a new resolveGift.
        private int failCount = 0;

        /**
         * 首次送礼时组装连击信息
         */
        @Override
        public GiftComboInfo resolveGift(GiftComboInfo giftInfo) {
            // Marks a send as started before deciding on a combo, and sending is cleared by the
            // result handler either way.
            sending = true;
            failCount = 0;
            int giftId = giftInfo.getGiftId();
            int giftCount = giftInfo.getGiftNum();
            boolean isProp = giftInfo.isPropGift();

            boolean isSpecialSend = UserDiscountManager.isGiftMatch(giftId);
            GiftItem checkGift = new GiftItem();
            checkGift.setPosition(giftId);
            boolean isSpecialGift = SpecialGiftCache.INSTANCE.isConfessionGift(checkGift)
                    && SpecialGiftSwitch.isSpecialGiftEnabled();
            // A non-prop gift gets no combo when canPlayGift rejects it at its unit price (total
            // cost 100 for 10 gifts passes 10), or when it matches a user discount or is a
            // confession gift with the special switch on. State 0 and a null combo info mark it as
            // a plain send.
            if (!isProp && (!GiftAnimManager.getInstance().canPlayGift(giftId, giftInfo.getTotalCost() / giftCount) || isSpecialSend || isSpecialGift)) {
                giftInfo.setState(0);
                giftInfo.setComboInfo(null);
                currentInfo = null;
            } else {
                setMode(MODE_GIFT);
                lastSendTry = 0;
                ComboGiftInfo comboInfo = new ComboGiftInfo(giftInfo);
                // Props get a combo that is already finished and state 2; other gifts get state 1
                // and use the combo's unique key as their key.
                comboInfo.setFinished(isProp);
                giftInfo.setComboInfo(comboInfo);
                giftInfo.setCount(giftCount);

                if (!isProp) {
                    giftInfo.setKey(comboInfo.getUniqueKey());
                }

                giftInfo.setState(isProp ? 2 : 1);
                currentInfo = giftInfo;
            }

            // Details are built from the final info, so they reflect whether a combo was attached.
            JSONObject giftDetails = GiftParamsBuilder.buildGiftParams(giftInfo);
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlog KuqunGiftViewDelegate", "updateKuqunGiftDetails - 首次送礼更新details:" + giftDetails);
            }
            giftInfo.setDetails(giftDetails);
            return giftInfo;
        }


        /**
         * 发送礼物响应文本结果
         */
        @Override
        public void setGiftSelected(final GiftComboInfo info, final boolean longClick) {
            // Handles a send result. The io subscription only hops the work back to the UI thread,
            // where handleSendResult runs and any throwable is logged instead of escaping the
            // runnable.
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlogh KuqunGiftViewDelegate", "sendGiftResult - 送礼结束info:" + info);
            }
            comboAnimator.initView(KuqunGiftViewDelegate.this);

            // 在主线程处理送礼结果
            rx.Subscription subscription = rx.Observable.just(info).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<GiftComboInfo, Object>() {
                @Override
                public Object call(final GiftComboInfo giftInfo) {
                    chatFragment.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handleSendResult(giftInfo);
                            } catch (Throwable throwable) {
                                KgLog.logException(throwable);
                            }
                        }
                    });
                    return null;
                }

                // On success it updates counts and budget, clears sending and updates the banner.
                // On failure it counts the failure and drops the combo info if nothing was
                // expected. Then it either keeps sending, sends the closing text, or resets the
                // combo.
                private Object handleSendResult(GiftComboInfo info) {
                    boolean isSuccess = info.isSuccess();
                    boolean isCombo = info.isCombo();
                    boolean isProp = info.isPropGift();
                    boolean isForceRefresh = info.isRefreshed();

                    ComboGiftInfo resultInfo = info.getComboInfo();
                    if (isSuccess) {
                        failCount = 0;
                        int giftNum = info.getGiftNum();

                        if (resultInfo != null) {
                            // The first success sets both counts to the confirmed total. The
                            // countdown starts 350 ms later, and only when the result has no
                            // receiver name.
                            if (!isCombo) {
                                baseGiftCount = resultInfo.getTotalGiftNum();
                                expectedGiftNum = resultInfo.getTotalGiftNum();
                                //统计
                                BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13072).setSource(KuqunChatSendGiftDele.getInstance().getGiftText(info.getGiftId())));

                                String receiverName = info.getReceiverName();
                                if (TextUtils.isEmpty(receiverName)) {
                                    comboAnimator.showCombo(expectedGiftNum);
                                    sendMessageDelayed(msgTick, 350);
                                }
                            } else {
                                // Combo sends add their gift count to the confirmed total and mark
                                // the combo as played for the statistics.
                                resultInfo.setTotalGiftNum(resultInfo.getTotalGiftNum() + giftNum);
                                resultInfo.setPlayed(true);
                            }


                            if (!isProp) {
                                if ((info.getSendMode() == 2)) {
                                    // The deduction also runs on an unknown budget: -1 - 10 * 2 =
                                    // -21, still negative, so the checks stay off.
                                    balanceKb2 = balanceKb2 - resultInfo.getTotalPrice() * giftNum;
                                } else {
                                    balanceKb = balanceKb - resultInfo.getTotalPrice() * giftNum;
                                }
                            } else {
                                giftPanel.showPanelGift(info.getComboId(), !isCombo, false);
                            }
                        }
                        sending = false;
                        if (isActive()) {
                            chatFragment.onGiftSent(3);
                        }

                        // Without combo info, an empty key and this send's gift count are shown.
                        String comboKeyToShow = resultInfo != null ? resultInfo.getUniqueKey() : "";
                        int totalGiftNumToShow = resultInfo != null ? resultInfo.getTotalGiftNum() : giftNum;
                        if (null != giftView) {
                            // The combo flag is passed only for non-prop gifts, and the extra
                            // count only for props (otherwise -1).
                            giftView.showComboGift(!isProp && isCombo, giftNum, comboKeyToShow, totalGiftNumToShow, isProp ? info.getExtraCount() : -1, isForceRefresh, info);
                        }
                        if (chatFragment != null) {
                            chatFragment.getGiftEntry().setEntryVisible(false);
                        }
                    } else {
                        sending = false;
                        failCount += 1;
                        if (expectedGiftNum <= 0) {
                            info.setComboInfo(null);
                        }
                    }

                    lastInfo = info;

                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("xinshen_gift", "sendGiftResult isSuccess = " + isSuccess + ", isCombo = " + isCombo + ", mCurrentTotalKB = " + balanceKb);
                    }
                    // needRetry is true for a send that was not a long press, or after two
                    // failures in a row. The combo is reset on failure when that holds or when two
                    // sends have been made after the combo ended. For a long press, the first
                    // failure (failCount 1, lastSendTry 0) keeps looping and the second ends the
                    // combo.
                    boolean needRetry = !longClick || failCount >= 2;
                    boolean shouldResetCombo = (!isSuccess && lastSendTry >= 2
                            || (!isSuccess && needRetry));
                    if (!isProp) {
                        // The closing text is also sent after a success when exactly one send was
                        // made after the combo ended, and whenever the delegate is inactive.
                        boolean needSendText = shouldResetCombo
                                || (isSuccess && lastSendTry == 1)
                                || !active;
                        if (!needSendText) {
                            sendLoopGift(false, info);
                        } else {
                            sendGiftTextMsg(false, info);
                        }
                    }

                    // A failure that ends the combo hides the combo views and stops the countdown
                    // on the UI thread.
                    if (!isSuccess && needRetry && active) {
                        chatFragment.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                resetGiftState();
                                getHandler().removeMessages(msgTick);
                            }
                        });
                    }

                    return null;
                }
            }).subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {

                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                private void handleError(Throwable throwable) {
                    KgLog.logException(throwable);
                }
            });
            // Added even when inactive; subscriptionManager.clear in release cancels pending
            // results.
            subscriptionManager.add(subscription);
        }

        // Sendable props may start a prop combo through the helper, which decides whether clicks
        // switch this delegate to MODE_PROP. Type 6 also shows in the panel, and for types 5 and 6
        // the gift entry stays visible only when the prop's coins are 0.
        @Override
        public void setPropSelected(PackPropSendRecord bean, boolean longClick) {
            if (bean == null) {
                return;
            }

            if (bean.isSendable()) {
                if (null == propComboHelper) {
                    propComboHelper = new PropGiftComboHelper(KuqunGiftViewDelegate.this, comboAnimator);
                }
                boolean needToComboClick = propComboHelper.tryStartCombo(bean);
                if (needToComboClick) {
                    setMode(MODE_PROP);
                }
            }

            if (null != giftView) {
                giftView.showPackProp(bean, longClick);
            }

            if (isActive()) {
                chatFragment.onGiftSent(3);
                if (bean == null) {
                    return;
                }
                int type = bean.getType();
                if (type == 6) {
                    giftPanel.showPanelGift(bean.getGiftBean(), true, true);
                }
                if (type == 5 || type == 6) {
                    chatFragment.getGiftEntry().setEntryVisible(bean.getCoins() == 0 ? true : false);
                }

            }
        }
    };

    /**
     * Used wherever a combo ends or is cancelled; it does not touch expectedGiftNum or sending.
     */
    private void resetGiftState() {
        giftPanel.reset();
        comboAnimator.hide();
    }

    /** The gift of the combo going on now, or null when no combo is open. */
    public GiftComboInfo getCurrentInfo() {
        return currentInfo;
    }

    public boolean isComboPanelHidden() {
        return comboAnimator.isPanelHidden();
    }

    public void animateLayoutChange(boolean animate) {
        // A ChangeBounds transition is started only when either slot is busy, so size changes
        // animate while a gift plays and apply at once otherwise.
        if (giftView1.isBusy() || giftView2.isBusy()) {
            TransitionManager.beginDelayedTransition(rootLayout, new ChangeBounds());
        }
    }

    /**
     * Returns a copy of transferInfo carrying eventCount gifts from the combo: a unit price of 10
     * and eventCount 3 give an amount of 30, and the count becomes the previous count plus 3. A
     * null transferInfo gives null.
     */
    private GiftComboInfo buildCombinedInfo(ComboGiftInfo currentCombo, int eventCount, GiftComboInfo transferInfo) {
        if (transferInfo != null) {
            GiftComboInfo infoCopy = transferInfo.copy();
            infoCopy.setGiftData(currentCombo.getSenderId(), currentCombo.getSendTime(), eventCount, currentCombo.getUnitPrice() * eventCount, true);
            infoCopy.setCount(transferInfo.getCount() + eventCount);

            infoCopy.setDetails(GiftParamsBuilder.buildMoneyParams(infoCopy));
            return infoCopy;
        }
        return null;
    }


    /*----------------实现功能---------------*/

    public void clearAll() {
        // Resets gifts without ending the delegate. Handler messages are dropped first so no tick
        // or hide runs mid-reset; the thread stays alive and active is unchanged, so the flushed
        // text job is tracked by subscriptionManager.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        sendGiftTextMsg(true, currentInfo);
        currentInfo = null;
        GiftAnimManager.getInstance().clearAll();
        if (propComboHelper != null) {
            propComboHelper.onRelease();
        }
        comboAnimator.hide();
        giftPanel.reset();
        if (giftView != null) {
            giftView.dismissView();
        }
    }

    public void updateGiftCombo(int giftId, String target, int finalCount) {
        // giftId and finalCount go to onComboUpdate on the slot whose gift id matches target; slot
        // 1 is checked first, and the matching slot's 3000 ms hide restarts.
        if (null != giftView1 && giftView1.matchesGiftId(target)) {
            giftView1.onComboUpdate(giftId, finalCount);
            sendMessageDelayed(msgHideView1, 3000);
        } else if (null != giftView2 && giftView2.matchesGiftId(target)) {
            giftView2.onComboUpdate(giftId, finalCount);
            sendMessageDelayed(msgHideView2, 3000);
        }
    }

    public void cancelPendingGift() {
        // The reset and the stopping of the tick are posted to the UI thread, and only while
        // active.
        if (active) {
            chatFragment.postRunnable(new Runnable() {
                @Override
                public void run() {
                    resetGiftState();
                    getHandler().removeMessages(msgTick);
                }
            });
        }
    }
}
