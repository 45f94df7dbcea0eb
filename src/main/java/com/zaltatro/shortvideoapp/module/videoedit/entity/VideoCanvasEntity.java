/*
 * Canvas option record; VideoEditModelImpl builds its defaults with imagePath left null.
 */
package com.zaltatro.shortvideoapp.module.videoedit.entity;

/**
 * 画布：背景类型（0 为纯色背景）、纯色背景的颜色资源、背景图路径与高斯模糊参数
 */
public class VideoCanvasEntity {
    public String canvasId;
    public int bgType;
    public int resId;
    public String imagePath;
    public float gauss;
}
