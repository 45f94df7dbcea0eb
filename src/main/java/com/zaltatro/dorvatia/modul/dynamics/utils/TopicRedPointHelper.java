package com.zaltatro.dorvatia.modul.dynamics.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The red point of the followed-topics entry (the topic tab of MyFollowActivity). Pages register a
 * listener under their class (one per page; a new register replaces the old one) and are told the
 * current state at once. The state is shared by all helpers; nothing in this code sets it yet, so it
 * answers "not shown".
 */
public class TopicRedPointHelper {

    public interface OnRedPointChangedListener {
        void onRedPointChanged(boolean shown);
    }

    private static boolean sRedPointShown;

    private final Map<Class<?>, OnRedPointChangedListener> listeners = new LinkedHashMap<>();

    /** defaultListener, when given, is registered under this helper's own class. */
    public TopicRedPointHelper(OnRedPointChangedListener defaultListener) {
        if (defaultListener != null) {
            register(defaultListener, TopicRedPointHelper.class);
        }
    }

    public void register(OnRedPointChangedListener listener, Class<?> page) {
        if (listener == null || page == null) {
            return;
        }
        listeners.put(page, listener);
        listener.onRedPointChanged(sRedPointShown);
    }
}
