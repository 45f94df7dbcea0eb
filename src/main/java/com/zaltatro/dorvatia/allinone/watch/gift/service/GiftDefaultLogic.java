/*
 * Sends single gifts and batches through SendGiftProtocol, telling the caller's listener or
 * callback of the legality check, the outcome and the finish, and posts a GiftSendResultEvent
 * after each successful send. Gifts to show are wrapped in GiftRenderData and queued on the
 * renderer the GiftRenderService component keeps for the gift's animation type. Per-type limits
 * cap those queues, and combo or visibility changes empty a type's queue. The queue, limit and
 * play-flag methods are synchronized on this object, so they share one lock.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.SendGiftProtocol;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderer;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.service.bridge.GiftRenderService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.BaseGiftService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommonImpl;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.AnimType;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendResultEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logic side of the gift service: sends gifts through SendGiftProtocol and queues the gifts to
 * show on the renderer of their animation type, which it finds through the shared GiftCommon.
 */
public class GiftDefaultLogic extends BaseGiftService implements GiftLogic {

    private final Activity activity;

    /**
     * Only stored by setAutoPlay and read back by isGiftPlaying; release resets it to false.
     */
    private boolean giftPlaying;

    /**
     * Animation type value to the most items its renderer may hold; a type with no entry is
     * unlimited.
     */
    private final Map<Integer, Integer> typeLimits = new HashMap<>();

    public GiftDefaultLogic(Activity activity) {
        // Builds a fresh GiftCommonImpl to look components up in.
        this(new GiftCommonImpl(), activity);
    }

    public GiftDefaultLogic(GiftCommon giftCommon, Activity activity) {
        super(giftCommon);
        this.activity = activity;
    }

