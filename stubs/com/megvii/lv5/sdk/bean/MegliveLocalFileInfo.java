// Stand-in for Megvii FaceID liveness SDK (com.megvii.lv5.sdk.bean.MegliveLocalFileInfo).
package com.megvii.lv5.sdk.bean;

public class MegliveLocalFileInfo {
    private String filePath;
    private String scrrenFilePath;

    public MegliveLocalFileInfo(String filePath, String scrrenFilePath) {
        this.filePath = filePath;
        this.scrrenFilePath = scrrenFilePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getScrrenFilePath() {
        return scrrenFilePath;
    }
}
