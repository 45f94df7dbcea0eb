/*
 * Plays the center-screen gift show together with an optional full-screen combo overlay.
 * prepareImage loads the gift picture at 320×320 on the main thread and returns it through
 * onImageLoaded. playGift then validates the combo type and the model resource package, builds the
 * main-phase config and starts drawing with state 3. Each drawFrame draws the main phase (rotating
 * center image, zooming gift picture, sprite frames) and then the combo frames from comboConfig,
 * and schedules itself about every 100 ms. When both phases are finished it reports state 0.
 * release lengthens the main phase for combo types 1 and 2.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.SpriteAnimConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述: 中间区域播放内核
 */
public class MiddleAnimCore extends BaseSurfaceAnimCore {

    /**
     * Durations in ms of the main phase per combo type. Divided by 100 ms per frame they give 40,
     * 60 and 20 frames.
     */
    private final int normalDelay = 4000;
    private final int comboDelay = 6000;
    private final int fastDelay = 2000;
    /**
     * Reference density in the constructor: densityRate is the pixel size of 120dp divided by 160.
     */
    private final int baseDensity = 160;

    //连击图各帧的缩放比例
    private float[] scaleFactors = {
            0, 0.4F, 0.8F, 1.2F, 1.1F, 1.0F, 0.67F, 0.34F
    };
    /**
     * Half the drawn width of the gift picture at each scale step, used to keep it centered.
     */
    private float[] offsets = new float[scaleFactors.length];

    private int originX, originY; // 中心图左上角坐标
    private int frameX, frameY; // 帧左上角坐标
    private int totalFrame; // 展示阶段的总帧数
    /**
     * 1-based frame index of the combo overlay. 0 means no combo frame drawn yet.
     */
    private int comboFrame;

    /**
     * 1, 2 or 3 while a gift plays. It selects normalDelay, comboDelay or fastDelay, and decides
     * whether release extends the show.
     */
    private int comboType;
    private Matrix frameMatrix;
    private Bitmap frameBitmap;
    private Bitmap comboBitmap;
    /**
     * Set by onConfigLoaded. While non-null, a combo overlay is running and loadGiftAnim queues
     * new gifts instead of loading them.
     */
    private SpriteAnimConfig comboConfig;

    //暂存最后一个礼物
    private GiftPlayItem pendingGift;
    /**
     * Holds the image-load subscriptions, which stop() clears.
     */
    private SubscriptionManager taskManager = SubscriptionManager.create();

    private float rotation; // 控制中心图片旋转
    private float scale; // 图片缩放比率

    public MiddleAnimCore(Context context, AnimCallback animCallback) {
        super(context, animCallback);

        // Example: if 120dp is 360px, densityRate is 2.25 and scale is 1.5. Factor 1.2 becomes
        // 2.7, its offset 80·2.7 = 216, and the stored factor 1.35. A 320px picture drawn at 1.35
        // is 432px wide, so the 216 offset centers it.
        float size = SystemUtils.dpToPx(context, 120.0F);
        float densityRate = size / baseDensity;
        scale = size / 240.0F;
        for (int i = 0; i < scaleFactors.length; i++) {
            scaleFactors[i] *= densityRate;
            offsets[i] = 80 * scaleFactors[i];
            scaleFactors[i] /= 2;
        }

    }

