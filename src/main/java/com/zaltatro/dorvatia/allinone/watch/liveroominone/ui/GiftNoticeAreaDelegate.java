/*
 * Shows incoming gifts as a stack of animated rows in a live room, and decides when each row
 * appears, updates and leaves. playNotice, updateNotice and stopNotice feed showGift. showGift
 * binds a GiftShowItem into a row found by key or recycled from pendingHolders, or parks it in
 * waitingGifts when canAcceptGift refuses. Each row's HideRunnable fades it out after a time from
 * getShowDuration, recycles it and retries the waiting queue, while 250 ms runnables on
 * mainHandler step combo counts held in comboInfoMap. The suppressed flag blocks new rows during
 * add and hide animations. bindView must run first, because it supplies every view the other
 * methods use.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.ScreenUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongGiftNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.core.notice.GiftNoticeCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.state.GiftRenderListener;
import com.zaltatro.dorvatia.allinone.watch.gift.core.notice.entity.GiftShowItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGiftGuide;
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.listener.FitSupportListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.event.RoomStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportButtonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.BatchRecommendHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.NoLinksPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftNoticeOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ResetGiftNoticeRuleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.UpdateContinuousBtnBgEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.BombIcons;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftFlyAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GiftEnterInterpolator;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NftGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.GiftNoticeLightView;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间页面内礼物通知区
 */
public class GiftNoticeAreaDelegate extends ResettableMediaDelegate implements GiftRenderListener, LiveRoomModeListener, IndexCallback {
    /**
     * Gift ids that must not produce chat messages. The field is static, so isBlockedGift loads it
     * once and every instance then shares that first list.
     */
    private static List<Integer> blockedGiftIds;

    /**
     * Duration in milliseconds of the APPEARING slide that setupLayoutTransition installs on the
     * notice container.
     */
    private final long shortDelay = 650;
    private final long mediumDelay = 1000;
    private final long longDelay = 2000;
    private final long longerDelay = 3000;
    private final long maxDelay = 4000;
    /**
     * Read once from FAConstant in the constructor. It is one of the conditions isFloatBelowAnchor
     * requires before the strip is hung below the anchor view.
     */
    private boolean bottomGiftNoticeEnabled;
    /**
     * Read once at construction. When true, combo level changes play frame backgrounds through
     * playLevelAnim; when false, they use setLightLevel and playScaleAnim.
     */
    private boolean giftNoticeBgAnimEnabled;
    /**
     * Small-screen flag taken from the constructor. While it is true, updateLayout and
     * updateOffset return at once, onRoomModeChanged sets capacity instead, and getOffsetHeight
     * adds 30 dp rather than 15 dp.
     */
    private boolean compact;
    /**
     * anchorView is the view the strip hangs below in floating mode, and its RelativeLayout rules
     * are inspected by isAnchorNotAlignedToContainer. footerView's measured height gates that mode
     * through isFooterTallEnough.
     */
    private View anchorView, footerView;
    /**
     * 礼物列表信息展示框
     */
    private LinearLayout noticeContainer;
    /**
     * Created in initHelpers. It flies gift bitmaps from a row's image position, caches bitmaps
     * that bindData loads, and is paused and resumed by LayoutEvent and SelectionEvent.
     */
    private GiftFlyAnimHelper flyHelper;
    private FrameGrabber appHelper;
    private Resources resources;
    /**
     * Rows that HideRunnable has removed from the container and handed back for reuse.
     * obtainHolder polls this queue before it inflates a new row.
     */
    private Queue<GiftNoticeHolder> pendingHolders = new LinkedList<>();
    /**
     * Rows currently attached to noticeContainer. canAcceptGift, obtainHolder and findHolder
     * search them by key, and their count is compared with maxHolders.
     */
    private List<GiftNoticeHolder> activeHolders = new ArrayList<>();
    /**
     * Items that canAcceptGift refused. waitRunnable retries them every 250 ms, and each row hide
     * retries them again through flushWaitingGifts.
     */
    private List<GiftShowItem> waitingGifts = new ArrayList<>();
    /**
     * 控制最大的同时间展示礼物数量
     */
    private int maxHolders = 4;
    /**
     * noticeWidth is the smaller screen side, so float and bottom params keep the portrait width
     * in landscape. noticeHeight (125 dp) sizes those params, and infoHeight (159 dp) is the
     * footer height threshold.
     */
    private int noticeWidth, noticeHeight, infoHeight;
    /**
     * The combo count currently being displayed. Only the combo branch of showGift sets it, from
     * nextComboCount, before binding. It is shared by all rows and read by bindData,
     * bindComboNumber and showCombo.
     */
    private int comboCount = 0;
    private Context context;
    /**
     * Last index layout mode passed to onIndexChanged2. A value of 1 is the only mode
     * isFloatBelowAnchor can accept.
     */
    private int layoutMode;
    /**
     * Height last posted through GiftNoticeOffsetEvent. It lets updateOffset post a single 0 when
     * the strip stops occupying the top, instead of posting 0 repeatedly.
     */
    private int lastOffset;
    /**
     * True while updateLayout has placed the strip below the anchor. moveToFloating and moveBack
     * reset it to false when they reparent the container.
     */
    private boolean floating;
    /**
     * When false, doFlyAnim returns before any fly animation or render report.
     */
    private boolean enabled = true;
    /**
     * rootGroup is the live_room_root view that moveToFloating reparents the strip into.
     * originalParent is recorded the first time that happens, and originalMargins is what
     * moveBack(true) and resetLayout put back.
     */
    private ViewGroup rootGroup;
    private ViewGroup originalParent;
    private ViewGroup.MarginLayoutParams originalMargins;
    /**
     * floatLayoutParams are built lazily in moveToFloating and reused afterwards.
     * bottomLayoutParams are built by createFloatParams and used by restoreLayout and
     * moveBack(false).
     */
    private RelativeLayout.LayoutParams floatLayoutParams;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    /**
     * Callback captured by playNotice the first time one is seen. showGift falls back to it when
     * called with null, as the polling runnables and flushWaitingGifts always do.
     */
    private GiftNoticeCallback defaultCallback;
    /**
     * Combo-tip animations built on the first showCombo call and restarted on later calls.
     */
    private AnimatorSet comboFadeAnim;
    private AnimatorSet comboScaleAnim;
    /**
     * Main-looper handler that every delayed step goes through: hide timers, both 250 ms polls,
     * level animation tasks and sing-support expiry. destroy removes all of its callbacks at once.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Most recent sing-support message of type 1. clearSingSupportRunnable nulls it 120 s after
     * the last one arrived, and until then isSingSongGift and sendGiftChatMsg match gift receivers
     * against its song.
     */
    private MobileSingSupportButtonMsg singSupportMsg;
    private final Runnable clearSingSupportRunnable = new Runnable() {
        @Override
        public void run() {
            singSupportMsg = null;
        }
    };

    /**
     * Only measurements and flags are set here. The views arrive later in bindView, so no view
     * method may be called before that.
     */
    public GiftNoticeAreaDelegate(Activity activity, LiveRoomHost host, boolean isSmallScreen) {
        super(activity, host);
        this.context = activity;
        // Example: on a 1080x2340 screen, noticeWidth is 1080 in either orientation.
        this.noticeWidth = Math.min(DisplayUtils.getScreenWidth(getContext2()), DisplayUtils.getScreenHeight(getContext2()));
        noticeHeight = DisplayUtils.dip2px(getContext2(), 125.0f);
        infoHeight = DisplayUtils.dip2px(getContext2(), 159.0f);
        compact = isSmallScreen;
        bottomGiftNoticeEnabled = FAConstant.isBottomGiftNoticeEnabled();
        giftNoticeBgAnimEnabled = FAConstant.isGiftNoticeBgAnimEnabled();
    }

    /**
     * Starts a fly animation from the row's gift image for one gift. It prefers a snapshot of the
     * row's drawing cache and otherwise falls back to loadAndFly. Every path ends in exactly one
     * render report.
     */
    private void doFlyAnim(View giftImageView, int giftImageNum, String giftImageUrl, GiftShowItem item) {
        if (!enabled) {
            return;
        }
        GiftDO msg = item.getGift();
        // Gifts from other users are not flown while LiveRoomFlags hides them. Own gifts always
        // pass this check.
        if (!LiveRoomFlags.isOthersGiftVisible() && !msg.isOwnGift()) {
            return;
        }
        AppLogger.log("gift", "gift","AllInOneGiftNoticeAreaDelegate.doFlyAnim()---->>" + msg.toString());
        int rptId = msg.rpt;
        String gid = msg.gid;
        // Without a source view there is no start point, so a failure with code 3 is reported and
        // nothing flies.
        if (giftImageView == null) {
            AppLogger.log("gift", "gift","AllInOneGiftNoticeAreaDelegate.doFlyAnim()---->> giftImageView == null return " + msg.toString());
            SocketHelper.reportGiftRender(rptId, gid, false, 3);
            return;
        }

        int[] loc = new int[2];
        // The window location of the row's image is the start point that flyHelper animates from.
        giftImageView.getLocationInWindow(loc);
        // A snapshot of what the row already shows avoids a second image load. A null cache, or a
        // failed bitmap creation, falls through to loadAndFly.
        giftImageView.setDrawingCacheEnabled(true);
        Point point = new Point(loc[0], loc[1]);
        if (giftImageView.getDrawingCache() != null) {
            Bitmap bitmap = Bitmap.createBitmap(giftImageView.getDrawingCache());
            if (bitmap != null) {
                reportRenderResult(bitmap, item);
                flyHelper.fly(point, giftImageNum, bitmap, giftImageUrl, msg);
            } else {
                loadAndFly(point, giftImageNum, giftImageUrl, item);
            }
        } else {
            loadAndFly(point, giftImageNum, giftImageUrl, item);
        }
    }

