/*
 * Turns gift events for the current chat group into queued gift animations and drives their
 * playback. Combo sends and pack-prop records become GiftMessage objects, which are filtered by
 * group and sender. Missing resources can be downloaded first, and each message is then wrapped in
 * a GiftPlayItem whose queue index and repeat pattern depend on which playable resources exist.
 * Items go to the shared GiftAnimManager queue. hideGift later pulls the next item on the main
 * thread and hands it to a renderer-based controller and to a view controller for normal gifts.
 * Both controllers report back through one shared callback, which preloads or plays the next item.
 * After destroy, no new messages are enqueued.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.anim;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.event.PkGiftSentEvent;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimation;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimationDelayer;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftViewController;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.mp4.Mp4GiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.normal.NormalGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.GiftAnimSurfaceRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim.GiftAnimUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.svga.SvgaRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.render.DefaultGiftRenderController;
import com.zaltatro.android.kuqun.kuqunchat.gift.render.GiftRenderController;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.richtip.KuqunEnterEffectCallback;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftFrameInfo;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftRecord;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.yusheng.miniprogram.MiniProgramManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps two playback paths side by side: animController for renderer-based animations (mp4,
 * surface and svga views attached lazily by render type) and viewController for normal gifts laid
 * out in two frame layouts. isShowing treats either one, or the enter-effect container, as busy.
 */
public class GiftAnimAgent implements GiftView {

    private final String tag = "GiftAnimAgent";

    private Context context;
    private FrameLayout rootLayout;

    /**
     * Set true in the constructor and false in destroy. It is checked right before each message is
     * queued in showComboGift and onSelfGiftSent, so a message built after destroy is dropped.
     */
    private boolean alive = false;
    /**
     * Last value passed to setVisible. showGiftView reapplies it after attaching each renderer, so
     * a renderer created while hidden also starts disabled.
     */
    private boolean visible = true;
    /**
     * Read once in the constructor. When true, every resource download is inserted with its last
     * flag set to true; when false, that flag is true only for gifts the current user sent or
     * receives.
     */
    private boolean comboEnabled = true;

    /**
     * Renderer controller: getRenderType picks the view type for an item, and hasRenderer tells
     * showGiftView whether a view for that type is already attached.
     */
    private GiftRenderController animController;

    /**
     * Plays normal-type gifts in the two GiftFrameLayouts; its isPlaying and isFull results feed
     * isShowing and hideGift.
     */
    private NormalGiftRenderView viewController;

    /**
     * Looked up by id the first time a type-2 renderer is needed, then reused for every later
     * attach.
     */
    private GiftAnimSurfaceRenderView surfaceRenderView;

    /**
     * Full-size overlay for mp4 gifts, created and added to rootLayout once; the mp4 view callback
     * switches it between VISIBLE and GONE. tipView is likewise created on first use in showTip.
     */
    private FrameLayout frameOverlay;
    private TextView tipView;

    /**
     * Set by attachToContainer; while it has children and extended animation is enabled, the agent
     * reports itself as showing.
     */
    private ViewGroup enterEffectContainer;

    private KuqunEnterEffectCallback enterEffectCallback;

    /**
     * Holds one callback per resource id while that resource downloads, each bounded by
     * resTimeout; it is released in destroy.
     */
    private GiftAnimationDelayer animationDelayer;

    /**
     * 礼物动画回调
     */
    private GiftAnimCallback giftCallback;

    /**
     * 是否先等待礼物资源下载后再执行动画
     */
    private boolean resWaitEnabled;

    /**
     * 资源等待超时
     */
    private int resTimeout;

    /**
     * Collects every Rx subscription made here so that destroy can clear them together.
     */
    private SubscriptionManager subscriptions;

    /**
     * Settings are read before initViews. queueCallback is a field initializer, so it already
     * exists when initViews hands it to both controllers, even though it is declared further down.
     */
    public GiftAnimAgent(Context context, FrameLayout root, GiftAnimCallback callback) {
        this.context = context;
        this.alive = true;
        this.rootLayout = root;
        this.giftCallback = callback;
        this.comboEnabled = KuqunUtils.isGiftComboEnabled();
        this.resWaitEnabled = KuqunUtils.isGiftResWaitEnabled();
        this.resTimeout = KuqunUtils.getGiftResWaitTimeout();
        // Only a negative setting is replaced, by 10 * 1000; a zero timeout is kept as is.
        if (resTimeout < 0) {
            resTimeout = 10 * 1000;
        }
        this.animationDelayer = new GiftAnimationDelayer();
        this.subscriptions = SubscriptionManager.getInstance();
        initViews();
    }

    /**
     * Both frame layouts must exist in rootLayout under these ids, because NormalGiftRenderView
     * receives them directly.
     */
    private void initViews() {
        GiftFrameLayout giftLayout = rootLayout.findViewById(KuqunResources.IdRes.gift_frame_layout_first);
        GiftFrameLayout viewContainer = rootLayout.findViewById(KuqunResources.IdRes.gift_frame_layout_second);
        this.viewController = new NormalGiftRenderView(context, giftLayout, viewContainer);
        // The view controller and the render controller report to the same queueCallback, so a
        // finished gift on either path goes through one chaining logic.
        this.viewController.setEventListener(queueCallback);
        this.animController = new DefaultGiftRenderController(queueCallback);
    }

