package com.zaltatro.dorvatia.allinone.base.animationrender.service.fainteract.bean;

/**
 * 一个互动动画资源的配置（随资源下发的json）；dirPath 为资源解压目录，资源移动目录后随之改写
 */
public class InteractConfigModel {

    /** 资源解压目录 */
    public String dirPath;
}
