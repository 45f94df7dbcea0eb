/*
 * Plain holder for one piece's split screen part count.
 */
package com.zaltatro.shortvideoapp.module.videoedit.entity;

/**
 * 一段视频的分屏参数：分屏数
 */
public class SvSplitScreenParamNode {
    public int partCount;
}
