/*
 * Holder of one transition window and type, exposed as a TranslateParamNode with public, unchecked
 * fields.
 */
package com.zaltatro.shortvideoapp.module.videoedit.entity;

import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;

/**
 * 段落间转场参数：转场窗口的开始、结束时间（秒）与转场类型，-1 为无转场
 */
public class SvTranslateParam implements TranslateParamNode {
    public float startTime;
    public float endTime;
    public int filterType;
}
