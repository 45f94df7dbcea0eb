// Stand-in for Megvii FaceID liveness SDK (com.megvii.lv5.sdk.manager.MegLiveDetectConfig).
package com.megvii.lv5.sdk.manager;

public class MegLiveDetectConfig {
    private String bizToken;
    private String host;
    private String modelPath;

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getModelPath() {
        return modelPath;
    }
}
