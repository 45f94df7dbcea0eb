/*
 * A TextView for song-queue rows that picks its text color whenever its drawable state changes.
 * While selected it uses the theme background color from KuQunThemeColors; otherwise it uses the
 * highlight or normal resource color, depending on the highlighted flag. setMarquee fixes the view
 * to a single line that either scrolls or ends with an ellipsis.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;

/**
 * TextView ,支持随项目主题颜色变化
 */
public class KuqunQueueSongView extends TextView {

    /**
     * When false, updateTextColor leaves the text color untouched. It starts true and nothing in
     * this class changes it.
     */
    private boolean coloringEnabled = true;

    private boolean highlighted = false;

    public KuqunQueueSongView(Context context) {
        this(context, null);
    }

    public KuqunQueueSongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunQueueSongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTextColor();
    }

    public void setHighlighted(boolean highlight) {
        // The flag is read only in updateTextColor, which runs from drawableStateChanged. The new
        // color therefore appears at the next state change, such as a press or a selection change.
        highlighted = highlight;
    }

    /**
     * A marquee line scrolls its text while the view is selected (the row being played); otherwise
     * a long text is cut with an ellipsis.
     */
    public void setMarquee(boolean marquee) {
        setSingleLine(true);
        if (marquee) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee without end.
            setMarqueeRepeatLimit(-1);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void updateTextColor() {
        if (!coloringEnabled) {
            return;
        }
        // Selection wins over highlighting: a row that is both selected and highlighted gets the
        // theme background color.
        if (isSelected()) {
            setTextColor(KuQunThemeColors.getBackgroundColor(getContext()));
        } else {
            if (highlighted) {
                setTextColor(getResources().getColor(KuqunResources.ColorIds.queueSongHighlightText));
            } else {
                setTextColor(getResources().getColor(KuqunResources.ColorIds.queueSongNormalText));
            }
        }
    }
}
