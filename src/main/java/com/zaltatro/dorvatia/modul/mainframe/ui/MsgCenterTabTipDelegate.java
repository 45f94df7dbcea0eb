/*
 * Manages the message red point of the message center tab. Once bound, the point view follows the
 * message key. Switching to tab index 2 clears the stored message point and hides the view. A
 * click on the tab icon reports whether the point was set at that moment.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.widget.redpoint.RedPointEventView;
import com.zaltatro.dorvatia.reddot.RedPointManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心tab（下标2）的新消息提示：未选中且有新消息时显示红点，切到该tab时隐藏
 */
public class MsgCenterTabTipDelegate extends Delegate {

    private static final String KEY_MESSAGE = "message";
    private static final int MSG_CENTER_TAB_INDEX = 2;

    private final RelativeLayout container;
    private RedPointEventView redPointView;
    /**
     * Stays -1 until the first setTabIndex call.
     */
    private int tabIndex = -1;

    public MsgCenterTabTipDelegate(Activity activity, RelativeLayout container) {
        super(activity);
        this.container = container;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            redPointView = (RedPointEventView) view.findViewById(R.id.fa_tab_red_point);
            if (redPointView != null) {
                List<String> keys = new ArrayList<String>();
                keys.add(KEY_MESSAGE);
                redPointView.setEventKeys(keys);
            }
        }
    }

    public void setTabIndex(int index) {
        this.tabIndex = index;
        // Any other index is only recorded; it neither shows the point nor changes the stored
        // state.
        if (index == MSG_CENTER_TAB_INDEX) {
            RedPointManager.getInstance().clearMessagePoint();
            if (redPointView != null) redPointView.setVisibility(View.GONE);
        }
    }

    public void reportTabIconClick() {
        // The event value is "1" if the message key has a red point at click time, else "0".
        boolean tipShowing = RedPointManager.getInstance().hasRedPoint(KEY_MESSAGE);
        StatisticsEvents.onEvent(activity, "fx_msgcenter_tab_click", tipShowing ? "1" : "0");
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
