package com.zaltatro.shortvideo.media.common;

/**
 * 合成输入的一段素材：路径、类型（0 视频，1 图片，2 整段模板）、起始时间与时长（秒）、转场类型
 */
public class SourceInfo {
    public String mSourcePath;
    public int meidaType;
    public float mStartTimeS;
    public float mDurationS;
    public int mTransitionType;
}
