/*
 * Holds one imported video or picture and its chosen range: convertMaterialItem builds it from a
 * picked album item covering the whole length, and copyTo overwrites another instance field by
 * field.
 */
package com.zaltatro.shortvideoapp.module.videotemplate;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;

/**
 * 导入的素材（视频或图片）：原始路径、选取的时间段（毫秒）、尺寸与旋转角度，合成后的路径写入 mergePath
 */
public class ImportMaterial {
    public String path;
    public String mergePath;
    /** 画布合成后的路径 */
    public String canvasMergePath;
    public boolean isImageType;
    public long startTime;
    public long endTime;
    public long duration;
    public long sourceDuration;
    public int width;
    public int height;
    public int angle;

    /**
     * 由相册选取的素材生成导入素材，选取整段：开始为 0，结束与时长均为 duration
     */
    public static ImportMaterial convertMaterialItem(MaterialItem item, long duration) {
        ImportMaterial material = new ImportMaterial();
        material.path = item.path;
        material.isImageType = item.isImage();
        material.width = item.width;
        material.height = item.height;
        material.angle = item.rotation;
        // Start 0 with end and both durations equal keeps end minus start equal to duration; a
        // 15000 ms video gives the range 0 to 15000.
        material.startTime = 0;
        material.endTime = duration;
        material.duration = duration;
        material.sourceDuration = duration;
        return material;
    }

    public void copyTo(ImportMaterial target) {
        // All eleven fields are copied, the paths included, so target ends up equal to this one
        // while keeping its own identity.
        target.path = path;
        target.mergePath = mergePath;
        target.canvasMergePath = canvasMergePath;
        target.isImageType = isImageType;
        target.startTime = startTime;
        target.endTime = endTime;
        target.duration = duration;
        target.sourceDuration = sourceDuration;
        target.width = width;
        target.height = height;
        target.angle = angle;
    }
}
