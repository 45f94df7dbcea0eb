package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageCenter;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;

/**
 * Holds a listener a mini-program page put on a message center, until the page releases it.
 */
public class MPPageHelper {

    private MessageCenter center;
    private MessageListener listener;

    public MPPageHelper(MessageCenter center, MessageListener listener) {
        this.center = center;
        this.listener = listener;
        if (center != null && listener != null) {
            center.register(listener);
        }
    }

    public void release() {
        if (center != null && listener != null) {
            center.unregister(listener);
        }
        center = null;
        listener = null;
    }
}
