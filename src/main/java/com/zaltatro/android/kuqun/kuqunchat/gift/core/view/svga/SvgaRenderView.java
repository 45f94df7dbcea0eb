/*
 * Plays one SVGA gift at a time in the inherited container and reports its lifecycle to the
 * listener and to GiftReporter. playGift first runs prepareGift, which looks up the downloaded
 * resource, copies its SVGAConfigModel into the item's tag, validates it and makes the item
 * current. Only when the item has become currentGift does playGift stop any player stored under
 * the same key, create a new player and start it with this object as its AnimRenderListener. The
 * player then drives onStart, onFinishing and either onFinish or onError; the last two both hide
 * the container, notify the listener and call resetState. stopAll and release report the current
 * gift's end as successful before dropping state.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.svga;

import android.view.ViewGroup;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderPlayer;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;

import java.util.concurrent.atomic.AtomicLong;

public class SvgaRenderView extends BaseSvgaRenderView implements AnimRenderListener {
    /**
     * Holds the most recently created player; the same player is also stored in animPlayers under
     * the gift's key, which is what the stop paths use.
     */
    private AnimRenderPlayer player;
    /**
     * 当前正在播放的礼物的优先级
     */
    private AtomicLong playPriority = new AtomicLong(0);

    public SvgaRenderView(ViewGroup containerView) {
        super(containerView);
    }

    @Override
    public void onStart() {
        // The display event is reported only for non-priced gifts with status 1, while
        // onLoadResSuccess fires on every start when a listener is set.
        if (currentGift != null && !currentGift.isPriced() && currentGift.getStatus() == 1) {
            GiftResourceManager2.reportEvent(currentGift.getGiftName(), "展示成功");
        }
        if (listener != null) {
            listener.onLoadResSuccess(currentGift);
        }
    }

    @Override
    public void onError(AnimationRenderException error) {
        hideAndRelease();
        if (currentGift != null) {
            // Every error is reported as a failed end carrying the player's error code, and
            // handleError may release the downloaded resource.
            GiftReporter.reportEnd(currentGift, false, "02", error.getErrorCode());
            handleError(error, currentGift.getMaxCount());
        }
        if (currentGift != null && listener != null) {
            // Code 1, which is also what playGift passes when the factory returns no player,
            // counts as a load failure; any other code counts as a render error.
            if (error.getErrorCode() == 1) {
                listener.onLoadResFail(currentGift);
            } else {
                listener.onErrorRender(currentGift);
            }
        }
        // resetState runs last so that currentGift is still set for the reports and listener calls
        // above.
        resetState();
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onGiftFinished(GiftPlayItem item) {
    }

    @Override
    public void onFinishing() {
        if (listener != null) {
            listener.onFinishingRender(currentGift);
        }
    }

    @Override
    public void onFinish() {
        if (currentGift != null) {
            GiftReporter.reportEnd(currentGift, true, "", 0);
        }
        hideAndRelease();
        if (listener != null) {
            listener.onFinishRender(currentGift);
        }
        // State is reset only after notifying, so onFinishRender receives the finished gift and
        // not null.
        resetState();
    }

    protected void prepareGift(GiftPlayItem playItem) {
        if (playItem == null || playItem.getModel() == null) {
            if (listener != null) {
                listener.onLoadResFail(playItem);
            }
            return;
        }
        // The resource is looked up before validation because resolveResource is what puts the
        // config into the tag that checkValidity inspects.
        DownloadResItem resItem = resolveResource(playItem);
        if (!checkValidity(playItem)) {
            return;
        }
        SVGAConfigModel model = null;

        Object tag = playItem.getTag();
        if (tag instanceof SVGAConfigModel) {
            model = (SVGAConfigModel) tag;
            // Stored under getMaxCount, the same key that playGift reads back and that animPlayers
            // uses.
            svgaConfigs.put(playItem.getMaxCount(), model);
        }

        if (model == null) {
            //通知礼物执行失败
            if (listener != null)
                listener.onLoadResFail(playItem);
            GiftReporter.reportEnd(playItem, false, "01", 1005);
            return;
        }
        // currentGift changes only on success, so after any failure playGift sees currentGift !=
        // playItem and returns.
        this.currentGift = playItem;
        this.currentRes = resItem;
    }

    /**
     * 检测资源文件
     */
    private DownloadResItem resolveResource(GiftPlayItem playItem) {
        // Status 1 uses the normal or combo lookup and status 7 the playable lookup, while other
        // statuses find nothing. When nothing is found the tag is left as it was, so a config set
        // earlier can still pass checkValidity.
        DownloadResItem resItem = null;
        if (playItem != null && playItem.hasModel()) {
            if (playItem.getStatus() == 1) {
                if (playItem.isNormalType()) {
                    resItem = GiftResourceManager2.getInstance().getResource(playItem, false);
                } else if (playItem.isComboType()) {
                    resItem = FuncResourceManager.getFileCheckTask().getResById(playItem.getMaxCount());
                }
            } else if (playItem.getStatus() == 7) {
                resItem = GiftResourceManager2.getInstance().getPlayableResource(playItem);
            }
            if (resItem != null) {
                playItem.setTag(resItem.svgaConfig);
                if (playItem.isNormalType())
                    GiftResourceManager2.getInstance().setBoxGiftId(resItem.resId);
            }
        }
        return resItem;
    }

    /**
     * 检测SVGA解析结果
     */
    private boolean checkValidity(GiftPlayItem playItem) {
        // An item without a model is reported as an error render with code 1002, while a wrong tag
        // type or a config without data is a load failure with code 1003 or 1004.
        if (playItem != null && playItem.hasModel()) {
            if (!(playItem.getTag() instanceof SVGAConfigModel)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("SVGARenderView", "checkValidity not mp4 config");
                }
                //通知礼物执行失败
                if (listener != null)
                    listener.onLoadResFail(playItem);
                GiftReporter.reportEnd(playItem, false, "01", 1003);
                return false;
            }
            if (((SVGAConfigModel) playItem.getTag()).data == null) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("SVGARenderView", "checkValidity animationConfig is null");
                }
                //通知礼物执行失败
                if (listener != null)
                    listener.onLoadResFail(playItem);
                GiftReporter.reportEnd(playItem, false, "01", 1004);
                return false;
            }
            return true;
        }
        if (listener != null) {
            listener.onErrorRender(playItem);
        }
        GiftReporter.reportEnd(playItem, false, "01", 1002);
        return false;
    }

    @Override
    public void playGift(GiftPlayItem playItem) {
        prepareGift(playItem);
        // Returns quietly when prepareGift failed, since its failures have already been reported
        // to the listener and the reporter.
        if (currentGift == null || currentGift != playItem || currentGift.getModel() == null)
            return;
        if (svgaConfigs.get(playItem.getMaxCount()) == null)
            return;
        prepareShow();

        //如果播放新的节目时，已经放有播放器,则先停止上一个播放器
        if (hasActivePlayer()) {
            // currentGift is already the new item, so this finds a player stored under the new
            // gift's key. A gift that replaces a live player under the same key therefore keeps
            // the earlier playPriority rather than its own.
            animPlayers.get(currentGift.getMaxCount()).setCallback(null);
            animPlayers.get(currentGift.getMaxCount()).stop();
        } else {
            //如果当前播放器已被清除,则重置当前优先级
            playPriority.set(currentGift.getPriority());
        }

        final AnimRenderModel renderModel = toRenderModel(playItem);
        player = (AnimRenderPlayer) renderFactory.createRender(container, 1);
        // A null player goes through onError with code 1, so it reaches the listener as a load
        // failure and resets state.
        if (player == null) {
            onError(new AnimationRenderException(1, new IllegalArgumentException(
                    "SVGARenderView playAnimation -> create animationRenderPlayer error")));
            return;
        }
        if (currentGift != null)
            animPlayers.put(currentGift.getMaxCount(), player);
        // The priority is held as a long but passed to start as an int, and bindAnimConfig runs
        // after start, so the parameters and helper binding are applied to a player that is
        // already started.
        player.start(renderModel, (int) playPriority.get(), this);
        bindAnimConfig(player, playItem);
    }

    private boolean hasActivePlayer() {
        return currentGift != null && animPlayers != null && animPlayers.get(currentGift.getMaxCount()) != null;
    }

    @Override
    public void stopAll() {
        if (currentGift != null) {
            // Reports a successful end for the current gift, not a failure, and then stops its
            // player and drops state without calling the listener or hiding the container.
            GiftReporter.reportEnd(currentGift, true, "", 0);
        }
        resetState();
    }

    @Override
    public void release() {
        if (currentGift != null) {
            // Reports the end before super.release drops the listener and stops every stored
            // player.
            GiftReporter.reportEnd(currentGift, true, "", 0);
        }
        super.release();
    }
}
