package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

/**
 * A live-room panel ({@link BaseDialogDelegate}) that hands its messages to the host.
 */
public abstract class BaseViewDelegate extends BaseDialogDelegate {

    public BaseViewDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    /** Hands the message to the host of this panel. */
    protected void dispatchMessage(Message message) {
        sendMessage(message);
    }
}
