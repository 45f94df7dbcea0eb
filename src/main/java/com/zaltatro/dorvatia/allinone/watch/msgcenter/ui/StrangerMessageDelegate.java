/*
 * Drives the stranger message list and serves as the base of the fans list, with ChatListPresenter
 * supplying the items. initView wires the list header, a click-absorbing navigator in the parent
 * container and a privacy tip. Each switchState call may reveal that tip when more than 8 items
 * are unread, until the user closes it, which is remembered under key_closed_privacy_set. Item
 * clicks and long clicks only send statistics, and login and logout change nothing here.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract.MsgCenterPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter.ChatListPresenter;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * 陌生人/粉丝列表的Delegate
 */
public class StrangerMessageDelegate extends BaseMsgCenterFragment2 {

    public StrangerMessageDelegate(Activity activity, MsgCenterHost host) {
        super(activity, host);
    }

    @Override
    public MsgCenterPresenter createPresenter() {
        return new ChatListPresenter(this);
    }

    /**
     * Protected so that FansMessageDelegate can replace the stranger header text after this
     * initView runs.
     */
    protected TextView headerText;
    private View closeTipView;
    private ImageView closeIcon;

    @Override
    public void initView(View parent) {
        super.initView(parent);
        //阻止事件传递
        ViewParent parentView = parent.getParent();
        if (parentView instanceof ViewGroup) {
            // Looked up in the parent ViewGroup rather than in this list's own view.
            View navigatorView = ((ViewGroup) parentView).findViewById(com.zaltatro.dorvatia.allinone.res.R.id.msg_navigator);
            if (navigatorView != null) {
                navigatorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }
        //标题
        headerText = parent.findViewById(com.zaltatro.dorvatia.allinone.res.R.id.msg_list_header);
        headerText.setText(R.string.stranger_message_header);

        closeTipView = parent.findViewById(R.id.privacy_tip);
        closeIcon = parent.findViewById(R.id.tip_close);
        closeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip hides it and opens a routed page, but unlike the close icon it
                // stores nothing, so a later switchState can show the tip again.
                closeTipView.setVisibility(View.GONE);
                FARouterManager.getInstance().startActivity(getContext(), 937491457);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTipView.setVisibility(View.GONE);
                SpUtils.put(getContext(), "key_closed_privacy_set", true);
            }
        });
    }

    @Override
    public boolean isInteractionBlocked() {
        // Blocked whenever not resumed, without the red-point check that MessageCenterDelegate
        // adds.
        return !isResumed;
    }

    @Override
    public void switchState(int newState) {
        super.switchState(newState);
        // Returns early unless the app check passes, the tip was never closed, and the list holds
        // more than 8 items.
        if (!CoreProvider.isKugouApp() || SpUtils.get(getContext(), "key_closed_privacy_set", false) || adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 8) {
            return;
        }
        int count = 0;
        // Counting stops once 9 unread items are found. For example, 12 items with 9 unread show
        // the tip, while 12 items with 8 unread do not.
        for (BaseMsgCenterItem item : adapter.getItems()) {
            if (item != null && item.getUnreadCount() > 0) {
                count++;
            }
            if (count > 8) {
                break;
            }
        }
        if (count > 8) {
            closeTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isAvailable() {
        // Reports false whatever state the adapter is in.
        return false;
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onItemClick(BaseMsgCenterItem view) {
        if (view == null) return;
        // Logs every non-null item; the last argument is 2 for jump source 1 and 1 for any other
        // source.
        StatisticsEvents.onEvent(getContext(), "fx_message_msg_click", "stranger_msg", getJumpSource() == 1 ? String.valueOf(2) : String.valueOf(1));
    }

    @Override
    public void onItemLongClick(BaseMsgCenterItem view) {
        // Only long clicks on entity type 1 are logged.
        if (view != null && view.getEntityType() == 1) {
            StatisticsEvents.onEvent(getContext(), "fx_message_long_click");
        }
    }

    @Override
    public int getSourceType() {
        // Source type 2 identifies the stranger and fans lists, versus 1 for the main message
        // center.
        return 2;
    }
}
