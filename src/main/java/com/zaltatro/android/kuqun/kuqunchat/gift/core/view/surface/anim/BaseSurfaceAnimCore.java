/*
 * Plays sprite-frame gift animations on a SurfaceHolder. loadGiftAnim looks up the gift's
 * downloaded resource and reads its config text, and prepareConfig fits the frame size to the
 * screen and centres it. The subclass hooks then run: onConfigLoaded first, then onGiftStart. On
 * each failure path the resource is deleted (when one was found), the callback gets state 1, 2 or
 * 3 unless playMode is 2, and an end report is sent with code 1004, 1003 or 1006. lockCanvas and
 * unlockCanvas clear and post the surface, and reset or stop clears the playback fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.SpriteAnimConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.io.File;

/** 播放序列帧动画的核心类 */
public abstract class BaseSurfaceAnimCore {
    protected Context context;
    protected AnimCallback callback;

    /** 屏幕尺寸在动画初始化的时候算一次即可 */
    protected int screenWidth, screenHeight;
    /**
     * Derived once in the constructor from the usable size, so they exclude the status bar.
     */
    protected int halfScreenWidth, halfScreenHeight;

    protected Bitmap bitmap;
    protected SpriteAnimConfig config;
    protected Matrix scaleMatrix, drawMatrix;

    /**
     * playMode must be set before loadGiftAnim: 1 or 7 select the rank number as resource key, and
     * 2 suppresses failure state callbacks.
     */
    protected int frameIndex, playMode;
    protected GiftPlayItem gift;
    protected boolean playing= false;
    protected boolean canPlay;

    protected RectF rect;
    protected Bitmap lastBitmap;

    protected final int maxSize = 100;
    protected final int maxValue = 2147483646;

