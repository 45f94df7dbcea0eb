/*
 * Rebuilds a vertical list of plain TextView rows from scratch on each update. No row views are
 * reused between calls.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.MicStarRankEntity;

import java.util.List;

/**
 * Talent-show rank list: one row per star, in the order given (TalentRankController sorts it),
 * showing the rank, nickname and tickets.
 */
public class TalentRankPanel extends LinearLayout {

    public TalentRankPanel(Context context) {
        this(context, null);
    }

    public TalentRankPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void updateRankList(List<MicStarRankEntity> starList) {
        // The old rows are removed first, so a null list leaves the panel empty, just as clear
        // does.
        removeAllViews();
        if (starList == null) {
            return;
        }
        for (int i = 0; i < starList.size(); i++) {
            MicStarRankEntity entity = starList.get(i);
            TextView row = new TextView(getContext());
            // The rank is the index plus one. For example, index 0 with 120 tickets shows "1  name
            // 120".
            row.setText((i + 1) + "  " + entity.nickName + "  " + entity.tickets);
            addView(row);
        }
    }

    public void clear() {
        removeAllViews();
    }
}
