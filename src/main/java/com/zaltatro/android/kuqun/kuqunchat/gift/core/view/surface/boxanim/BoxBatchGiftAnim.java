/*
 * Draws a batch of gifts for a box animation. Each gift image is composited once onto a shared box
 * background and cached by the sprite's cacheKey. Sprites are positioned by
 * GiftAnimUtils.layoutSprite relative to the first sprite, then drawn each frame lifted by a
 * per-frame offset. Callers set the list with setGifts and call draw once per frame. release drops
 * the list and the offset table so the next run rebuilds it, while composed bitmaps stay cached.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.SpriteAnimConfig;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 盲盒批量赠送礼物动画：把礼物图合成到盒子图上，按序号布局，并逐帧向上位移绘制。
 */
public class BoxBatchGiftAnim {

    private List<GiftSprite> gifts = new ArrayList<>();
    private Context context;
    /**
     * Composed box-plus-gift bitmaps keyed by GiftSprite.cacheKey, so sprites that share a key
     * share one image.
     */
    private ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Matrix> matrixCache = new ConcurrentHashMap<>();
    /**
     * Per-key booleans that are read only through isFlagSet.
     */
    private ConcurrentHashMap<String, Boolean> flagCache = new ConcurrentHashMap<>();

    /**
     * Upward lift in pixels for each frame, indexed by frame minus the start frame; built once and
     * kept until release.
     */
    private float[] offsets;
    private android.graphics.Bitmap boxBitmap = null;

    public BoxBatchGiftAnim(Context context) {
        this.context = context;
    }

    public boolean hasBitmap(String cacheKey) {
        Bitmap bitmap = bitmapCache.get(cacheKey);
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the contents rather than the reference, so later changes to the caller's list do
     * not reach the drawing loop.
     */
    public void setGifts(List<GiftSprite> giftArr) {
        gifts.clear();
        if (ListUtils.isNotEmpty(giftArr)) {
            gifts.addAll(giftArr);
        }
    }

    public boolean isFlagSet(String cacheKey) {
        Boolean flag = flagCache.get(cacheKey);
        return flag != null && flag;
    }

    public void setFlag(String cacheKey, boolean value) {
        flagCache.put(cacheKey, value);
    }

    /**
     * Exceptions from any step are caught and printed, so a failing frame may be left partly
     * drawn.
     */
    public void draw(Canvas canvas, SpriteAnimConfig config, int frameIndex, int endFrame, int startX, int startY) {
        try {
            initOffsets(config, endFrame);
            for (int i = 0; i < gifts.size(); i++) {
                GiftSprite gift = gifts.get(i);
                if (gift == null) {
                    continue;
                }
                //合成盒子和礼物图, 结果会缓存.
                android.graphics.Bitmap bitmap = composeBitmap(gift.cacheKey, gift.bitmap);
                if (bitmap != null) {
                    // Sprite 0 is laid out first in this loop, so later sprites find a positioned
                    // root to use as their anchor.
                    GiftAnimUtils.layoutSprite(gift, gifts.get(0), i, gifts.size(), startX, startY, bitmap);
                    drawGift(canvas, gift, offsets, frameIndex, config.currentFrame);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每帧的向上位移，从0线性增加到5dp。
     */
    private void initOffsets(SpriteAnimConfig config, int endFrame) {

        if (offsets == null) {

            int frameCount = endFrame - config.currentFrame + 1;
            offsets = new float[frameCount];
            float maxOffset = SystemUtils.dpToPx(5f) * 1f;
            float cellWidth = maxOffset / frameCount;

            // The table is sized from the start frame seen on the first call, so frames 10 through
            // 14 give five entries. If 5dp is 15px, cellWidth is 3 and the table is 0, 3, 6, 9,
            // 15: the last entry is pinned to the full lift rather than i times cellWidth.
            for (int i = 0; i < frameCount; i++) {
                if (i == 0) {
                    offsets[i] = 0;
                } else if (i == frameCount - 1) {
                    offsets[i] = maxOffset;
                } else {
                    offsets[i] = i * cellWidth;
                }
            }
        }
    }


    private void drawGift(Canvas canvas, GiftSprite gift, float[] offsets, int frameIndex, int startIndex) {
        Bitmap bitmap = bitmapCache.get(gift.cacheKey);
        Matrix matrix = matrixCache.get(gift.cacheKey);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float scale = gift.scale;
        // The current frame minus the configured start frame selects the lift, which is subtracted
        // from the y center and so moves the sprite up.
        float gap = offsets[frameIndex - startIndex];
        float finalX = gift.centerX - gift.scaledWidth / 2;
        float finalY = gift.centerY - gap - gift.scaledHeight / 2;
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(finalX, finalY);
        canvas.drawBitmap(bitmap, matrix, null);

        //绘制个数
        if (gift.count > 0) {
            TextPaint textPaintEx = new TextPaint();
            textPaintEx.setAntiAlias(true);
            textPaintEx.setFakeBoldText(true);
            float textSize = SystemUtils.dpToPx(20f);
            textPaintEx.setColor(0xfffad66f);
            // Text size follows the sprite scale, so at scale 0.5 the count is drawn at 10dp. It
            // starts 60% across the scaled image, with its baseline one text height below the
            // image top.
            textSize *= scale;
            textPaintEx.setTextSize(textSize);
            canvas.drawText("x" + gift.count, finalX + 0.6f * gift.scaledWidth, finalY + textSize, textPaintEx);
        }

    }

    //合成盒子图和礼物图
    private android.graphics.Bitmap composeBitmap(String cacheKey, android.graphics.Bitmap giftBitmap) {
        Bitmap ret = bitmapCache.get(cacheKey);
        if (ret != null && !ret.isRecycled()) {
            return ret;
        }
        // Without a usable source image nothing new is composed and the cached value is returned
        // as is, null or recycled. draw skips a null one and drawGift skips a recycled one.
        if (giftBitmap == null || giftBitmap.isRecycled()) {
            return ret;
        }

        loadBoxBitmap();

        int boxWidth = boxBitmap.getWidth();
        int boxHeight = boxBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(boxWidth, boxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(boxBitmap, 0, 0, null);

        float width = boxWidth * 1f;
        float height = boxHeight * 1f;

        int bitmapWidth = giftBitmap.getWidth();
        int bitmapHeight = giftBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Width and height are scaled separately to 75% of the box, and a 12.5% offset on each
        // side centers the gift. A 200x200 box and a 100x50 gift give scales 1.5 and 3 and an
        // offset of 25, filling 25 to 175 on both axes.
        float scaleW = width * 1f * 0.75f / bitmapWidth;
        float scaleH = height * 1f * 0.75f / bitmapHeight;
        matrix.postScale(scaleW, scaleH);
        matrix.postTranslate(1f * 0.25f * width / 2, 1f * 0.25f * height / 2);
        canvas.drawBitmap(giftBitmap, matrix, null);
        bitmapCache.put(cacheKey, result);
        return result;
    }

    private void loadBoxBitmap(){
        if(boxBitmap == null || boxBitmap.isRecycled()){
            boxBitmap = BitmapFactory.decodeResource(context.getResources(), KuqunResources.DrawableRes.box_gift_bg);
        }
    }

    public void release() {
        if(KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("BoxBatchGiftAnim", "release");
        }
        // Composed bitmaps, flags and the box image are kept.
        offsets = null;
        gifts.clear();
    }


}
