// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mixstream.ZegoStreamMixer): takes a mix request and reports the updated mix config through the callback as the SDK does.
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class ZegoStreamMixer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ZegoMixStreamConfig> mixes = new HashMap<>();
    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        this.callback = callback;
    }

    public boolean mixStreamEx(final ZegoMixStreamConfig config, final String mixStreamID) {
        if (config == null || mixStreamID == null) {
            return false;
        }
        mixes.put(mixStreamID, config);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    ZegoMixStreamResultEx result = new ZegoMixStreamResultEx();
                    if (config.outputList != null) {
                        for (ZegoMixStreamOutput output : config.outputList) {
                            result.outputList.add(output);
                        }
                    }
                    // State 0 is always reported with an empty nonExistInputList; the SDK lists
                    // input streams it cannot find there.
                    callback.onMixStreamExConfigUpdate(0, mixStreamID, result);
                }
            }
        });
        return true;
    }
}