    /**
     * The load runs on the main thread. Results for a gift from another group are dropped
     * silently, while a null or recycled bitmap or a load error reports state 2147483646.
     */
    public void prepareImage(final GiftPlayItem data) {
        final GiftMessage mes = data.getModel();
        Subscription subscription =
                Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {

                    @Override
                    public void call(String link) {
                        ImageLoader.with2(context).load(mes.getImgUrl()).scaleType(ImageView.ScaleType.CENTER_CROP)
                                .resize(320, 320).callback(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object object) {
                                Bitmap faImage = (Bitmap) object;
                                if (GiftAnimAgent.isForeignGift(data)) {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logWarn("MiddleSurfaceAnimCore", "loadGiftImage - 不是本群的消息:" + mes);
                                    }
                                    return;
                                }
                                if (faImage != null && !faImage.isRecycled()) {
                                    if (callback != null) {
                                        callback.onImageLoaded(new GiftAnimData(data, faImage));
                                    }
                                } else {
                                    notifyState(2147483646, data);
                                }
                            }

                            @Override
                            public void onError(boolean isErrorListener) {
                                notifyState(2147483646, data);
                            }
                        }).request();
                    }
                }, new ErrorLoggingAction());

        taskManager.add(subscription);
    }

    /**
     * Every rejection below notifies state 2147483646. Resource problems also delete the model
     * package's files, so that it is downloaded again.
     */
    public void playGift(GiftAnimData data) {

        if (data == null || data.gift == null || data.image == null || data.image.isRecycled()) {
            notifyState(2147483646, data == null ? null : data.gift);
            return;
        }

        //可重复的和现价的直接走这里;
        GiftPlayItem gift = data.gift;
        int comboType;
        // Priced or repeatable gifts use the fast 2-second show unless their status is 7. All
        // others take their type from the model.
        if ((gift.getGiftPrice() > 0 && gift.getStatus() != 7) ||
                (gift.isRepeatable() && gift.getStatus() != 7)) {
            comboType = 3;
        } else {
            comboType = GiftAnimManager.getInstance().getGiftAnimType(gift.getModel());
        }
        if (comboType < 1 || comboType > 3) {
            notifyState(2147483646, gift);
            return;
        }

        //加载 Model Res 包
        String rootPulishDirPath = GiftResourceManager2.getInstance().getCacheDir();
        // Resource item 1 is the model package; its files live under the root dir plus its
        // anim dir path.
        DownloadResItem modelResItem = GiftResourceManager2.getInstance().getReadyResource(1);
        if (modelResItem == null || TextUtils.isEmpty(modelResItem.animDirPath) || TextUtils.isEmpty(rootPulishDirPath)) {
            if (modelResItem != null) {
                GiftResourceManager2.getInstance().deleteResource(modelResItem);
            }
            notifyState(2147483646, gift);
            return;
        }

        final String modelRootDir = rootPulishDirPath + modelResItem.animDirPath;
        final String configPath = modelRootDir + File.separator + GiftFileUtils.toSafeName("config.txt");

        String configValue = GiftFileUtils.readFile(configPath);

        // The config must have at least one frame plus both a frame folder and an image folder.
        // Otherwise the package is deleted so it is downloaded again.
        SpriteAnimConfig spriteConfig = GiftFileUtils.parseSpriteConfig(configValue);
        if (spriteConfig == null || spriteConfig.frameCount <= 0 || TextUtils.isEmpty(spriteConfig.frameDirName) || TextUtils.isEmpty(spriteConfig.imageDirName)) {
            //动画配置文件有问题
            GiftResourceManager2.getInstance().deleteResource(modelResItem);
            notifyState(2147483646, gift);
            return;
        }
        // extraDirName holds the center image "1.png", and framePrefix holds the numbered sprite
        // frames.
        spriteConfig.extraDirName = modelRootDir + File.separator + spriteConfig.imageDirName;
        spriteConfig.framePrefix = modelRootDir + File.separator + spriteConfig.frameDirName;
        //检查中心图是否存在
        if (!GiftFileUtils.checkFrames(1, spriteConfig.extraDirName) ||//图片有缺失
                !GiftFileUtils.checkFrames(spriteConfig.frameCount, spriteConfig.framePrefix)) {
            GiftResourceManager2.getInstance().deleteResource(modelResItem);
            notifyState(2147483646, gift);
            return;
        }
        // Only status 2 also starts the combo animation, which is queued if a combo is already
        // running.
        playMode = gift.getStatus();

        if (playMode == 2) {
            loadGiftAnim(gift);
        }
        GiftResourceManager2.getInstance().markResUsed(modelResItem.resId);//用完后标记状态，让回收线程去回收
        frameIndex = 0;
        this.comboType = comboType;
        // Example: comboType 3 gives 2000 ms, so totalFrame is 20, about 2 s at 100 ms per frame.
        int delay = 3 == comboType ? fastDelay : 1 == comboType ? normalDelay : comboDelay;
        totalFrame = delay / 100;//把时间划分成 多少帧动画
        rotation = 0;
        scaleMatrix = new Matrix();
        frameMatrix = new Matrix();
        drawMatrix = new Matrix();
        lastBitmap = data.image;
        config = spriteConfig;
        this.gift = gift.copy();
        // State 3 with no delay starts the drawFrame loop at once.
        notifyStateWithTime(3, 0L);
    }


    public void drawFrame(SurfaceHolder holder) {
        if (gift == null) {
            //还没有准备好资源
            playing = false;
            return;
        }
        playing = true;
        GiftPlayItem gift = this.gift;
        long startTime = SystemUtils.getServerTimeMillis();
        Canvas canvas = null;
        try {
            canvas = lockCanvas(holder);

            // Both phases share one canvas, with the combo drawn last and therefore on top.
            drawMainFrames(canvas, holder);
            drawComboFrames(canvas, holder);
        } catch (Throwable throwable) {
            if (KgLog.DEBUG) {
                KgLog.printStackTrace(throwable);
            }
        } finally {
            unlockCanvas(holder, canvas);
        }

        // The loop keeps running while either phase still has a config. Once the combo has ended,
        // a pending status-6 gift is reported through onComboEnd and then cleared, so it is
        // reported only once.
        if (config != null || comboConfig != null) {
            if (comboConfig == null && (pendingGift != null && pendingGift.getStatus() == 6)) {
                if (null != callback) {
                    callback.onComboEnd(pendingGift.copy());
                }
                pendingGift = null;
            }
            // Paces frames at 100 ms: a 30 ms draw leaves a 70 ms wait, floored at 0.
            notifyStateWithTime(3, Math.max(0,
                    100L - (SystemUtils.getServerTimeMillis() - startTime)));
        } else {
            // Both phases are done. notifyState stops the core, which also clears the combo state.
            notifyState(0, gift);
        }
    }

    @Override
    public void stop() {
        super.stop();
        comboType = 0;
        comboFrame = 0;
        comboConfig = null;
        pendingGift = null;
        // Besides the base stop, this resets every combo field and drops the pending image loads.
        taskManager.clear();
    }

    @Override
    public void loadGiftAnim(GiftPlayItem gift) {
        if (comboConfig != null) {
            if (callback != null) {
                callback.onGiftQueued(gift);
            }
        } else {
            super.loadGiftAnim(gift);
        }
    }

    @Override
    protected void onGiftStart(GiftPlayItem gift) {
        comboFrame = 0;
        pendingGift = gift.copy();
    }

    @Override
    protected void notifyState(int state, GiftPlayItem gift) {
        // The copy is taken before stop(), because stop clears pendingGift and the combo fields.
        GiftPlayItem giftData = gift != null ? gift.copy() : null;
        stop();
        super.notifyState(state, giftData);
    }

    @Override
    protected void onConfigLoaded(SpriteAnimConfig config) {
        this.comboConfig = config;
    }


    @Override
    public void release() {
        // 连击时按当前帧重新计算展示总帧数
        if (comboType == 1 || comboType == 2) {
            totalFrame = frameIndex + ((comboType == 1) ? normalDelay : comboDelay) / 100;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("MiddleSurfaceAnimCore", "setComboDelayTime mTotalFrame = " + totalFrame + ", mCurrentFrame = " + frameIndex);
            }
        }
    }

    /**
     * 展示后面总的渲染工作
     */
    private void drawMainFrames(Canvas canvas, SurfaceHolder holder) {
        if (config == null) {
            return;
        }
        // End of the main phase: clearing config makes later calls skip this phase, and the frame
        // bitmaps are recycled.
        if (frameIndex >= totalFrame) {
            rotation = 0;
            frameIndex = 0;
            config = null;
            // 动画播放完毕, 回收当前帧图片资源
            recycleBitmap(bitmap);
            lastBitmap = null;
            recycleBitmap(frameBitmap);
            return;
        }
        SpriteAnimConfig config = this.config;

        // 开始绘制中心图片
        if (canvas != null && holder != null && canPlay && config != null) {
            // The center image is decoded once per gift, and its top-left is chosen so the scaled
            // image sits on the screen center.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = KuqunUtils.decodeBitmap(config.extraDirName + File.separator + GiftFileUtils.toSafeName("1.png"));
                if (bitmap != null) {
                    originX = halfScreenWidth - (int) (bitmap.getWidth() * scale / 2);
                    originY = halfScreenHeight - (int) (bitmap.getHeight() * scale / 2);
                }
            }
            if (bitmap != null) {
                scaleMatrix.reset();    // 图片缩放, 主要为了适应不同的机型
                scaleMatrix.setScale(scale, scale);
                scaleMatrix.postTranslate(originX, originY);    // 设置中心图片偏移
                // 设置旋转
                scaleMatrix.postRotate(rotation, halfScreenWidth, halfScreenHeight);
                canvas.drawBitmap(bitmap, scaleMatrix, null);
                rotation += 7.2F;   //每帧旋转 7.2 度
            }

            if (lastBitmap != null) {
                drawMatrix.reset();
                float scale, offset;
                // Frames 0–4 use scale steps 0 to 1.1, the middle frames use 1.0, and the last two
                // map to steps 6 and 7. Example: totalFrame 20 gives frame 18 → index 18−20+8 = 6
                // (0.67), frame 19 → 7 (0.34).
                if (frameIndex <= 4) {   // 绘制前五帧缩放闪屏
                    scale = scaleFactors[frameIndex];
                    offset = offsets[frameIndex];
                } else if (frameIndex >= totalFrame - 2) {   // 绘制后两帧缩放闪屏
                    scale = scaleFactors[frameIndex - totalFrame + scaleFactors.length];
                    offset = offsets[frameIndex - totalFrame + offsets.length];
                } else {
                    scale = scaleFactors[5];
                    offset = offsets[5];
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(halfScreenWidth - offset, halfScreenHeight - offset);
                canvas.drawBitmap(lastBitmap, drawMatrix, null);
            }
            // Sprite frame frameIndex+1 is read while frameIndex < frameCount. After that the last
            // decoded frame stays on screen unless it was recycled.
            if (frameBitmap == null || frameBitmap.isRecycled() || frameIndex < config.frameCount) {   // 绘制动画每一帧
                frameBitmap = KuqunUtils.decodeBitmap(config.framePrefix +
                        File.separator + GiftFileUtils.toSafeName((frameIndex + 1) + ".png"));
            }
            if (frameBitmap != null) {
                // The frame position uses the center-image scale field, not the local flash scale.
                // Once both coordinates are nonzero they stay fixed, since nothing else assigns
                // them.
                if (frameX == 0 || frameY == 0) {
                    frameX = halfScreenWidth - (int) (frameBitmap.getWidth() * scale / 2);
                    frameY = halfScreenHeight - (int) (frameBitmap.getHeight() * scale / 2);
                }

                frameMatrix.reset();    // 图片缩放, 主要为了适应不同的机型
                frameMatrix.setScale(scale, scale);
                frameMatrix.postTranslate(frameX, frameY);  // 设置图片偏移
                canvas.drawBitmap(frameBitmap, frameMatrix, null);
            }
        }
        // Advances even when nothing was drawn, so the show length depends only on the number of
        // drawFrame calls.
        frameIndex++;
    }

    /**
     * 展示连击部分的渲染工作
     */
    private void drawComboFrames(Canvas canvas, SurfaceHolder holder) {

        SpriteAnimConfig config = comboConfig;
        if (config == null) {
            return;
        }
        // The combo frame is 1-based. The call after the last frame ends the combo, clears
        // comboConfig and recycles the overlay bitmap.
        comboFrame++;
        if (config == null || comboFrame > config.frameCount) {
            comboFrame = 0;
            comboConfig = null;
            recycleBitmap(comboBitmap);
        } else {
            if (canvas != null && holder != null && canPlay) {
                // Each combo frame is decoded fresh and stretched into rect, like the full-screen
                // core.
                comboBitmap = KuqunUtils.decodeBitmap(config.framePrefix + File.separator + GiftFileUtils.toSafeName((comboFrame) + ".png"));
                if (comboBitmap != null) {
                    canvas.drawBitmap(comboBitmap, null, rect, null);
                }
            }
        }

    }
}
