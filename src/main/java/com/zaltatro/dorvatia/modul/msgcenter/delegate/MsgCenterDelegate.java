package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.me.helper.MessageHelper;
import com.zaltatro.dorvatia.reddot.RedPointManager;

/**
 * Message centre entry of the main frame: when the frame gets the focus back it checks the
 * stored read time against the newest message and lights the message red point if one is unread.
 */
public class MsgCenterDelegate extends Delegate {

    private static final String POINT_MESSAGE = "message";

    public MsgCenterDelegate(FragmentActivity activity) {
        super(activity);
    }

    public void checkUnread() {
        if (isActivityUnavailable()) {
            return;
        }
        MessageHelper.getInstance().refreshUnreadState();
        if (MessageHelper.getInstance().hasUnreadMessage()) {
            RedPointManager.getInstance().showRedPoint(POINT_MESSAGE);
        }
    }
}
