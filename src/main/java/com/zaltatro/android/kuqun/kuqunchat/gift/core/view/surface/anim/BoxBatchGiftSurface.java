/*
 * Plays a blind-box gift animation on a surface: a sequence of box frames read from a downloaded
 * resource folder, with either a centred row of up to three bitmaps or a set of bubble sprites
 * drawn over it. showGift starts loading. A single gift fetches up to three images, reported
 * through the callback once all three slots have settled. A pinned gift loads one sprite per rank
 * item on IO threads and zips them into one list. onGiftReady takes such a GiftAnimData, validates
 * the resource and parses config.txt, then chooses pile or bubble mode. drawFrame draws one frame
 * per call and re-requests state 4 to keep roughly 100 ms per frame; reset drops shared
 * subscriptions and the bubble renderer.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.SpriteAnimConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim.BoxBatchGiftAnim;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim.GiftSprite;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.framework.common.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * 盲盒
 */
public class BoxBatchGiftSurface extends BaseSurfaceAnimCore {
    /**
     * Number of 100 ms ticks the animation lasts, derived from config.imageDuration in
     * onGiftReady; distinct from config.frameCount, which counts the frame images on disk.
     */
    private int frameCount;

    /**
     * Field initializers run before this body, so scales already holds its five entries here. Each
     * entry is multiplied by rate, its half width in pixels is stored, and then the entry is
     * halved because the bitmaps are loaded at 320 px, twice baseSize. Example at dpToPx(80) =
     * 240: rate = 1.5, scales[2] = 1.5, halfWidths[2] = 120, scales[2] = 0.75, and 320 * 0.75 =
     * 240 = 2 * halfWidths[2].
     */
    public BoxBatchGiftSurface(Context context, AnimCallback callback) {
        super(context, callback);
        screenScale = screenWidth / 720.0f;
        float rate = SystemUtils.dpToPx(80.0f) / (float) baseSize;
        for (int i = 0; i < scales.length; i++) {
            scales[i] *= rate;
            halfWidths[i] = scales[i] * baseSize / 2;
            scales[i] = scales[i] / 2;
        }
    }

    private final int baseSize = 160;
    /**
     * Relative sizes indexed by animation step. Index 0 is used on the entry frame and index 2 on
     * the steady frames; the constructor rewrites all five in place.
     */
    private float[] scales = new float[]{0.4f, 1.2f, 1.0f, 0.8f, 0.6f};
    /**
     * Half of the on-screen slot width for each scales entry, filled by the constructor and used
     * to space and vertically centre the pile bitmaps.
     */
    private float[] halfWidths = new float[5];

    private Bitmap[] bitmaps;// 礼物图和背景图
    private int boxLeft;// 盲盒背景的左侧位置
    private int boxTop;// 盲盒背景的顶部位置
    private int bitmapCount;// 礼物图和背景图的总张数


    /**
     * Unpinned items load a single gift's images. Pinned items go through loadBatchGifts instead.
     */
    public void showGift(GiftPlayItem item) {
        GiftMessage msg = item.getModel();
        if (msg == null) {
            return;
        }
        if (!item.isPinned()) {
            loadSingleGift(item, msg);
        } else {
            //透传礼物加载的是所有盲盒的礼物图，就不需要另外加载背景图和头部礼物图
            loadBatchGifts(item, msg);
        }
    }

    /**
     * Guards the three ready flags and bitmaps, because image callbacks may arrive on other
     * threads than the synchronous refund path.
     */
    private final byte[] readyLock = new byte[0];
    private boolean bgReady = false;
    private boolean headReady = false;
    private boolean tailReady = false;
    private Bitmap bgBitmap = null;
    private Bitmap headBitmap = null;//中间部分的礼物图
    private Bitmap tailBitmap = null;

