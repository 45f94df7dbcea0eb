package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

/**
 * Base of the delegates that work with the mobile live room's viewer helper.
 */
public class LiveViewerBaseDelegate extends ResettableMediaDelegate {

    protected LiveViewerHelper liveViewerHelper;

    public LiveViewerBaseDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        this.mActivity = activity;
        this.liveViewerHelper = liveViewerHelper;
    }

    /** The host page has built the view this delegate works on. */
    public void onViewCreated(View view) {
        attachView(view);
    }

    /** The host page came to the front. */
    public void onResume() {
        setForeground(true);
    }

    /** The host page left the front. */
    public void onPause() {
        setForeground(false);
    }

    /** The delegate's view is shown again after being covered: it counts as in front. */
    public void onViewResumed() {
        setForeground(true);
    }

    /** The host page started again after onStop: the delegate is no longer stopped. */
    public void onStart() {
        markStarted();
    }

    public void onStop() {
        markStopped();
    }

    /** The host page is destroyed: this delegate is destroyed with it. */
    public void onDestroy() {
        destroy();
    }

    /** True once destroyed, or when the host page is gone. */
    public boolean isDestroyed() {
        return !alive || isActivityUnavailable();
    }

    /**
     * The view this delegate shows; subclasses that build their own give it here.
     */
    protected View getContentView() {
        return view;
    }

    /**
     * The host's stream pusher of the given record type (0 video, 1 audio), created by the host
     * when it has none yet; null when there is no host or it pushes no stream of that type.
     */
    protected IFAStreamPusherManager getPusherManager(int recordType) {
        if (liveViewerHelper != null) {
            Object manager = liveViewerHelper.getRecordManagerObjectByType(recordType);
            if (manager instanceof IFAStreamPusherManager) {
                return (IFAStreamPusherManager) manager;
            }
        }
        return null;
    }

    /** The room host, as the viewer helper that this delegate was made with. */
    @Override
    public LiveViewerHelper getLiveRoom() {
        return liveViewerHelper;
    }

    public LiveViewerHelper getLiveViewerHelper() {
        return liveViewerHelper;
    }
}