    /**
     * Stores the flag first, so renderers attached later by showGiftView pick up the same state;
     * the controller is toggled now only if it exists.
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (animController != null) {
            animController.setEnabled(visible);
        }
    }

    /**
     * Builds the current user's own gift message(s) from a combo result and queues them. The path
     * depends on the record list. If the list is null, one plain message is built. If it is empty,
     * nothing is queued. For a batch without box arrays, one message is built per record. For a
     * batch with box arrays, one message per receiver. Otherwise, one aggregated message. With
     * notice set, each message skips canShowGift and goes straight to checkNoneBigGiftAnimation.
     */
    @Override
    public void showComboGift(boolean notice, int useCount, String textSeq, int sendCount, int boxId, boolean isBoxGiftArray, GiftComboInfo comboInfo) {
        //不是本群的消息
        if (comboInfo == null || comboInfo.getGroupId() != GroupStatusManager.getInstance().getGroupId()) {
            return;
        }
        // Total for the statistics event: count times list size when a gift list exists. For
        // example, count 3 with 4 gifts reports 12; without a list it reports 3.
        int selfCombo = comboInfo.getCount();
        int totalCombo = ListUtils.isNotEmpty(comboInfo.getGiftList()) ? selfCombo * comboInfo.getGiftList().size() : selfCombo;
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.giftComboSendEvent)
                .setGroupIdText(String.valueOf(GroupStatusManager.getInstance().getGroupId()))
                .setTotalText(String.valueOf(totalCombo))
                .setGiftName(comboInfo.getGiftName())
                .setRoomId(KuqunUtils.getCurrentRoomId()));
        // Template message for the current user as sender; the per-record and per-receiver
        // branches copy it with GiftMessage.copy before changing fields.
        GiftMessage giftMsg = new GiftMessage();
        giftMsg.setSourceType(-1);
        giftMsg.setUserId(UserInfoHelper.getUserId());
        giftMsg.setImgUrl(KuQunMemberHelper.getSelfAvatarUrl());
        giftMsg.setNickname(KuQunMemberHelper.getSelfDisplayName());
        giftMsg.setNums(useCount);
        giftMsg.setGiftName(comboInfo.getGiftName());
        giftMsg.setCoinRatio(comboInfo.getCount());
        giftMsg.setSeq(textSeq);
        giftMsg.setSum(sendCount);
        giftMsg.setShowAnimation(true);
        giftMsg.setGroupId((int) comboInfo.getGroupId());
        giftMsg.setRUserId(comboInfo.getReceiverId());
        giftMsg.setRankItems(comboInfo.getRankItems());
        giftMsg.setCoinRatio(comboInfo.getComboCount());
        // A box id is set only when positive, so a non-positive argument leaves the message's
        // default box id.
        if (boxId > 0) {
            giftMsg.setBoxId(boxId);
        }
        // A non-null but empty record list queues nothing here, yet the PK event at the end is
        // still posted.
        if (comboInfo.getRecordList() != null) {
            List<GiftRecord> recordList = comboInfo.getRecordList();
            giftMsg.setBlinkEnabled(isBoxGiftArray);
            if (recordList.size() > 0) {
                boolean isBoxGiftBatch = comboInfo.isBatch();
                if (isBoxGiftBatch) {
                    // Becomes true if any message was accepted or sent down the notice path; it
                    // triggers a single hideGift after the loop instead of one per record.
                    boolean needCheckCombo = false;
                    if (!isBoxGiftArray) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("mingyu_gift", "sendGiftSuccess 全麦送礼 - 非批量送宝箱");
                        }
                        for (GiftRecord giftRecord : recordList) {
                            GiftMessage giftMessage = GiftMessage.copy(giftMsg);
                            if (giftRecord.gift == null) {
                                giftMessage.setGiftId(comboInfo.getGiftId());
                                giftMessage.setGiftImg(ImageUrlUtil.toThumbnailUrl(comboInfo.getGiftImg()));
                                // Each record gets its own seq and shares the combo key. For
                                // example, textSeq "abc" with sendTime 5 gives seq "abc_5" and
                                // combo key "abc". With an empty textSeq, the copied seq is left
                                // unchanged.
                                if (!TextUtils.isEmpty(textSeq)) {
                                    giftMessage.setSeq(textSeq + "_" + giftRecord.sendTime);
                                    giftMessage.setComboKey(textSeq);
                                }
                            } else {
                                giftMessage.setGiftId(giftRecord.gift.getPosition());
                                giftMessage.setGiftImg(ImageUrlUtil.toThumbnailUrl(ImageUrlUtil.resolveUrl(giftRecord.gift.getIcon())));
                                GiftFrameInfo giftProp = giftRecord.animation;
                                if (giftProp != null) {
                                    giftMessage.setPropInfo(giftProp.frameHeight, giftProp.resourceUrl);
                                    giftMessage.setRefund(giftProp.frameCount);
                                }
                                giftMessage.setPosition(giftRecord.gift.getPosition());
                            }
                            giftMessage.setRUserId(giftRecord.sendTime);
                            giftMessage.setRName(KuqunUtils.getUserName(giftRecord.sendTime));

                            // Returning here leaves the records already handled in the queue and
                            // also skips the PK event at the end of the method.
                            if (!alive) {
                                return;
                            }
                            // canShowGift is called with notice true, which lets the current
                            // user's own message pass its sender check, and with hideAfter false,
                            // so hiding is deferred to the single call after the loop.
                            if (!notice) {
                                boolean canShow = canShowGift(giftMessage, true, false);
                                needCheckCombo = needCheckCombo || canShow;
                            } else {
                                checkNoneBigGiftAnimation(new GiftPlayItem(giftMessage), true);
                                needCheckCombo = true;
                            }
                        }
                    } else {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("mingyu_gift", "sendGiftSuccess 全麦送礼 - 批量送宝箱");
                        }
                        // groupByUser returns receiver positions as first and per-receiver rank
                        // items as second; a null pair ends the method without the PK event.
                        Pair pair = GiftAnimUtils.groupByUser(recordList);
                        if (pair == null) {
                            return;
                        }
                        HashMap userPositions = (HashMap) pair.first;
                        HashMap userMap = (HashMap) pair.second;
                        if (userMap != null) {
                            for (Map.Entry item : (Set<Map.Entry>) userMap.entrySet()) {
                                GiftMessage newGiftMsg = GiftMessage.copy(giftMsg);
                                newGiftMsg.setGiftImg(ImageUrlUtil.toThumbnailUrl(comboInfo.getGiftImg()));
                                newGiftMsg.setRankItems((List) item.getValue());
                                long receiverId = (Long) item.getKey();
                                String receiverName = KuqunUtils.getUserName(receiverId);
                                newGiftMsg.setGiftId(comboInfo.getGiftId());
                                newGiftMsg.setRUserId(receiverId);
                                newGiftMsg.setRName(receiverName);
                                // Expects every receiver key in the second map to have a position
                                // in the first, since the value is unboxed directly.
                                newGiftMsg.setPosition(((Integer) userPositions.get(receiverId)).intValue());

                                if (!alive) {
                                    return;
                                }
                                if (!notice) {
                                    boolean canShow = canShowGift(newGiftMsg, true, false);
                                    needCheckCombo = needCheckCombo || canShow;
                                } else {
                                    checkNoneBigGiftAnimation(new GiftPlayItem(newGiftMsg), true);
                                    needCheckCombo = true;
                                }
                            }
                        }
                    }
                    // One hideGift call starts playback once all messages of the batch are queued.
                    if (needCheckCombo) {
                        hideGift();
                    }
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("mingyu_gift", "sendGiftSuccess 普通送礼 - 批量送宝箱");
                    }
                    // Non-batch case: a single message stands for the whole list, with rank items
                    // converted from the records and the position field carrying their total
                    // price.
                    giftMsg.setGiftId(comboInfo.getGiftId());
                    giftMsg.setGiftImg(ImageUrlUtil.toThumbnailUrl(comboInfo.getGiftImg()));
                    giftMsg.setRankItems(GiftAnimUtils.convertBundles(recordList));
                    giftMsg.setRUserId(comboInfo.getRUserId());
                    giftMsg.setRName(KuqunUtils.getUserName(comboInfo.getRUserId()));
                    giftMsg.setPosition(GiftAnimUtils.totalPrice(recordList));
                    if (!alive) {
                        return;
                    }
                    if (!notice) {
                        // hideAfter true lets checkGiftAnimation call hideGift itself; the notice
                        // branch below calls it explicitly because it queues without that check.
                        canShowGift(giftMsg, true, true);
                    } else {
                        checkNoneBigGiftAnimation(new GiftPlayItem(giftMsg), true);
                        hideGift();
                    }
                }
            }
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mingyu_gift", "sendGiftSuccess 普通送礼");
            }
            giftMsg.setGiftId(comboInfo.getGiftId());
            giftMsg.setGiftImg(ImageUrlUtil.toThumbnailUrl(comboInfo.getGiftImg()));
            giftMsg.setRUserId(comboInfo.getRUserId());
            giftMsg.setRName(KuqunUtils.getUserName(comboInfo.getRUserId()));
            GiftFrameInfo giftProp = comboInfo.getFrameInfo();
            if (giftProp != null) {
                giftMsg.setPropInfo(giftProp.frameHeight, giftProp.resourceUrl);
                giftMsg.setRefund(giftProp.frameCount);
            }

            // The position from comboInfo is copied only for box gifts, which is when boxId was
            // positive above.
            if (giftMsg.getBoxId() > 0) {
                giftMsg.setPosition(comboInfo.getPosition());
            }

            if (!alive) {
                return;
            }
            if (!notice) {
                canShowGift(giftMsg, true, true);
            } else {
                checkNoneBigGiftAnimation(new GiftPlayItem(giftMsg), true);
                hideGift();
            }
        }
        // Reached by every path that did not return early, including the empty-record case.
        if (PKManager.isMatching()) {
            EventBus.getDefault().post(new PkGiftSentEvent());
        }
    }

    /**
     * 道具礼物成功回调(自己)
     */
    @Override
    public void showPackProp(PackPropSendRecord propRecord, boolean skipAnim) {
        // The record is unpacked and passed to onSelfGiftSent on an io thread, so canShowGift and
        // the queueing calls run off the main thread; hideGift then moves the actual playback to
        // the main thread. The PK event below is posted at once on the caller's thread, usually
        // before that work has run.
        Subscription subscription = rx.Observable.just(propRecord)
                .subscribeOn(Schedulers.io())
                .map(new Func1<PackPropSendRecord, Object>() {
                    @Override
                    public Object call(PackPropSendRecord record) {
                        // Each getter feeds one onSelfGiftSent parameter in the order shown; box
                        // info, when present, becomes a GiftFrameInfo whose height, url and count
                        // are used when the message is built.
                        int groupId = record.slot;
                        long receiveId = record.getExpireTime();
                        int propType = record.getSendCount();
                        String text = record.getText();
                        String giftName = record.getItemName();
                        int boxId = record.getGiftId();

                        GiftFrameInfo giftProp = null;
                        if (record.getBoxInfo() != null) {
                            giftProp = new GiftFrameInfo();
                            giftProp.frameWidth = record.getBoxInfo().getGift_id();
                            giftProp.frameHeight = record.getBoxInfo().getProp_id();
                            giftProp.resourceUrl = record.getBoxInfo().getProp_icon();
                            giftProp.frameCount = record.getBoxInfo().getRefund();
                        }
                        int count = record.getSendType();
                        int price = record.getCoins();
                        boolean notice = record.isSent();
                        String seq = record.getRemark();
                        onSelfGiftSent(groupId, receiveId, propType, text, giftName, boxId, count, price, giftProp, notice, seq, skipAnim);
                        // The result is never used; the empty onNext only completes the chain.
                        return null;
                    }
                }).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any exception thrown while building or queueing the message is reported
                        // here instead of reaching the io thread.
                        ErrorReporter.report(throwable);
                    }
                });
        // Added so destroy can clear it if the background work is still pending.
        subscriptions.add(subscription);

        if (PKManager.isMatching()) {
            EventBus.getDefault().post(new PkGiftSentEvent());
        }
    }

    /**
     * 检测礼物是否可播放
     */
    @Override
    public boolean canShowGift(GiftMessage giftMsg, boolean notice, boolean hideAfter) {
        // The current user's own messages are accepted only when notice is true, as the self-sent
        // paths in this class always pass.
        if (giftMsg.getUserId() == UserInfoHelper.getUserId() && !notice) {
            return false;
        }
        if (!giftMsg.isShowAnimation()) {
            return false;
        }

        // Group id 0 is accepted as belonging to any group; only a different non-zero id is
        // rejected.
        if (giftMsg.getGroupId() != 0 && giftMsg.getGroupId() != GroupStatusManager.getInstance().getGroupId()) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logWarn("selenelog KuQunChatFragment", "不是本群的消息 - kuqunGiftMsg:" + giftMsg);
            }
            return false;
        }


        // Because && binds tighter than ||, this passes when the gift id is positive and a display
        // image exists, or when the box id is positive regardless of image.
        if (giftMsg.getGiftId() > 0 && !TextUtils.isEmpty(giftMsg.getDisplayGiftImg()) || giftMsg.getBoxId() > 0) {
            // With waiting disabled, the gift is checked and queued at once with whatever
            // resources are already present.
            if (!resWaitEnabled) {
                return checkGiftAnimation(giftMsg, notice, hideAfter);
            }
            // 下载文件
            final List<Integer> waitingAnimResList = GiftResourceManager2.getInstance().getPendingResourceIds(giftMsg);
            // True when the current user is sender or receiver; it only affects downloads when
            // comboEnabled is false.
            final boolean isSelf = giftMsg.getUserId() == UserInfoHelper.getUserId() || giftMsg.getRUserId() == UserInfoHelper.getUserId();
            if (ListUtils.isNotEmpty(waitingAnimResList)) {
                for (final Integer resId : waitingAnimResList) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("haoran_KuQunChatFragment", "waitingAnimResList id:" + resId);
                    }
                    // One callback is registered per pending id, and all of them share the same
                    // list. For example, with pending ids [12, 34], the animation is checked only
                    // after both callbacks have fired, or after the delayer's resTimeout handling
                    // calls them.
                    animationDelayer.addCallback(resId, resTimeout, new GiftAnimationDelayer.AnimationCallback() {
                        @Override
                        public void onProgress(int id, int status) {
                            // A progress report with id 0 is ignored and leaves the list
                            // unchanged.
                            if (id == 0) {
                                return;
                            }
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("haoran_KuQunChatFragment", "complete: id:" + id + " resultCode:" + status);
                            }
                            // resId is an Integer, so this removes by value rather than by index.
                            waitingAnimResList.remove(resId);
                            if (waitingAnimResList.isEmpty()) {
                                // hideAfter is forced to true here, because by now the caller has
                                // already returned and cannot start playback itself.
                                checkGiftAnimation(giftMsg, notice, true);
                            }
                        }
                    });
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Downloads are queued on a background executor, one task per pending
                            // resource.
                            GiftResourceManager2.getInstance().insertDownload(resId, false, comboEnabled ? true : isSelf);
                        }
                    });
                }
                // False means the gift was deferred, not rejected; it may still be queued when the
                // downloads finish.
                return false;
            }
            return checkGiftAnimation(giftMsg, notice, hideAfter);
        }
        // Messages with neither a positive gift id plus image nor a box id are never shown here.
        return false;
    }

    /**
     * Chooses the queue index, repeat count and sequence from the resources available, then queues
     * the item; returns true whenever the message is non-null and in this group, even if nothing
     * could be queued.
     */
    private boolean checkGiftAnimation(GiftMessage giftMsg, boolean notice, boolean hideAfter) {
        if (giftMsg == null) {
            return false;
        }
        //不是本群的消息
        if (giftMsg.getGroupId() != 0 && giftMsg.getGroupId() != GroupStatusManager.getInstance().getGroupId()) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logWarn("selenelog mGiftAnimlistener", "checkGiftAnimation - 不是本群的消息:" + giftMsg);
            }
            return false;
        }
        GiftPlayItem item = new GiftPlayItem(giftMsg);
        item.setType(1);
        DownloadResItem targetRes = GiftResourceManager2.getInstance().getPlayableResource(item);
        DownloadResItem spareRes = null;
        // A pinned item never looks for a spare resource, so with no target resource it falls to
        // the final branch.
        if (!item.isPinned()) {
            spareRes = GiftResourceManager2.getInstance().getPlayableCountResource(item);
        }
        if (targetRes != null) {
            // The target resource type decides the queue index: mp4 config gives 19, zip animation
            // gives 1, anything else 0.
            if (targetRes.hasMp4Config()) {
                item.setQueueIndex(19);
            } else if (targetRes.isZipAnimation()) {
                item.setQueueIndex(1);
            } else {
                item.setQueueIndex(0);
            }
            // For unpinned items the spare resource sets the repeat pattern. An mp4 or zip spare
            // plays once with sequence 19 or 1. Any other spare, or none without a playable middle
            // animation, repeats 5 times with sequence 0. No spare but a playable animation
            // repeats 3 times with sequence 1.
            if (!item.isPinned()) {
                if (spareRes != null) {
                    item.setRepeatCount(1);
                    if (spareRes.hasMp4Config()) {
                        item.setSequence(19);
                    } else if (spareRes.isZipAnimation()) {
                        item.setSequence(1);
                    } else {
                        item.setRepeatCount(5);
                        item.setSequence(0);
                    }
                } else {
                    if (GiftResourceManager2.getInstance().hasPlayableAnim(item.getModel())) {
                        item.setRepeatCount(3);
                        item.setSequence(1);
                    } else {
                        item.setRepeatCount(5);
                        item.setSequence(0);
                    }
                }
            } else {
                // Pinned items get their queue settings from GiftAnimUtils instead of the rules
                // above.
                GiftAnimUtils.queueGifts(item);
            }
            GiftAnimManager.getInstance().enqueue(item, notice, 7);
        } else if (spareRes != null) {
            if (spareRes.hasMp4Config()) {
                item.setQueueIndex(19);
            } else if (spareRes.hasSvgaConfig()) {
                item.setQueueIndex(18);
            } else if (spareRes.isZipAnimation()) {
                item.setQueueIndex(1);
            } else {
                item.setQueueIndex(0);
            }
            GiftAnimManager.getInstance().enqueue(item, notice, 1);
        } else {
            // With no resource at all, only a gift with an id and a display image falls back to
            // the small-gift path; anything else is dropped silently.
            if ((giftMsg.getGiftId() > 0) && !TextUtils.isEmpty(giftMsg.getDisplayGiftImg())) {
                checkNoneBigGiftAnimation(item, notice);
            }
        }
        if (hideAfter) {
            hideGift();
        }
        return true;
    }

    /**
     * Small-gift path: an item that merges into a running combo is only reported to the callback.
     * Any other item is queued with a code chosen from whether a middle animation and a fallback
     * animation can play.
     */
    private void checkNoneBigGiftAnimation(GiftPlayItem item, boolean notice) {
        // Items with a positive price get an empty seq on their message before the combo lookup.
        if (item != null && item.getGiftPrice() > 0) {
            item.getModel().setSeq("");
        }
        boolean isComboGift = GiftAnimManager.getInstance().tryEnqueueCombo(item);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mingyu_gift", "checkNoneBigGiftAnimation isComboGift = " + isComboGift);
        }
        // A merged combo is not enqueued again; only the slot it merged into is looked up and reported.
        if (isComboGift) {
            if (viewController != null && giftCallback != null) {
                int layoutId = viewController.assignLayout(item);
                giftCallback.onGiftViewEnd(layoutId);
            }
        } else {
            // Queue index 1 is the default here and is reset to 0 only when neither animation is
            // available.
            item.setQueueIndex(1);
            boolean hasMiddleGiftRes = GiftResourceManager2.getInstance().hasPlayableAnim(item.getModel());
            // Items with a title skip tryFallbackAnim entirely because of the short-circuit, so
            // they count as having no fallback animation.
            boolean hasConfigGiftRes = !item.hasTitle() && GiftResourceManager2.getInstance().tryFallbackAnim(item.getModel(), 0);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mingyu_gift", "checkNoneBigGiftAnimation hasMiddleGiftRes = " + hasMiddleGiftRes + ", hasConfigGiftRes = " + hasConfigGiftRes);
            }
            // Both available gives code 2, middle only 3, fallback only 4, neither 5.
            if (hasMiddleGiftRes && hasConfigGiftRes) {
                GiftAnimManager.getInstance().enqueue(item, notice, 2);
            } else if (hasMiddleGiftRes) {
                GiftAnimManager.getInstance().enqueue(item, notice, 3);
            } else if (hasConfigGiftRes) {
                GiftAnimManager.getInstance().enqueue(item, notice, 4);
            } else {
                item.setQueueIndex(0);
                GiftAnimManager.getInstance().enqueue(item, notice, 5);
            }
        }
    }

    /**
     * 重置视图
     */
    @Override
    public void resetView() {
        // The queue head under code 6 gets its renderer created if missing and is preloaded;
        // nothing is removed from the queue.
        if (animController != null) {
            GiftPlayItem item = GiftAnimManager.getInstance().peekQueue(6);
            showGiftView(item);
            animController.preload(item);
        }
    }

    /**
     * 停止视图动画，并释放布局
     */
    @Override
    public void dismissView() {
        // The render controller is cleared before the normal views stop, so neither path keeps a
        // layout afterwards.
        if (animController != null) {
            animController.clear();
        }
        if (viewController != null) {
            viewController.stopAll();
        }
    }

    @Override
    public void cancelGift(GiftPlayItem item) {
        // Hands the item back to the render controller; the normal view controller is not
        // involved.
        if (animController != null) {
            animController.recycle(item);
        }
    }

    @Override
    public void hideGift() {
        // Runs on the main thread. If nothing is showing, it plays the next queued gift, or a big
        // gift when the queue yields none. If something is showing but the renderer is idle, it
        // still tries a big gift while the normal views are full or enter effects are present.
        Subscription subscription = rx.Observable.just("")
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        checkAndShow(s);
                    }

                    public void checkAndShow(String s) {
                        if (!isShowing()) {
                            GiftPlayItem nextItem = findNextGift("");
                            if (nextItem != null) {
                                showGift2(nextItem);
                            } else {
                                playNextBigGift();
                            }
                        } else if (!isQueueBusy()) {
                            boolean isSPiping = isSurfaceBusy();
                            if (isSPiping || hasEnterEffectChildren()) {
                                playNextBigGift();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    //礼物动画执行回调
    private GiftPlayQueue queueCallback = new GiftPlayQueue() {

        @Override
        public void showGift(int style, GiftPlayItem item) {
            if (giftCallback != null) {
                giftCallback.onGiftViewShown(style, item);
            }
        }

        @Override
        public void removeGift(GiftPlayItem item) {
            // The peeked item is preloaded only if it belongs to this group. A null head counts as
            // foreign in isForeignGift, so an empty queue leads to hideGift instead.
            GiftPlayItem nextItem = GiftAnimManager.getInstance().peekQueue(6);
            if (!isForeignGift(nextItem)) {
                animController.preload(nextItem);
            } else {
                hideGift();
            }

            // Called after the next item has been handled, so the enter-effect listener learns of
            // the end last.
            if (enterEffectCallback != null) {
                enterEffectCallback.onEffectFinished(item);
            }
        }

        @Override
        public void enqueueGift(GiftPlayItem item) {
            if (isForeignGift(item)) {
                return; // 过滤不是本群礼物
            }
            // Items from other groups are dropped before they reach the queue; accepted ones go in
            // under code 6 with notice false.
            GiftAnimManager.getInstance().enqueue(item, false, 6);
        }

        @Override
        public void onGiftTypeChanged(int type) {
            if (giftCallback != null) {
                giftCallback.cancelHideTimer(type);
            }
        }

        @Override
        public void onGiftFinished(GiftPlayItem item) {
            if (item != null) {
                // Rendering is moved to the main thread, and the group check is made there, just
                // before rendering.
                Subscription subscription = rx.Observable.just("")
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                checkAndEnqueue(s);
                            }

                            public void checkAndEnqueue(String s) {
                                if (!isForeignGift(item)) {
                                    GiftAnimAgent.this.renderGift(item);
                                }
                            }
                        }, new ErrorLoggingAction());
                subscriptions.add(subscription);
            }
        }

        @Override
        public void release() {
            hideGift();
        }

        // Always returns -1, whatever item is passed.
        @Override
        public int indexOfGift(GiftPlayItem newItem) {
            if (newItem != null && !newItem.hasModel()) {
            }
            return -1;
        }

        @Override
        public void stop() {
            // Preloads the next queued item for this group without calling hideGift, unlike
            // removeGift.
            GiftPlayItem nextItem = GiftAnimManager.getInstance()
                    .peekQueue(6);
            if (!isForeignGift(nextItem)) {
                animController.preload(nextItem);
            }
        }
    };

    @Override
    public void setEnterEffectCallback(KuqunEnterEffectCallback callback) {
        this.enterEffectCallback = callback;
    }

    @Override
    public void showGiftWithAnim(GiftPlayItem message, boolean notice) {
        // Items without a model are ignored; the item's own status is used as the queue code.
        if (message == null || !message.hasModel()) {
            return;
        }
        GiftAnimManager.getInstance().enqueue(message, notice, message.getStatus());
    }

    @Override
    public void showText(String text) {
        // Only an item already queued under this tag is rendered; an unknown tag does nothing.
        GiftPlayItem queueItem = GiftAnimManager.getInstance().findByTag(text);
        if (queueItem != null) {
            renderGift(queueItem);
        }
    }

    @Override
    public boolean isShowing() {
        return isViewBusy() || isQueueBusy() || hasEnterEffectChildren();
    }

    private boolean hasEnterEffectChildren() {
        // Enter-effect children count only when extended animation is enabled and a container was
        // attached.
        if (GiftAnimation.isExtendedEnabled() && enterEffectContainer != null) {
            return enterEffectContainer.getChildCount() > 0;
        }
        return false;
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        this.enterEffectContainer = container;
    }

    @Override
    public GiftPlayItem getCurrentGift() {
        return animController != null ? animController.getCurrent() : null;
    }

    /**
     * Finds the next queued item, with combo-type items handled by enterEffectCallback. State 1
     * skips to the next untagged item, 2 returns the item, and 3 replaces it in the queue and
     * searches again by its text. Any other state, or no callback, skips combo items by searching
     * again with an empty tag.
     */
    private GiftPlayItem findNextGift(String tag) {
        GiftPlayItem info = GiftAnimManager.getInstance().findNextByTag(tag);
        if (info != null && info.isComboType() && enterEffectCallback != null) {
            int status = enterEffectCallback.getEffectState(info);
            if (status == 1) {
                return findNextGift("");
            } else if (status == 2) {
                return info;
            } else if (status == 3) {
                GiftAnimManager.getInstance().replaceItem(info, tag);
                return findNextGift(info.getText());
            }
        }
        if (info != null && info.isComboType()) {
            return findNextGift("");
        }
        return info;
    }

    /**
     * 道具礼物成功回调(自己)
     */
    private void onSelfGiftSent(long groupId, long receiveId, int propType, String icon, String giftName, int boxId, int count, int price, GiftFrameInfo giftProp, boolean notice, String seq, boolean skipAnim) {
        // The sender is always the current user; a record for another group is ignored before any
        // message is built.
        if (groupId != GroupStatusManager.getInstance().getGroupId()) {
            return;
        }
        GiftMessage giftMsg = new GiftMessage();
        giftMsg.setSourceType(-1);
        giftMsg.setUserId(UserInfoHelper.getUserId());
        giftMsg.setImgUrl(KuQunMemberHelper.getSelfAvatarUrl());
        giftMsg.setNickname(KuQunMemberHelper.getSelfDisplayName());
        giftMsg.setGiftId(propType);
        giftMsg.setGiftImg(ImageUrlUtil.toThumbnailUrl(icon));
        giftMsg.setNums(count);
        giftMsg.setRUserId(receiveId);
        giftMsg.setSeq(seq);
        giftMsg.setRName(KuqunUtils.getUserName(receiveId));
        giftMsg.setGiftName(giftName);
        // Coin ratio is price times count only when both are positive; for example, price 10 and
        // count 3 give 30.
        if (price > 0 && count > 0) {
            giftMsg.setCoinRatio(price * count);
        }
        giftMsg.setSum(count);
        giftMsg.setShowAnimation(true);
        giftMsg.setGroupId((int) groupId);
        if (giftProp != null) {
            giftMsg.setPropInfo(giftProp.frameHeight, giftProp.resourceUrl);
            giftMsg.setRefund(giftProp.frameCount);
        }
        if (boxId > 0) {
            giftMsg.setBoxId(boxId);
        }

        // Checked after the message is built so that a destroy during the background mapping still
        // drops it.
        if (!alive) {
            return;
        }

        if (!notice) {
            canShowGift(giftMsg, true, true);
        } else {
            // skipAnim only matters in the notice branch; hideGift still runs so playback of
            // queued gifts continues.
            if (!skipAnim) {
                checkNoneBigGiftAnimation(new GiftPlayItem(giftMsg), true);
            }
            hideGift();
        }
    }

    private boolean isViewBusy() {
        // Busy while the normal view controller is playing a gift.
        return viewController != null && viewController.isPlaying();
    }

    private boolean isQueueBusy() {
        // Busy while the render controller is rendering.
        return animController != null && animController.isRendering();
    }

    private boolean isSurfaceBusy() {
        // Full means the normal gift layouts are occupied; hideGift then prefers a big gift.
        return viewController != null && viewController.isFull();
    }

    private boolean clearIfBlocked() {
        // While a game or mini program is active, the whole gift queue is cleared instead of
        // played, and callers must stop.
        if (GameStatusManager.getInstance().isStatusActive() || MiniProgramManager.INSTANCE.isActive()) {
            GiftAnimManager.getInstance().clearAll();
            return true;
        }
        return false;
    }

    private void renderGift(GiftPlayItem giftPlayItem) {
        if (animController == null) {
            return;
        }
        // The renderer must be attached before render, otherwise the controller would have no view
        // for this type.
        showGiftView(giftPlayItem);
        animController.render(giftPlayItem);
    }

    /** Plays the item at once (the same checks as a queued item: own group, no game running). */
    @Override
    public void showGift(GiftPlayItem item) {
        showGift2(item);
    }

    private void showGift2(GiftPlayItem giftPlayItem) {
        // Same checks as a queued item: foreign gifts are dropped and an active game or mini
        // program clears the queue.
        if (isForeignGift(giftPlayItem)) {
            return; // 过滤不是本群礼物
        }
        if (clearIfBlocked()) {
            return;
        }
        renderGift(giftPlayItem);
        if (viewController == null) {
            return;
        }
        // Normal-type gifts are also played in the frame layouts, after the render controller has
        // received them.
        if (giftPlayItem.isNormalType()) {
            viewController.playGift(giftPlayItem);
        }
    }

    private void showGiftView(GiftPlayItem item) {
        if (animController == null) {
            return;
        }
        // A renderer is created only when the controller lacks one for this type; other type
        // values attach nothing.
        int rendererType = animController.getRenderType(item);
        if (animController.hasRenderer(rendererType)) {
            return;
        }
        switch (rendererType) {
            case 3: {

                // The overlay is added once and starts GONE; the mp4 view callback shows it on
                // stopAnimation and hides it on release.
                if (frameOverlay == null) {
                    frameOverlay = new FrameLayout(rootLayout.getContext());
                    int h = FrameLayout.LayoutParams.MATCH_PARENT;
                    int w = FrameLayout.LayoutParams.MATCH_PARENT;
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h);
                    frameOverlay.setLayoutParams(fl);
                    frameOverlay.setVisibility(View.GONE);
                    rootLayout.addView(frameOverlay);
                }

                // A new mp4 view is created each time the controller has no type-3 renderer;
                // playGift may show the tip, and stopAnimation and release always hide it.
                Mp4GiftRenderView renderView = new Mp4GiftRenderView(frameOverlay);
                renderView.setViewCallback(new GiftViewController() {
                    @Override
                    public void stopAnimation() {
                        showTip(null, false);
                        frameOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void release() {
                        showTip(null, false);
                        frameOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void playGift(GiftPlayItem info) {
                        showTip(info, true);
                    }
                });
                animController.attachView(renderView, rendererType);
                // Reapplies the stored visibility so the renderer just attached gets the same
                // enabled state.
                setVisible(visible);
                break;
            }
            case 2: {
                if (surfaceRenderView == null) {
                    surfaceRenderView = rootLayout.findViewById(KuqunResources.IdRes.gift_anim_surface_view);
                }
                animController.attachView(surfaceRenderView, rendererType);
                setVisible(visible);
                break;
            }
            case 4: {
                // A new svga view is built in the svga container each time a type-4 renderer is
                // missing.
                ViewGroup parent = rootLayout.findViewById(KuqunResources.IdRes.gift_svga_container);
                SvgaRenderView surfaceHolder = new SvgaRenderView(parent);
                animController.attachView(surfaceHolder, rendererType);
                setVisible(visible);
                break;
            }
        }
    }

    /**
     * Shows a tip only for a combo sub-type-one item with text while an enter-effect callback
     * exists. The view is created once, bottom-centred 110 dp above the edge with 12 dip text. It
     * is hidden first and left to bindEffectText; in every other case it is hidden.
     */
    private void showTip(GiftPlayItem info, boolean visible) {
        if (visible && info != null && !TextUtils.isEmpty(info.getText()) && info.isComboSubTypeOne()
                && enterEffectCallback != null) {
            if (tipView == null) {
                tipView = new TextView(context);
                tipView.setGravity(Gravity.CENTER);
                tipView.setIncludeFontPadding(false);
                tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                rootLayout.addView(tipView);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.bottomMargin = SystemUtils.dpToPx(110f);
                tipView.setLayoutParams(lp);

                int horizonPadding = LevelStyleHelper.getHorizontalPadding();
                int verticalPadding = SystemUtils.dpToPx(4f);
                tipView.setPadding(horizonPadding, verticalPadding, horizonPadding, verticalPadding);
            }
            tipView.setVisibility(View.GONE);
            // When the callback binds the text it takes over the tip's visibility, so the hide
            // below is skipped.
            if (enterEffectCallback.bindEffectText(tipView, info.getText())) {
                return;
            }
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void playNextBigGift() {
        // Does nothing unless the manager has items queued under code 5; otherwise the blocked
        // check may still clear everything.
        if (!GiftAnimManager.getInstance().hasQueued(5)) {
            return;
        }
        if (clearIfBlocked()) {
            return;
        }
        if (viewController != null) {
            // A null item tells the normal view controller to pick its own next gift.
            viewController.playGift(null);
        }
    }

    /**
     * 判断是否来至于本群的礼物
     */
    public static boolean isForeignGift(GiftPlayItem info) {
        // Null items and items without a model count as foreign. Group id 0 or the current group's
        // id counts as local; for example, a gift from group 0 is accepted in any group.
        boolean result = true;
        if (info != null && info.hasModel()) {
            int groupId = info.getModel().getGroupId();
            if (groupId == 0 || groupId == GroupStatusManager.getInstance().getGroupId()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // alive is cleared first so that background work still running, such as onSelfGiftSent,
        // drops its message.
        alive = false;
        if (animController != null) {
            animController.stop();
        }
        if (animationDelayer != null) {
            animationDelayer.release();
        }
        if (viewController != null) {
            viewController.release();
        }

        // Clearing the manager cancels pending main-thread and io subscriptions made by this
        // agent.
        subscriptions.clear();
    }
}