    /**
     * Results reach the callback either at once, when there is nothing to load, or through
     * onBgLoaded, onHeadLoaded and onTailLoaded. Each of these three is called exactly once per
     * branch below, so tryNotify fires after the last one.
     */
    private void loadSingleGift(final GiftPlayItem item, final GiftMessage msg) {
        // With no gift id, no prop image and no refund there is nothing to fetch. The callback
        // gets a GiftAnimData with no bitmap, which onGiftReady rejects if the gift's max count is
        // above zero.
        if (msg.getGiftId() == 0 && TextUtils.isEmpty(msg.getPropImg()) && msg.getRefund() == 0) {
            if (callback != null) {
                callback.onImageLoaded(new GiftAnimData(item));
            }
            return;
        }
        // Runs the loading on the main thread, and the subscription goes into subscriptions so
        // that reset can cancel it.
        subscriptions.add(Observable.just("").subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<String>() {
              @Override
              public void call(String s) {
                  if (!TextUtils.isEmpty(msg.getPropImg())) {
                      // Each flag is cleared before its load starts, so a flag left over from an
                      // earlier gift cannot complete this one early.
                      bgReady = false;
                      final long time = System.currentTimeMillis();
                      ImageLoader.with2(context)
                        .buildRequest(msg.getPropImg())
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .size(320, 320)
                        .listener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap result) {
                                if (KgLog.isDebugEnabled()) {
                                    KgLog.logDebugWithTag("jdoelog", " KuqunGiftAnimSurfaceView.startAnimation --包裹花费时间:" + (System.currentTimeMillis() - time) + " " + msg.getPropImg());
                                }
                                onBgLoaded(result, item);
                            }

                            @Override
                            public void onError(boolean b) {
                                onBgLoaded(null, item);
                            }
                        }).start();
                  } else {
                      onBgLoaded(null, item);
                  }
                  // The head image becomes GiftAnimData.image and is fetched only for a non-zero
                  // gift id; otherwise the slot is settled with null.
                  if (msg.getGiftId() != 0) {
                      headReady = false;
                      final long time1 = System.currentTimeMillis();
                      ImageLoader.with2(context)
                        .buildRequest(msg.getDisplayGiftImg())
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .size(320, 320)
                        .listener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap result) {
                                if (KgLog.isDebugEnabled()) {
                                    KgLog.logDebugWithTag("jdoelog", " KuqunGiftAnimSurfaceView.startAnimation --礼物花费时间:" + (System.currentTimeMillis() - time1));
                                }
                                onHeadLoaded(result, item);
                            }

                            @Override
                            public void onError(boolean b) {
                                onHeadLoaded(null, item);
                            }
                        }).start();
                  } else {
                      onHeadLoaded(null, item);
                  }
                  // A refund of 1 decodes the bundled refund drawable synchronously and scales it
                  // to 320 px. On a decode failure, null is passed so the wait still completes.
                  if (msg.getRefund() == 1) {
                      tailReady = false;
                      Bitmap decodeResource = null;
                      try {
                          decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.kuqun_gift_box_refund);
                          int size = 320;
                          decodeResource = BitmapUtils.scaleBitmap(decodeResource, size, size);
                      } catch (Throwable t) {
                          KgLog.logThrowable("jdoelog", t);
                      }
                      onTailLoaded(decodeResource, item);
                  } else {
                      onTailLoaded(null, item);
                  }
              }
          }, new ErrorLoggingAction()));

    }


    /**
     * Entry point after loading. It rejects bad data, resolves the downloaded animation folder,
     * and sets up playback state before requesting state 4 with no delay. Every failure path
     * reports state 2147483646 and an end report with its own code: 1002 bad data, 1004 missing
     * resource, 1003 bad config, 1006 missing frames, 1007 no bitmaps.
     */
    public void onGiftReady(GiftAnimData data) {
        if (data == null || data.gift == null || data.gift.getGiftPrice() == 0 ||
          (data.gift.getMaxCount() > 0 && !data.finished &&
            ((data.image == null || data.image.isRecycled())))) {
            // A gift with a positive max count needs a usable image unless it is batch data, where
            // finished is true.
            notifyState(2147483646, data == null ? null : data.gift);
            if (data != null) {
                GiftReporter.reportEnd(data.gift, false, "01", 1002);
            }
            return;
        }

        final GiftPlayItem item = data.gift;
        String rootDir = GiftResourceManager2.getInstance().getCacheDir();
        // The animation resource is looked up by gift price. A record with an empty folder path is
        // deleted so it is not reused.
        DownloadResItem localItem = GiftResourceManager2.getInstance().getReadyResource(item.getGiftPrice());
        if (localItem == null || TextUtils.isEmpty(localItem.animDirPath) || TextUtils.isEmpty(rootDir)) {
            if (localItem != null) {
                GiftResourceManager2.getInstance().deleteResource(localItem);
            }
            notifyState(2147483646, item);
            GiftReporter.reportEnd(data.gift, false, "01", 1004);
            return;
        }
        final String resDir = rootDir + localItem.animDirPath;
        String configText = GiftFileUtils.readFile(resDir + File.separator + GiftFileUtils.toSafeName("config.txt"));
        SpriteAnimConfig configData = GiftFileUtils.parseSpriteConfig(configText);
        // An unparsable config, zero frames or no frame folder invalidates the download, which is
        // deleted.
        if (configData == null || configData.frameCount <= 0 || TextUtils.isEmpty(configData.frameDirName)) {
            GiftResourceManager2.getInstance().deleteResource(localItem);
            notifyState(2147483646, item);
            GiftReporter.reportEnd(data.gift, false, "01", 1003);
            return;
        }
        // Both paths are made absolute under the resource folder. drawFrame builds each frame file
        // name from framePrefix.
        configData.extraDirName = resDir + File.separator + configData.imageDirName;
        configData.framePrefix = resDir + File.separator + configData.frameDirName;

        if (!GiftFileUtils.checkFrames(configData.frameCount, configData.framePrefix)) {
            GiftResourceManager2.getInstance().deleteResource(localItem);
            notifyState(2147483646, item);
            GiftReporter.reportEnd(data.gift, false, "01", 1006);
            return;
        }
        GiftResourceManager2.getInstance().setBoxGiftId(localItem.resId);
        scaleMatrix = new Matrix();
        drawMatrix = new Matrix();
        frameIndex = 1;
        // One tick per 100 ms of imageDuration, truncated after the division. Example: 2.5 s gives
        // 2500 / 100 = 25 ticks, and 2.49 s gives 2490 / 100 = 24.
        frameCount = (int) (configData.imageDuration * 1000.0f) / 100;
        playMode = 7;
        config = configData;
        gift = item.copy();
        // finished is set only by notifyBatchLoaded, so false here means a single gift and pile
        // drawing.
        if (!data.finished) {
            batchMode = false;

            bitmapCount = 0;
            if (data.image != null && !data.image.isRecycled()) {
                bitmapCount += 1;
            }
            if (data.overlayBitmap != null && !data.overlayBitmap.isRecycled()) {
                bitmapCount += 1;
            }
            if (data.glowBitmap != null && !data.glowBitmap.isRecycled()) {
                bitmapCount += 1;
            }
            // Order is glow, image, overlay, skipping missing ones. All three give [glow, image,
            // overlay], glow plus overlay gives [glow, overlay], and image only gives [image]. The
            // overlay always takes the last slot.
            bitmaps = new Bitmap[bitmapCount];


            if (data.glowBitmap != null && !data.glowBitmap.isRecycled()) {
                bitmaps[0] = data.glowBitmap;
            }
            if (data.image != null && !data.image.isRecycled()) {
                if (bitmaps[0] == null) {
                    bitmaps[0] = data.image;
                } else {
                    bitmaps[1] = data.image;
                }
            }
            if (data.overlayBitmap != null && !data.overlayBitmap.isRecycled()) {
                bitmaps[bitmapCount - 1] = data.overlayBitmap;
            }

            // Nothing left to draw, so playback state is reset before reporting failure.
            if (bitmapCount == 0) {
                GiftReporter.reportEnd(item, false, "01", 1007);
                reset(false);
                notifyState(2147483646, item);
                return;
            }
        } else {
            // Batch mode draws the zipped sprites through one reused BoxBatchGiftAnim.
            batchMode = true;
            if (bubbleRenderer == null) {
                bubbleRenderer = new BoxBatchGiftAnim(context);
            }
            bubbleRenderer.setGifts(data.frames);
        }
        // Starts the frame loop immediately; drawFrame keeps it going by requesting the same state
        // after each frame.
        notifyStateWithTime(4, 0L);
    }

    /**
     * Zeroing boxLeft and boxTop makes the next drawFrame recompute the box position. Clearing
     * subscriptions drops pending image loads so they cannot deliver into a reset surface.
     */
    @Override
    public void reset(boolean isShow) {
        super.reset(isShow);
        if (bitmaps != null && bitmaps.length > 0) {
            bitmaps = null;
        }
        boxLeft = 0;
        boxTop = 0;
        subscriptions.clear();
        if (bubbleRenderer != null) {
            bubbleRenderer.release();
        }
    }


    /**
     * Draws one animation tick. The box frame comes first and the gifts go on top. frameIndex is
     * advanced even when drawing threw, so a broken frame cannot stall the loop.
     */
    public void drawFrame(SurfaceHolder holder) {
        if (gift == null || config == null) {
            playing = false;
            return;
        }
        // Past the last tick the surface reports success, stops, and sends state 0 with a copy of
        // the gift taken before stop().
        if (frameIndex > frameCount) {
            GiftReporter.reportEnd(gift, true, "", 0);
            GiftPlayItem item = gift.copy();
            stop();
            notifyState(0, item);
            return;
        }
        playing = true;
        long startTime = SystemUtils.getServerTimeMillis();

        Canvas canvas = null;
        try {
            canvas = lockCanvas(holder);
            if (canvas != null && holder != null) {
                SpriteAnimConfig config = this.config;
                if (canPlay && config != null) {
                    // Ticks beyond the number of frame images reuse the last image. Example:
                    // frameCount 25 and config.frameCount 20 draw 20.png for ticks 20 to 25.
                    int imageIndex = Math.min(frameIndex, config.frameCount);
                    bitmap = KuqunUtils.decodeBitmap(config.framePrefix +
                      File.separator + GiftFileUtils.toSafeName(imageIndex + ".png"));
                    if (bitmap != null) {
                        // Computed once per playback from the first decoded frame. The box is
                        // centred horizontally, and vertically it is shifted by
                        // dpToPx(config.rotation - config.scale), all scaled by screenScale.
                        if (boxLeft == 0 || boxTop == 0) {
                            boxLeft = halfScreenWidth - (int) (bitmap.getWidth() * screenScale / 2);
                            boxTop = halfScreenHeight - (int) ((bitmap.getHeight() + SystemUtils.dpToPx(config.rotation - config.scale)) *
                              screenScale / 2);
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("asmith_res", "mBoxBgLeft = " + boxLeft
                                  + ", mBoxBgTop = " + boxTop + ", mBoxScreenScale = " +
                                  screenScale);
                            }
                        }
                        scaleMatrix.reset();
                        scaleMatrix.setScale(screenScale, screenScale);
                        scaleMatrix.postTranslate(boxLeft, boxTop);
                        //画盲盒背景
                        canvas.drawBitmap(bitmap, scaleMatrix, null);
                    }
                    drawGift(batchMode, config, canvas);
                }
                holder.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable t) {
            if (KgLog.LOG_ENABLED) {
                KgLog.printStackTrace(t);
            }
            // Posts the locked canvas even after a failure, so the surface is not left locked for
            // the next frame.
            if (canvas != null && holder != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Throwable ignored) {
                }
            }
        }
        frameIndex++;
        long usedTime = SystemUtils.getServerTimeMillis() - startTime;
        // Keeps a 100 ms frame period. Example: 30 ms spent drawing waits 70 ms, and 120 ms is
        // clamped to 0.
        long sleepTime = 100 - usedTime;
        if (sleepTime < 0) {
            sleepTime = 0;
        }
        notifyStateWithTime(4, sleepTime);
    }

    /**
     * Chosen in onGiftReady: false draws the bitmaps array, true draws the sprites held by
     * bubbleRenderer.
     */
    private boolean batchMode;
    private BoxBatchGiftAnim bubbleRenderer;

    private void drawGift(boolean batchMode, SpriteAnimConfig config, Canvas canvas) {
        if (!batchMode) {
            drawPileBitmaps(config, canvas);
        } else {
            drawBubbleAnim(config, canvas);
        }
    }


    /**
     * Lays the bitmaps out as a row centred on the screen, starting at tick config.currentFrame.
     * Odd counts put the middle bitmap on the centre line and even counts split the row at it.
     */
    private void drawPileBitmaps(SpriteAnimConfig config, Canvas canvas) {
        // Because earlier ticks return here, the frameIndex <= config.currentFrame branches below
        // run only on the entry tick itself and always use entry 0 of scales and halfWidths.
        if (frameIndex < config.currentFrame) {
            return;
        }
        if (bitmapCount <= 0) {
            return;
        }

        // Odd count with half width h and half = count / 2: the left edge is centre - ((half - i)
        // * 2h + h). For three bitmaps that gives centre - 3h, centre - h and centre + h; a single
        // bitmap gets centre - h.
        if (bitmapCount % 2 == 1) {
            int i = 0;
            for (int half = bitmapCount / 2; i < bitmaps.length; i++) {
                Bitmap bitmap = bitmaps[i];
                int offsetIndex = i;
                float giftScale = scales[2];
                // Uses the steady slot size to push a shorter bitmap down so it stays vertically
                // centred. Example: halfWidths[2] = 120, scales[2] = 0.75, height 200 gives 120 -
                // 75 = 45, so the top edge is centre - 75. A 320 px bitmap gets 0.
                float offset = halfWidths[2] - bitmap.getHeight() * giftScale / 2;
                if (offset < 0) {
                    offset = 0;
                }
                drawMatrix.reset();
                float giftAnimHalfSize = 0;
                if (frameIndex <= config.currentFrame) {
                    giftAnimHalfSize = halfWidths[frameIndex - config.currentFrame];
                    // With three or more bitmaps each one is drawn at 85 percent, while the
                    // spacing still uses the full half width.
                    giftScale = scales[frameIndex - config.currentFrame] * (bitmapCount >= 3 ? 0.85f : 1.0f);
                } else if (frameIndex > frameCount) {
                    giftAnimHalfSize = halfWidths[frameIndex - frameCount + 4];
                    giftScale = scales[frameIndex - frameCount + 4] * (bitmapCount >= 3 ? 0.85f : 1.0f);
                } else {
                    giftAnimHalfSize = halfWidths[2];
                    giftScale = scales[2] * (bitmapCount >= 3 ? 0.85f : 1.0f);
                }
                drawMatrix.setScale(giftScale, giftScale);
                drawMatrix.postTranslate(
                    halfScreenWidth - ((half - offsetIndex) * giftAnimHalfSize * 2 + giftAnimHalfSize),
                    halfScreenHeight - giftAnimHalfSize + offset);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("bwong-box", "draw giftBmHalfWidth:" + giftAnimHalfSize);
                }
                canvas.drawBitmap(bitmap, drawMatrix, null);
            }
        } else {
            // Even count: the left edge is centre - (half - i) * 2h. For two bitmaps that gives
            // centre - 2h and centre, meeting on the centre line.
            int i = 0;
            for (int half = bitmapCount / 2; i < bitmaps.length; i++) {
                Bitmap bitmap = bitmaps[i];
                int offsetIndex = i;
                float giftScale = scales[2];
                float offset = halfWidths[2] - bitmap.getHeight() * giftScale / 2;
                if (offset < 0) {
                    offset = 0;
                }
                drawMatrix.reset();
                float giftAnimHalfSize = 0;
                if (frameIndex <= config.currentFrame) {
                    giftAnimHalfSize = halfWidths[frameIndex - config.currentFrame];
                    // In the even layout the 85 percent reduction depends on the tick, not on the
                    // count: it applies from tick 2 onward.
                    giftScale = scales[frameIndex - config.currentFrame] * (frameIndex >= 2 ? 0.85f : 1.0f);
                } else if (frameIndex > frameCount) {
                    giftAnimHalfSize = halfWidths[frameIndex - frameCount + 4];
                    giftScale = scales[frameIndex - frameCount + 4] * (frameIndex >= 2 ? 0.85f : 1.0f);
                } else {
                    giftAnimHalfSize = halfWidths[2];
                    giftScale = scales[2] * (frameIndex >= 2 ? 0.85f : 1.0f);
                }
                drawMatrix.setScale(giftScale, giftScale);
                drawMatrix.postTranslate(halfScreenWidth - ((half - offsetIndex) * giftAnimHalfSize * 2),
                  halfScreenHeight - giftAnimHalfSize + offset);
                canvas.drawBitmap(bitmap, drawMatrix, null);
            }
        }
    }


    /**
     * 绘制气泡动画
     */
    private void drawBubbleAnim(SpriteAnimConfig config, Canvas canvas) {
        if (frameIndex < config.currentFrame) {
            return;
        }

        // Batch sprites are positioned and sized by BoxBatchGiftAnim from the tick, the tick
        // budget and the screen centre.
        if (bubbleRenderer != null) {
            bubbleRenderer.draw(canvas, config, frameIndex, frameCount, halfScreenWidth, halfScreenHeight);
        }
    }


    /**
     * Screen width over 720, applied to the box frames and their position.
     */
    private float screenScale;

    /**
     * Holds the loading subscriptions, which reset clears.
     */
    private SubscriptionManager subscriptions = SubscriptionManager.getInstance();

    /**
     * Must be called while holding readyLock. It fires only when all three slots have settled and
     * clears the flags first, so a late call cannot deliver twice. Head becomes image, background
     * becomes overlayBitmap and tail becomes glowBitmap.
     */
    private void tryNotify(GiftPlayItem item) {
        if (bgReady && headReady && tailReady) {
            bgReady = false;
            headReady = false;
            tailReady = false;
            if (callback != null) {
                GiftAnimData animData = new GiftAnimData(item, headBitmap);
                animData.overlayBitmap = bgBitmap;
                animData.glowBitmap = tailBitmap;
                callback.onImageLoaded(animData);
            }
            // The bitmaps are dropped after hand-off, even when there is no callback, so the next
            // gift starts empty.
            headBitmap = null;
            bgBitmap = null;
            tailBitmap = null;
        }
    }

    /**
     * Each of these three setters records one slot under the lock and then checks whether the set
     * is complete.
     */
    private void onBgLoaded(Bitmap bitmap, GiftPlayItem item) {
        synchronized (readyLock) {
            bgReady = true;
            bgBitmap = bitmap;
            tryNotify(item);
        }
    }

    private void onHeadLoaded(Bitmap bitmap, GiftPlayItem item) {
        synchronized (readyLock) {
            headReady = true;
            headBitmap = bitmap;
            tryNotify(item);
        }
    }

    private void onTailLoaded(Bitmap bitmap, GiftPlayItem item) {
        synchronized (readyLock) {
            tailReady = true;
            tailBitmap = bitmap;
            tryNotify(item);
        }
    }

    /**
     * Setting finished is what makes onGiftReady choose batch mode. frames may be null when
     * nothing could be loaded.
     */
    private void notifyBatchLoaded(GiftPlayItem item, List<GiftSprite> sprites) {
        GiftAnimData animData = new GiftAnimData(item);
        animData.finished = true;
        animData.frames = sprites;
        callback.onImageLoaded(animData);
    }

    /**
     * 加载透传礼物
     */
    private void loadBatchGifts(final GiftPlayItem item, GiftMessage msg) {
        // An empty or missing rank list is reported straight away with no sprites.
        final List<GiftMessage.GiftRankItem> giftsList = msg.getRankItems();
        if (!ListUtils.isNotEmpty(giftsList)) {
            notifyBatchLoaded(item, null);
            return;
        }
        List<Observable<GiftSprite>> sourceList = new ArrayList<>();
        if (bubbleRenderer == null) bubbleRenderer = new BoxBatchGiftAnim(context);
        for (int i = 0; i < giftsList.size(); i++) {
            GiftMessage.GiftRankItem rankItem = giftsList.get(i);
            final String rankName = rankItem.rankName;
            final int rankScore = rankItem.rankScore;
            final int rankId = rankItem.rankId;
            final int rankCount = rankItem.rankCount;
            // Items with neither a score nor an id are skipped, so the sprite list can be shorter
            // than the rank list.
            if (rankScore > 0 || rankId > 0) {
                sourceList.add(
                  Observable.create(new Observable.OnSubscribe<GiftSprite>() {
                      @Override
                      public void call(Subscriber<? super GiftSprite> subscriber) {
                          GiftSprite sprite = new GiftSprite(rankScore, rankId, rankCount);
                          // A sprite is only reused when the renderer has both a bitmap and a
                          // success flag for its cache key. In that case its own bitmap is left
                          // unset and no network load is made.
                          boolean isBubbleBitmapExist = bubbleRenderer.hasBitmap(sprite.cacheKey)
                            && bubbleRenderer.isFlagSet(sprite.cacheKey);
                          if (isBubbleBitmapExist) {
                              if (KgLog.isLogEnabled()) {
                                  KgLog.logDebugWithTag("BoxBatchGiftAnim",
                                    "giftId:" + sprite.giftId + " 气泡+礼物的组装图已存在，不需要去加载");
                              }
                          } else {
                              if (KgLog.isLogEnabled()) {
                                  KgLog.logDebugWithTag("BoxBatchGiftAnim", "giftId:" + sprite.giftId
                                    + "propId:" + sprite.propId + " 组装图不存在或礼物图加载失败，需要去加载");
                              }
                              Bitmap giftBmp = null;
                              try {
                                  // Blocking load on an IO thread, using rankName as the image
                                  // address at 320 px. Only a usable result sets the cache key's
                                  // success flag, so failed keys are retried next time.
                                  giftBmp = (Bitmap) ImageLoader.with2(context).buildRequest(rankName).size(320, 320).getSync();
                                  if (giftBmp != null && !giftBmp.isRecycled()) {
                                      bubbleRenderer.setFlag(sprite.cacheKey, true);
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                              // Falls back to the bundled default box image, so every emitted
                              // sprite that was loaded here carries a bitmap.
                              sprite.bitmap = giftBmp == null || giftBmp.isRecycled() ?
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.kuqun_gift_box_default) : giftBmp;
                          }
                          subscriber.onNext(sprite);
                          subscriber.onCompleted();
                      }
                  }).onErrorReturn(new Func1<Throwable, GiftSprite>() {
                      // Any error in the loading block becomes a sprite with the default image, so
                      // one failing item does not abort the zip.
                      @Override
                      public GiftSprite call(Throwable throwable) {
                          GiftSprite sprite = new GiftSprite(rankScore, rankId, rankCount);
                          sprite.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kuqun_gift_box_default);
                          if (KgLog.isLogEnabled()) {
                              KgLog.logDebugWithTag("BoxBatchGiftAnim", "giftId:" + sprite.giftId + " 加载流程异常，直接返回默认图");
                          }
                          return sprite;
                      }
                  }).subscribeOn(Schedulers.io())
                );
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("BoxBatchGiftAnim", "开出来的物品礼物id或道具id都是0，有异常");
                }
            }
        }

        // Every item was skipped, so the callback still gets a batch result, with no sprites.
        if (sourceList.isEmpty()) {
            notifyBatchLoaded(item, null);
            return;
        }
        // zip waits for every source and passes their results in sourceList order, which follows
        // the order of the rank list. The list is delivered on the main thread.
        Subscription subscribe = Observable.zip(sourceList, new FuncN<List<GiftSprite>>() {
            @Override
            public List<GiftSprite> call(Object... args) {
                List<GiftSprite> gifts = new ArrayList<>();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("BoxBatchGiftAnim", "load pic size:" + args.length);
                }
                for (Object arg : args) {
                    GiftSprite sprite = (GiftSprite) arg;
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("BoxBatchGiftAnim", sprite.giftId + " ");
                    }
                    gifts.add(sprite);
                }
                return gifts;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<GiftSprite>>() {
            @Override
            public void onCompleted() {

            }

            // A failure of the combined stream still reports a batch result, with no sprites, so
            // the gift is not left waiting.
            @Override
            public void onError(Throwable throwable) {
                notifyBatchLoaded(item, null);
            }

            @Override
            public void onNext(List<GiftSprite> gifts) {
                notifyBatchLoaded(item, gifts);
            }
        });

        // Registered so that reset can cancel pending sprite loads.
        subscriptions.add(subscribe);
    }
}
