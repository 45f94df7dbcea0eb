package com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.bean.RollConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;

import java.util.List;

/**
 * 一个MP4动画资源的配置（随资源下发的json解析而来）：视频文件路径、可轮换的多份资源及其轮换规则，
 * 以及叠加在视频上的SVGA层。
 */
public class MP4ConfigModel {

    /** 视频文件的绝对路径 */
    public String path;

    /** 可按种子轮换的多份资源 */
    public List<String> multiResources;

    /** multiResources 的轮换规则 */
    public RollConfig rollConfig;

    /** 叠加在视频上的SVGA层，没有时为 null */
    public SVGAConfigModel svgaConfigModel;
}
