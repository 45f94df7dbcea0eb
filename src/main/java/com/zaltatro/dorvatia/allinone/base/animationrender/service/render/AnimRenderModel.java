package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

/**
 * 交给渲染器播放的一个动画：资源目录，以及该类型动画的配置（SVGAConfigModel、MP4ConfigModel、
 * FAELVConfigModel 等）
 */
public class AnimRenderModel {

    /** 动画的配置 */
    public Object config;

    /** 资源所在目录的绝对路径 */
    public String dirPath;
}
