/*
 * Plays a full-screen gift as a numbered PNG frame sequence. playGift checks the gift, picks
 * playMode and hands the gift to the base loadGiftAnim. onConfigLoaded stores the sprite config,
 * and onGiftStart resets the frame and loop state and keeps a copy of the gift. Each drawFrame
 * call then draws one frame and schedules the next through notifyStateWithTime(2, delay). Every
 * failure or the end of play goes through notifyState, which also stops the core.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.SpriteAnimConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.io.File;

/**
 * 描述: 大屏图片礼物播放内核
 */
public class ImageAnimCore extends BaseSurfaceAnimCore {

    /**
     * Total number of passes over the frames, set from the gift priority only in mode 1 for
     * unpriced gifts. Example: with priority 3, frameIndex resets twice (3→2, 2→1), so the frames
     * play three times. With 0 or 1 the frames play once.
     */
    private int loopCount = 0;

    public ImageAnimCore(Context context, AnimCallback animCallback) {
        super(context, animCallback);
    }

    public void playGift(GiftAnimData data) {
        GiftPlayItem giftPlayItem = data.gift;
        if (giftPlayItem == null || !giftPlayItem.hasModel()) {
            // A missing gift or model is rejected without loading: state 2147483646 plus an end
            // report with code 1002.
            notifyState(2147483646, giftPlayItem);
            GiftReporter.reportEnd(giftPlayItem, false, "01", 1002);
            return;
        }
        // 计费礼物固定使用模式 7, 否则取礼物自身的状态
        playMode = giftPlayItem.getGiftPrice() > 0 ? 7 : giftPlayItem.getStatus();
        loadGiftAnim(giftPlayItem);
    }

    @Override
    protected void onConfigLoaded(SpriteAnimConfig config) {
        this.config = config;
    }

    @Override
    protected void onGiftStart(GiftPlayItem giftPlayItem) {
        loopCount = 0;
        if (playMode == 1 && !giftPlayItem.isPriced()) {
            loopCount = giftPlayItem.getPriority();
            GiftResourceManager2.reportEvent(giftPlayItem.getGiftName(), "展示成功");
        }
        if (this.callback != null) {
            // frameIndex and gift are only set when a callback exists. Otherwise gift stays null
            // and drawFrame returns at once.
            frameIndex = 0;
            //赋值gift 对象
            gift = giftPlayItem.copy();
            notifyStateWithTime(2, 0L);
        }
    }

    @Override
    protected void notifyState(int state, GiftPlayItem gift) {
        if (playMode == 1 && gift != null && !gift.isPriced()) {
            if (state == 1) {
                GiftResourceManager2.reportEvent(gift.getGiftName(), "展示失败_配置文件无该礼物或路径为空");
            } else if (state == 2) {
                GiftResourceManager2.reportEvent(gift.getGiftName(), "展示失败_读取礼物配置文件失败");
            } else if (state == 3) {
                GiftResourceManager2.reportEvent(gift.getGiftName(), "展示失败_动画资源有缺失");
            }
        }
        // The copy is taken before stop(), so every reported state also ends the current playback.
        GiftPlayItem giftData = gift != null ? gift.copy() : null;
        stop();
        super.notifyState(state, giftData);
    }

    public void drawFrame(SurfaceHolder holder) {
        if (gift == null || config == null) {
            //还没有准备好资源
            playing = false;
            return;
        }
        playing = true;
        GiftPlayItem gift = this.gift;
        // 绘图
        Canvas canvas = null;
        SpriteAnimConfig config = this.config;

        // A pass is complete once frameIndex has reached frameCount. While passes remain, the
        // counter is decremented and the next increment restarts at frame 1.
        if (frameIndex >= config.frameCount && loopCount > 1) {
            loopCount--;
            frameIndex = 0;
        }
        //循环播放的最后一帧
        frameIndex++;

        // frameIndex runs 1..frameCount. The call after the last frame of the last pass reports
        // success and state 0.
        if (config == null || frameIndex > config.frameCount) {
            //动画播放结束
            GiftReporter.reportEnd(gift, true, "", 0);
            notifyState(0, gift);
            return;
        }

        //开始所处的时间戳
        long modulStartTime = SystemUtils.getServerTimeMillis();
        try {
            canvas = lockCanvas(holder);

            if (canvas != null && holder != null) {
                if (canPlay) {
                    // Frame files are 1-based: frameIndex 1 reads "1.png" under framePrefix,
                    // stretched into rect.
                    bitmap = KuqunUtils.decodeBitmap(config.framePrefix + File.separator + GiftFileUtils.toSafeName((frameIndex) + ".png"));
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, rect, null);
                    }
                }
            }
        } catch (Throwable throwable) {
            if (KgLog.DEBUG) {
                KgLog.printStackTrace(throwable);
            }
        } finally {
            unlockCanvas(holder, canvas);
        }
        //绘画后回调所占用的时间
        notifyStateWithTime(2, Math.max(0, (long) (config.frameRate * 1000) - (SystemUtils.getServerTimeMillis() - modulStartTime)));
    }

    @Override
    public void reset(boolean equalsMode) {
        super.reset(equalsMode);
        // Clearing playMode means the next playGift must choose it again.
        playMode = 0;
    }
}