    @Override
    public void showGiftToTarget(final GiftDO giftDO, GiftTarget giftTarget, final GiftEventListener listener) {
        // A null gift or target, or a gift id or count below 1, reports fail then finish, with no
        // onCheckLegalSuccess and no request.
        if (giftDO == null || giftTarget == null || !isLegal(giftDO)) {
            if (listener != null) {
                listener.onSendGiftFail(giftDO);
                listener.onSendGiftFinish(giftDO);
            }
            return;
        }
        // send reads the receiver from the gift, not the target, so it is written in first.
        giftDO.toId = giftTarget.userId;
        if (listener != null) {
            listener.onCheckLegalSuccess(giftDO);
        }
        // Success or fail, then finish, reach the listener later from the network callback.
        send(giftDO, giftTarget, new SendResult() {
            @Override
            public void onResult(boolean success) {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSendGiftSuccess(giftDO);
                } else {
                    listener.onSendGiftFail(giftDO);
                }
                listener.onSendGiftFinish(giftDO);
            }
        });
    }

    @Override
    public void showTargetGiftBatch(GiftBatchInfo batchInfo, GiftTarget giftTarget, GiftResultCallback callback) {
        // With no batch or no target the gifts keep their own toId.
        if (batchInfo != null && giftTarget != null) {
            for (GiftDO giftDO : batchInfo.gifts) {
                giftDO.toId = giftTarget.userId;
            }
        }
        sendBatch(batchInfo, giftTarget, callback);
    }

    @Override
    public void showGiftListBatch(GiftBatchInfo batchInfo, GiftListInfo.GiftList list, GiftResultCallback callback) {
        // With no target each send goes out as a non-award send with award room 0, to the toId the
        // gift already holds.
        sendBatch(batchInfo, null, callback);
    }

    @Override
    public synchronized void showGift(GiftDO giftDO) {
        if (giftDO == null) {
            return;
        }
        // With no render service or no renderer for that type the gift is dropped silently.
        int type = getAnimType(giftDO);
        GiftRenderer renderer = getRenderer(type);
        if (renderer == null) {
            return;
        }
        Integer limit = typeLimits.get(type);
        // Example: a limit of 3 with 3 items queued drops the gift; with 2 queued it becomes the
        // third.
        if (limit != null && renderer.getItems().size() >= limit) {
            return;
        }
        GiftRenderData data = new GiftRenderData(giftDO);
        // The config is null when the gift id has no download item.
        data.setConfig(getAnimConfig(giftDO, type));
        renderer.add(data);
    }

    @Override
    public synchronized void cancelGift(GiftDO giftDO) {
        if (giftDO == null) {
            return;
        }
        GiftRenderer renderer = getRenderer(getAnimType(giftDO));
        if (renderer == null) {
            return;
        }
        // Every matching item of that type is removed, not only the first.
        for (GiftRenderData data : renderer.getItems()) {
            if (isSameGift(data.getGiftDO(), giftDO)) {
                renderer.remove(data);
            }
        }
    }

    /** The same object, or a copy built from the same socket message (same global id). */
    private boolean isSameGift(GiftDO queued, GiftDO giftDO) {
        // queued is null-checked before its globalId is read; a gift to cancel with no globalId
        // matches only by identity.
        return queued == giftDO || (queued != null && !TextUtils.isEmpty(giftDO.globalId)
                && giftDO.globalId.equals(queued.globalId));
    }

    @Override
    public synchronized void setAutoPlay(boolean isEnabled) {
        giftPlaying = isEnabled;
    }

    @Override
    public synchronized boolean isGiftPlaying() {
        return giftPlaying;
    }

    @Override
    public synchronized void onComboCount(int giftType) {
        // A new combo count empties that type's queue.
        clearType(giftType);
    }

    /**
     * A set flag removes the queued and playing effects of the layer (clearEffects of the chat
     * gift player sets it for its SVGA and group layers).
     */
    @Override
    public synchronized void onGiftVisibility(int giftType, boolean flag) {
        // A cleared flag leaves the queue as it is.
        if (flag) {
            clearType(giftType);
        }
    }

    @Override
    public synchronized void onGiftProgress(int giftType, int limit, boolean isLimited) {
        // Applies to later showGift calls only; items already queued above the limit stay.
        if (isLimited) {
            typeLimits.put(giftType, limit);
        } else {
            typeLimits.remove(giftType);
        }
    }

    @Override
    public synchronized void release() {
        // Base state goes first, then limits and play flag return to their start values: unlimited
        // and not playing.
        super.release();
        typeLimits.clear();
        giftPlaying = false;
    }

    private void clearType(int giftType) {
        // giftType is used straight as the animation type value that showGift computes from the
        // gift id.
        GiftRenderer renderer = getRenderer(giftType);
        if (renderer == null) {
            return;
        }
        for (GiftRenderData data : renderer.getItems()) {
            renderer.remove(data);
        }
    }

    private GiftRenderer getRenderer(int type) {
        GiftRenderService renderService = getComponent(GiftRenderService.class);
        // The render service may be absent, so every caller handles a null renderer.
        return renderService == null ? null : renderService.getRenderByType(type);
    }

    /** The animation download list keys its items by gift id (a pushed gift carries no animationId). */
    private int getAnimType(GiftDO giftDO) {
        return AnimType.getType(giftDO.giftid).getValue();
    }

    /** The config the render views play, from the download item as the king-team path takes it. */
    private Object getAnimConfig(GiftDO giftDO, int type) {
        AnimationDownloadItem item = AnimationDownloadManager.getInstance().getDownloadItem(giftDO.giftid);
        if (item == null) {
            return null;
        }
        // The MP4 type takes the mp4 config; every other type takes the svga config.
        return type == AnimType.MP4.getValue() ? item.mp4ConfigModel : item.svgaConfigModel;
    }

    private boolean isLegal(GiftDO giftDO) {
        // Example: giftid 0 or num 0 is rejected; both must be at least 1.
        return giftDO.giftid > 0 && giftDO.num > 0;
    }

    /**
     * Leaves out the gifts that may not be sent, sends the rest one by one, and reports success
     * once every send answered without a failure.
     */
    private void sendBatch(final GiftBatchInfo batchInfo, GiftTarget giftTarget, final GiftResultCallback callback) {
        // A null batch returns at once with no callback.
        if (batchInfo == null) {
            return;
        }
        final List<GiftDO> legal = new ArrayList<>();
        for (GiftDO giftDO : batchInfo.gifts) {
            if (isLegal(giftDO)) {
                legal.add(giftDO);
            } else if (callback != null) {
                callback.addIllegalGift(giftDO.giftid);
            }
        }
        // Only when every gift was rejected does the batch fail and finish here; otherwise
        // rejected ones surface only through addIllegalGift.
        if (legal.isEmpty()) {
            if (callback != null) {
                callback.onSendGiftFail(batchInfo);
                callback.onSendGiftFinish(batchInfo);
            }
            return;
        }
        if (callback != null) {
            callback.onCheckLegalSuccess(batchInfo);
        }
        // One-element arrays let the anonymous callbacks count answers and note a failure, as
        // captured locals must be effectively final.
        final int[] answered = {0};
        final boolean[] failed = {false};
        for (GiftDO giftDO : legal) {
            send(giftDO, giftTarget, new SendResult() {
                @Override
                public void onResult(boolean success) {
                    answered[0]++;
                    if (!success) {
                        failed[0] = true;
                    }
                    // Example: three legal gifts with the second failing; the first two answers
                    // return early, the third sees 3 answers and the failure, so fail then finish
                    // run once for the whole batch.
                    if (answered[0] < legal.size() || callback == null) {
                        return;
                    }
                    if (failed[0]) {
                        callback.onSendGiftFail(batchInfo);
                    } else {
                        callback.onSendGiftSuccess(batchInfo);
                    }
                    callback.onSendGiftFinish(batchInfo);
                }
            });
        }
    }

    private void send(final GiftDO giftDO, final GiftTarget giftTarget, final SendResult result) {
        // Award only when a target exists and its user info is sent to another star; the award
        // room is then the target's room, else 0.
        boolean isAward = giftTarget != null && giftTarget.isUserInfoSendToOthersStar();
        int awardRoomId = giftTarget != null ? giftTarget.roomId : 0;
        // Store-house gifts pass 0 in that argument and others 1; roomId is narrowed to int.
        new SendGiftProtocol(activity).sendGift(giftDO.toId, giftDO.giftid, giftDO.num, (int) giftDO.roomId,
                giftDO.albumId, giftDO.isFromStoreHouse ? 0 : 1, giftDO.isPk, LiveRoomStateHelper.getRealRoomId(),
                isAward, awardRoomId, new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                // Without a globalId in the answer the old value stays; unparsable
                                // data is printed and ignored.
                                giftDO.sendResultGlobalId = new JSONObject(data).optString("globalId", giftDO.sendResultGlobalId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Posted before the listener hears of the success; failures and network
                        // errors post nothing.
                        postSendResult(giftDO, giftTarget);
                        result.onResult(true);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        result.onResult(false);
                    }

                    @Override
                    public void onNetworkError() {
                        result.onResult(false);
                    }
                });
    }

    /**
     * Tells the room of a gift sent (the quick-gift button, the koi pendant, the ranking dialog):
     * the receiver, the gift, the number sent (time) and where the send came from (count).
     */
    private static void postSendResult(GiftDO giftDO, GiftTarget giftTarget) {
        FastGiftInfo gift = new FastGiftInfo(giftDO.giftid, giftDO.price, false, giftDO.imageTrans);
        // isAlbum and isPk are int flags, true only when equal to 1; singCoin is false when the
        // gift has no list entry.
        gift.isAlbum = giftDO.isAlbum == 1;
        gift.isPk = giftDO.isPk == 1;
        gift.isMusicPkGift = giftDO.isMusickPKGift;
        gift.giftType = giftDO.isChanceGift;
        gift.nftId = giftDO.nftId;
        gift.singCoin = giftDO.gift != null && giftDO.gift.isSingCoinGift();
        gift.fromBag = giftDO.isFromStoreHouse;
        gift.giftList = giftDO.gift;
        EventBus2.getDefault().post(new GiftSendResultEvent(giftTarget, gift, giftDO.num, false, false, giftDO.giftSendFromV3));
    }

    /**
     * The protocol's three outcomes collapse to one boolean, true only from onSuccess.
     */
    private interface SendResult {
        void onResult(boolean success);
    }
}
