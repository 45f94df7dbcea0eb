package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt;

/**
 * Base of the message centre's page delegates: the host page's lifecycle (resume, pause,
 * destroy) and the notice messages that reach the page.
 */
public class BaseMsgCenterDelegate extends Delegate {

    protected final DelegateHost host;
    protected NoticeMsgBusinessExt lastNotice;

    public BaseMsgCenterDelegate(Activity activity, DelegateHost host) {
        super(activity);
        this.host = host;
    }

    public Activity getActivity2() {
        return getActivity7();
    }

    public void onResume() {
        setForeground(true);
    }

    public void onPause() {
        setForeground(false);
    }

    public void onDestroy() {
        lastNotice = null;
        destroy();
    }

    /** Keeps the latest notice; subclasses act on the ones for them. */
    public void onNoticeMsg(NoticeMsgBusinessExt extInfo) {
        lastNotice = extInfo;
    }
}
