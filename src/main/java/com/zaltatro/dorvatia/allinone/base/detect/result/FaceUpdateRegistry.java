package com.zaltatro.dorvatia.allinone.base.detect.result;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the consumers of face detection results sign up. Results are handed to every registered
 * listener on the thread that publishes them; a listener registered twice is told once.
 */
public class FaceUpdateRegistry {

    private static final FaceUpdateRegistry INSTANCE = new FaceUpdateRegistry();

    private final CopyOnWriteArrayList<FaceUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static FaceUpdateRegistry getInstance() {
        return INSTANCE;
    }

    public void register(FaceUpdateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(FaceUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Called by the face detector with each new result. */
    public void notifyFaceUpdate(DetectResult result) {
        for (FaceUpdateListener listener : listeners) {
            listener.onFaceUpdate(result);
        }
    }
}
