package com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.bean.RollConfig;

import java.util.List;

/**
 * 一个SVGA动画资源的配置（随资源下发的json，预处理后缓存为 pre_config.txt）
 */
public class SVGAConfigModel {

    /** 资源解压目录 */
    public String dirPath;

    /** 配置版本，预处理生成的为 2 */
    public int version;

    /** 动画主体 */
    public SVGABaseItem data;

    /** 备选方案的key，礼物按 animationPlanKey 选用 */
    public String key;

    /** 同一资源的其它方案 */
    public List<SVGAConfigModel> anotherPlans;

    /** anotherPlans 的轮换规则 */
    public RollConfig rollConfig;
}
