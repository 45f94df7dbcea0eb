package com.zaltatro.dorvatia.allinone.common.helper;

import android.app.Activity;

/**
 * 包名：com.zaltatro.dorvatia.allinone.common.helper
 */

public class LifecycleDispatcher {
    /**
     * Holds only one listener, and setListener replaces the previous one.
     */
    private LifecycleListener listener;

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Both dispatch methods do nothing when no listener is set or after clearListener.
     */
    public void dispatchAttach(Activity activity) {
        if (listener != null) {
            listener.onAttach(activity);
        }
    }

    public void dispatchDetach() {
        if (listener != null) {
            listener.onDetach();
        }
    }

    /**
     * A permission page that got no result (neither a permission result nor an activity result)
     * is closed, so it does not stay empty on the screen.
     */
    public void handleNoResponse(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The page is gone: the listener is told it is detached. */
    public void onActivityDestroyed() {
        dispatchDetach();
    }

    /** Another name of clearListener. */
    public void reset() {
        clearListener();
    }

    public interface LifecycleListener {
        void onAttach(Activity activity);

        void onDetach();
    }
}
