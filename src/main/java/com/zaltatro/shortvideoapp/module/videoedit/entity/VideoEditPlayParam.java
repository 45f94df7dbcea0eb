/*
 * Per-piece play settings layered on an imported material; copy builds a new param with the same
 * values, so panels can edit a copy and hand it back through the edit model.
 */
package com.zaltatro.shortvideoapp.module.videoedit.entity;

import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;

/**
 * 编辑页中一段视频/图片的播放参数：在素材基础上记录段落序号、循环次数、智能分段的区间与偏移（毫秒）
 */
public class VideoEditPlayParam extends ImportMaterial {
    /** 段落序号 */
    public int itemIndex;
    /**
     * Marks the chosen piece; the edit model takes the lowest selected index as current, else
     * index 0.
     */
    public boolean isSelect;
    /** 是否已裁剪（裁剪后使用 mergePath） */
    public boolean isClipping;
    /** 循环播放次数，大于 1 时需要裁剪合成 */
    public float loopCount;
    public int transformType;
    /** 智能分段：段落在源视频中的区间，startTime = smartClipStartTime + smartStartOffset */
    public boolean isSmartSplit;
    public long smartClipStartTime;
    public long smartClipEndTime;
    public long smartStartOffset;

    /**
     * 横屏素材（宽大于高）
     */
    public boolean isHorizontal() {
        // Square material counts as not horizontal.
        return width > height;
    }

    public VideoEditPlayParam copy() {
        VideoEditPlayParam param = new VideoEditPlayParam();
        // copyTo fills in the ImportMaterial fields; the lines below add this class's own fields,
        // so a new field here must also be copied here.
        copyTo(param);
        param.itemIndex = itemIndex;
        param.isSelect = isSelect;
        param.isClipping = isClipping;
        param.loopCount = loopCount;
        param.transformType = transformType;
        param.isSmartSplit = isSmartSplit;
        param.smartClipStartTime = smartClipStartTime;
        param.smartClipEndTime = smartClipEndTime;
        param.smartStartOffset = smartStartOffset;
        return param;
    }
}
