// Stand-in for ByteDance labcv effect SDK (com.bytedance.labcv.effectsdk.FaceDetect): the face detector; without the native engine init fails and no faces are found.
package com.bytedance.labcv.effectsdk;

import android.content.Context;

import java.nio.ByteBuffer;

public class FaceDetect {
    private boolean inited;

    public int init(Context context, String faceModelPath, String licensePath) {
        // The detector itself is native and not part of this stand-in: it never becomes ready.
        inited = false;
        return BytedEffectConstants.BEF_RESULT_FAIL;
    }

    public boolean isInited() {
        return inited;
    }

    public BefFaceInfo detectFace(ByteBuffer buffer, BytedEffectConstants.PixlFormat pixlFormat, int imageWidth,
                                  int imageHeight, int imageStride, BytedEffectConstants.Rotation orientation) {
        return inited ? new BefFaceInfo() : null;
    }

    public void release() {
        inited = false;
    }
}