    /**
     * Loads the gift image asynchronously and then flies it. If the activity goes away before or
     * after the load, failure code 1 is reported instead. If the load errors, the bundled default
     * gift bitmap is flown.
     */
    private void loadAndFly(final Point point, final int giftImageNum, final String giftImageUrl, final GiftShowItem item) {
        final GiftDO msg = item.getGift();
        if (isActivityUnavailable()) {
            SocketHelper.reportGiftRender(msg.getRpt(), msg.getGid(), false, 1);
            return;
        }
        ImageLoader.with2(getActivity7()).buildRequest(giftImageUrl).callback(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                onBitmap((Bitmap) result);
            }

            public void onBitmap(final Bitmap bitmap) {
                if (!isActivityUnavailable()) {
                    reportRenderResult(bitmap, item);
                    flyHelper.fly(point, giftImageNum, bitmap, giftImageUrl, msg);
                } else {
                    SocketHelper.reportGiftRender(msg.getRpt(), msg.getGid(), false, 1);
                }
            }

            @Override
            public void onError(boolean cancel) {
                super.onError(cancel);
                // A cancelled load reports nothing; only real errors go on to the fallback.
                if (cancel) return;
                if (isActivityUnavailable()) {
                    SocketHelper.reportGiftRender(msg.getRpt(), msg.getGid(), false, 1);
                } else {
                    try {
                        // 加载失败时使用默认礼物图
                        Bitmap bmps = BitmapFactory.decodeResource(getActivity7().getResources(), R.drawable.fa_gift_default);
                        flyHelper.fly(point, giftImageNum, bmps, giftImageUrl, msg);
                        reportRenderResult(bmps, item);
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Reports one render outcome to the socket and to FxGiftRenderManager. A usable bitmap gives
     * success (code 0); a null or recycled bitmap gives failure (code 3 to the socket, 9001 to the
     * render manager), both with type 10.
     */
    private void reportRenderResult(Bitmap bmps, GiftShowItem renderItem) {
        if (renderItem == null || renderItem.getGift() == null) {
            return;
        }
        final GiftDO msg = renderItem.getGift();
        if (bmps != null && !bmps.isRecycled()) {
            SocketHelper.reportGiftRender(msg.getRpt(), msg.getGid(), true, 0);
            FxGiftRenderManager.getInstance().onRenderResult(renderItem.getRenderKey(), 0, 10);//礼物显示成功
        } else {//失败上报
            SocketHelper.reportGiftRender(msg.getRpt(), msg.getGid(), false, 3);
            FxGiftRenderManager.getInstance().onRenderResult(renderItem.getRenderKey(), 9001, 10);
        }
    }

    /**
     * The base class treats the notice container as this delegate's root. It is null until
     * bindView runs.
     */
    @Override
    protected View getRootView2() {
        return noticeContainer;
    }

    /**
     * Changes visibility only when the state actually differs; nothing happens before bindView.
     */
    public void hideContainer() {
        if (noticeContainer != null && noticeContainer.getVisibility() == View.VISIBLE) {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    public void showContainer() {
        if (noticeContainer != null && noticeContainer.getVisibility() != View.VISIBLE) {
            noticeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initHelpers must run first, so that flyHelper exists before any notice arrives. The
     * combo-tip views looked up here are used only by showCombo.
     */
    @Override
    public void bindView(final View view) {
        super.bindView(view);
        initHelpers();
        rootGroup = (ViewGroup) view.findViewById(R.id.live_room_root);
        anchorView = view.findViewById(R.id.gift_notice_anchor);
        noticeContainer = (LinearLayout) view.findViewById(R.id.gift_notice_container);
        footerView = view.findViewById(R.id.gift_notice_footer);
        // Installs the slide-in transition before any row is added, so the first row already
        // animates and toggles suppressed.
        setupLayoutTransition(noticeContainer);
        comboCountLayout = (LinearLayout) view.findViewById(R.id.combo_tip_count_layout);
        comboIcon = (ImageView) view.findViewById(R.id.combo_tip_icon);
        comboLayout = (LinearLayout) view.findViewById(R.id.combo_tip_layout);
    }

    private void initHelpers() {
        resources = activity.getResources();
        appHelper = DorvatiaRouter.getHelper();
        flyHelper = new GiftFlyAnimHelper((ViewGroup) view, activity);
    }

    /**
     * Builds the container's LayoutTransition. Only APPEARING animates: 438 px to 0 of
     * translationX with GiftEnterInterpolator over shortDelay (650 ms). Its listener turns row
     * additions into suppressed periods.
     */
    private void setupLayoutTransition(ViewGroup target) {
        if (target == null) {
            return;
        }
        LayoutTransition transition = new LayoutTransition();
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, "translationX", -438.0F, 0.0F);
        animator.setInterpolator(new GiftEnterInterpolator());
        transition.setAnimator(LayoutTransition.APPEARING, animator);
        // Null animators turn off change and disappear animations, so rows removed by
        // HideRunnable, which already ran its own fade, leave without a second layout animation.
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);
        transition.addTransitionListener(transitionListener);
        transition.setDuration(LayoutTransition.APPEARING, shortDelay);
        target.setLayoutTransition(transition);
    }

    /**
     * Decides whether a gift with this key may take or reuse a row now. Example with maxHolders 2
     * and active rows keyed A and B: key A returns true (it reuses its row), key C returns false
     * and is queued. Either result is false while suppressed.
     */
    public boolean canAcceptGift(String senderName) {
        // Computed before the early returns. It only matters once at least one row is active.
        boolean enough = activeHolders.size() >= maxHolders;
        // While the inherited foreground flag is set, every gift is refused and so ends up in
        // waitingGifts.
        if (foreground) {
            return false;
        }
        // An empty strip accepts without looking at suppressed. This lets the first row in even
        // during a leftover hide animation.
        if (activeHolders.size() == 0) {
            return true;
        }
        boolean isSameUser;
        // An empty or null key never counts as matching an existing row, so such gifts need a free
        // slot.
        if (!TextUtils.isEmpty(senderName)) {
            isSameUser = false;
            for (GiftNoticeHolder holder : activeHolders) {
                if (holder.senderName.equals(senderName)) {
                    isSameUser = true;
                    break;
                }
            }
        } else {
            isSameUser = false;
        }
        // A matching key alone is not enough: rows are also refused while an add, transition or
        // hide animation keeps suppressed true.
        return (!enough || isSameUser) && !suppressed;
    }

    /**
     * Drops every queued and active row, stops the fly helper and cancels all mainHandler work. It
     * dereferences noticeContainer and flyHelper, so bindView must have run.
     */
    @Override
    public void destroy() {
        activeHolders.clear();
        pendingHolders.clear();
        waitingGifts.clear();
        floating = false;
        noticeContainer.setLayoutTransition(null);
        noticeContainer.removeAllViews();
        flyHelper.release();
        // The shown-row counter goes back to 0 because every row was just removed without going
        // through HideRunnable.
        shownCount.lazySet(0);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }

    /**
     * Restores the fly helper in the current fly mode, drops waiting gifts and returns the strip
     * to bottom gravity and its saved layout. Active rows are kept.
     */
    @Override
    public void onDestroy2() {
        if (flyHelper != null) {
            flyHelper.resume(LiveRoomInOneStaticCache.getFlyMode());
        }
        waitingGifts.clear();
        setGravityTop(false);
        resetLayout();
        if (this.comboLayout != null) {
            comboLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Setter used by the transition listener, showGift and HideRunnable, so suppressed always
     * changes on the main thread.
     */
    private void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * 通知区在顶部显示时，把占用的高度通知出去
     */
    private void updateOffset() {
        // Skipped in compact mode. Landscape or a non-floating strip posts a single 0 only if a
        // positive offset was posted before. A floating strip posts 10 dp plus 44 dp per row, or 0
        // when empty.
        if (noticeContainer == null || compact) {
            return;
        }
        if (LiveRoomInOneStaticCache.isLandscape()) {
            if (lastOffset > 0) {
                EventBus2.getDefault().post(new GiftNoticeOffsetEvent(0));
                lastOffset = 0;
            }
            return;
        }
        if (floating) {
            if (noticeContainer.getChildCount() > 0) {
                int childCount = noticeContainer.getChildCount();
                // Example: three rows give 10 + 3 x 44 = 142 dp, converted to pixels by dip2px.
                int offset = DisplayUtils.dip2px(activity, 10.0F) + childCount * DisplayUtils.dip2px(activity, 44.0F);
                EventBus2.getDefault().post(new GiftNoticeOffsetEvent(offset));
                lastOffset = offset;
            } else {
                EventBus2.getDefault().post(new GiftNoticeOffsetEvent(0));
                lastOffset = 0;
            }
        } else if (lastOffset > 0) {
            EventBus2.getDefault().post(new GiftNoticeOffsetEvent(0));
            lastOffset = 0;
        }
    }

    /**
     * Shows one gift item. Combo gifts share a row per comboId and step their count, while other
     * gifts share a row per sender and gift id. A new row is added to the container, and a row
     * that is already attached is refreshed in place. Items refused by canAcceptGift go to
     * queueGift.
     */
    public void showGift(GiftShowItem item, GiftNoticeCallback callback) {
        GiftNoticeCallback noticeCallback;
        // A null callback, as the polling runnables pass, falls back to the first callback seen by
        // playNotice.
        if (callback == null) {
            noticeCallback = defaultCallback;
        } else {
            noticeCallback = callback;
        }
        // Re-runs the layout when the stored mode asks for floating but the strip is not yet
        // floating. For example, the footer may not have been measured when the mode was first
        // applied.
        if (isFloatBelowAnchor(layoutMode) && !floating) {
            onIndexChanged2(layoutMode);
        }
        // Capacity is checked against the item's own key, while rows below are obtained by comboId
        // or by sender and gift id.
        if (canAcceptGift(item.getKey())) {
            GiftDO gift = item.getGift();
            if (gift.isComboGift()) {
                // Must run before bindData, because bindData and bindComboNumber draw comboCount.
                // Example: combo 5 seen for the first time gives 5.
                comboCount = nextComboCount(item);
                // Keyed by comboId, so every hit of one combo lands on the same row.
                GiftNoticeHolder holder = obtainHolder(gift.comboId, true, gift.isOwnGift, gift.price);
                if (holder != null) {
                    holder.gift = gift;
                    // Timestamp that checkComboRunnable and updateNotice compare against, to space
                    // combo refreshes at least 250 ms apart.
                    holder.lastShowTime = System.currentTimeMillis();
                    holder.isSongGift = gift.isSongGift();
                    holder.songNoticeEnabled = LiveRoomInOneStaticCache.isSongRoom()
                            && LiveRoomInOneStaticCache.isSongNoticeOpen();
                    holder.songName = LiveRoomInOneStaticCache.getSongName();
                    holder.songSender = gift.sendername;
                    holder.giftImageUrl = getGiftImageUrl(gift);
                    holder.notSendToViewer = !gift.isSendToViewer;
                    holder.toSingSongUser = isSingSongGift(gift.toId);
                    holder.sendToPkOthers = gift.isSendToPkOthers;
                    // The row is already on screen: rebind it, replay the combo tag pop and, on a
                    // level increase, play the level effect.
                    if (noticeContainer.indexOfChild(holder.root) > -1) {
                        holder.root.setAlpha(1.0F);
                        bindData(holder, item, noticeCallback);
                        playComboAnim(holder.comboView, holder.comboBomb, holder.comboInfoLayout, holder.comboNumIcon, holder.comboFlagView);
                        // Only an upgrade on a row that already had a level triggers the effect.
                        // Example: a row at level 2 receiving level 3 plays playLevelAnim, or
                        // playScaleAnim when background animation is off.
                        if (holder.comboLevel > 0 && gift.comboLevel > holder.comboLevel) {
                            holder.comboLevel = gift.comboLevel;
                            if (giftNoticeBgAnimEnabled) {
                                playLevelAnim(holder.comboInfoView, holder.comboIcon1, holder.comboIcon2, holder.comboLevel);
                            } else {
                                playScaleAnim(holder, gift.comboLevel);
                            }
                        }
                        if (!giftNoticeBgAnimEnabled) {
                            setLightLevel(holder.lightView, holder.comboLightIcon, holder.comboLevel);
                        }
                        int num = gift.num;
                        // Only animation type 1 flies, and only while the fly animation is not
                        // disabled. Otherwise bindData swings the image instead.
                        if (!FAConstant.isGiftFlyAnimDisabled() && gift.giftAnimationType == 1) {
                            String imageUrl = getGiftImageUrl(gift);
                            doFlyAnim(holder.giftImage, num, imageUrl, item);
                        }
                    } else {
                        // New row: it is bound before being added, so the APPEARING transition end
                        // finds its GiftShowItem in the giftFrame tag and plays its entry effects.
                        holder.root.setAlpha(1.0F);
                        bindData(holder, item, noticeCallback);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The -4 dp top margin overlaps consecutive rows slightly.
                        params.topMargin = DisplayUtils.dip2px(getContext2(), -4.0F);
                        // Blocks further rows until the transition listener clears the flag at the
                        // end of the slide-in.
                        setSuppressed(true);
                        noticeContainer.addView(holder.root, params);
                        updateOffset();
                        // Counts attached rows; it is decremented in HideRunnable.hide.
                        // HideRunnable compares it with capacity to decide whether to linger.
                        shownCount.incrementAndGet();
                        holder.comboLevel = gift.comboLevel;
                        if (!activeHolders.contains(holder)) {
                            activeHolders.add(holder);
                        }
                    }
                }
                // The large combo tip appears only for combos sent by the logged-in user, and only
                // when FAConstant enables it.
                if (GlobalUser.isLogin()
                        && gift.fromId == GlobalUser.getUserId()
                        && FAConstant.isComboCountTipEnabled()) {
                    showCombo();
                }
            } else {
                // Key is the sender id and gift id concatenated, so repeated sends of one gift by
                // one user share a row. Example: fromId 12 and giftid 345 give "12345".
                GiftNoticeHolder holder = obtainHolder(String.valueOf(gift.fromId) + String.valueOf(gift.giftid), false, gift.isOwnGift(), gift.price);
                if (holder != null) {
                    holder.gift = gift;
                    holder.isSongGift = gift.isSongGift();
                    holder.songSender = gift.sendername;
                    holder.notSendToViewer = !gift.isSendToViewer;
                    holder.toSingSongUser = isSingSongGift(gift.toId);
                    holder.sendToPkOthers = gift.isSendToPkOthers;
                    holder.giftImageUrl = gift.image;
                    if (noticeContainer.indexOfChild(holder.root) > -1) {
                        holder.root.setAlpha(1.0F);
                        bindData(holder, item, noticeCallback);
                        // Level 0 keeps the combo upgrade test in the other branch from firing if
                        // a combo later reuses this row.
                        holder.comboLevel = 0;
                        String imageUrl = getGiftImageUrl(gift);
                        // The flown count includes quantity still pending on the item, capped at
                        // 90. Example: 50 + 60 = 110 is flown as 90.
                        int num = gift.num + item.getPendingNum();
                        if (num > 90) {
                            num = 90;
                        }
                        if (!FAConstant.isGiftFlyAnimDisabled() && gift.giftAnimationType == 1) {
                            doFlyAnim(holder.giftImage, num, imageUrl, item);
                        }
                    } else {
                        holder.root.setAlpha(1.0F);
                        bindData(holder, item, noticeCallback);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = DisplayUtils.dip2px(getContext2(), -4.0F);
                        setSuppressed(true);
                        noticeContainer.addView(holder.root, params);
                        updateOffset();
                        shownCount.incrementAndGet();
                        holder.comboLevel = 0;
                        if (!activeHolders.contains(holder)) {
                            activeHolders.add(holder);
                        }
                    }
                }
            }
            // Any accepted gift starts the combo poll, which keeps stepping outstanding combo
            // counts every 250 ms.
            mainHandler.postDelayed(checkComboRunnable, 250);
        } else {
            queueGift(item);
        }
    }

    /**
     * Swings an image between -15 and 15 degrees around its bottom centre, 600 ms each way,
     * reversing forever. It is used when fly animations are disabled.
     */
    private RotateAnimation createRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(-15f, 15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * 定时取出等待队列中的礼物，判断是否可以显示
     */
    private Runnable waitRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops polling once the queue is empty. Otherwise it flushes and reschedules itself
            // in 250 ms, removing any queued copy first so that only one instance is pending.
            if (waitingGifts.size() <= 0) {
                return;
            }
            flushWaitingGifts();
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, 250);
        }
    };

    /**
     * Parks a refused item for later. An item already queued is not added twice; a repeated
     * non-combo item instead passes its gift's num to updateNum, while combos rely on comboInfoMap
     * for progress.
     */
    private void queueGift(GiftShowItem item) {
        if (this.waitingGifts != null) {
            if (this.waitingGifts.size() > 0) {
                if (!this.waitingGifts.contains(item)) {
                    this.waitingGifts.add(item);
                } else {
                    GiftDO giftDO = item.getGift();
                    if (giftDO != null && !giftDO.isComboGift()) {
                        item.updateNum(giftDO.num);
                    }
                }
            } else {
                this.waitingGifts.add(item);
            }
        }
        // Kicks off the wait poll. waitRunnable then keeps itself going until the queue drains.
        mainHandler.postDelayed(waitRunnable, 250);
    }

    /**
     * Star-team borders are allowed in star-team rooms or when MobileLiveStaticCache enables them.
     */
    private boolean isStarTeamBorderEnabled() {
        return LiveRoomInOneStaticCache.isStarTeamRoom() || MobileLiveStaticCache.isStarTeamBorderEnabled();
    }

    /**
     * Fills a row from an item and (re)arms its hide timer. Combo rows get level backgrounds,
     * combo digits and bomb frames; plain rows get the plain background and a quantity. Both paths
     * share avatar, border, image loading, receiver text, click handling and chat posting.
     */
    private void bindData(final GiftNoticeHolder holder, final GiftShowItem item, GiftNoticeCallback callback) {
        GiftDO gift = item.getGift();
        AppLog.log("AllInOneGiftNotice", "bindData: " + gift + " " + gift.comboId + " " + gift.combo);
        if (gift.isComboGift()) {
            HideRunnable hideRunnable;
            // The HideRunnable lives in the row's tag, so rebinding re-arms the same runnable
            // instead of stacking timers.
            if (holder.root.getTag() != null && holder.root.getTag() instanceof HideRunnable) {
                hideRunnable = (HideRunnable) holder.root.getTag();
            } else {
                hideRunnable = new HideRunnable(this);
                holder.root.setTag(hideRunnable);
            }
            // isHiding false lets the runnable linger once when the strip is not full.
            hideRunnable.init(holder, false, callback);
            int comboLevel = gift.comboLevel;
            // Levels 0 and 1 use a skinnable background and levels 2 to 5 fixed drawables. Any
            // other level keeps whatever background the row already had.
            if (comboLevel == 0 || comboLevel == 1) {
                setSkinBackground(R.drawable.gift_notice_bg_level_1, "fa_bomb_item_bg_light_0", holder.giftBg);
            } else if (comboLevel == 2) {
                holder.giftBg.setBackgroundResource(R.drawable.gift_notice_bg_level_2);
            } else if (comboLevel == 3) {
                holder.giftBg.setBackgroundResource(R.drawable.gift_notice_bg_level_3);
            } else if (comboLevel == 4) {
                holder.giftBg.setBackgroundResource(R.drawable.gift_notice_bg_level_4);
            } else if (comboLevel == 5) {
                holder.giftBg.setBackgroundResource(R.drawable.gift_notice_bg_level_5);
            }
            // Bomb frames play at 10 or more and 20 or more hits. They are skipped while the
            // comboBomb tag is true, which playBombAnim sets during a running bomb animation.
            if (comboCount >= 20) {
                if (holder.comboBomb.getTag() instanceof Boolean) {
                    if (!(Boolean) holder.comboBomb.getTag()) {
                        playBombFrames(comboCount, holder.comboNumIcon);
                    }
                } else {
                    playBombFrames(comboCount, holder.comboNumIcon);
                }
            } else if (comboCount >= 10) {
                if (holder.comboBomb.getTag() instanceof Boolean) {
                    if (!(Boolean) holder.comboBomb.getTag()) {
                        playBombFrames(comboCount, holder.comboNumIcon);
                    }
                } else {
                    playBombFrames(comboCount, holder.comboNumIcon);
                }
            } else {
                // Below 10 hits the number icon is cleared to transparent.
                holder.comboNumIcon.setImageResource(R.color.fa_transparent);
            }
            holder.comboNumIcon.setTag(Integer.valueOf(comboCount));
            mainHandler.removeCallbacks(hideRunnable);
            // Example: comboLevel 3 with animation type 1 gives 3000 + 650 = 3650 ms before the
            // row starts hiding. Each rebind restarts that count.
            mainHandler.postDelayed(hideRunnable, getShowDuration(gift.giftAnimationType, gift.comboLevel, gift.num) + 650L);
            bindComboNumber(holder, gift);
            holder.num = gift.num;
            // Mystic senders get a border drawable with 2 dp padding; others get neither, which
            // resets a recycled row.
            if (StarDiamondHelper.isMysticHidden(gift.starvipType, gift.starvipLevel, gift.mysticStatus)) {
                holder.avatarView.setBackgroundResource(R.drawable.avatar_mystic_border);
                int padding = DisplayUtils.dip2px(getContext2(), 2.0F);
                holder.avatarView.setPadding(padding, padding, padding, padding);
            } else {
                holder.avatarView.setBackgroundResource(0);
                holder.avatarView.setPadding(0, 0, 0, 0);
            }
            // The combo branch requests an 85x85 avatar through ImageUrlHelper, while the plain
            // branch loads userLogo unchanged.
            String avatarUrl = ImageUrlHelper.resize(gift.userLogo, "85x85");
            ImageLoader.with2(getActivity7()).buildRequest(avatarUrl).placeholder(R.drawable.default_avatar).circleCrop().into(holder.avatarView);
            Drawable border = KucyModeHelper.getStarTeamBorder(getActivity7(), gift.starTeamBorderType);
            if (border != null && isStarTeamBorderEnabled()) {
                holder.starTeamBorder.setVisibility(View.VISIBLE);
                holder.starTeamBorder.setImageDrawable(border);
            } else {
                holder.starTeamBorder.setVisibility(View.GONE);
            }
            if (gift.weekGalleryChief == 1) {
                holder.weekChiefBadge.setVisibility(View.VISIBLE);
            } else {
                holder.weekChiefBadge.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(gift.sendername)) {
                holder.songNameView.setText(gift.sendername);
            }
            final String imageUrl = getGiftImageUrl(gift);
            // Gifts with a makeId keep their aspect ratio (FIT_CENTER); others stretch to the
            // frame.
            holder.giftImage.setScaleType(!TextUtils.isEmpty(gift.makeId) ? ImageView.ScaleType.FIT_CENTER
                    : ImageView.ScaleType.FIT_XY);
            ImageLoader.with2(getActivity7()).buildRequest(imageUrl).placeholder(R.drawable.fa_gift_default)
                    .callback(new ImageLoadCallback2() {
                @Override
                public void onResult(Object result) {
                    onDrawable((Drawable) result);
                }

                public void onDrawable(Drawable drawable) {
                    if (drawable instanceof BitmapDrawable) {
                        // Loaded bitmaps are cached in flyHelper under the same URL that later fly
                        // calls pass.
                        flyHelper.cacheBitmap(imageUrl, ((BitmapDrawable) drawable).getBitmap());
                    }
                }
            }).into(holder.giftImage);
            holder.starvipType = gift.starvipType;
            holder.starvipLevel = gift.starvipLevel;
            holder.mysticStatus = gift.mysticStatus;
            // Runs on every bind, so each combo refresh can post another chat message.
            sendGiftChatMsg(holder);
            holder.songNameView.setText(gift.sendername);
            holder.songNameView.startScroll();
            // Gifts to the room's star user get a fixed label, and in the mode flagged by
            // LiveRoomInOneStaticCache that label includes the singer name. Other receivers show
            // their name, cut in portrait to 5 characters plus "...", e.g. a 7-character name
            // becomes its first 5 plus "...".
            if (gift.toId == LiveRoomStateHelper.getStarUserId()) {
                if (LiveRoomInOneStaticCache.isKugouLiveMode()) {
                    holder.sendToText.setText("\u9001\u7ed9" + LiveRoomInOneStaticCache.getSingerName());
                } else {
                    holder.sendToText.setText("\u9001 \u4e3b\u64ad");
                }
            } else {
                holder.sendToText.setText("\u9001 "
                        + (LiveRoomInOneStaticCache.isLandscape() || nullToEmpty(gift.receivername).length() <= 5
                        ? nullToEmpty(gift.receivername)
                        : nullToEmpty(gift.receivername).substring(0, 5) + "..."));
            }
            // Shows the per-hit quantity next to the gift, then sizes level borders and lights.
            holder.setComboNum(gift.num);
            resizeComboViews(holder, gift.comboLevel);
            // The comboTagView tag accumulates every item bound to this row, so HideRunnable.hide
            // can end each of them, not just the last.
            Object tagObj = holder.comboTagView.getTag();
            ArrayList list;
            if (!(tagObj instanceof ArrayList)) {
                list = new ArrayList<>();
            } else {
                list = (ArrayList) tagObj;
            }
            if (!list.contains(item)) {
                list.add(item);
            }
            holder.comboTagView.setTag(list);
        } else {
            HideRunnable hideRunnable;
            if (holder.root.getTag() != null && holder.root.getTag() instanceof HideRunnable) {
                hideRunnable = (HideRunnable) holder.root.getTag();
            } else {
                hideRunnable = new HideRunnable(this);
                holder.root.setTag(hideRunnable);
            }
            hideRunnable.init(holder, false, callback);
            // Plain gifts always use the normal background, which replaces any level background
            // left on a recycled row.
            holder.giftBg.setBackgroundResource(R.drawable.gift_notice_bg_normal);
            mainHandler.removeCallbacks(hideRunnable);
            mainHandler.postDelayed(hideRunnable, getShowDuration(gift.giftAnimationType, gift.comboLevel, gift.num) + 650L);
            holder.comboNumIcon.setImageResource(R.color.fa_transparent);
            if (StarDiamondHelper.isMysticHidden(gift.starvipType, gift.starvipLevel, gift.mysticStatus)) {
                holder.avatarView.setBackgroundResource(R.drawable.avatar_mystic_border);
                int padding = DisplayUtils.dip2px(getContext2(), 2.0F);
                holder.avatarView.setPadding(padding, padding, padding, padding);
            } else {
                holder.avatarView.setBackgroundResource(0);
                holder.avatarView.setPadding(0, 0, 0, 0);
            }
            ImageLoader.with2(getActivity7()).buildRequest(gift.userLogo).placeholder(R.drawable.default_avatar)
                    .circleCrop().into(holder.avatarView);
            Drawable border = KucyModeHelper.getStarTeamBorder(getActivity7(), gift.starTeamBorderType);
            if (border != null && isStarTeamBorderEnabled()) {
                holder.starTeamBorder.setVisibility(View.VISIBLE);
                holder.starTeamBorder.setImageDrawable(border);
            } else {
                holder.starTeamBorder.setVisibility(View.GONE);
            }
            if (gift.weekGalleryChief == 1) {
                holder.weekChiefBadge.setVisibility(View.VISIBLE);
            } else {
                holder.weekChiefBadge.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(gift.sendername)) {
                holder.songNameView.setText(gift.sendername);
                holder.songNameView.startScroll();
            }
            final String imageUrl = getGiftImageUrl(gift);
            holder.giftImage.setScaleType(!TextUtils.isEmpty(gift.makeId) ? ImageView.ScaleType.FIT_CENTER
                    : ImageView.ScaleType.FIT_XY);
            ImageLoader.with2(getActivity7()).buildRequest(imageUrl).placeholder(R.drawable.fa_gift_default)
                    .callback(new ImageLoadCallback2() {
                @Override
                public void onResult(Object result) {
                    onDrawable((Drawable) result);
                }

                public void onDrawable(Drawable drawable) {
                    if (drawable instanceof BitmapDrawable) {
                        flyHelper.cacheBitmap(imageUrl, ((BitmapDrawable) drawable).getBitmap());
                    }
                }
            }).into(holder.giftImage);
            if (gift.toId == LiveRoomStateHelper.getStarUserId()) {
                holder.sendToText.setText("\u9001 \u4e3b\u64ad");
            } else {
                holder.sendToText.setText("\u9001 "
                        + (LiveRoomInOneStaticCache.isLandscape() || nullToEmpty(gift.receivername).length() <= 5
                        ? nullToEmpty(gift.receivername)
                        : nullToEmpty(gift.receivername).substring(0, 5) + "..."));
            }
            holder.num = gift.num;
            // The row shows the item's total quantity, while holder.num keeps the single gift's
            // num for chat messages.
            holder.setComboNum(item.getNum());
            // This gift id hides the quantity and shows only the receiver name. isBlockedGift also
            // keeps it out of chat.
            if (gift.giftid == 10000083) {
                holder.comboTagView.setVisibility(View.GONE);
                holder.sendToText.setText(gift.receivername);
            }
            // Marks the whole quantity as shown, so flushWaitingGifts can drop the item.
            item.setShownNum(item.getNum());
            // Plain rows clear any light effect and combo digits left over from a recycled combo
            // row.
            holder.hideLightView();
            bindComboNumber(holder, null);
            Object tagObj = holder.comboTagView.getTag();
            ArrayList list;
            if (!(tagObj instanceof ArrayList)) {
                list = new ArrayList<>();
            } else {
                list = (ArrayList) tagObj;
            }
            if (!list.contains(item)) {
                list.add(item);
            }
            holder.comboTagView.setTag(list);
            sendGiftChatMsg(holder);
        }
        // 关闭飞行动画时，改为礼物图摇摆
        if ((gift.giftAnimationType == 1 || gift.giftAnimationType == 2)
                && FAConstant.isGiftFlyAnimDisabled() && !(holder.giftImage.getTag() instanceof RotateAnimation)) {
            // With fly animations off, types 1 and 2 swing instead. The tag marks the swing as
            // running so rebinding does not restart it, and HideRunnable clears it. The swing
            // counts as a successful render.
            RotateAnimation animation = createRotateAnimation();
            holder.giftImage.setAnimation(animation);
            holder.giftImage.setTag(animation);
            animation.start();
            SocketHelper.reportGiftRender(gift.getRpt(), gift.getGid(), true, 0);
            FxGiftRenderManager.getInstance().onRenderResult(item.getRenderKey(), 0, 10);
        }
        if (holder != null) {
            // The sing-coin badge appears only on small screens, for sing-coin gifts, while that
            // feature is enabled.
            if (compact && gift.isSingCoinGift() && SingCoinGiftGuide.Companion.isSingCoinGiftEnabled()) {
                holder.singCoinBadge.setVisibility(View.VISIBLE);
            } else {
                holder.singCoinBadge.setVisibility(View.GONE);
            }
            // Every path that later needs the row's current item reads this tag: click handlers,
            // stopNotice, hide and the transition listener.
            holder.giftFrame.setTag(item);
            if (!FAConstant.isGiftStreamerClickEnabled()) {
                return;
            }
            // Counts a streamer impression each time a row is bound while row clicks are enabled.
            StatisticsEvents.onEvent(context, "fx_sendgift_streamer_show");
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStreamerClick(holder);
                }
            });
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With avatar clicks disabled, an avatar tap behaves like a tap on the row
                    // body.
                    if (!FAConstant.isGiftStreamerHeadClickEnabled()) {
                        onStreamerClick(holder);
                        return;
                    }
                    GiftDO clickGift = ((GiftShowItem) holder.giftFrame.getTag()).getGift();
                    if (StarDiamondHelper.isMysticHidden(clickGift.starvipType, clickGift.starvipLevel,
                            clickGift.mysticStatus)) {
                        FxToast.show(context,
                                "\u795e\u79d8\u5609\u5bbe\u9690\u8eab\u4e2d\uff08\u661f\u94bb\u4ff1\u4e50\u90e8\u7279\u6743\uff09",
                                1);
                    } else {
                        if (AppLog.isDebug()) {
                            AppLog.log("dana-gift",
                                    "msg.fromId = " + clickGift.fromId + " , msg.kugouId = " + clickGift.senderKgid + " , cmd = "
                                    + clickGift.cmd + " , giftId  = " + clickGift.giftid);
                        }
                        // Without both user ids no card can be opened, so only a statistics event
                        // with cmd and giftId is sent.
                        if (clickGift.fromId <= 0L || clickGift.senderKgid <= 0L) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("cmd", clickGift.cmd);
                                object.put("giftId", clickGift.giftid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            StatisticsEvents.onEvent(context, "fx_sendgift_streamer_click", "head", object.toString());
                            return;
                        }
                        MobileViewerEntity entity = new MobileViewerEntity();
                        entity.userId = clickGift.fromId;
                        entity.kugouId = clickGift.senderKgid;
                        entity.richLevel = clickGift.senderrichlevel;
                        entity.nickName = clickGift.sendername;
                        entity.isSender = -1;
                        entity.openSource = MobileViewerEntity.OpenSource.gift;
                        // Message 700 carries the sender as a MobileViewerEntity opened from a
                        // gift source.
                        sendMessage(Delegate.obtainMessage(700, entity));
                    }
                    StatisticsEvents.onEvent(context, "fx_sendgift_streamer_click", "head");
                }
            });
        }
    }

