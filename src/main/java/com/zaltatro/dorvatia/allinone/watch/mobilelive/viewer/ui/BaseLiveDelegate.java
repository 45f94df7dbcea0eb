package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DelegateHost;

/**
 * Base of the delegates of a star's mobile-live page: messages go to the page ({@link DelegateHost}),
 * which also holds the stream pusher; {@link #inBackground} is true while the page is paused.
 */
public class BaseLiveDelegate extends ResettableMediaDelegate {

    protected DelegateHost host;
    /** The page is paused (left the front); set by onPause, cleared by onResume. */
    protected boolean inBackground;

    public BaseLiveDelegate(Activity activity, DelegateHost host) {
        super(activity, host);
        this.host = host;
    }

    public void onResume() {
        inBackground = false;
        setForeground(true);
    }

    public void onPause() {
        inBackground = true;
        setForeground(false);
    }

    /** The page is destroyed: this delegate is destroyed with it. */
    public void onDestroy() {
        destroy();
    }

    /** The page's stream pusher, null without a page or while it pushes none. */
    protected IFAStreamPusherManager getPusherManager() {
        return host == null ? null : host.getPusherManager();
    }

    /** An empty message of that kind, to be sent to the page. */
    protected Message emptyMessage(int what) {
        return obtainMessage(what);
    }

    protected <T extends View> T findChild(View parent, int id) {
        return findView(parent, id);
    }
}
