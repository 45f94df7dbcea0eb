/*
 * Rebuilds a horizontal row of text labels from a tag list on every bindTags call. A tag is
 * skipped when it is null or canShowTag returns false. Each label shown is one line, cut off with
 * an ellipsis at the end, and has 4dp side padding.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;

import java.util.List;

/**
 * 房间卡片底部的标签栏：每个有名字的标签一格，依次横排，底色取标签颜色，字色取标签字色。
 */
public class LabelLaytouView extends LinearLayout {

    public LabelLaytouView(Context context) {
        super(context);
        init();
    }

    public LabelLaytouView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelLaytouView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void bindTags(List<FAMusicTagEntity> tags) {
        // Clears the earlier labels so a rebind replaces them; a null list leaves the row empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // 4dp in pixels, used both as label side padding and as the gap between labels.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (FAMusicTagEntity tag : tags) {
            if (tag == null || !tag.canShowTag()) {
                continue;
            }
            TextView label = new TextView(getContext());
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setText(tag.tagName);
            label.setPadding(gap, 0, gap, 0);
            label.setBackgroundColor(Color.parseColor(tag.getSafeColor(true)));
            // An empty font colour, or one Color.parseColor cannot read, leaves the TextView's
            // default text colour.
            if (!TextUtils.isEmpty(tag.fontColor)) {
                try {
                    label.setTextColor(Color.parseColor(tag.fontColor));
                } catch (IllegalArgumentException e) {
                    // 字色无法解析时保留默认字色
                }
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Counts labels already added, not the loop index, so skipped tags leave no gap: for
            // [null, A, B], A gets no margin and B gets 4dp.
            if (getChildCount() > 0) {
                params.leftMargin = gap;
            }
            addView(label, params);
        }
    }
}