    /**
     * Uses the skin's named drawable unless skins are disabled or the skin lacks it, in which case
     * the bundled resource is used.
     */
    private void setSkinBackground(int defaultRes, String skinName, View target) {
        if (!LiveRoomInOneStaticCache.isSkinDisabled()) {
            Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable(skinName);
            if (drawable != null) {
                target.setBackground(drawable);
            } else {
                target.setBackgroundResource(defaultRes);
            }
        } else {
            target.setBackgroundResource(defaultRes);
        }
    }

    /**
     * Row tap: posts a GiftSendEvent for the tapped gift (and its nftId) with autoSend false, then
     * logs a statistics click.
     */
    private void onStreamerClick(GiftNoticeHolder holder) {
        if (holder != null && holder.giftFrame != null && holder.giftFrame.getTag() != null
                && holder.giftFrame.getTag() instanceof GiftShowItem) {
            GiftDO gift = ((GiftShowItem) holder.giftFrame.getTag()).getGift();
            GiftSendEvent event = new GiftSendEvent();
            event.autoSend = false;
            event.giftId = gift.giftid;
            event.nftId = gift.nftId;
            if (AppLog.isDebug()) {
                AppLog.log("dana-gift", "msg.giftid = " + gift.giftid);
            }
            EventBus2.getDefault().post(event);
            StatisticsEvents.onEvent(context, "fx_sendgift_streamer_click", "streamer_body");
        }
    }

    /**
     * Builds a one-shot bomb frame animation at 83 ms per frame from skin drawables. Any missing
     * frame leaves the icon untouched. For 20 or more hits the list is frames 1 to 15, then 4 to
     * 15, then frame 0: 28 frames, about 2324 ms.
     */
    private void playBombFrames(int count, ImageView target) {
        if (count >= 20) {
            AnimationDrawable drawable = new AnimationDrawable();
            if (loadFrames(drawable, 1, 16, "fx_bomb_high_")) {
                return;
            }
            if (loadFrames(drawable, 4, 16, "fx_bomb_high_")) {
                return;
            }
            Drawable lastFrame = SkinResourceManager.getInstance(getContext2()).getDrawable("fx_bomb_high_0");
            if (lastFrame == null) {
                return;
            }
            drawable.addFrame(lastFrame, 83);
            drawable.setOneShot(true);
            target.setImageDrawable(drawable);
        } else if (count >= 10) {
            // For 10 to 19 hits the same build uses frames 1 to 13, then 4 to 13, then frame 0: 24
            // frames, about 1992 ms.
            AnimationDrawable drawable = new AnimationDrawable();
            if (loadFrames(drawable, 1, 14, "fx_bomb_mide_")) {
                return;
            }
            if (loadFrames(drawable, 4, 14, "fx_bomb_mide_")) {
                return;
            }
            Drawable lastFrame = SkinResourceManager.getInstance(getContext2()).getDrawable("fx_bomb_mide_0");
            if (lastFrame == null) {
                return;
            }
            drawable.addFrame(lastFrame, 83);
            drawable.setOneShot(true);
            target.setImageDrawable(drawable);
        }
    }

    /**
     * 按序号加载帧动画，有帧缺失时返回 true
     */
    private boolean loadFrames(AnimationDrawable drawable, int start, int end, String prefix) {
        // Appends frames prefix+start up to end-1 at 83 ms each. Example: (1, 16) loads indexes 1
        // to 15. On the first missing frame it returns true with the frames added so far left in
        // the drawable.
        for (; start < end; start++) {
            Drawable frame = SkinResourceManager.getInstance(getContext2()).getDrawable(prefix + start);
            if (frame == null) {
                return true;
            }
            drawable.addFrame(frame, 83);
        }
        return false;
    }

