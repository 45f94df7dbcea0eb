/*
 * An Android view that draws lyric rows from a LyricData against a playback time. setCurrentTime
 * stores the time, asks LyricData.findRow for the row through the overridable rowTime, records it
 * as the data's rowIndex, runs the onRowChanged and onTimeChanged hooks, then requests a redraw.
 * Style setters store a field and rebuild the two shared paints through applyPaint when the paints
 * depend on it. They request layout when the height can change, and then redraw. onDraw lays rows
 * out downward from the current row and puts a translation or transliteration line under a row
 * when one exists; subclasses change the hooks or onDraw for other layouts.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.framework.lyric.loader.language.Language;

/**
 * 歌词控件基类：保存歌词与当前播放时间，画出当前行（及其后的行），
 * 当前行按已唱比例逐字高亮。
 */
public class LyricView extends View {

    protected LyricData lyricData;
    protected long currentTime;
    /**
     * -1 means no row has been chosen yet, so the first updateRow always reports a change;
     * getCurrentRow maps it to 0.
     */
    protected int currentRow = -1;

    protected int textColor = 0xFFFFFFFF;
    protected int highlightColor = 0xFFFFD800;
    /**
     * 0 turns off the separate colour for rows before the current one.
     */
    protected int playedColor = 0;
    protected int secondaryTextColor = 0xB3FFFFFF;
    protected int shadowColor = 0x80000000;
    protected float textSize = 40f;
    /**
     * 0 or less makes the highlight paint use textSize.
     */
    protected float highlightTextSize = 0f;
    protected float lineSpacing = 10f;
    /**
     * Multiplies the font height in rowHeight, which measures with the highlight paint.
     */
    protected float lineSpacingScale = 1f;
    /**
     * Extra space added above a second line (translation or transliteration) before it is drawn.
     */
    protected float gapSize = 0f;
    protected float textAlpha = 1f;
    protected float textScale = 1f;
    /**
     * Number of line slots the view measures for and fills; a lyric row and its second line each
     * take one slot.
     */
    protected int lineCount = 1;
    protected int maxLines = 1;
    protected boolean shadowEnabled = true;
    protected boolean fadeEnabled;
    protected boolean touchEnabled = true;
    protected boolean centered;
    protected boolean highlightEnabled = true;
    protected boolean boldText;
    protected boolean animated;
    protected boolean showTranslation = true;
    protected Language language = Language.Origin;
    protected String defaultText;
    protected final LyricConfig lyricConfig = new LyricConfig();

