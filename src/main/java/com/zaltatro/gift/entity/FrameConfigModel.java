/*
 * Holds frame settings that have getters but no setters or constructor arguments, so values can
 * only be filled by reflection; otherwise they stay null, 0 and false.
 */
package com.zaltatro.gift.entity;

/**
 * 逐帧动画资源的配置（随礼物资源下发，按 JSON 解析）：帧图片目录名、帧率，以及帧文件是否需要改名
 */
public class FrameConfigModel {
    private String frameDirName;
    private float rate;
    private boolean renameResource;

    public String getFrameDirName() {
        return frameDirName;
    }

    /**
     * 每秒帧数
     */
    public float getRate() {
        return rate;
    }

    public boolean isRenameResource() {
        return renameResource;
    }
}
