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

    public interface LifecycleListener {
        void onAttach(Activity activity);

        void onDetach();
    }
}
