package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the room's player for one video frame on behalf of a requester (identified by a key). The
 * player answers with a PlayerEvent carrying the frame; the requester checks isRequested(key) to
 * know the frame is its answer.
 */
public class CaptureVideoFrameManager {
    private static volatile CaptureVideoFrameManager instance;

    private final Set<Integer> pendingKeys = new HashSet<>();

    public static CaptureVideoFrameManager getInstance() {
        if (instance == null) {
            synchronized (CaptureVideoFrameManager.class) {
                if (instance == null) {
                    instance = new CaptureVideoFrameManager();
                }
            }
        }
        return instance;
    }

    /** Records the request of key and has the room's stream capture its next frame. */
    public void requestCapture(LiveRoomHost media, int key) {
        if (media == null) {
            return;
        }
        VideoSurfaceProvider surface = media.getVideoSurface();
        StreamController controller = surface != null ? surface.getStreamController() : null;
        LiveStream stream = controller != null ? controller.getStreamInfo() : null;
        if (stream == null) {
            return;
        }
        synchronized (pendingKeys) {
            pendingKeys.add(key);
        }
        stream.captureVideo();
    }

    /** Whether a frame was requested for key; a frame answers one request, so the request is used up. */
    public boolean isRequested(int key) {
        synchronized (pendingKeys) {
            return pendingKeys.remove(key);
        }
    }
}
