/*
 * Holds listeners that each receive a single success flag when a live start finishes;
 * removeListener undoes addListener.
 */
package com.zaltatro.dorvatia.liveapi.livestart;

public interface LiveStartCallbackHolder {
    void addListener(LiveStartResultListener listener);

    void removeListener(LiveStartResultListener listener);

    /**
     * 普通资质开播的回调
     */
    interface LiveStartResultListener {
        void onResult(boolean isSuccess);


    }

}
