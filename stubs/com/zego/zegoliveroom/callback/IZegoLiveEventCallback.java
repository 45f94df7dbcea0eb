// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoLiveEventCallback).
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    void onLiveEvent(int wEventType, HashMap<String, String> param);

    void onStreamEvent(int i, String s, HashMap<String, String> hashMap);
}
