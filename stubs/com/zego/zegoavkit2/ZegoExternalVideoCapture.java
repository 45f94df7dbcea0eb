// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoExternalVideoCapture): the external capture factory per channel.
package com.zego.zegoavkit2;

import android.util.SparseArray;

/**
 * Static per-channel factory registry; a null factory removes the channel's entry.
 */
public final class ZegoExternalVideoCapture {
    private static final SparseArray<ZegoVideoCaptureFactory> FACTORIES = new SparseArray<>();

    private ZegoExternalVideoCapture() {
    }

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        if (factory == null) {
            FACTORIES.remove(channelIndex);
        } else {
            FACTORIES.put(channelIndex, factory);
        }
    }

    public static ZegoVideoCaptureFactory getVideoCaptureFactory(int channelIndex) {
        return FACTORIES.get(channelIndex);
    }
}
