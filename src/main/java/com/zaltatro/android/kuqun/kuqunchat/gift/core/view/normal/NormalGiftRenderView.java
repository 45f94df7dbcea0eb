/*
 * Plays gift entrance animations on two GiftFrameLayout slots, a primary and a secondary, whose
 * busy flag marks whether a slot is occupied. playGift either plays a given item on the primary
 * slot or, when passed null, polls up to two items from GiftAnimManager's queue 5 for the slots
 * that are not busy. playAnimation claims a slot and starts loading the gift image; when the load
 * ends, startAnimation binds the gift, sets the receiver text from getGiftText and runs the enter
 * animation, reporting its end to the GiftPlayQueue set by setEventListener. assignLayout lets an
 * incoming item merge into a gift already showing, and isPlaying and isFull expose slot state.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.gift.GiftCmdMessage;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.ktvgift.bean.GiftCategory;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftPlayQueue;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftEventListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.yusheng.base.AppHelper;

import de.greenrobot.event.EventBus;

/**
 * 普通 View 礼物渲染视图
 * 使用主、副两个礼物布局播放礼物动画
 */
public class NormalGiftRenderView implements IGiftRenderView {

    private GiftEventListener renderListener;

    private GiftFrameLayout primaryLayout;  // 主消息区域的礼物容器
    private GiftFrameLayout secondaryLayout;  // 副消息区域的礼物容器
    /**
     * Queue callback told when a layout is claimed, when its enter animation ends, and released
     * when playGift starts nothing; it may be null, and each use checks for null.
     */
    private GiftPlayQueue eventListener;
    private Context context;  // 用于加载礼物图片

    public NormalGiftRenderView(Context context, GiftFrameLayout primaryLayout, GiftFrameLayout secondaryLayout) {
        this.context = context;
        this.primaryLayout = primaryLayout;
        this.secondaryLayout = secondaryLayout;
    }

    private boolean isLayoutAvailable(GiftFrameLayout layout) {
        // Returns true only for a non-null layout that is marked busy; playGift negates it to find
        // a slot it may claim.
        return layout != null && layout.isBusy();
    }