    /**
     * Draws the combo count as up to four digit images, right-aligned into digit4, plus the bomb
     * label. A null gift hides them all, which is how plain rows clear them.
     */
    private void bindComboNumber(GiftNoticeHolder holder, GiftDO gift) {
        if (holder == null) {
            return;
        }
        if (gift == null) {
            holder.digit1.setVisibility(View.GONE);
            holder.digit2.setVisibility(View.GONE);
            holder.digit3.setVisibility(View.GONE);
            holder.digit4.setVisibility(View.GONE);
            holder.comboBomb.setVisibility(View.GONE);
            return;
        }
        if (holder.comboView != null) {
            ViewGroup.LayoutParams layoutParams = holder.comboView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.comboView.setLayoutParams(layoutParams);
        }
        // Counts above 9999 are shown as "9999". Example: 12345 gives four 9s, while icon styles
        // still follow the real count.
        String comboStr = String.valueOf(comboCount);
        int comboLevel = gift.comboLevel;
        if (comboStr.length() > 4) {
            comboStr = "9999";
        }
        // The bomb label and each digit drawable are chosen from comboCount, so styles change as
        // the count crosses BombIcons' thresholds.
        BombIcons.setLevelClickIcon(comboCount, holder.comboBomb, activity);
        if (comboStr.length() == 4) {
            holder.digit1.setVisibility(View.VISIBLE);
            holder.digit1.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(0)));
            holder.digit2.setVisibility(View.VISIBLE);
            holder.digit2.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(1)));
            holder.digit3.setVisibility(View.VISIBLE);
            holder.digit3.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(2)));
            holder.digit4.setVisibility(View.VISIBLE);
            holder.digit4.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(3)));
            holder.comboBomb.setVisibility(View.VISIBLE);
        } else if (comboStr.length() == 3) {
            holder.digit1.setVisibility(View.GONE);
            holder.digit2.setVisibility(View.VISIBLE);
            holder.digit2.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(0)));
            holder.digit3.setVisibility(View.VISIBLE);
            holder.digit3.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(1)));
            holder.digit4.setVisibility(View.VISIBLE);
            holder.digit4.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(2)));
            holder.comboBomb.setVisibility(View.VISIBLE);
        } else if (comboStr.length() == 2) {
            holder.digit1.setVisibility(View.GONE);
            holder.digit2.setVisibility(View.GONE);
            holder.digit3.setVisibility(View.VISIBLE);
            holder.digit3.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(0)));
            holder.digit4.setVisibility(View.VISIBLE);
            holder.digit4.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(1)));
            holder.comboBomb.setVisibility(View.VISIBLE);
        } else if (comboStr.length() == 1) {
            holder.digit1.setVisibility(View.GONE);
            holder.digit2.setVisibility(View.GONE);
            holder.digit3.setVisibility(View.GONE);
            // Counts 0 and 1 show no digits or bomb, because a single hit is not presented as a
            // combo.
            if (!comboStr.equals("1") && !comboStr.equals("0")) {
                holder.digit4.setVisibility(View.VISIBLE);
                holder.comboBomb.setVisibility(View.VISIBLE);
                holder.digit4.setImageDrawable(getDigitDrawable(comboCount, comboStr.charAt(0)));
            } else {
                holder.digit4.setVisibility(View.GONE);
                holder.comboBomb.setVisibility(View.GONE);
                holder.comboNumIcon.setImageResource(R.color.fa_transparent);
            }
        }
    }

    /**
     * Maps a digit character to its numeric value and asks BombIcons for that digit in the style
     * for the given count.
     */
    private Drawable getDigitDrawable(int count, char digit) {
        return BombIcons.getLevelDrawable(count, Character.getNumericValue(digit), activity);
    }

    /**
     * For level 2 and above, sizes the star border to 100 dp at levels 3 and 4 and to 90 dp
     * otherwise. The light and level views are then stretched to the combo number width.
     */
    private void resizeComboViews(final GiftNoticeHolder holder, int level) {
        if (holder != null && level >= 2) {
            if (holder.starBorder != null) {
                ViewGroup.LayoutParams layoutParams = holder.starBorder.getLayoutParams();
                int size;
                if (level != 3 && level != 4) {
                    size = DisplayUtils.dip2px(activity, 90.0F);
                } else {
                    size = DisplayUtils.dip2px(activity, 100.0F);
                }
                layoutParams.width = size;
                layoutParams.height = size;
                holder.starBorder.setLayoutParams(layoutParams);
            }
            if (holder.comboNumView != null && holder.lightView != null) {
                // Posted so the combo number view has been laid out and getWidth returns its
                // measured width.
                holder.comboNumView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lightParams = holder.lightView.getLayoutParams();
                        lightParams.width = holder.comboNumView.getWidth();
                        AppLog.log("AllInOneGiftNotice",
                                "run: giftInfoLayout " + lightParams.width + " " + lightParams.height);
                        holder.lightView.setLayoutParams(lightParams);
                        ViewGroup.LayoutParams infoParams = holder.comboInfoView.getLayoutParams();
                        infoParams.width = holder.comboNumView.getWidth();
                        holder.comboInfoView.setLayoutParams(infoParams);
                    }
                });
            }
        }
    }

    /**
     * Returns the active row with this key, or else a recycled or new row prepared for it. The
     * row's visibility follows the other-gift rules, and a row hidden here still takes a slot once
     * added.
     */
    private GiftNoticeHolder obtainHolder(String key, boolean comboMode, boolean isOwnGift, long price) {
        // A null key is treated as empty, and an empty key never reuses an active row.
        if (key == null) {
            key = "";
        }
        if (!TextUtils.isEmpty(key)) {
            for (GiftNoticeHolder holder : activeHolders) {
                if (holder.senderName.equals(key)) {
                    return holder;
                }
            }
        }
        GiftNoticeHolder holder = pendingHolders.poll();
        // poll returns null only when the queue is empty, so a new row is inflated whenever
        // maxHolders is positive.
        if (holder == null && pendingHolders.size() < maxHolders) {
            View itemView = View.inflate(context, R.layout.gift_notice_item, null);
            holder = new GiftNoticeHolder(itemView);
        }
        boolean visible = true;
        if (holder != null) {
            holder.senderName = key;
            holder.comboMode = comboMode;
            holder.songNoticeEnabled = LiveRoomInOneStaticCache.isSongRoom()
                    && LiveRoomInOneStaticCache.isSongNoticeOpen();
            holder.songName = LiveRoomInOneStaticCache.getSongName();
            // Clears per-use state a recycled row may carry: number icon, star border and a
            // widened gift frame.
            holder.comboNumIcon.setImageDrawable(null);
            holder.starBorder.setImageDrawable(null);
            holder.starBorder.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.giftFrame.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.giftFrame.setLayoutParams(layoutParams);
        }
        if (holder != null && holder.root != null) {
            // Own gifts are always visible. In the mode flagged by LiveRoomInOneStaticCache,
            // others' gifts are hidden when hidden globally or when a minimum coin is set and the
            // price does not exceed it. Example: minimum 100 with price 100 hides the row.
            if (isOwnGift) {
                holder.root.setVisibility(View.VISIBLE);
            } else {
                if (LiveRoomInOneStaticCache.isKugouLiveMode()) {
                    if (!LiveRoomFlags.isOthersGiftVisible()
                            || LiveSwitchConfig.hasGiftNoticeMinCoin()
                            && !(price > LiveSwitchConfig.getGiftNoticeMinCoin())) {
                        visible = false;
                    }
                } else {
                    visible = LiveRoomFlags.isOthersGiftVisible();
                }
                holder.root.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        return holder;
    }

    /**
     * Every 250 ms, shows the next combo step for each tracked combo whose total is ahead of what
     * is shown, leaving at least 250 ms between steps on the same row.
     */
    private final Runnable checkComboRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops itself once no combo is tracked; showGift and updateNotice start it again.
            if (pendingNotices == null || pendingNotices.isEmpty()) {
                mainHandler.removeCallbacks(this);
                return;
            }
            Iterator<GiftShowItem> iterator = pendingNotices.iterator();
            // Due items are collected first, so showGift runs after the iterator is done with
            // pendingNotices.
            tempNotices.clear();
            while (iterator.hasNext()) {
                GiftShowItem item = iterator.next();
                ComboInfo info = getComboInfo(item);
                if (info != null && info.totalCombo > info.shownCombo) {
                    GiftNoticeHolder holder = findHolder(item.getKey());
                    // A combo whose row has gone is dropped, because its remaining steps have no
                    // row to refresh.
                    if (holder == null) {
                        iterator.remove();
                    } else if (System.currentTimeMillis() - holder.lastShowTime >= 250) {
                        tempNotices.add(item);
                    }
                } else {
                    // Combos that are fully shown, or have no recorded info, stop being tracked.
                    iterator.remove();
                }
            }

            if (tempNotices.size() > 0) {
                for (GiftShowItem notice : tempNotices) {
                    showGift(notice, null);
                }
            }

            // Removing before posting keeps a single scheduled instance.
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, 250);
        }
    };

    /**
     * When changed is true, the fly helper is released, the layout is redone and capacity becomes
     * 3, with a 54 dp top margin while the top bar is shown. When it is false, capacity returns to
     * 4. setShowMode overrides both values with 2 in the mode flagged by LiveRoomInOneStaticCache.
     */
    @Override
    public void onStateChanged(boolean changed) {
        if (changed) {
            if (flyHelper != null) {
                flyHelper.release();
            }
            onIndexChanged2(layoutMode);
            setShowMode(3);
            if (!LiveRoomInOneStaticCache.isTopBarHidden()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
                layoutParams.topMargin = DisplayUtils.dip2px(getActivity7(), 54.0F);
            }
        } else {
            setShowMode(4);
            onIndexChanged2(layoutMode);
        }
    }

    /**
     * Only small screens react, by re-reading the room mode so that capacity and anchoring follow
     * multi-mic changes.
     */
    public void onEventMainThread(MultiMicStateEvent event) {
        if (!compact) {
            return;
        }
        onRoomModeChanged(LiveRoomStateHelper.getRoomMode());
    }

    /**
     * Landscape only. An enabled state sets capacity 2; otherwise capacity is 3 when compact or
     * not floating, else 2.
     */
    public void onEventMainThread(RoomStateEvent event) {
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }
        if (event.enabled) {
            maxHolders = 2;
        } else {
            setShowMode(compact || !floating ? 3 : 2);
        }
    }

    /**
     * This event limits the strip to two rows, subject to setShowMode's override.
     */
    public void onEventMainThread(FitSupportListener event) {
        setShowMode(2);
    }

    /**
     * The mode value becomes maxHolders directly, except in the mode flagged by
     * LiveRoomInOneStaticCache, where it is always 2.
     */
    private void setShowMode(int mode) {
        if (LiveRoomInOneStaticCache.isKugouLiveMode()) {
            maxHolders = 2;
        } else {
            maxHolders = mode;
        }
    }

    /**
     * Entry point for a new notice. A combo step that was already recorded ends at once through
     * the callback; anything else is recorded, tracked and shown.
     */
    @Override
    public void playNotice(GiftShowItem playItem, GiftNoticeCallback callback) {
        if (defaultCallback == null) {
            defaultCallback = callback;
        }
        AppLogger.log("gift", "gift","AllInOneGiftNoticeAreaDelegate.playNotice()---->>" + callback + "  : " + playItem.toString());
        // isContinuable is checked before recordCombo, so an item repeating a recorded total
        // finishes without a row.
        if (isContinuable(playItem)) {
            if (callback != null) {
                callback.onNoticeEnd(playItem);
            }
        } else {
            prepareGift(playItem);
            showGift(playItem, callback);
        }
    }

    /**
     * recordCombo must run before showGift so that nextComboCount sees the new total. trackCombo
     * puts the item into the 250 ms combo poll.
     */
    private void prepareGift(GiftShowItem item) {
        recordCombo(item);
        trackCombo(item);
    }

    /**
     * 追踪的连击礼物队列
     */
    private void trackCombo(GiftShowItem item) {
        // Only combo items are tracked, and each only once.
        if (item.isCombo() && !pendingNotices.contains(item)) {
            pendingNotices.add(item);
        }
    }

    /**
     * Hides early every active row bound to the same notice, unless that row's item still has
     * combo steps pending.
     */
    @Override
    public void stopNotice(GiftShowItem item) {
        AppLogger.log("gift", "gift","AllInOneGiftNoticeAreaDelegate.stopNotice()---->>" + item.toString());
        for (GiftNoticeHolder holder : activeHolders) {
            if (holder == null || holder.giftFrame == null || holder.giftFrame.getTag() == null || !(holder.giftFrame.getTag() instanceof GiftShowItem)) {
                continue;
            }
            GiftShowItem tag = (GiftShowItem) holder.giftFrame.getTag();
            if (pendingNotices.contains(tag)) {
                continue;
            }
            if (item.isSameNotice(tag) && holder.root != null && holder.root.getTag() instanceof HideRunnable) {
                HideRunnable runnable = ((HideRunnable) holder.root.getTag());
                AppLogger.log("gift", "gift","AllInOneGiftNoticeAreaDelegate.stopNotice()---->>" + runnable.callback + "  : " + item.toString());
                // isHiding true makes the runnable hide immediately instead of lingering, and
                // posting it now replaces the scheduled timer.
                runnable.init(holder, true, runnable.callback);
                mainHandler.removeCallbacks(runnable);
                mainHandler.post(runnable);
            }
        }
    }

    public void onVisibilityChanged(boolean shown) {
    }

    public Delegate getDelegate() {
        return this;
    }

    /**
     * Handles a later update of a notice. A render success is reported first. Keyless items show
     * directly. Keyed items are skipped when already covered; otherwise they refresh their row
     * (now, or through the combo poll when shown under 250 ms ago) or are queued when they have no
     * row.
     */
    @Override
    public void updateNotice(GiftShowItem updateItem) {
        AppLogger.log("gift", "gift","AllInOneGiftNoticeAreaDelegate.updateNotice()---->>" + updateItem.toString());
        FxGiftRenderManager.getInstance().onRenderResult(updateItem.getRenderKey(), 0, 10);
        if (!TextUtils.isEmpty(updateItem.getKey())) {
            if (isContinuable(updateItem)) {
                return;
            }
            prepareGift(updateItem);
            GiftNoticeHolder holder = findHolder(updateItem.getKey());
            if (holder != null) {
                if (System.currentTimeMillis() - holder.lastShowTime >= 250) {
                    showGift(updateItem, null);
                } else {
                    mainHandler.postDelayed(checkComboRunnable, 250);
                }
            } else {
                queueGift(updateItem);
            }
        } else {
            showGift(updateItem, null);
        }
    }

    /**
     * Capacity as read by HideRunnable's linger check.
     */
    public int getShowMode() {
        return maxHolders;
    }

    /**
     * Number of rows added to the container and not yet hidden. destroy resets it to 0.
     */
    private AtomicInteger shownCount = new AtomicInteger();

    /**
     * Retries every waiting item that canAcceptGift now admits. A combo stays queued until its
     * shown count reaches its total. A plain item stays until its quantity is shown. Items still
     * refused stay untouched.
     */
    private void flushWaitingGifts() {
        if (waitingGifts.size() > 0) {
            Iterator<GiftShowItem> iterator = waitingGifts.iterator();
            while (iterator.hasNext()) {
                GiftShowItem item = iterator.next();
                if (canAcceptGift(item.getKey())) {
                    showGift(item, null);
                    ComboInfo info = getComboInfo(item);
                    // 连击还没完全显示完
                    if (info != null && info.totalCombo != info.shownCombo) {
                        continue;
                    }
                    if (!item.isCombo()) {
                        if (item.getShownNum() >= item.getNum()) {
                            iterator.remove();
                        }
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Linear search of active rows by stored key. An empty key always yields null.
     */
    private GiftNoticeHolder findHolder(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (GiftNoticeHolder holder : activeHolders) {
                if (holder.senderName.equals(key)) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * tempNotices is a scratch list for checkComboRunnable. pendingNotices holds combo items still
     * being stepped. comboInfoMap keys combo progress by animation type, then comboId.
     */
    private List<GiftShowItem> tempNotices = new ArrayList<>();
    private LinkedList<GiftShowItem> pendingNotices = new LinkedList<>();
    private SparseArray<LinkedHashMap<String, ComboInfo>> comboInfoMap = new SparseArray<>();

    /**
     * Raises the recorded total when an item reports a higher combo than seen, or creates the
     * record on first sight. A lower or equal combo changes nothing.
     */
    private void recordCombo(GiftShowItem item) {
        if (item == null || item.getGift() == null || !item.isCombo()) {
            return;
        }
        ComboInfo info = getComboInfo(item);
        if (info != null) {
            if (item.getCombo() > info.totalCombo) {
                info.totalCombo = item.getCombo();
            }
        } else {
            createComboInfo(item);
        }
    }

    /**
     * shown is set one below the combo, so the next nextComboCount call shows exactly this combo.
     * Example: combo 5 is stored as shown 4, total 5.
     */
    private void createComboInfo(GiftShowItem item) {
        putComboInfo(item, new ComboInfo(item.getCombo() - 1, item.getCombo()));
    }

    /**
     * 根据礼物的连击进度获取需要显示的连击数
     */
    private int nextComboCount(GiftShowItem item) {
        // Returns the combo number to display next. Example: stored shown 5 and total 8 make
        // successive calls return 6, 7 and 8, with 0 after that. An unrecorded combo creates its
        // record and returns its own combo. Non-combo items return 0.
        if (item == null) {
            return 0;
        }
        if (item.isCombo()) {
            ComboInfo info = getComboInfo(item);
            if (info == null) {
                createComboInfo(item);
                return item.getCombo();
            } else if (info.totalCombo > info.shownCombo) {
                return ++info.shownCombo;
            }
        }
        return 0;
    }

    /**
     * 获取连击信息
     */
    private ComboInfo getComboInfo(GiftShowItem item) {
        // Null for non-combo items, items without a gift, or combos not yet recorded.
        if (item == null || item.getGift() == null) {
            return null;
        }
        GiftDO gift = item.getGift();
        if (item.isCombo()) {
            LinkedHashMap<String, ComboInfo> subMap = comboInfoMap.get(gift.giftAnimationType);
            if (subMap != null) {
                return subMap.get(gift.comboId);
            }
        }
        return null;
    }

    /**
     * 缓存某个礼物的连击信息到map，每种动画类型最多保留约50条
     */
    private void putComboInfo(GiftShowItem item, ComboInfo info) {
        // One LinkedHashMap per animation type. Before inserting, a map with more than 50 entries
        // loses its oldest, so a map holds at most 51 combos. Example: at 51 entries, one is
        // evicted and the new one is added.
        if (item == null || item.getGift() == null || info == null) {
            return;
        }
        GiftDO gift = item.getGift();
        if (gift.isComboGift()) {
            LinkedHashMap<String, ComboInfo> subMap = comboInfoMap.get(gift.giftAnimationType);
            if (subMap == null) {
                subMap = new LinkedHashMap<>();
                comboInfoMap.put(gift.giftAnimationType, subMap);
            }
            if (subMap.size() > 50) {
                Iterator<String> iterator = subMap.keySet().iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }
            subMap.put(gift.comboId, info);
        }
    }

    /**
     * 该连击是否已经显示过
     */
    private boolean isContinuable(GiftShowItem item) {
        // True means already shown, meaning the combo's recorded total is at least the item's
        // combo. A null item also counts as done, while combos without a record and plain items do
        // not.
        if (item == null) {
            return true;
        }
        if (item.isCombo()) {
            ComboInfo info = getComboInfo(item);
            if (info == null) {
                return false;
            }
            return info.totalCombo >= item.getCombo();
        }
        return false;
    }

    /**
     * Takes the index layout mode from the static cache, stores it and applies it.
     */
    public void initMode() {
        onIndexChanged2(layoutMode = LiveRoomInOneStaticCache.getIndexLayoutMode());
    }

    /**
     * Small screens only. PK, task PK and multi-mic allow 3 rows and other modes 4. Task PK
     * anchors the strip 56 dp above the bottom of task_pk_layout. Other modes sit above the bottom
     * bar, with 19 dp for multi-mic (35 dp when expanded) or 90 dp for talent show.
     */
    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (!compact) {
            return;
        }
        if (mode == LiveRoomMode.PK || mode == LiveRoomMode.TASK_PK || mode == LiveRoomMode.MULTI_MIC) {
            this.maxHolders = 3;
        } else {
            this.maxHolders = 4;
        }
        if (noticeContainer == null) {
            return;
        }
        if (mode == LiveRoomMode.TASK_PK) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.task_pk_layout);
            layoutParams.bottomMargin = DisplayUtils.dip2px(getActivity7(), 56.0F);
            noticeContainer.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            if (FactoryProvider.isDorvatiaMode()) {
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_standalone);
            } else {
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
            }
            int margin = 0;
            if (mode == LiveRoomMode.MULTI_MIC) {
                margin = DisplayUtils.dip2px(getContext2(), 19.0F);
                if (LiveRoomStateHelper.isMultiMicExpanded()) {
                    margin += DisplayUtils.dip2px(getContext2(), 16.0F);
                }
            }
            if (mode == LiveRoomMode.TALENT_SHOW) {
                margin = DisplayUtils.dip2px(getContext2(), 90.0F);
            }
            layoutParams.bottomMargin = margin;
            noticeContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Large screens only. Mode 1, when isFloatBelowAnchor agrees, hangs the strip below the anchor
     * with top gravity and 2 rows. Otherwise it sits above the bottom bar with bottom gravity, 4
     * rows, a 74 dp top margin and a 10 dp bottom margin.
     */
    public void updateLayout(int bottomMode) {
        if (compact) {
            return;
        }
        floating = false;
        if (noticeContainer != null) {
            RelativeLayout.LayoutParams layoutParams;
            if (isFloatBelowAnchor(bottomMode)) {
                this.maxHolders = 2;
                floating = true;
                layoutParams = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
                // All three vertical rules are removed first, because RelativeLayout keeps earlier
                // rules and combining them would conflict.
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.addRule(RelativeLayout.BELOW, R.id.gift_notice_anchor);
                noticeContainer.setGravity(Gravity.TOP);
            } else {
                this.maxHolders = 4;
                noticeContainer.setGravity(Gravity.BOTTOM);
                layoutParams = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                layoutParams.removeRule(RelativeLayout.BELOW);
                layoutParams.topMargin = DisplayUtils.dip2px(getActivity7(), 74.0F);
                if (FactoryProvider.isDorvatiaMode()) {
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_standalone);
                } else {
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
                }
                layoutParams.bottomMargin = compact ? 0 : DisplayUtils.dip2px(getActivity7(), 10.0F);
            }
            noticeContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ignored once the activity is unavailable; otherwise it stores the mode and relays it out.
     */
    @Override
    public void onIndexChanged2(int layoutMode) {
        if (isActivityUnavailable()) {
            return;
        }
        this.layoutMode = layoutMode;
        updateLayout(layoutMode);
    }

    /**
     * Mode 2 can never satisfy isFloatBelowAnchor, so a floating strip returns to the bottom
     * layout.
     */
    public void onEventMainThread(ResetGiftNoticeRuleEvent event) {
        if (floating) {
            updateLayout(2);
        }
    }

    /**
     * 判断通知区是否需要移到锚点视图下方显示
     */
    private boolean isFloatBelowAnchor(int bottomMode) {
        // Floating needs portrait, a long screen with a tall enough footer, mode 1, the
        // bottom-notice switch, and an anchor not aligned to the container.
        return !LiveRoomInOneStaticCache.isLandscape()
                && isScreenTallEnough()
                && bottomMode == 1
                && bottomGiftNoticeEnabled
                && isAnchorNotAlignedToContainer();
    }

    /**
     * False only when the anchor is itself aligned to the container's bottom; in that case placing
     * the container below the anchor would form a circular layout.
     */
    private boolean isAnchorNotAlignedToContainer() {
        if (anchorView != null) {
            ViewGroup.LayoutParams params = anchorView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                int[] rules = ((RelativeLayout.LayoutParams) params).getRules();
                // The length check ensures the rules array reaches the ALIGN_BOTTOM slot before it
                // is read.
                if (rules != null && rules.length > 8 &&
                        rules[RelativeLayout.ALIGN_BOTTOM] == R.id.gift_notice_container) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Long screens qualify only if the footer also leaves room.
     */
    private boolean isScreenTallEnough() {
        return ScreenUtils.isLongScreen(getContext2()) && isFooterTallEnough();
    }

    /**
     * A missing footer counts as tall enough. Otherwise its measured height must exceed 159 dp,
     * and it is 0 before the first layout pass.
     */
    private boolean isFooterTallEnough() {
        return footerView == null || footerView.getMeasuredHeight() > infoHeight;
    }

    /**
     * Stacks rows from the top or the bottom of the container and requests a new layout pass.
     */
    public void setGravityTop(boolean top) {
        if (noticeContainer == null) {
            return;
        }
        noticeContainer.setGravity(top ? Gravity.TOP : Gravity.BOTTOM);
        noticeContainer.requestLayout();
    }

    /**
     * Landscape only, and only while the strip is reparented into rootGroup: a 10 dp bottom margin
     * when open, 60 dp when closed.
     */
    public void updateFloatMargin(boolean isOpen) {
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }
        if (noticeContainer.getParent() == rootGroup && floatLayoutParams != null) {
            if (isOpen) {
                floatLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext2(), 10.0F);
            } else {
                floatLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext2(), 60.0F);
            }
            noticeContainer.requestLayout();
        }
    }

    /**
     * Reparents the strip into rootGroup, aligned to its bottom with a 60 dp margin. The first
     * parent is remembered for moveBack, and portrait margins are saved first. Nothing moves when
     * the strip already lives in rootGroup or has left its remembered parent.
     */
    private void moveToFloating() {
        if (rootGroup == null || noticeContainer == null) {
            return;
        }
        if (rootGroup == noticeContainer.getParent()) {
            return;
        }
        if (originalParent == null) {
            ViewParent parent = noticeContainer.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            originalParent = (ViewGroup) parent;
        }
        if (!LiveRoomInOneStaticCache.isLandscape()) {
            saveMargins();
        }
        if (floatLayoutParams == null) {
            floatLayoutParams = new RelativeLayout.LayoutParams(noticeWidth, noticeHeight);
            floatLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext2(), 60.0f);
            floatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        if (originalParent != noticeContainer.getParent()) {
            return;
        }
        originalParent.removeView(noticeContainer);
        // An anchor of 0 clears any BELOW rule on the reused params.
        floatLayoutParams.addRule(RelativeLayout.BELOW, 0);
        floatLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext2(), 60.0f);
        floating = false;
        rootGroup.addView(noticeContainer, floatLayoutParams);
    }

    /**
     * Puts the strip back under its remembered parent, with the saved original params when resize
     * is true or the bottom params otherwise. It acts only while the strip is in rootGroup.
     */
    private void moveBack(boolean resize) {
        if (rootGroup == null || noticeContainer == null || originalParent == null) {
            return;
        }

        if ((bottomLayoutParams != null || resize) && originalParent != noticeContainer.getParent() && rootGroup == noticeContainer.getParent()) {
            rootGroup.removeView(noticeContainer);
            floating = false;
            originalParent.addView(noticeContainer, resize ? originalMargins : bottomLayoutParams);
        }
    }

    /**
     * Remembers the container's current params for resetLayout and moveBack(true). Params that are
     * not margin params would throw on the cast.
     */
    private void saveMargins() {
        ViewGroup.LayoutParams currentMargins = noticeContainer.getLayoutParams();
        if (currentMargins != null) {
            originalMargins = (ViewGroup.MarginLayoutParams) currentMargins;
        }
    }

    /**
     * Params of noticeWidth by noticeHeight placed above bottom_anchor with a 10 dp bottom margin.
     */
    private void createFloatParams() {
        bottomLayoutParams = new RelativeLayout.LayoutParams(noticeWidth, noticeHeight);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_anchor);
        bottomLayoutParams.bottomMargin = DisplayUtils.dip2px(getContext2(), 10.0f);
    }

    /**
     * Saves the current params, then, when the parent is a RelativeLayout, applies the bottom
     * params. A later resetLayout can return to the saved params.
     */
    public void restoreLayout() {
        if (noticeContainer == null) {
            return;
        }
        saveMargins();//保存原始位置
        if (noticeContainer.getParent() instanceof RelativeLayout) {
            if (bottomLayoutParams == null) {
                createFloatParams();
            }
            noticeContainer.setLayoutParams(bottomLayoutParams);
        }
    }

    /**
     * Needs params saved earlier. Undoes floating or bottom placement, then drops any raised
     * bottom offset.
     */
    public void resetLayout() {
        if (noticeContainer == null || originalMargins == null) {
            return;
        }
        if (noticeContainer.getParent() == rootGroup) {
            moveBack(true);
        } else {
            noticeContainer.setLayoutParams(originalMargins);
        }

        restoreOffset();
    }

    /**
     * Moves the strip into rootGroup, but only after params were saved and only when it is not
     * there already.
     */
    public void ensureLayout() {
        if (noticeContainer == null || originalMargins == null) {
            return;
        }
        if (noticeContainer.getParent() != rootGroup) {
            moveToFloating();
        }
    }

    /**
     * Null means the original margin has not been captured yet; true or false is the last applied
     * state.
     */
    private Boolean lastVisibleState = null;    // 记录上一次设置的状态，避免重复设置
    private Integer savedBottomMargin = null;   // 保存原始的bottomMargin值

    /**
     * 设置礼物通知区域的底部偏移
     *
     * @param visible true：增加偏移（上移显示），false：恢复原位置
     */
    public void setBottomOffset(boolean visible) {
        // Portrait only. Raises the strip by getOffsetHeight above its original bottom margin, or
        // puts it back. Repeating the same state does nothing. The original margin is captured on
        // the first call.
        if (LiveRoomInOneStaticCache.isLandscape()) {
            return;
        }

        // 避免重复设置相同的状态
        if (lastVisibleState != null && lastVisibleState == visible) {
            return;
        }

        // 首次保存原始的bottomMargin值
        if (lastVisibleState == null && noticeContainer != null) {
            ViewGroup.LayoutParams layoutParams = noticeContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                savedBottomMargin = marginLayoutParams.bottomMargin;
            }
        }

        if (savedBottomMargin == null || getContext2() == null || noticeContainer == null) {
            return;
        }

        // Example at density 3: saved margin 30 px plus the compact offset of 205 px gives 235 px.
        int newMargin = visible ? savedBottomMargin + getOffsetHeight() : savedBottomMargin;

        if (applyBottomMargin(newMargin)) {
            lastVisibleState = visible;
        }
    }

    /**
     * 应用底部边距值到视图
     *
     * @return true：设置成功，false：设置失败
     */
    private boolean applyBottomMargin(int margin) {
        // Writes the bottom margin and reapplies the params. It returns false when there is no
        // container or the params lack margins, so the caller keeps its previous state.
        if (noticeContainer != null) {
            ViewGroup.LayoutParams layoutParams = noticeContainer.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.bottomMargin = margin;
                noticeContainer.setLayoutParams(marginLayoutParams);
                return true;
            }
        }
        return false;
    }

    /**
     * 计算偏移高度，根据是否为紧凑模式返回不同的值
     */
    private int getOffsetHeight() {
        // 115 dp divided by 3, plus 30 dp in compact mode or 15 dp otherwise. At density 3: 345 /
        // 3 + 90 = 205 px compact, or 115 + 45 = 160 px otherwise.
        if (getContext2() == null) {
            return 0;
        }

        if (compact) {
            return DisplayUtils.dip2px(getContext2(), 115.0f) / 3 + DisplayUtils.dip2px(getContext2(), 30.0f);
        } else {
            return DisplayUtils.dip2px(getContext2(), 115.0f) / 3 + DisplayUtils.dip2px(getContext2(), 15.0f);
        }
    }

    /**
     * 恢复原始偏移位置
     */
    private void restoreOffset() {
        // Acts only when the strip is currently raised. Success forgets the saved margin, so the
        // next setBottomOffset captures it afresh.
        if (lastVisibleState == null || !lastVisibleState) {
            return;
        }
        if (savedBottomMargin != null && applyBottomMargin(savedBottomMargin)) {
            lastVisibleState = null;
            savedBottomMargin = null;
        }
    }

    /**
     * 自己送出连击礼物时显示的连击计数提示
     */
    private void showCombo() {
        // Shows the large combo tip for the user's own combos: the current count, a label, and the
        // next multiple of ten. It pulses, flashes an icon on each multiple of ten, and hides
        // after FAConstant's delay. Counts of 1 or less show nothing.
        if (comboCount <= 1) {
            return;
        }

        comboLayout.setVisibility(View.VISIBLE);

        comboCountLayout.removeAllViews();

        String comboStr = String.valueOf(comboCount);
        char[] chars = comboStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            Drawable icon = BombIcons.getLevelDrawable(comboCount, Character.getNumericValue(c), getContext2());
            ImageView button = new ImageView(getContext2());
            button.setBackground(icon);
            comboCountLayout.addView(button, DisplayUtils.dip2px(getContext2(), 34.0f), DisplayUtils.dip2px(getContext2(), 46.0f));
        }
        //x图标
        ImageView iv = new ImageView(getContext2());
        iv.setBackgroundResource(BombIcons.getLevelLabel(comboCount));
        comboCountLayout.addView(iv, DisplayUtils.dip2px(getContext2(), 14.0f), DisplayUtils.dip2px(getContext2(), 23.0f));
        // Next milestone, always strictly above the count. Example: 23 gives 30, and 30 gives 40.
        comboStr = String.valueOf((comboCount + 10) / 10 * 10);
        chars = comboStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            Drawable icon = BombIcons.getLevelDrawable(comboCount, Character.getNumericValue(c), getContext2());
            ImageView button = new ImageView(getContext2());
            button.setBackground(icon);
            comboCountLayout.addView(button, DisplayUtils.dip2px(getContext2(), 17.0f), DisplayUtils.dip2px(getContext2(), 23.0f));
        }

        if (comboScaleAnim == null) {
            ObjectAnimator comboScaleAxisXAnim = ObjectAnimator.ofFloat(comboLayout, View.SCALE_X, 1.0f, 1.3f, 1.0f);
            ObjectAnimator comboScaleAxisYAnim = ObjectAnimator.ofFloat(comboLayout, View.SCALE_Y, 1.0f, 1.3f, 1.0f);
            comboScaleAnim = new AnimatorSet();
            comboScaleAnim.setDuration(200).play(comboScaleAxisXAnim).with(comboScaleAxisYAnim);
        }
        comboScaleAnim.start();

        // Every tenth hit swaps in a big icon, high style from 20 up and middle style below. It
        // also tells listeners the count through UpdateContinuousBtnBgEvent.
        if (comboCount % 10 == 0) {
            Drawable drawable = SkinResourceManager.getInstance(getContext2()).getDrawable(comboCount >= 20 ? "fx_bomb_level_icon_high_big_click" : "fx_bomb_level_icon_middle_big_click");
            if (drawable != null) {
                comboIcon.setImageDrawable(drawable);
                if (comboFadeAnim == null) {
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(comboIcon, View.ALPHA, 0.0f, 1.0f).setDuration(50);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(comboIcon, View.ALPHA, 1.0f, 0.0f).setDuration(50);
                    comboFadeAnim = new AnimatorSet();
                    comboFadeAnim.play(fadeOut);
                    // The icon fades in over 50 ms, then fades out over 50 ms starting 750 ms into
                    // the set.
                    comboFadeAnim.play(fadeIn).after(750);
                }
                comboFadeAnim.start();
            }
            EventBus2.getDefault().post(new UpdateContinuousBtnBgEvent(comboCount));
        }

        if (comboHideRunnable == null) {
            comboHideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isActivityUnavailable() && comboLayout != null) {
                        comboLayout.setVisibility(View.GONE);
                    }
                }
            };
        }
        // Each new tip restarts the hide delay, so the tip stays while hits keep coming.
        comboLayout.removeCallbacks(comboHideRunnable);
        comboLayout.postDelayed(comboHideRunnable, FAConstant.getComboTipHideDelay());
    }

    /**
     * 根据动画类型与连击等级计算通知的展示时长
     */
    private long getShowDuration(int animationType, int comboLevel, int num) {
        // Milliseconds a row stays before its hide runs, checked in this order: type 3 gives
        // 10000, type 2 gives 5000, type 4 or level 1 or 2 gives 2000, and levels 3, 4 and 5 give
        // 3000, 4000 and 5000. Everything else gives 1000. num is not used.
        if (animationType == 3) {
            return 10000L;
        }
        if (animationType == 2) {
            return 5000L;
        }
        if (animationType == 4 || comboLevel == 2 || comboLevel == 1) {
            return 2000L;
        }
        if (comboLevel == 3) {
            return 3000L;
        }
        if (comboLevel == 4) {
            return 4000L;
        }
        if (comboLevel == 5) {
            return 5000L;
        }
        return 1000L;
    }

    /**
     * Lets the receiver-name code measure and cut names without null checks.
     */
    private String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    private Runnable comboHideRunnable;
    private LinearLayout comboLayout;
    private LinearLayout comboCountLayout;
    private ImageView comboIcon;
    /**
     * The most recent hide animation, created anew by each HideRunnable.hide.
     */
    private AnimatorSet hideAnim;
    /**
     * True while a row is being added, sliding in or hiding. canAcceptGift refuses rows meanwhile.
     */
    private volatile boolean suppressed;
    /**
     * Raises suppressed at the start of each APPEARING or DISAPPEARING transition and lowers it at
     * the end. For newly appeared rows it also plays the entry effects after the slide-in
     * finishes.
     */
    private LayoutTransition.TransitionListener transitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            if (transitionType == LayoutTransition.APPEARING || transitionType == LayoutTransition.DISAPPEARING) {
                setSuppressed(true);
            }
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            // Entry effects only follow the addition of a new row: combo pop, level background or
            // light, quantity pop and fly. Rows refreshed in place get theirs from showGift.
            if (transitionType == LayoutTransition.APPEARING) {
                if (view != null) {
                    playComboAnim(view.findViewById(R.id.gift_notice_combo_layout), view.findViewById(R.id.gift_notice_combo_bomb),
                            view.findViewById(R.id.gift_notice_combo_info), (ImageView) view.findViewById(R.id.gift_notice_combo_num_icon),
                            view.findViewById(R.id.gift_notice_combo_flag));
                    View giftFrame = view.findViewById(R.id.gift_notice_gift_frame);
                    if (giftFrame != null && giftFrame.getTag() != null && giftFrame.getTag() instanceof GiftShowItem) {
                        final GiftShowItem showItem = (GiftShowItem) giftFrame.getTag();
                        if (giftNoticeBgAnimEnabled) {
                            playLevelAnim(view.findViewById(R.id.gift_notice_level_layout),
                                    (ImageView) view.findViewById(R.id.gift_notice_level_bg),
                                    (ImageView) view.findViewById(R.id.gift_notice_level_light), showItem.getGift().comboLevel);
                        } else {
                            setLightLevel((GiftNoticeLightView) view.findViewById(R.id.gift_notice_light_view),
                                    (ImageView) view.findViewById(R.id.gift_notice_light_bottom), showItem.getGift().comboLevel);
                        }
                        // The quantity only pops when the gift has a positive num.
                        if (showItem.getGift() != null && showItem.getGift().num > 0) {
                            animatePop(view.findViewById(R.id.gift_notice_num_layout));
                        }

                        if (!FAConstant.isGiftFlyAnimDisabled() && showItem.getGift().giftAnimationType == 1) {
                            String imageUrl = getGiftImageUrl(showItem.getGift());
                            doFlyAnim(view.findViewById(R.id.gift_notice_gift_image), showItem.getGift().num, imageUrl, showItem);
                        }
                    }
                }
                setSuppressed(false);
            } else if (transitionType == LayoutTransition.DISAPPEARING) {
                setSuppressed(false);
            }
        }
    };

    /**
     * Pops a view in over 150 ms: alpha from 0.3 to 1 and scale from 1.5 to 1 with overshoot.
     */
    private void animatePop(final View target) {
        target.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, View.ALPHA, 0.3F, 1F).setDuration(150);
        ObjectAnimator scaleAxisXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.5F, 1.0f).setDuration(150);
        scaleAxisXAnim.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleAxisYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.5F, 1.0f).setDuration(150);
        scaleAxisYAnim.setInterpolator(new OvershootInterpolator());
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(fadeIn, scaleAxisXAnim, scaleAxisYAnim);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                target.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }

    /**
     * Pops the combo tag: fade in with scale 3 to 0.7 over 150 ms, then 0.7 to 1.3 over 200 ms,
     * then 1.3 to 1 over 300 ms, 650 ms in all. When it starts, the combo area is widened to fit
     * and any pending bomb animation is launched.
     */
    private void playComboAnim(final View comboRoot, final View bomb, final View comboInfoLayout, final ImageView comboNumIcon, final View comboTagView) {
        AnimatorSet animatorSet = null;
        if (comboTagView != null) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(comboTagView, View.ALPHA, 0.0f, 1.0f).setDuration(150);
            ObjectAnimator bombScaleAxisXAnim1 = ObjectAnimator.ofFloat(comboTagView, View.SCALE_X, 3.0f, 0.7F).setDuration(150);
            ObjectAnimator bombScaleAxisYAnim1 = ObjectAnimator.ofFloat(comboTagView, View.SCALE_Y, 3.0f, 0.7F).setDuration(150);
            ObjectAnimator bombScaleAxisXAnim2 = ObjectAnimator.ofFloat(comboTagView, View.SCALE_X, 0.7F, 1.3F).setDuration(200);
            ObjectAnimator bombScaleAxisYAnim2 = ObjectAnimator.ofFloat(comboTagView, View.SCALE_Y, 0.7F, 1.3F).setDuration(200);
            ObjectAnimator bombScaleAxisXAnim3 = ObjectAnimator.ofFloat(comboTagView, View.SCALE_X, 1.3F, 1F).setDuration(300);
            ObjectAnimator bombScaleAxisYAnim3 = ObjectAnimator.ofFloat(comboTagView, View.SCALE_Y, 1.3F, 1.0F).setDuration(300);
            animatorSet = new AnimatorSet();
            animatorSet.play(fadeIn).with(bombScaleAxisXAnim1).with(bombScaleAxisYAnim1);
            animatorSet.play(bombScaleAxisXAnim2).with(bombScaleAxisYAnim2).after(fadeIn);
            animatorSet.play(bombScaleAxisXAnim3).with(bombScaleAxisYAnim3).after(bombScaleAxisXAnim2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (comboRoot != null) {
                        comboRoot.setVisibility(View.VISIBLE);
                        // The 150 ms delay gives the info and bomb views a layout pass, so their
                        // widths are real.
                        comboRoot.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams layoutParams = comboRoot.getLayoutParams();
                                layoutParams.width = comboInfoLayout.getWidth() + bomb.getWidth();
                                comboRoot.setLayoutParams(layoutParams);
                                if (comboNumIcon != null && comboNumIcon.getDrawable() instanceof AnimationDrawable) {
                                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) comboNumIcon.getLayoutParams();
                                    // Centres the bomb animation over the bomb icon. Example: info
                                    // 120 px, bomb 40 px and icon 60 px give a left margin of 120
                                    // + 20 - 30 = 110 px.
                                    marginLayoutParams.leftMargin = comboInfoLayout.getWidth() + bomb.getWidth() / 2 - marginLayoutParams.width / 2;
                                    comboNumIcon.setLayoutParams(marginLayoutParams);
                                    comboNumIcon.setVisibility(View.VISIBLE);
                                    comboTagView.setTag(true);
                                    playBombAnim(comboNumIcon, comboRoot, bomb, comboTagView);
                                }
                            }
                        }, 150);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * Starts a bomb frame animation unless one is running, as marked by a true tag on the bomb
     * view. After 2500 ms it clears the icon and the marks. The runnable is kept in the combo
     * layout's tag so that hide can cancel it.
     */
    private void playBombAnim(final ImageView target, final View root, final View layout, final View comboTagView) {
        final AnimationDrawable drawable = (AnimationDrawable) target.getDrawable();
        if (layout.getTag() instanceof Boolean && (Boolean) layout.getTag()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                target.setImageDrawable(null);
                layout.setTag(false);
                root.setTag(null);
            }
        };
        root.setTag(runnable);
        target.postDelayed(runnable, 2500);
        layout.setTag(true);
        comboTagView.setTag(false);
        drawable.start();
    }

    /**
     * Plays frame background effects for levels 2 to 5, plus a delayed light layer for 3, 4 and 5.
     * A true tag on the level layout marks a running effect, and new calls are ignored until it is
     * released.
     */
    private void playLevelAnim(final View parentView, ImageView bg, final ImageView bg2, int level) {
        if (level <= 1 || level > 5) {
            parentView.setVisibility(View.GONE);
            return;
        }
        parentView.setVisibility(View.VISIBLE);
        if (parentView.getTag() instanceof Boolean && (Boolean) parentView.getTag()) {
            return;
        }
        bg.setImageDrawable(null);
        bg2.setImageDrawable(null);
        String resId;
        String resId2;
        int count;
        int count2;
        int width, height, bottom;
        int duration;
        if (level == 3) {
            width = DisplayUtils.dip2px(activity, 77.5F);
            height = DisplayUtils.dip2px(activity, 72.0F);
            bottom = DisplayUtils.dip2px(activity, 172.0F);
            resId = "fa_gift_notice_anim_bg_blue_";
            resId2 = "fa_gift_notice_anim_bg_blue_light_";
            count = 15;
            count2 = 14;
            duration = 660;
        } else if (level == 4) {
            width = DisplayUtils.dip2px(activity, 177.5F);
            height = DisplayUtils.dip2px(activity, 80.0F);
            bottom = DisplayUtils.dip2px(activity, 87.5F);
            resId = "fa_gift_notice_anim_bg_pink_";
            resId2 = "fa_gift_notice_anim_bg_pink_light_";
            count = 18;
            count2 = 16;
            duration = 400;
        } else if (level != 5) {
            resId = "fa_gift_notice_anim_bg_green_";
            resId2 = null;
            width = 0;
            count = 0;
            height = 0;
            count2 = 11;
            duration = 0;
            bottom = 0;
        } else {
            width = DisplayUtils.dip2px(activity, 121.5F);
            height = DisplayUtils.dip2px(activity, 80.0F);
            bottom = DisplayUtils.dip2px(activity, 135.0F);
            resId = "fa_gift_notice_anim_bg_red_";
            resId2 = "fa_gift_notice_anim_bg_red_light_";
            count = 14;
            count2 = 21;
            duration = 660;
        }
        // How long the light layer lasts before it is cleared. Example: level 3 has count 15,
        // giving 16 x 67 = 1072 ms.
        final int time = (count + 1) * 67;
        AnimationDrawable anim = new AnimationDrawable();
        // Background frames 1 to count2-1 at 67 ms each, ending on a transparent frame. A missing
        // frame stops everything before any animation starts.
        if (loadFrames(anim, 1, count2, resId)) return;
        anim.addFrame(new ColorDrawable(getHostResources().getColor(R.color.fa_transparent)), 67);
        if (!TextUtils.isEmpty(resId2)) {
            bg2.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = bg2.getLayoutParams();
            params.width = width;
            params.height = height;
            // The value held in bottom is used as the light layer's left margin inside a
            // FrameLayout.
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).leftMargin = bottom;
            }
            bg2.setLayoutParams(params);
            final int lightCount = count;
            final String lightResId = resId2;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable anim2 = new AnimationDrawable();
                    if (loadFrames(anim2, 1, lightCount, lightResId)) return;
                    anim2.addFrame(new ColorDrawable(getHostResources().getColor(R.color.fa_transparent)), 67);
                    bg2.setImageDrawable(anim2);
                    anim2.setOneShot(true);
                    anim2.start();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            bg2.setImageDrawable(null);
                            parentView.setTag(false);
                        }
                    };
                    mainHandler.postDelayed(runnable, time);
                    bg2.setTag(R.id.gift_notice_level_light_task, runnable);
                }
            };
            // The light layer starts after the level's delay: 660 ms for levels 3 and 5, 400 ms
            // for level 4. Its runnable is kept in the light view's tag so that hide can cancel
            // it.
            mainHandler.postDelayed(run, duration);
            bg2.setTag(run);
        } else {
            bg2.setVisibility(View.GONE);
            bg2.setImageDrawable(null);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    parentView.setTag(false);
                }
            };
            // Level 2 releases its running mark after 11 x 67 = 737 ms. The task is stored under
            // gift_notice_level_task so that hide can cancel it.
            mainHandler.postDelayed(run, count2 * 67);
            parentView.setTag(R.id.gift_notice_level_task, run);
        }

        anim.setOneShot(true);
        bg.setImageDrawable(anim);
        parentView.setTag(true);
        anim.start();
    }

    /**
     * Sets the light effect for a level: moving light for 2 and 3 (duration -1 and 1500), static
     * light for 4, light with mask and bottom glow for 5, and no light otherwise.
     */
    private void setLightLevel(GiftNoticeLightView lightView, ImageView bottomBg, int level) {
        if (level == 5) {
            lightView.setLightListener(new GiftNoticeLightView.BottomLight(bottomBg));
        } else {
            bottomBg.setVisibility(View.GONE);
            lightView.setLightListener(null);
        }

        long moveDuration = 0;
        int lightMaskRes = 0;
        int lightRes;
        if (level != 1) {
            if (level == 2) {
                lightRes = R.drawable.gift_notice_light_level_2;
                moveDuration = -1;
            } else if (level == 3) {
                lightRes = R.drawable.gift_notice_light_level_3;
                moveDuration = 1500;
            } else if (level == 4) {
                lightRes = R.drawable.gift_notice_light_level_4;
            } else if (level == 5) {
                lightRes = R.drawable.gift_notice_light_level_5;
                lightMaskRes = R.drawable.gift_notice_light_mask;
            } else {
                moveDuration = -1;
                lightRes = 0;
            }
        } else {
            moveDuration = -1;
            lightRes = 0;
        }

        lightView.setMoveDuration(moveDuration);
        lightView.setLightMaskRes(lightMaskRes);
        lightView.setLightRes(lightRes);
    }

    /**
     * Scale-up effect used when background animation is off, for levels 3 to 5. It starts the
     * star-border frame animation, widens the gift frame to the combo background, and pops the
     * background over 600 ms.
     */
    private void playScaleAnim(final GiftNoticeHolder holder, int level) {
        if (holder == null || level <= 2) {
            return;
        }
        if (giftNoticeBgAnimEnabled) {
            return;
        }
        if (holder.starBorder != null) {
            AnimationDrawable dr = null;
            if (level == 3) {
                dr = (AnimationDrawable) resources.getDrawable(R.drawable.gift_notice_star_anim_3);
                holder.starBorder.setImageDrawable(dr);
            } else if (level == 4) {
                dr = (AnimationDrawable) resources.getDrawable(R.drawable.gift_notice_star_anim_4);
                holder.starBorder.setImageDrawable(dr);
            } else if (level == 5) {
                dr = (AnimationDrawable) resources.getDrawable(R.drawable.gift_notice_star_anim_5);
                holder.starBorder.setImageDrawable(dr);
            }
            if (dr != null) {
                holder.starBorder.setVisibility(View.VISIBLE);
                dr.start();
                // Posted so comboBg has its laid-out width when the gift frame copies it.
                holder.giftFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.giftFrame.getLayoutParams();
                        params.width = holder.comboBg.getWidth();
                        holder.giftFrame.setLayoutParams(params);
                    }
                });
            }
        }

        // Alpha 0 to 1 with scale 2 to 0.9 over 100 ms, then 0.9 to 1.15 over 200 ms, then back to
        // 1 over 300 ms.
        if (holder.comboBg != null) {
            ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(holder.comboBg, View.ALPHA, 0.0f, 1.0f).setDuration(100);
            ObjectAnimator scaleAxisXAnim1 = ObjectAnimator.ofFloat(holder.comboBg, View.SCALE_X, 2.0f, 0.9f).setDuration(100);
            ObjectAnimator scaleAxisYAnim1 = ObjectAnimator.ofFloat(holder.comboBg, View.SCALE_Y, 2.0f, 0.9f).setDuration(100);
            ObjectAnimator scaleAxisXAnim2 = ObjectAnimator.ofFloat(holder.comboBg, View.SCALE_X, 0.9f, 1.15f).setDuration(200);
            ObjectAnimator scaleAxisYAnim2 = ObjectAnimator.ofFloat(holder.comboBg, View.SCALE_Y, 0.9f, 1.15f).setDuration(200);
            ObjectAnimator scaleAxisXAnim3 = ObjectAnimator.ofFloat(holder.comboBg, View.SCALE_X, 1.15f, 1.0f).setDuration(300);
            scaleAxisXAnim3.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator scaleAxisYAnim3 = ObjectAnimator.ofFloat(holder.comboBg, View.SCALE_Y, 1.15f, 1.0f).setDuration(300);
            scaleAxisYAnim3.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alphaAnim1).with(scaleAxisXAnim1).with(scaleAxisYAnim1);
            animatorSet.play(scaleAxisXAnim2).with(scaleAxisYAnim2).after(scaleAxisXAnim1);
            animatorSet.play(scaleAxisXAnim3).with(scaleAxisYAnim3).after(scaleAxisXAnim2);
            animatorSet.start();
        }
    }

    /**
     * Combo progress for one comboId: totalCombo is the highest combo reported, and shownCombo is
     * the highest one displayed. nextComboCount raises shownCombo one step at a time until it
     * reaches totalCombo.
     */
    private class ComboInfo {
        private int shownCombo;
        private int totalCombo;

        public ComboInfo(int hasShowedCombo, int totalShowCombo) {
            this.shownCombo = hasShowedCombo;
            this.totalCombo = totalShowCombo;
        }

        @Override
        public String toString() {
            return "ComboInfo{" +
                    "hasShowedCombo=" + shownCombo +
                    ", totalShowCombo=" + totalCombo +
                    '}';
        }
    }

    /**
     * 发给主播的礼物在静态房间内上报聊天消息
     */
    private boolean sendStaticChatMsg(GiftNoticeHolder noticeHolder) {
        // Posts a local chat message, through MobileLiveStaticCache, for gifts to the star user or
        // to the current user. Song gifts, PK-opponent gifts, blocked notices and large gifts
        // during PK are skipped. Any exception is swallowed and gives false.
        if (!FAConstant.isStaticGiftChatMsgEnabled()) {
            return false;
        }
        if (noticeHolder != null && media != null && !noticeHolder.isSongGift && !MobileLiveStaticCache.isNoticeBlocked()) {
            try {
                if (noticeHolder.sendToPkOthers) {
                    return false;
                }
                if (TextUtils.isEmpty(MobileLiveStaticCache.getRoomIdString())) {
                    return false;
                }
                // A non-numeric room id throws, and the surrounding catch turns that into false.
                int roomId = Integer.valueOf(MobileLiveStaticCache.getRoomIdString());
                if (roomId <= 0) {
                    return false;
                }
                GiftDO giftInfo = noticeHolder.gift;
                if (giftInfo == null) {
                    return false;
                }
                // Large means price times num of at least 1000. Example: price 100 x 10 qualifies,
                // and then an art PK in its "pk" stage or a no-links PK stage skips the message.
                if (giftInfo.price * giftInfo.num >= 1000) {
                    //判断是否为PK内的礼物
                    ArtPkInfo artPkInfo = MobileLiveStaticCache.getArtPk();
                    if (artPkInfo != null && TextUtils.equals(artPkInfo.stage, "pk")) {
                        return false;
                    }
                    NoLinksPkInfo noLinksPkInfo = MobileLiveStaticCache.getNoLinksPk();
                    if (noLinksPkInfo != null && PkScoreHelper.isPkStage(noLinksPkInfo.stage)) {
                        return false;
                    }
                }
                // Only gifts to the star user or to the logged-in user produce a message here.
                if (giftInfo.toId == MobileLiveStaticCache.getStarUserId()
                        || giftInfo.toId == GlobalUser.getUserId()) {
                    MobileSendGiftChatMsg chatMsg = new MobileSendGiftChatMsg();
                    chatMsg.receiverName = giftInfo.receivername;
                    chatMsg.senderName = giftInfo.sendername;
                    chatMsg.giftImageUrl = getGiftImageUrl(giftInfo);
                    chatMsg.giftName = giftInfo.giftname;
                    chatMsg.giftNum = giftInfo.num;
                    chatMsg.specialType = giftInfo.specialType;
                    chatMsg.isWeekGalleryGift = giftInfo.tags != null && giftInfo.tags.size() > 0 && giftInfo.tags.contains(1);
                    chatMsg.giftId = giftInfo.giftid;
                    if (!isBlockedGift(giftInfo.giftid)) {
                        BatchRecommendHelper.sendLocalMsg(99990, chatMsg, roomId);
                    }
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Prefers mobileImage and falls back to image when it is empty. Any "{size}" placeholder
     * becomes 64, e.g. "a_{size}.png" turns into "a_64.png". A null mobileImage would throw here.
     */
    private String getGiftImageUrl(GiftDO giftData) {
        String finalImageUrl;
        if (giftData.mobileImage.isEmpty()) {
            finalImageUrl = giftData.image;
        } else {
            finalImageUrl = giftData.mobileImage;
        }
        return finalImageUrl.contains("{size}") ? finalImageUrl.replace("{size}", String.valueOf(64)) : finalImageUrl;
    }

    /**
     * Posts the room chat line for a bound row: the static-room message first, then one of an NFT
     * event, a song-gift notice, a sing-support notice or a plain gift message. Each has its own
     * conditions, and blocked gift ids stay silent.
     */
    private void sendGiftChatMsg(GiftNoticeHolder noticeHolder) {
        if (noticeHolder == null || media == null || noticeHolder.isSongGift) {
            return;
        }
        sendStaticChatMsg(noticeHolder);
        if (LiveRoomInOneStaticCache.isChatMsgDisabled()) {
            return;
        }
        //送PK对手的礼物
        if (noticeHolder.sendToPkOthers) {
            return;
        }
        // Once a task PK has ended, no chat lines are posted.
        if (LiveRoomInOneStaticCache.isTaskPkOn() && LiveRoomInOneStaticCache.isPkEnded()) {
            return;
        }
        GiftDO giftInfo = noticeHolder.gift;
        if (giftInfo == null) {
            return;
        }
        // 送NFT的消息
        if (giftInfo.isStarNftGift == 1 && FAConstant.isNftGiftChatMsgEnabled() && !giftInfo.isOwnGift) {
            // Others' NFT gifts become an NftGiftChatMsg event instead of a chat line.
            EventBus2.getDefault().post(new NftGiftChatMsg(giftInfo.giftname, getGiftImageUrl(giftInfo), giftInfo.num, giftInfo.sendername));
            return;
        }
        // Price times num of 1000 or more during an art PK "pk" stage, or a no-links PK stage,
        // posts nothing. Example: price 500 x 2.
        if (giftInfo.price * giftInfo.num >= 1000) {
            //判断是否为PK内的礼物
            ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
            if (artPkInfo != null && TextUtils.equals(artPkInfo.stage, "pk")) {
                return;
            }
            NoLinksPkInfo noLinksPkInfo = LiveRoomInOneStaticCache.getNoLinksPkInfo();
            if (noLinksPkInfo != null && PkScoreHelper.isPkStage(noLinksPkInfo.stage)) {
                return;
            }
        }
        // Gifts not sent to the viewer in a song room with song notices open and a known song name
        // become a song-gift notice.
        if (noticeHolder.notSendToViewer && noticeHolder.songNoticeEnabled && !TextUtils.isEmpty(noticeHolder.songName)) {
            MobileSongGiftNoticeMsg msg = new MobileSongGiftNoticeMsg();
            msg.senderName = noticeHolder.songSender;
            msg.giftImageUrl = noticeHolder.giftImageUrl;
            msg.giftNum = noticeHolder.num;
            msg.songName = noticeHolder.songName == null ? "" : noticeHolder.songName;
            msg.singerName = LiveRoomInOneStaticCache.getSingerName();
            msg.starvipType = noticeHolder.starvipType;
            msg.starvipLevel = noticeHolder.starvipLevel;
            msg.mysticStatus = noticeHolder.mysticStatus;
            if (noticeHolder.gift == null || !isBlockedGift(noticeHolder.gift.giftid)) {
                BatchRecommendHelper.sendLocalMsg(99994, msg, LiveRoomInOneStaticCache.getRoomId());
            }
        } else if (noticeHolder.toSingSongUser && singSupportMsg != null
                && singSupportMsg.content != null
                && singSupportMsg.content.song != null
                && !TextUtils.isEmpty(singSupportMsg.content.song.songName)
                && !TextUtils.isEmpty(singSupportMsg.content.song.singerName)) {
            // Gifts to the user in the current sing-support song become a song-gift notice naming
            // that song and singer.
            MobileSongGiftNoticeMsg msg = new MobileSongGiftNoticeMsg();
            msg.senderName = noticeHolder.songSender;
            msg.giftImageUrl = noticeHolder.giftImageUrl;
            msg.giftNum = noticeHolder.num;
            msg.songName = singSupportMsg.content.song.songName;
            msg.singerName = singSupportMsg.content.song.singerName;
            msg.starvipLevel = noticeHolder.starvipLevel;
            msg.starvipType = noticeHolder.starvipType;
            msg.mysticStatus = noticeHolder.mysticStatus;
            if (noticeHolder.gift == null || !isBlockedGift(noticeHolder.gift.giftid)) {
                BatchRecommendHelper.sendLocalMsg(99994, msg, LiveRoomInOneStaticCache.getRoomId());
            }
        } else {//普通送礼物
            // Plain messages cover only gifts to the star user, and never in multi-anchor or
            // channel rooms.
            if (giftInfo.toId != LiveRoomInOneStaticCache.getStarUserId()) {
                return;
            }
            if (LiveRoomInOneStaticCache.isMultiAnchorRoom() || LiveRoomInOneStaticCache.isChannelRoom()) {
                return;
            }
            MobileSendGiftChatMsg chatMsg = new MobileSendGiftChatMsg();

            chatMsg.receiverName = giftInfo.receivername;
            chatMsg.senderName = giftInfo.sendername;
            chatMsg.giftImageUrl = getGiftImageUrl(giftInfo);
            chatMsg.giftName = giftInfo.giftname;
            chatMsg.specialType = giftInfo.specialType;
            chatMsg.isWeekGalleryGift = giftInfo.tags != null && giftInfo.tags.size() > 0 && giftInfo.tags.contains(1);
            chatMsg.giftId = giftInfo.giftid;
            // 自己送出的NFT礼物在名称后追加编号
            if (giftInfo.fromId == GlobalUser.getUserId() && !TextUtils.isEmpty(giftInfo.extJsonData) && giftInfo.isStarNftGift != 1) {
                // For the user's own non-NFT-flagged gifts, an indexStr found under nftGiftExt in
                // extJsonData is appended to the gift name. Bad JSON only logs its stack trace.
                try {
                    JSONObject jsonObject = new JSONObject(giftInfo.extJsonData);
                    JSONObject ext = jsonObject.optJSONObject("nftGiftExt");
                    if (ext != null) {
                        String indexStr = ext.optString("indexStr");
                        if (!TextUtils.isEmpty(indexStr)) {
                            chatMsg.giftName += indexStr;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            chatMsg.giftNum = giftInfo.num;
            if (!isBlockedGift(giftInfo.giftid)) {
                BatchRecommendHelper.sendLocalMsg(99990, chatMsg, LiveRoomInOneStaticCache.getRoomId());
            }
        }
    }

    /**
     * 不需要发聊天消息的礼物
     */
    private boolean isBlockedGift(int giftId) {
        // Two fixed ids are always blocked. Beyond them, the FAConstant list is fetched on first
        // use and then kept in the static field.
        if (giftId == 10000083) {
            return true;
        }
        if (giftId == -1000000) {
            return true;
        }
        if (blockedGiftIds == null) {
            blockedGiftIds = FAConstant.getChatMsgBlockedGiftIds();
        }
        List<Integer> list = blockedGiftIds;
        if (list != null) {
            for (Integer giftIdTemp : list) {
                if (giftIdTemp != null && giftIdTemp.intValue() == giftId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the receiver id is positive and equals the user id of the current sing-support
     * song.
     */
    private boolean isSingSongGift(long toId) {
        if (toId > 0 && singSupportMsg != null
                && singSupportMsg.content != null
                && singSupportMsg.content.song != null
                && singSupportMsg.content.song.userId == toId) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the newest valid type-1 message and pushes its 120 s expiry forward.
     */
    public void onEventMainThread(SingSupportButtonEvent event) {
        if (event != null && event.msg != null && event.msg.type == 1 && event.msg.isValidData()) {
            singSupportMsg = event.msg;
            mainHandler.removeCallbacks(clearSingSupportRunnable);
            mainHandler.postDelayed(clearSingSupportRunnable, 120000L);
        }
    }

    /**
     * Layout changes pause flying gifts. SelectionEvent resumes them in the current fly mode.
     */
    public void onEventMainThread(LayoutEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        GiftFlyAnimHelper helper = flyHelper;
        if (helper != null) {
            helper.pause();
        }
    }

    public void onEventMainThread(SelectionEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        GiftFlyAnimHelper helper = flyHelper;
        if (helper != null) {
            helper.resume(LiveRoomInOneStaticCache.getFlyMode());
        }
    }

    /**
     * Holds one notice row's views and the data last bound to it. Rows are reused through
     * pendingHolders, so every bind must reset what a previous gift left behind.
     */
    private static class GiftNoticeHolder {
        public boolean comboMode;
        public boolean songNoticeEnabled;
        public boolean isSongGift;
        public GiftDO gift;
        public boolean notSendToViewer;
        public boolean toSingSongUser;
        public boolean sendToPkOthers;
        public long lastShowTime;
        public int starvipLevel;
        public int starvipType;
        public int mysticStatus;
        /**
         * Holds the lookup key set by obtainHolder, either a comboId or a sender and gift id
         * string, rather than a display name.
         */
        public String senderName = "";
        /**
         * Level shown on this row. showGift compares it against incoming levels to decide whether
         * to play the upgrade effect.
         */
        public int comboLevel = 0;
        /**
         * Single gift num, used as the quantity in song-gift notices.
         */
        public int num = 0;
        public String giftImageUrl = "";
        public String songName = "";
        public String songSender = "";
        public View root;
        public View comboBg;
        public View giftBg;
        public ImageView avatarView;
        public ImageView starTeamBorder;
        public ImageView giftImage;
        private TextView singCoinBadge;
        public MarqueeTextView songNameView;
        public TextView sendToText;
        public TextView weekChiefBadge;
        public ImageView digit1;
        public ImageView digit2;
        public ImageView digit3;
        public ImageView digit4;
        public ImageView comboBomb;
        public ImageView comboNumIcon;
        public View comboFlagView;
        public LinearLayout comboInfoLayout;
        public View comboView;
        public ImageView starBorder;
        public FrameLayout giftFrame;
        private GiftNoticeLightView lightView;
        public ImageView comboLightIcon;
        public View comboNumView;
        public View comboInfoView;
        public ImageView comboIcon1;
        public ImageView comboIcon2;
        public View comboTagView;
        public ImageView actionText;
        public ImageView refreshTimer;
        public ImageView digitA;
        public ImageView digitB;
        public ImageView digitC;
        public ImageView digitD;
        public ImageView digitMore;

        public GiftNoticeHolder(View root) {
            this.root = root;
            this.comboBg = root.findViewById(R.id.gift_notice_combo_bg);
            this.giftBg = root.findViewById(R.id.gift_notice_bg);
            this.avatarView = (ImageView) root.findViewById(R.id.gift_notice_avatar);
            this.starTeamBorder = (ImageView) root.findViewById(R.id.gift_notice_star_team_border);
            this.giftImage = (ImageView) root.findViewById(R.id.gift_notice_gift_image);
            this.singCoinBadge = (TextView) root.findViewById(R.id.gift_notice_sing_coin);
            this.songNameView = (MarqueeTextView) root.findViewById(R.id.gift_notice_sender_name);
            this.sendToText = (TextView) root.findViewById(R.id.gift_notice_send_to);
            this.weekChiefBadge = (TextView) root.findViewById(R.id.gift_notice_week_chief);
            this.digit1 = (ImageView) root.findViewById(R.id.gift_notice_digit_1);
            this.digit2 = (ImageView) root.findViewById(R.id.gift_notice_digit_2);
            this.digit3 = (ImageView) root.findViewById(R.id.gift_notice_digit_3);
            this.digit4 = (ImageView) root.findViewById(R.id.gift_notice_digit_4);
            this.comboBomb = (ImageView) root.findViewById(R.id.gift_notice_combo_bomb);
            this.comboNumIcon = (ImageView) root.findViewById(R.id.gift_notice_combo_num_icon);
            this.comboFlagView = root.findViewById(R.id.gift_notice_combo_flag);
            this.comboInfoLayout = (LinearLayout) root.findViewById(R.id.gift_notice_combo_info);
            this.comboView = root.findViewById(R.id.gift_notice_combo_layout);
            this.starBorder = (ImageView) root.findViewById(R.id.gift_notice_star_border);
            this.giftFrame = (FrameLayout) root.findViewById(R.id.gift_notice_gift_frame);
            this.lightView = (GiftNoticeLightView) root.findViewById(R.id.gift_notice_light_view);
            this.comboLightIcon = (ImageView) root.findViewById(R.id.gift_notice_light_bottom);
            this.comboNumView = root.findViewById(R.id.gift_notice_combo_num_layout);
            this.comboInfoView = root.findViewById(R.id.gift_notice_level_layout);
            this.comboIcon1 = (ImageView) root.findViewById(R.id.gift_notice_level_bg);
            this.comboIcon2 = (ImageView) root.findViewById(R.id.gift_notice_level_light);
            // The num_* views form the quantity display: actionText shows the add sign,
            // refreshTimer the first digit, digitA to digitD the next four, and digitMore the
            // overflow mark.
            this.comboTagView = root.findViewById(R.id.gift_notice_num_layout);
            this.actionText = (ImageView) root.findViewById(R.id.gift_notice_num_add);
            this.refreshTimer = (ImageView) root.findViewById(R.id.gift_notice_num_1);
            this.digitA = (ImageView) root.findViewById(R.id.gift_notice_num_2);
            this.digitB = (ImageView) root.findViewById(R.id.gift_notice_num_3);
            this.digitC = (ImageView) root.findViewById(R.id.gift_notice_num_4);
            this.digitD = (ImageView) root.findViewById(R.id.gift_notice_num_5);
            this.digitMore = (ImageView) root.findViewById(R.id.gift_notice_num_more);
        }

        /**
         * Draws a quantity with up to five digit images. Zero or less hides the whole tag. Above
         * 99999 it shows "99999" plus the overflow icon; e.g. 123456 becomes 99999 with the more
         * icon visible.
         */
        public void setComboNum(int num) {
            if (num <= 0) {
                comboTagView.setVisibility(View.GONE);
                return;
            }
            String comboStr = String.valueOf(num);
            if (num > 99999) {
                digitMore.setVisibility(View.VISIBLE);
                BombIcons.setIconByName(R.drawable.bomb_num_more, "fx_bomb_num_icon_light_more", digitMore, digitMore.getContext());
                comboStr = "99999";
            } else {
                digitMore.setVisibility(View.GONE);
            }
            BombIcons.setIconByName(R.drawable.bomb_num_add, "fx_bomb_num_icon_light_add", actionText, actionText.getContext());

            digitA.setVisibility(View.GONE);
            digitB.setVisibility(View.GONE);
            digitC.setVisibility(View.GONE);
            digitD.setVisibility(View.GONE);
            if (comboStr.length() == 1) {
                char ch = comboStr.charAt(0);
                BombIcons.setNumberIcon(ch, refreshTimer, refreshTimer.getContext());
                refreshTimer.setVisibility(View.VISIBLE);
            } else if (comboStr.length() == 2) {
                char ch = comboStr.charAt(0);
                BombIcons.setNumberIcon(ch, refreshTimer, refreshTimer.getContext());
                char ch2 = comboStr.charAt(1);
                BombIcons.setNumberIcon(ch2, digitA, digitA.getContext());
                refreshTimer.setVisibility(View.VISIBLE);
                digitA.setVisibility(View.VISIBLE);
            } else if (comboStr.length() == 3) {
                char ch = comboStr.charAt(0);
                BombIcons.setNumberIcon(ch, refreshTimer, refreshTimer.getContext());
                char ch2 = comboStr.charAt(1);
                BombIcons.setNumberIcon(ch2, digitA, digitA.getContext());
                char ch3 = comboStr.charAt(2);
                BombIcons.setNumberIcon(ch3, digitB, digitB.getContext());

                refreshTimer.setVisibility(View.VISIBLE);
                digitA.setVisibility(View.VISIBLE);
                digitB.setVisibility(View.VISIBLE);
            } else if (comboStr.length() == 4) {
                char ch = comboStr.charAt(0);
                BombIcons.setNumberIcon(ch, refreshTimer, refreshTimer.getContext());
                char ch2 = comboStr.charAt(1);
                BombIcons.setNumberIcon(ch2, digitA, digitA.getContext());
                char ch3 = comboStr.charAt(2);
                BombIcons.setNumberIcon(ch3, digitB, digitB.getContext());
                char ch4 = comboStr.charAt(3);
                BombIcons.setNumberIcon(ch4, digitC, digitC.getContext());

                refreshTimer.setVisibility(View.VISIBLE);
                digitA.setVisibility(View.VISIBLE);
                digitB.setVisibility(View.VISIBLE);
                digitC.setVisibility(View.VISIBLE);
            } else if (comboStr.length() == 5) {
                char ch = comboStr.charAt(0);
                BombIcons.setNumberIcon(ch, refreshTimer, refreshTimer.getContext());
                char ch2 = comboStr.charAt(1);
                BombIcons.setNumberIcon(ch2, digitA, digitA.getContext());
                char ch3 = comboStr.charAt(2);
                BombIcons.setNumberIcon(ch3, digitB, digitB.getContext());
                char ch4 = comboStr.charAt(3);
                BombIcons.setNumberIcon(ch4, digitC, digitC.getContext());
                char ch5 = comboStr.charAt(4);
                BombIcons.setNumberIcon(ch5, digitD, digitD.getContext());

                refreshTimer.setVisibility(View.VISIBLE);
                digitA.setVisibility(View.VISIBLE);
                digitB.setVisibility(View.VISIBLE);
                digitC.setVisibility(View.VISIBLE);
                digitD.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Clears every light effect so a plain gift does not show a previous combo row's light.
         */
        private void hideLightView() {
            lightView.setLightMaskRes(0);
            lightView.setImageDrawable(null);
            comboLightIcon.setVisibility(View.GONE);
            lightView.setLightListener(null);
            lightView.setLightRes(0);
        }
    }

    /**
     * 到时后隐藏一条礼物通知，并回收其视图
     */
    private static class HideRunnable implements Runnable {
        /**
         * holderView is the row being hidden, and holderParent is its combo area. Both are cleared
         * after recycling, which makes late runs return at once.
         */
        private View holderView;
        private View holderParent;
        private boolean isHiding;
        private GiftNoticeHolder holder;
        private GiftNoticeCallback callback;
        /**
         * Weak reference, so a pending timer does not keep a destroyed delegate alive. Each step
         * checks for null.
         */
        private WeakReference<GiftNoticeAreaDelegate> delegateRef;

        public HideRunnable(GiftNoticeAreaDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        /**
         * Rebinds the runnable to a row. A null callback keeps the one set before, so stopNotice
         * and lingering can re-init without losing it.
         */
        public void init(GiftNoticeHolder holder, boolean isHiding, GiftNoticeCallback callback) {
            if (holder == null) {
                AppLogger.log("gift", "gift","HideRunnable.init()---->> init null holder");
                return;
            }
            this.holder = holder;
            this.holderView = holder.root;
            this.isHiding = isHiding;
            this.holderParent = holder.comboView;
            if (callback != null) {
                this.callback = callback;
            }
        }

        /**
         * Drops the row references once the row is recycled, so a stale post finds holderView null
         * and stops.
         */
        public void clear() {
            this.holder = null;
            this.holderView = null;
            this.isHiding = false;
            this.holderParent = null;
        }

        @Override
        public void run() {
            GiftNoticeAreaDelegate delegate = delegateRef.get();
            if (holderView == null || delegate == null) {
                return;
            }

            // A normal timer lingers once when fewer rows are shown than capacity minus one.
            // Example: capacity 4 with 2 shown rows stays 1000 ms more and then hides, because
            // isHiding is now true.
            if (isHiding) {
                hide();
            } else if (delegate.shownCount.get() < delegate.getShowMode() - 1) {
                // 显示数量未满时再多停留一会
                init(holder, true, callback);
                if (delegate.mainHandler != null) {
                    delegate.mainHandler.postDelayed(this, 1000);
                } else {
                    hide();
                }
            } else {
                hide();
            }
        }

        /**
         * Ends the row's items through the callback, then fades and slides the row up over 250 ms.
         * After that it resets the row's pending effects, recycles it, and lets the waiting queue
         * take the freed slot.
         */
        private void hide() {
            if (holderView == null) {
                return;
            }
            if (callback != null && holder.giftFrame != null && holder.giftFrame.getTag() != null && holder.giftFrame.getTag() instanceof GiftShowItem) {
                GiftShowItem item = (GiftShowItem) holder.giftFrame.getTag();
                if (holder.comboTagView != null && holder.comboTagView.getTag() instanceof ArrayList) {
                    // Every item accumulated on this row is ended, except the bound one, which is
                    // ended last.
                    for (GiftShowItem subItem : (ArrayList<GiftShowItem>) holder.comboTagView.getTag()) {
                        if (item != subItem) {
                            callback.onNoticeEnd(subItem);
                        }
                    }
                    holder.comboTagView.setTag(null);
                }
                callback.onNoticeEnd(item);
                AppLogger.log("gift", "gift","HideRunnable.hide()---->>" + holder.giftFrame.getTag().toString());
            } else {
                AppLogger.log("gift", "gift","HideRunnable.hide()---->> null ");
            }

            final GiftNoticeAreaDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            // Decremented when the hide starts, not when the row is removed, so linger checks
            // already see the slot as free.
            delegate.shownCount.decrementAndGet();
            delegate.hideAnim = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holderView, View.ALPHA, 1.0f, 0.0f);
            // Slides the row up by its own height while fading it.
            ObjectAnimator translateUp = ObjectAnimator.ofFloat(holderView, View.TRANSLATION_Y, holderView.getTranslationY(), holderView.getTranslationY() - holderView.getHeight());
            delegate.hideAnim.playTogether(fadeOut, translateUp);
            delegate.hideAnim.setDuration(250);
            delegate.hideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (holderView == null) {
                        return;
                    }
                    // Translation is reset before recycling, so a reused row slides in from rest.
                    holderView.setTranslationY(0.0f);
                    holderView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (holderParent != null) {
                                holderParent.setVisibility(View.GONE);
                            }
                            if (holderView != null && holderView.getVisibility() != View.VISIBLE) {
                                holderView.setVisibility(View.VISIBLE);
                            }
                            if (holder != null && holder.giftImage != null
                                    && holder.giftImage.getTag() instanceof RotateAnimation) {
                                holder.giftImage.setTag(null);
                                holder.giftImage.clearAnimation();
                            }

                            // Cancels pending level-animation tasks and clears the level running
                            // marks, so a reused row can start a new level effect.
                            if (holder != null && holder.comboIcon1 != null && delegate.mainHandler != null) {
                                holder.comboIcon1.setImageDrawable(null);
                                holder.comboInfoView.setTag(false);
                                if (holder.comboInfoView.getTag(R.id.gift_notice_level_task) instanceof Runnable) {
                                    Runnable runnable = (Runnable) holder.comboInfoView.getTag(R.id.gift_notice_level_task);
                                    holder.comboInfoView.setTag(R.id.gift_notice_level_task, null);
                                    delegate.mainHandler.removeCallbacks(runnable);
                                }
                                if (holder.comboIcon2.getTag() instanceof Runnable) {
                                    Runnable runnable = (Runnable) holder.comboIcon2.getTag();
                                    delegate.mainHandler.removeCallbacks(runnable);
                                    holder.comboIcon2.setTag(null);
                                }
                                if (holder.comboIcon2.getTag(R.id.gift_notice_level_light_task) instanceof Runnable) {
                                    Runnable runnable = (Runnable) holder.comboIcon2.getTag(R.id.gift_notice_level_light_task);
                                    holder.comboIcon2.setTag(R.id.gift_notice_level_light_task, null);
                                    delegate.mainHandler.removeCallbacks(runnable);
                                }
                            }

                            if (holder != null && holder.comboTagView != null) {
                                holder.comboTagView.setVisibility(View.INVISIBLE);
                            }
                            if (holder != null && holder.songNameView != null) {
                                holder.songNameView.stopScroll();
                            }
                            // Cancels a pending bomb clear and resets the bomb marks, so bindData
                            // may play bomb frames on reuse.
                            if (holder != null && holder.comboNumIcon != null) {
                                if (holder.comboView.getTag() instanceof Runnable) {
                                    Runnable runnable = (Runnable) holder.comboView.getTag();
                                    holder.comboNumIcon.removeCallbacks(runnable);
                                }
                                holder.comboNumIcon.setImageDrawable(null);
                                holder.comboBomb.setTag(false);
                                holder.comboFlagView.setTag(false);
                            }

                            // Recycles the row and removes it from the container. The suppressed
                            // flag drops here, after the row is gone, before the waiting queue is
                            // retried.
                            if (delegate != null) {
                                delegate.activeHolders.remove(holder);
                                delegate.pendingHolders.add(holder);
                                delegate.setSuppressed(false);
                                delegate.noticeContainer.removeView(holderView);
                                delegate.updateOffset();
                                clear();
                                //隐藏后尝试读取等待队列
                                delegate.flushWaitingGifts();
                            }
                        }
                    });
                }
            });
            // New rows are refused while the hide animation runs. The cleanup posted at its end
            // lowers the flag again.
            delegate.setSuppressed(true);
            delegate.hideAnim.start();
        }
    }
}
