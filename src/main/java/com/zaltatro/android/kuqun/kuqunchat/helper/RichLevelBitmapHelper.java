/*
 * Renders rich-level badges to bitmaps and caches them. getLevelBitmap looks up a cache entry by
 * level group; on a miss or a mismatch it calls createLevelBitmap. That method inflates, measures
 * and draws a layout into a bitmap through renderLevelView, draws the level number over it with
 * the shared text paint, and stores the result. The paints and pixel sizes are set once in the
 * constructor and reused by every draw.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.DensityUtil;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RichLevelBitmapHelper {

    private TextPaint textPaint;
    private Paint fillPaint;
    /**
     * One entry per level group from getLevelGroup, so at most twelve bitmaps are held; a new
     * level within a group replaces that group's entry.
     */
    private ConcurrentHashMap<Integer, RichLevelEntry> bitmapCache = new ConcurrentHashMap<>();
    private Context context;
    /**
     * textX is the x where the level text starts, 14dp converted to pixels.
     */
    private int textX, iconSize, spacing,textColor;

    public RichLevelBitmapHelper(Context context) {
        this.context = context;
        textX = SystemUtils.dpToPx(14.0F);
        iconSize = SystemUtils.dpToPx(20.0F);
        spacing = DensityUtil.dipToPx(5.0F);
        initTextPaint();
        initFillPaint();
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textColor = Color.parseColor("#ffffff");
        textPaint.setColor(textColor);
        // Text is 8dp, white and left aligned, so textX marks its left edge.
        textPaint.setTextSize(SystemUtils.dpToPx(8.0F));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public Bitmap getLevelBitmap(int level, boolean needTwoLine) {
        // Levels of 0 and below give no bitmap.
        if (level <= 0) {
            return null;
        }
        int key = getLevelGroup(level);
        if (bitmapCache.get(key) == null) {
            //没有缓存图片，需要创建新的并保存
            return createLevelBitmap(key, level, needTwoLine);
        } else {
            RichLevelEntry entry = bitmapCache.get(key);
            //有缓存图片
            if (entry != null && entry.level == level && entry.compact == needTwoLine) {
                //level和needTwoLine一致,直接使用缓存图片
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("RichLevelBitmapHelper",
                            "已经存在相同级别范围而等级也相同的图标");
                }
                return entry.bitmap;
            } else {
                //level和needTwoLine不一致,重新生成图片
                return createLevelBitmap(key, level, needTwoLine);
            }
        }
    }

    /**
     * The rich level badge, lit when active; an unlit badge is the compact one of getLevelBitmap
     * (renderLevelView lights the badge only when it is not compact).
     */
    public Bitmap getRichLevelBitmap(int level, boolean active) {
        return getLevelBitmap(level, !active);
    }

    private Bitmap createLevelBitmap(int key, int level, boolean needTwoLine) {
        RichLevelEntry entry = new RichLevelEntry();
        Bitmap bitmap = renderLevelView(context, level, needTwoLine);
        // Nothing is cached when rendering fails, so the next call tries again.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("RichLevelBitmapHelper",
                    String.format("不存在当前财富等级%d的图标，需要创建", key));
        }

        Canvas canvas = new Canvas(bitmap);
        // The number is drawn after the layout has been drawn, so it lies on top of it.
        int textWidth = drawLevelLabel(String.valueOf(level), level, bitmap, canvas);

        entry.bitmap = bitmap;
        entry.canvas = canvas;
        entry.level = level;
        entry.compact = needTwoLine;
        entry.textWidth = textWidth;
        bitmapCache.put(key, entry);
        return bitmap;
    }

    private int drawLevelLabel(String levelLabel, int level, Bitmap bitmap, Canvas canvas) {
        int iconLeft = textX;
        // The color and bold flag are set on each call because the paint is shared by every draw.
        textPaint.setColor(getTextColor(level));
        textPaint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline centres the text vertically; with height 40, top -10 and bottom 3, baseY =
        // 20 + 5 - 1.5 = 23.5, cut to 23.
        int baseY = (int) (bitmap.getHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(levelLabel, 0, levelLabel.length(), iconLeft, baseY, textPaint);
        return (int) textPaint.measureText(levelLabel);
    }

    private int getTextColor(int richLevel) {
        return textColor;
    }

    public Bitmap renderLevelView(Context context, int level, boolean compact) {
        int resId = KuqunResources.LayoutRes.fo;
        View levelView = View.inflate(context, resId, null);
        if (levelView != null) {
            RichLevelMediumHolder holder = new RichLevelMediumHolder(levelView);
            // compact is passed inverted to showCompact.
            holder.showCompact(level, true, !compact);
            holder.resetMargin();
            levelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // UNSPECIFIED specs let the view size itself to its content; layout must run after
            // measure and before draw so the children have their positions.
            levelView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                    .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            levelView.layout(0, 0, levelView.getMeasuredWidth(), levelView.getMeasuredHeight());
            // The bitmap matches the measured size, and ARGB_8888 keeps transparent areas of the
            // layout transparent.
            Bitmap bitmap = Bitmap.createBitmap(levelView.getMeasuredWidth(), levelView.getMeasuredHeight(), Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            levelView.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    private class RichLevelEntry {
        private Bitmap bitmap;
        private Canvas canvas;
        private int level;
        private boolean compact;
        private int textWidth;
    }

    public void clearCache() {
        // Only removes the references; the bitmaps are not recycled here.
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    private int getLevelGroup(int level) {
        // Groups of five: levels 1-5 give 1, 6-10 give 2, and so on up to 51-55 giving 11; every
        // level above 55 gives 12.
        if (level <= 5) {
            return 1;
        } else if (level <= 10) {
            return 2;
        } else if (level <= 15) {
            return 3;
        } else if (level <= 20) {
            return 4;
        } else if (level <= 25) {
            return 5;
        } else if (level <= 30) {
            return 6;
        } else if (level <= 35) {
            return 7;
        } else if (level <= 40) {
            return 8;
        } else if (level <= 45) {
            return 9;
        } else if (level <= 50) {
            return 10;
        } else if (level<=55){
            return 11;
        }else {
            return 12;
        }
    }

}