    /**
     * Shared paints rebuilt by applyPaint; the drawing code copies them before changing colour,
     * alpha or size, so these keep the configured style.
     */
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set through the package-private setAttached and only reported back by isLyricAttached.
     */
    private boolean attached;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPaint();
    }

    /** 按当前设置更新画笔 */
    protected void applyPaint() {
        textPaint.setTextSize(textSize * textScale);
        textPaint.setColor(textColor);
        // setColor also replaces alpha, so the colour's own alpha is scaled by textAlpha
        // afterwards. Example: alpha 0xB3 (179) with textAlpha 0.5 gives 90.
        textPaint.setAlpha(Math.round(alphaOf(textColor) * textAlpha));
        textPaint.setTypeface(boldText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        float hSize = highlightTextSize > 0 ? highlightTextSize : textSize;
        highlightPaint.setTextSize(hSize * textScale);
        highlightPaint.setColor(highlightColor);
        // The highlight paint keeps its colour's full alpha; textAlpha affects only the normal
        // paint.
        highlightPaint.setTypeface(boldText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (shadowEnabled) {
            textPaint.setShadowLayer(2f, 1f, 1f, shadowColor);
            highlightPaint.setShadowLayer(2f, 1f, 1f, shadowColor);
        } else {
            textPaint.clearShadowLayer();
            highlightPaint.clearShadowLayer();
        }
    }

    /** 按直接改过的样式字段重新设置画笔并重画 */
    public void applyStyle() {
        applyPaint();
        requestLayout();
        update();
    }

    private static int alphaOf(int color) {
        // The unsigned shift yields the top byte as 0 to 255, where a signed shift would give a
        // negative value for opaque colours.
        return color >>> 24;
    }

    protected void update() {
        // invalidate must run on the main thread; from any other thread postInvalidate queues the
        // redraw, so the setters can be called from a player thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setLyricData(LyricData data) {
        this.lyricData = data;
        // Reset to -1 so the new data's row is reported through onRowChanged even when its index
        // equals the old one.
        this.currentRow = -1;
        if (data != null) {
            // Uses the last playback time, so lyrics swapped in mid-song open at the matching row.
            updateRow(currentTime);
        }
        update();
    }

    public LyricData getLyricData() {
        return lyricData;
    }

    /** 去掉歌词，显示默认文字 */
    public void clearLyric() {
        lyricData = null;
        currentTime = 0L;
        currentRow = -1;
        // With no data, drawRows falls back to defaultText.
        update();
    }

    /** 回到开头 */
    public void reset() {
        currentTime = 0L;
        currentRow = -1;
        if (lyricData != null) {
            // updateRow is not run here, so the next setCurrentTime reports a row change from -1.
            lyricData.setRowIndex(0);
        }
        update();
    }

    /** 播放到time（毫秒）：更新当前行并重画 */
    public void setCurrentTime(long time) {
        this.currentTime = time;
        // The row is updated before onTimeChanged, so the hook already sees the row for the new
        // time.
        updateRow(time);
        onTimeChanged(time);
        update();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    private void updateRow(long time) {
        if (lyricData == null) {
            return;
        }
        // rowTime lets a subclass shift the time used to choose the row while currentTime, which
        // drives the sung progress, stays unshifted.
        int row = lyricData.findRow(rowTime(time));
        // Written even when the row is unchanged, so the data's rowIndex always matches the last
        // lookup.
        lyricData.setRowIndex(row);
        if (row != currentRow) {
            int old = currentRow;
            currentRow = row;
            onRowChanged(old, row);
        }
    }

    /** 选行所用的时间 */
    protected long rowTime(long time) {
        return time;
    }

    protected void onRowChanged(int oldRow, int newRow) {
    }

    protected void onTimeChanged(long time) {
    }

    public int getCurrentRow() {
        return currentRow < 0 ? 0 : currentRow;
    }

    /** 歌词的总字数 */
    public int getWordCount() {
        int count = 0;
        if (lyricData != null && lyricData.getWords() != null) {
            for (String[] row : lyricData.getWords()) {
                if (row != null) {
                    for (String w : row) {
                        if (w != null) {
                            // Counts characters after trimming each piece, so spaces at the ends
                            // of a piece are left out while inner spaces are counted.
                            count += w.trim().length();
                        }
                    }
                }
            }
        }
        return count;
    }

    void setAttached(boolean attached) {
        this.attached = attached;
    }

    /** 是否已挂到歌词控制器上 */
    public boolean isLyricAttached() {
        return attached;
    }

    public LyricConfig getLyricConfig() {
        return lyricConfig;
    }

    public void setTextSize(float size) {
        this.textSize = size;
        applyPaint();
        requestLayout();
        update();
    }

    public void setHighlightTextSize(float size) {
        this.highlightTextSize = size;
        applyPaint();
        requestLayout();
        update();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        applyPaint();
        update();
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
        applyPaint();
        update();
    }

    /** 已唱过的行的颜色，0表示与普通文字相同 */
    public void setPlayedColor(int color) {
        this.playedColor = color;
        update();
    }

    public void setSecondaryTextColor(int color) {
        this.secondaryTextColor = color;
        update();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        applyPaint();
        update();
    }

    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
        applyPaint();
        update();
    }

    /** 远离当前行的行逐渐变淡 */
    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
        update();
    }

    /** 是否响应触摸 */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        update();
    }

    /** 是否逐字高亮当前行 */
    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
        update();
    }

    /** 行间距（像素） */
    public void setLineSpacing(float spacing) {
        this.lineSpacing = spacing;
        requestLayout();
        update();
    }

    /** 行高的倍数 */
    public void setLineSpacingScale(float scale) {
        this.lineSpacingScale = scale;
        requestLayout();
        update();
    }

    /** 歌词行与第二行（翻译）之间的距离（像素） */
    public void setGapSize(float gap) {
        this.gapSize = gap;
        update();
    }

    /** 显示的行数 */
    public void setLineCount(int count) {
        // Clamped to at least one slot, which keeps the spacing term in onMeasure from going
        // negative.
        this.lineCount = Math.max(1, count);
        requestLayout();
        update();
    }

    /** 一行歌词过长时最多折成的行数 */
    public void setMaxLines(int lines) {
        this.maxLines = Math.max(1, lines);
        update();
    }

    /** 非高亮文字的透明度，0到1 */
    public void setTextAlpha(float alpha) {
        // Clamped to 0..1; for example 1.5 becomes 1 and -0.2 becomes 0.
        this.textAlpha = Math.max(0f, Math.min(1f, alpha));
        applyPaint();
        update();
    }

    public void setTextScale(float scale) {
        this.textScale = scale;
        applyPaint();
        requestLayout();
        update();
    }

    public void setBoldText(boolean bold) {
        this.boldText = bold;
        applyPaint();
        update();
    }

    /** 换行时是否以动画滚动 */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setLanguage(Language language) {
        this.language = language == null ? Language.Origin : language;
        update();
    }

    public void setShowTranslation(boolean show) {
        this.showTranslation = show;
        update();
    }

    /** 没有歌词时显示的文字 */
    public void setDefaultText(String text) {
        this.defaultText = text;
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /** 可用于画字的宽度 */
    public float getLyricWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected float rowHeight() {
        Paint.FontMetrics fm = highlightPaint.getFontMetrics();
        // Measured with the highlight paint, so the height follows highlightTextSize when it is
        // set. Example: ascent -30, descent 8 and scale 1.2 give 45.6.
        return (fm.descent - fm.ascent) * lineSpacingScale;
    }

    /** 第二行（翻译或音译）文字 */
    protected String secondaryText(int row) {
        if (lyricData == null || !showTranslation) {
            return null;
        }
        // Only Translation and Transliteration give a second line; Origin gives none.
        if (language == Language.Translation) {
            return lyricData.getSecondaryText(lyricData.getTranslateWords(), row);
        }
        if (language == Language.Transliteration) {
            return lyricData.getSecondaryText(lyricData.getTransliterationWords(), row);
        }
        return null;
    }

    protected boolean drawWordProgress() {
        if (!highlightEnabled) {
            return false;
        }
        // Per-word progress is off when highlighting is disabled, when the config asks for row
        // mode, or when the data is line timed; with no data it stays on.
        if (lyricConfig.getLyricType() == LyricConfig.TYPE_ROW) {
            return false;
        }
        return lyricData == null || lyricData.getLyricType() != LyricData.TYPE_LRC;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height is kept as given. Otherwise the height fits lineCount rows with spacing
        // between them. Example: 3 lines, row height 50 and spacing 10 give 170 plus padding,
        // capped by any AT_MOST limit.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = (int) Math.ceil(lineCount * rowHeight() + (lineCount - 1) * lineSpacing)
                + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRows(canvas, lineCount);
    }

    /** 从当前行起画rows行 */
    protected void drawRows(Canvas canvas, int rows) {
        float top = getPaddingTop();
        if (lyricData == null || lyricData.getRowCount() == 0) {
            if (!TextUtils.isEmpty(defaultText)) {
                // With no rows, only the default text is drawn, on the top line, and only when it
                // is not empty.
                drawLine(canvas, defaultText, top, 1f, textPaint);
            }
            return;
        }
        // Before any row is chosen, drawing starts from row 0.
        int start = Math.max(0, currentRow);
        float step = rowHeight() + lineSpacing;
        for (int i = 0; i < rows && start + i < lyricData.getRowCount(); i++) {
            int row = start + i;
            // Example of fading: slot 1 gets 0.65, slot 2 gets 0.3, and later slots stay at the
            // 0.3 floor.
            float alpha = fadeEnabled && i > 0 ? Math.max(0.3f, 1f - 0.35f * i) : 1f;
            drawRow(canvas, row, top, alpha);
            top += step;
            String second = secondaryText(row);
            // A second line uses up one slot, so i is advanced for it; it is left out when no slot
            // remains for it.
            if (second != null && i + 1 < rows) {
                top += gapSize;
                // A copy is made so the secondary colour and alpha do not change the shared text
                // paint.
                Paint p = new Paint(textPaint);
                p.setColor(secondaryTextColor);
                p.setAlpha(Math.round(alphaOf(secondaryTextColor) * textAlpha));
                drawLine(canvas, second, top, alpha, p);
                top += step;
                i++;
            }
        }
    }

    /** 画一行歌词：当前行按进度高亮，之前的行为已唱颜色 */
    protected void drawRow(Canvas canvas, int row, float top, float alpha) {
        String text = lyricData.getRowText(row);
        // The current row is highlighted only once playback has reached its begin time; the index
        // is clamped so that a rowBeginTime array shorter than words is not read past its end.
        if (row == currentRow && currentTime >= lyricData.getRowBeginTime()[Math.min(row, lyricData.getRowBeginTime().length - 1)]) {
            // Without per-word progress, a started current row is drawn fully highlighted.
            float progress = drawWordProgress() ? lyricData.getRowProgress(row, currentTime) : 1f;
            drawProgressLine(canvas, text, top, alpha, progress);
        } else if (row < currentRow && playedColor != 0) {
            Paint p = new Paint(textPaint);
            p.setColor(playedColor);
            p.setAlpha(Math.round(alphaOf(playedColor) * textAlpha));
            drawLine(canvas, text, top, alpha, p);
        } else {
            drawLine(canvas, text, top, alpha, textPaint);
        }
    }

    private float lineX(Paint paint, String text) {
        float width = paint.measureText(text);
        float avail = getLyricWidth();
        // Centring applies only when the text is narrower than the available width; otherwise the
        // text starts at the left padding.
        if (centered && width < avail) {
            return getPaddingLeft() + (avail - width) / 2f;
        }
        return getPaddingLeft();
    }

    /** 超出宽度的行按比例缩小字号 */
    private Paint fit(Paint paint, String text) {
        float avail = getLyricWidth();
        float width = paint.measureText(text);
        // Example: text 600 wide with 400 available scales a size of 40 down to about 26.7. The
        // copy leaves the shared paint unchanged.
        if (avail > 0 && width > avail) {
            Paint p = new Paint(paint);
            p.setTextSize(paint.getTextSize() * avail / width);
            return p;
        }
        return paint;
    }

    protected void drawLine(Canvas canvas, String text, float top, float alpha, Paint paint) {
        Paint p = fit(paint, text);
        int oldAlpha = p.getAlpha();
        if (alpha < 1f) {
            // Copies before changing alpha unless fit already returned a copy, so drawLine does
            // not alter the shared paints.
            p = p == paint ? new Paint(paint) : p;
            p.setAlpha(Math.round(oldAlpha * alpha));
        }
        // top is the top of the line box; subtracting the negative ascent gives the baseline.
        canvas.drawText(text, lineX(p, text), top - p.getFontMetrics().ascent, p);
    }

    /** 画一行并把前progress部分画成高亮色 */
    protected void drawProgressLine(Canvas canvas, String text, float top, float alpha, float progress) {
        Paint normal = fit(textPaint, text);
        Paint high = fit(highlightPaint, text);
        // Position, baseline and width all come from the highlight paint, so the clip lines up
        // with the highlighted glyphs.
        float x = lineX(high, text);
        float baseline = top - high.getFontMetrics().ascent;
        float width = high.measureText(text);
        if (progress < 1f) {
            // The normal text lies under the highlight and is skipped once the row is fully sung.
            canvas.drawText(text, x, baseline, normal);
        }
        if (progress > 0f) {
            canvas.save();
            // Clipping to the first progress fraction of the width reveals the highlight from left
            // to right. Example: width 300 and progress 0.4 clip at x + 120.
            canvas.clipRect(x, top, x + width * progress, top + rowHeight());
            canvas.drawText(text, x, baseline, high);
            canvas.restore();
        }
    }
}
