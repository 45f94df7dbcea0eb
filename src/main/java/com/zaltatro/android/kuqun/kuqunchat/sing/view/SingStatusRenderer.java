package com.zaltatro.android.kuqun.kuqunchat.sing.view;

import android.view.View;

import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity;

import java.util.List;

/**
 * Decides from a singing-status push whether a member sings, and swaps a member's label for the
 * sing tip while they do. A label hidden here is shown again on hide; a label hidden by its own
 * view stays hidden.
 */
public class SingStatusRenderer {
    public static final SingStatusRenderer INSTANCE = new SingStatusRenderer();

    private static final Object HIDDEN_BY_SING = new Object();

    private SingStatusRenderer() {
    }

    /**
     * True when the push says singing (singStatus 1) and lists the user among the singers.
     */
    public boolean isSinging(long userId, SingingStatusEntity status) {
        if (status == null || status.getSingStatus() != 1) {
            return false;
        }
        List<Long> singers = status.getKugouIdList();
        return singers != null && singers.contains(userId);
    }

    public void showStatus(View label, YSSingStatusTipView statusView, boolean singing) {
        if (!singing) {
            hideStatus(label, statusView);
            return;
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
        if (label != null && label.getVisibility() == View.VISIBLE) {
            label.setVisibility(View.GONE);
            label.setTag(com.zaltatro.android.kuqun.R.id.sing_view, HIDDEN_BY_SING);
        }
    }

    public void hideStatus(View label, YSSingStatusTipView statusView) {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (label != null && label.getTag(com.zaltatro.android.kuqun.R.id.sing_view) == HIDDEN_BY_SING) {
            label.setTag(com.zaltatro.android.kuqun.R.id.sing_view, null);
            label.setVisibility(View.VISIBLE);
        }
    }
}
