// Stand-in for Huawei AudioKit (com.huawei.multimedia.audiokit.interfaces.IAudioKitCallback).
package com.huawei.multimedia.audiokit.interfaces;

public interface IAudioKitCallback {
    void onResult(int result);
}