    public BaseSurfaceAnimCore(Context context, AnimCallback callback) {
        this.context = context;
        this.callback = callback;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        // The real display size is used, minus the status bar; e.g. 1080x2340 with an 80 px bar
        // gives 1080x2260, halves 540x1130.
        int[] realSize = SystemUtils.getRealScreenSize(context);
        screenWidth = realSize[0];
        screenHeight = realSize[1] - KuqunUtils.getStatusBarHeight();

        halfScreenWidth = screenWidth / 2;
        halfScreenHeight = screenHeight / 2;
        canPlay = true;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Ends in exactly one outcome: onGiftStart after marking the resource played, or a failure
     * state plus an unsuccessful end report.
     */
    public void loadGiftAnim(GiftPlayItem gift) {
        String cacheDir = GiftResourceManager2.getInstance().getCacheDir();
        boolean isMilestoneMsg = this.playMode == 1 ||
                this.playMode == 7;

        DownloadResItem item = null;
        GiftMessage gm = gift.getModel();

        if (gm != null) {
            // A milestone message is keyed by rank number instead of gift id; a gift with no model
            // leaves item null and takes the 1004 path.
            item = GiftResourceManager2.getInstance().getReadyResource(isMilestoneMsg ? gm.getRankNumber() : gm.getGiftId());
        }
        // Without an item, an anim dir or a cache dir no path can be built; the item's resource
        // is deleted only when one was found.
        if (item == null || TextUtils.isEmpty(item.animDirPath) || TextUtils.isEmpty(cacheDir)) {
            if (item != null) {
                GiftResourceManager2.getInstance().deleteResource(item);
            }

            if (playMode != 2) {
                notifyState(1, gift);
            }
            GiftReporter.reportEnd(gift, false, "01", 1004);
            return;
        }

        // animDirPath is appended directly to cacheDir, so any separator between them must come
        // from one of the two strings.
        String dir = cacheDir + item.animDirPath;
        String configPath = dir + File.separator + GiftFileUtils.toSafeName("config.txt");
        String content = GiftFileUtils.readFile(configPath);
        SpriteAnimConfig config = GiftFileUtils.parseSpriteConfig(content);

        // A config that is absent, has no frames or folder name, or has a non-positive size is
        // unusable, so the resource is deleted and state 2 is sent.
        if (config == null || config.frameCount <= 0 || TextUtils.isEmpty(config.frameDirName) ||
                config.imageWidth <= 0 || config.imageHeight <= 0 || config.frameCount <= 0) {
            GiftResourceManager2.getInstance().deleteResource(item);

            if (playMode != 2) {
                notifyState(2, gift);
            }
            GiftReporter.reportEnd(gift, false, "01", 1003);
            return;
        }

        boolean isCanPlay = prepareConfig(config, dir);
        if (isCanPlay) {
            GiftResourceManager2.getInstance().onResPlayed(item.resId);
            onGiftStart(gift);
        } else {
            GiftResourceManager2.getInstance().deleteResource(item);

            if (playMode != 2) {
                notifyState(3, gift);
            }
            GiftReporter.reportEnd(gift, false, "01", 1006);
        }
        if (KgLog.isLogEnabled())
            KgLog.logInfoDual("xinshen_big_gift BaseSurfaceAnimCore", "setConfig isCanPlay = " + isCanPlay);
    }

    /**
     * Returns false, without the caller's rect being set, when frames are missing or any step
     * throws; on success it calls onConfigLoaded before loadGiftAnim runs onGiftStart.
     */
    private boolean prepareConfig(SpriteAnimConfig config, String dir) {
        try {
            // Per-frame duration, e.g. a duration of 2000 over 40 frames gives 50.
            config.frameRate = config.imageDuration / config.frameCount;

            // Fails unless the frame folder holds the expected frame count; only then does the
            // prefix point at it.
            if (!GiftFileUtils.checkFrames(config.frameCount, dir + File.separator + config.frameDirName)) {
                return false;
            }
            config.framePrefix = dir + File.separator + config.frameDirName;

            int width = SystemUtils.dpToPx(config.imageWidth);
            int height = SystemUtils.dpToPx(config.imageHeight);
            // Ratios above 1 mean the dp size, converted to pixels, overflows that screen axis.
            float widthRatio = width * 1.0f / screenWidth;
            float heightRatio = height * 1.0f / screenHeight;

            //宽出界，长出界
            if (width >= screenWidth && height >= screenHeight) {
                //宽比例较大时，宽度取屏幕宽度，高度除以宽比例
                if (widthRatio >= heightRatio) {
                    // Both axes overflow: the larger ratio wins, e.g. 1620x2400 on 1080x2260 gives
                    // ratios 1.5 and 1.06, so 1080x1600.
                    config.imageWidth = screenWidth;
                    config.imageHeight = (int) (height / widthRatio);
                } else {//高比例较大时，高度取屏幕高度，宽度除以高比例
                    config.imageHeight = screenHeight;
                    config.imageWidth = (int) (width / heightRatio);
                }
            } else if (width >= screenWidth) {//宽出界
                config.imageWidth = screenWidth;
                // Only width overflows: integer math multiplies before dividing, e.g. 1620x900
                // becomes 1080x600.
                config.imageHeight = height * screenWidth / width;
            } else if (height >= screenHeight) {//长出界
                config.imageHeight = screenHeight;
                config.imageWidth = width * screenHeight / height;
            } else {//未出界
                //重复次数是1，按照最大的比例拉伸
                if (config.repeatTimes == 1) {
                    // A single-play animation is enlarged until one axis fills the screen, e.g.
                    // 540x565 gives ratios 0.5 and 0.25, so 1080x1130.
                    if (widthRatio >= heightRatio) {
                        config.imageWidth = screenWidth;
                        config.imageHeight = (int) (height / widthRatio);
                    } else {
                        config.imageHeight = screenHeight;
                        config.imageWidth = (int) (width / heightRatio);
                    }
                } else {
                    // Repeating animations that fit keep their converted pixel size.
                    config.imageWidth = width;
                    config.imageHeight  = height;
                }
            }

            // Centres the image, e.g. 1080x600 on 1080x2260 gives position 0,830.
            config.positionX = screenWidth / 2 - config.imageWidth / 2;
            config.positionY = screenHeight / 2 - config.imageHeight / 2;

            rect = new RectF();
            // Screen-pixel bounds of the fitted, centred image.
            rect.set(config.positionX, config.positionY, config.imageWidth + config.positionX, config.imageHeight + config.positionY);

            //子类需要处理的操作
            onConfigLoaded(config);
            return true;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return false;
        }
    }

    /** 礼物开始加载 */
    protected void onGiftStart(GiftPlayItem gift) {}

    /** 配置加载完毕，子类需做的事情 */
    protected void onConfigLoaded(SpriteAnimConfig config) {}

    /** 通知回调监听器礼物播放的时长 */
    protected void notifyStateWithTime(int state, long time) {
        // Uses the gift field rather than a parameter, so it reports whatever gift is current at
        // call time.
        if (callback != null) {
            callback.onGiftState(gift, state, time);
        }
    }

    /** 通知回调监听器礼物播放的状态 */
    protected void notifyState(int state, GiftPlayItem gift) {
        if (callback != null) {
            callback.onStateChanged(state, gift);
        }
    }

    public void release() {
    }

    protected void recycleBitmap(Bitmap bitmap) {
        // Guards against recycling a null or already recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    protected Canvas lockCanvas(SurfaceHolder holder) {
        if (holder == null) {
            return null;
        }
        // lockCanvas can return null when the surface is not ready, so callers must handle null.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            // 擦除画布背景
            canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        return canvas;
    }

    /** Posts a locked canvas; a surface released meanwhile only logs, so the render thread goes on. */
    protected void unlockCanvas(SurfaceHolder holder, Canvas canvas) {
        if (canvas != null && holder != null) {
            try {
                holder.unlockCanvasAndPost(canvas);
            } catch (Throwable throwable) {
                if (KgLog.DEBUG) {
                    KgLog.printStackTrace(throwable);
                }
            }
        }
    }

    //礼物重置的时候调用
    public void reset(boolean isFinish) {
        // Only a finished play sends the successful end report, and it must precede clearing gift.
        if (isFinish) {
            GiftReporter.reportEnd(this.gift, true, "" , 0);
        }
        playing = false;
        gift = null;
        config = null;
        frameIndex = 0;
        // bitmap is recycled, while lastBitmap is only dereferenced, not recycled.
        recycleBitmap(bitmap);
        lastBitmap = null;
    }

    public void stop() {
        // Stopping clears state like a reset but never sends an end report.
        this.reset(false);
    }
}
