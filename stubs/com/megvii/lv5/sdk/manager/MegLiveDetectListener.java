// Stand-in for Megvii FaceID liveness SDK (com.megvii.lv5.sdk.manager.MegLiveDetectListener).
package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

public interface MegLiveDetectListener {
    void onPreDetectFinish(int code, String msg);

    void onDetectFinish(int code, String errorMessage, String bizToken);

    void onLivenessFileCallback(String livenessFilePath);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo localFileInfo);
}
