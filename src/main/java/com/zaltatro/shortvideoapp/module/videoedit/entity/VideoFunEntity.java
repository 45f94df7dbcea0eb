/*
 * Plain holder of one editing function's type.
 */
package com.zaltatro.shortvideoapp.module.videoedit.entity;

/**
 * 编辑功能项（如分屏模式），type 为功能类型
 */
public class VideoFunEntity {
    public int type;
}