    /**
     * 播放礼物动画：占用布局、加载礼物图片后启动动画
     * 
     * @param layout  动画容器（主或副）
     * @param giftPlayItem   礼物实体
     * @param giftStatus 礼物状态
     * @return false 表示礼物图片地址为空，未发起动画
     */
    private boolean playAnimation(final GiftFrameLayout layout, final GiftPlayItem giftPlayItem, int giftStatus) {
        // 从礼物实体获取展示信息
        final GiftMessage gift = giftPlayItem.getModel() ;
        
        if (GiftAnimAgent.isForeignGift(giftPlayItem)) {
            if (KgLog.isDebugEnabled())
                KgLog.logWarn("devlog GiftAnimNormalView", "playAnimation - 不是本群的消息:" + gift);
            // Gifts from another group are dropped but reported as started, so playGift does not
            // release the queue for them, and the layout is not claimed.
            return  true;
        }
        
        // 前置检查：礼物图片URL为空时无法继续
        if (TextUtils.isEmpty(gift.getDisplayGiftImg())) {
            // An empty image URL returns false before the layout is claimed, which makes playGift
            // release the queue.
            return false;
        }

        int identityCoin;
        // 标记布局为占用
        layout.setBusy(true);

        // The slot was marked busy just above, before the asynchronous image load, so a later
        // playGift call sees it as taken and does not poll a second item into it; the queue is
        // then told which layout id changed.
        if (eventListener != null) {
            eventListener.onGiftTypeChanged(layout.getId());
        }

        // 获取身份币
        if (giftPlayItem.getStatus() == 2 || giftPlayItem.getStatus() == 4) {
            // Only items whose own status is 2 or 4 get an identity coin from their rank number;
            // this reads the item's status, not the giftStatus argument, which is 5 whenever
            // playGift polls the queue.
            identityCoin = GiftAnimManager.getInstance().getIdentityCoin(gift.getRankNumber());
            layout.setIdentityCoin(identityCoin);
        }

        // The item is attached to the layout before the image load starts, not when the animation
        // starts.
        layout.setGiftMsg(giftPlayItem);

        // 异步加载礼物图片并启动动画
        ImageLoader.with2(context)
                .buildRequest(gift.getDisplayGiftImg())
                .setCallback(new ImageLoadCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        // 图片加载成功，启动动画
                        startAnimation(layout, giftPlayItem, giftStatus);
                    }

                    @Override
                    public void onError(boolean isCache) {
                        // A failed load still plays the animation, except when the context is an
                        // Activity that is finishing or destroyed.
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;  // Activity 已销毁，不启动动画
                            }
                        }
                        // 图片加载失败
                        startAnimation(layout, giftPlayItem, giftStatus);
                    }
                })
                .load();

        // 返回 true 表示动画已发起
        return  true;
    }

    private void startAnimation(final GiftFrameLayout layout, final GiftPlayItem giftPlayItem, int giftStatus) {
        final GiftMessage gift = giftPlayItem.getModel() ;
        // The foreign-group check is repeated after the load, and when it matches here the slot
        // claimed in playAnimation is freed again.
        if (GiftAnimAgent.isForeignGift(giftPlayItem)) {
            if (KgLog.isDebugEnabled())
                KgLog.logWarn("devlog GiftAnimNormalView", "playAnimation - 不是本群的消息:" + gift);
            layout.setBusy(false);
            return;
        }

        layout.bindGift(gift);
        // The receiver text comes from getGiftText and can be an empty string.
        String tragetName = getGiftText(gift);
        layout.setTargetName(tragetName);
        layout.playEnterAnim(giftPlayItem, giftStatus)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // 通知队列管理器：该槽位的动画已完成
                        if (eventListener != null) {
                            // When the enter animation ends, the queue receives the layout id and
                            // item through showGift; this class itself does not clear the busy
                            // flag at this point.
                            eventListener.showGift(layout.getId(), giftPlayItem);
                        }
                    }
                });
    }

    private String getGiftText(GiftMessage gift) {
        String tragetName = "";
        // Message types -1 and 164, command 1 of type 2010, and type 2021 sent to the anchor use
        // the first naming rule; type 166, command 2 of type 2010, and type 2021 sent to anyone
        // else use the second; every other type gets an empty name.
        if (gift.getMsgType() == -1 || gift.getMsgType() == 164 || isSpecialGiftType1(gift) || isSelfGift(gift)) {
            tragetName = getTargetNameSpecialGift1(gift);
        } else if (gift.getMsgType() == 166 || isSpecialGiftType2(gift) || isOtherGift(gift)) {
            tragetName = getTargetNameSpecialGift2(gift);
        }
        return tragetName;
    }

    private boolean isSpecialGiftType1(GiftMessage gift) {
        return gift instanceof GiftCmdMessage && ((GiftCmdMessage) gift).getCmd() == 1 && gift.getMsgType() == 2010;
    }

    private boolean isSpecialGiftType2(GiftMessage gift) {
        return gift instanceof GiftCmdMessage && ((GiftCmdMessage) gift).getCmd() == 2 && gift.getMsgType() == 2010;
    }

    private boolean isSelfGift(GiftMessage gift) {
        // isSelfGift and isOtherGift split type 2021 by whether the receiver id equals the anchor
        // id from GroupStatusManager.
        return gift.getMsgType() == 2021 && GroupStatusManager.getInstance().getAnchorId() == gift.getRUserId();
    }

    private boolean isOtherGift(GiftMessage gift) {
        return gift.getMsgType() == 2021 && GroupStatusManager.getInstance().getAnchorId() != gift.getRUserId();
    }

    /**
     * 获取礼物接收人
     * - 接收人不是主播时，显示昵称
     * - 接收人是主播或为空时，显示"主播"
     *
     * @param gift 礼物实例
     * @return 礼物接收人昵称
     */
    private String getTargetNameSpecialGift1(GiftMessage gift) {
        String tragetName = "";
        // Example: a receiver id of 0 or the anchor's id gives 主播; any other id gives the
        // message's rName, or the name KuqunUtils looks up for that id when rName is empty.
        if (gift.getRUserId() != 0L && gift.getRUserId() != GroupStatusManager.getInstance().getAnchorId()) {
                tragetName = TextUtils.isEmpty(gift.getRName()) ? KuqunUtils.getUserName(gift.getRUserId()) :
                        gift.getRName();
        } else {
            tragetName = "主播";
        }
        return tragetName;
    }

    /**
     * 获取礼物接收人
     * 接收类型为 1 时显示"x号贵宾"（x 为 1~6 的座位号），
     * 接收类型为 2 或送给非主播时显示接收人昵称
     *
     * @return 礼物接收人昵称
     */
    private String getTargetNameSpecialGift2(GiftMessage gift) {
        String tragetName = "";
        if (gift.getRType() == 1) {
            int seatNum = gift.getSeatNum();
            // Only seats 1 to 6 produce text, e.g. seat 3 gives 3号贵宾, while seat 0 or 7 leaves the
            // name empty.
            if (seatNum > 0 && seatNum < 7) {
                tragetName = seatNum + "号贵宾";
            }
        } else if (gift.getRType() == 2 || isOtherGift(gift)) {
                tragetName = TextUtils.isEmpty(gift.getRName()) ? KuqunUtils.getUserName(gift.getRUserId()) :
                        gift.getRName();
        }
        return tragetName;
    }

    // ========== IGiftRenderView 接口实现 ==========

    @Override
    public void setRenderListener(GiftEventListener listener) {
        this.renderListener = listener;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void playGift(GiftPlayItem giftPlayItem) {

        // isAnimStarted stays true unless a playAnimation call returns false, in which case the
        // queue is released at the end.
        boolean isAnimStarted = true;
        GiftPlayItem mixItem = null;
        
        if (giftPlayItem == null) {
            if (!isLayoutAvailable(primaryLayout)) {
                // With no item given, a primary slot that is not busy takes the next item from
                // queue 5 and plays it with status 5; an empty queue counts as success.
                mixItem = GiftAnimManager.getInstance().pollGift(5);
                isAnimStarted = mixItem == null || playAnimation(primaryLayout, mixItem, 5);
            }
            
            // 队列中还有礼物且副布局空闲时，用副布局播放
            if (GiftAnimManager.getInstance().hasGift(5) && !isLayoutAvailable(secondaryLayout)) {
                // The secondary slot takes a second item only while more are queued; playAnimation
                // sits before the && so it runs even if the primary attempt failed, and either
                // failure makes the result false.
                mixItem = GiftAnimManager.getInstance().pollGift(5);
                isAnimStarted = playAnimation(secondaryLayout, mixItem, 5) && isAnimStarted;
            }

            // 最后取出的礼物是自己送的且特效信息 kind=1 时，打开 web 浮层
            if (mixItem != null
                    && mixItem.getModel() != null
                    && mixItem.getModel().getUserId() == UserInfoHelper.getUserId()
                    && mixItem.getModel().getEffectInfo() != null) {
                // Only the item polled last is checked, so when both slots were filled only the
                // secondary item can open the web layer; it must come from the current user with
                // kind 1 and a non-empty caption, which is posted on EventBus.
                GiftCategory.GiftExtraInfo last = mixItem.getModel().getEffectInfo();
                if (last.kind == 1 && !TextUtils.isEmpty(last.caption)) {
                    EventBus.getDefault().post(new GetCommonWebUrlEvent(
                            last.caption,
                            WebDialogParams.getDefaultParams(AppHelper.getApplication(), false)));
                }
            }
            
        } else {
            // A given item always goes to the primary slot with its own status, without checking
            // whether that slot is busy.
            isAnimStarted = playAnimation(primaryLayout, giftPlayItem, giftPlayItem.getStatus());
        }

        if (!isAnimStarted && eventListener != null) {
            // release is called on the queue when an attempt started nothing, for example when the
            // gift image URL was empty.
            eventListener.release();
        }
    }

    @Override
    public void stopAll() {
        // 停止主布局动画
        if (isLayoutAvailable(primaryLayout)) {
            // Only busy slots are reset; slots that are not busy are left untouched.
            primaryLayout.reset();
        }

        // 停止副布局动画
        if (isLayoutAvailable(secondaryLayout)) {
            secondaryLayout.reset();
        }
    }

    @Override
    public void onGiftFinished(GiftPlayItem g) {

    }

    public void setEventListener(GiftPlayQueue listener) {
        eventListener = listener;
    }

    @Override
    public void release() {

    }

    /**
     * True when either slot is busy, including while its gift image is still loading.
     */
    public boolean isPlaying() {
        // 主布局或副布局任一被占用即返回 true
        return isLayoutAvailable(primaryLayout) || isLayoutAvailable(secondaryLayout);
    }

    /**
     * True when either busy slot reports its final state; isFinalState is not consulted for slots
     * that are not busy.
     */
    public boolean isFull() {
        // 主布局或副布局任一被占用且处于终态
        return (isLayoutAvailable(primaryLayout) && primaryLayout.isFinalState())
                || (isLayoutAvailable(secondaryLayout) && secondaryLayout.isFinalState());
    }

    public int assignLayout(GiftPlayItem giftPlayItem) {
        // 0 means no merge target; otherwise the result is the id of the layout whose showing gift
        // the new item joins.
        int assginedLayoutId = 0;
        // 优先尝试与主布局正在播放的礼物合并，其次副布局
        if (primaryLayout != null && primaryLayout.canMerge(giftPlayItem)) {
            //主消息可以合并
            GiftPlayItem playItem = primaryLayout.getGiftMsg();
            // The merged item takes over the queue index and status of the item already playing,
            // even when the layout turns out to be hiding and 0 is returned.
            giftPlayItem.setQueueIndex(playItem.getQueueIndex());
            giftPlayItem.setStatus(playItem.getStatus());

            // If the primary slot can merge but is hiding, the secondary slot is not tried and 0
            // is returned.
            if (!primaryLayout.isHiding()) {
                assginedLayoutId = primaryLayout.getId();
            }

        } else if (secondaryLayout != null && secondaryLayout.canMerge(giftPlayItem)) {
            //副消息可以合并

            //获取正在播放的礼物消息对象
            GiftPlayItem playItem = secondaryLayout.getGiftMsg();
            //沿用正在播放消息的队列位置和状态
            giftPlayItem.setQueueIndex(playItem.getQueueIndex());
            giftPlayItem.setStatus(playItem.getStatus());

            //布局正在隐藏时不分配
            if (secondaryLayout.isHiding()) {
                assginedLayoutId = 0;
            } else {
                assginedLayoutId = secondaryLayout.getId();
            }
        }

        return assginedLayoutId;
    }

}
