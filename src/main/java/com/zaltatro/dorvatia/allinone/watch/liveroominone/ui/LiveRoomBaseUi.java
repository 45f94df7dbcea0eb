package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Base of the room's UI parts that live among the page's delegates: it keeps the page's
 * DelegateManager, so a part can register helpers of its own with it, and takes the room's
 * messages (handleMessage returns whether it consumed one).
 */
public class LiveRoomBaseUi extends LiveViewerBaseDelegate implements Handler.Callback {

    protected final DelegateManager delegateManager;

    public LiveRoomBaseUi(Activity activity, DelegateManager delegateManager, LiveViewerHelper helper) {
        super(activity, helper);
        this.delegateManager = delegateManager;
    }

    public DelegateManager getDelegateManager() {
        return delegateManager;
    }

    /** Registers a helper delegate of this part with the page's delegates, so it gets their calls. */
    protected void addDelegate(Delegate delegate) {
        if (delegateManager != null && delegate != null && !delegateManager.containsDelegate(delegate)) {
            delegateManager.addDelegate(delegate);
        }
    }

    /** Called once from destroy, before the part is torn down: subclasses free what they hold. */
    public void onRelease() {
    }

    @Override
    public void destroy() {
        onRelease();
        super.destroy();
    }

    /** A room message; parts that handle one return true. */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
