/*
 * Shows the red point on the mine tab when the update key or the sign-in key has a red point and
 * the tab is not selected. The point view is looked up when the view is bound. Its visibility is
 * worked out again when the delegate starts and whenever the selection changes.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.reddot.RedPointManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的tab上的红点提示（版本更新、签到）：tab选中时隐藏，未选中且有红点时显示
 */
public class MineTabTipDelegate extends Delegate {

    private static final String KEY_UPDATE = "update";
    private static final String KEY_SIGN_IN = "sigin";

    private RedPointEventView redPointView;
    private boolean mineTabSelected;

    public MineTabTipDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            redPointView = (RedPointEventView) view.findViewById(R.id.fa_tab_red_point);
            if (redPointView != null) {
                // The view follows both keys, the same two that refreshTip checks.
                List<String> keys = new ArrayList<String>();
                keys.add(KEY_UPDATE);
                keys.add(KEY_SIGN_IN);
                redPointView.setEventKeys(keys);
            }
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        refreshTip();
    }

    public void setMineTabSelected(boolean selected) {
        this.mineTabSelected = selected;
        refreshTip();
    }

    /**
     * Does nothing until bindView has found the point view. For example, not selected with only
     * the update point set gives VISIBLE, and a selected tab gives GONE whatever the points are.
     */
    private void refreshTip() {
        if (redPointView == null) return;
        RedPointManager manager = RedPointManager.getInstance();
        boolean hasTip = manager.hasRedPoint(KEY_UPDATE) || manager.hasRedPoint(KEY_SIGN_IN);
        redPointView.setVisibility(!mineTabSelected && hasTip ? View.VISIBLE : View.GONE);
    }
}
