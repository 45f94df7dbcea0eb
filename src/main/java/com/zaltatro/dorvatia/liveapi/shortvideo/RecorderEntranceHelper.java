/*
 * Its one method reports whether the recorder entrance is enabled; RecorderEntranceCallback has
 * only a bare onCallback.
 */
package com.zaltatro.dorvatia.liveapi.shortvideo;

public interface RecorderEntranceHelper {

    /**
     * 此功能是否被打开
     */
    boolean isEnabled();

    interface RecorderEntranceCallback{
        void onCallback();
    }



}
