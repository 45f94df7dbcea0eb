/*
 * Lazily created, resettable holder of the latest 50 event strings with one optional observer told
 * of each add and trim. release clears the list and drops the instance, so the next getInstance
 * builds an empty one with no listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.events;

import com.zaltatro.common.utils.KgLog;

import java.util.LinkedList;
import java.util.List;

public class ZegoEventManager {

    private static volatile ZegoEventManager instance;
    private EventObserver<String> listener;
    final List<String> events = new LinkedList<>();

    private ZegoEventManager() {

    }

    public static ZegoEventManager getInstance() {
        if (instance == null) {
            synchronized (ZegoEventManager.class) {
                if (instance == null) {
                    instance = new ZegoEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Locks the same class object as the creation block in getInstance, so a release cannot
     * interleave with creation.
     */
    public static synchronized void release(){
        ZegoEventManager engine = instance;
        if(engine != null){
            engine.events.clear();
        }
        instance = null;
    }

    public void addEvent(String eventStr) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog ZegoEventManager", "addEvent - eventStr:" + eventStr);
        }
        events.add(eventStr);
        if (listener != null) {
            listener.onEventAdded(events.size() - 1, eventStr);
        }
        // E.g. the 51st add notifies index 50, then removes index 0 so 50 remain.
        if (events.size() > 50) {
            events.remove(0);
            if (listener != null) {
                listener.onEventRemoved(0);
            }
        }
    }

    public void setListener(EventObserver<String> listener) {
        this.listener = listener;
    }

    public List<String> getEvents() {
        return events;
    }
}
