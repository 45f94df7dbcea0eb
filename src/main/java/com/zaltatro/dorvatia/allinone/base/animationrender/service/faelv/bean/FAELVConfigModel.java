/*
 * Plain data holder for one faelv animation resource, filled from the resource's JSON. Nothing is
 * validated: missing int flags stay 0 and missing objects stay null. Only AndroidConfig carries
 * defaults, with -1 meaning no limit and 32-bit playback allowed.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.service.faelv.bean;

import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

/**
 * 一个精灵（faelv）动画资源的配置（随资源下发的json解析而来）：动画文件路径、其中的MP4层，
 * 展示规则，以及按平台的播放限制。
 */
public class FAELVConfigModel {

    /** 动画文件的绝对路径，渲染以其所在目录为根 */
    public String path;

    /** 动画中的MP4层，没有时为 null */
    public MP4ConfigModel mp4ConfigModel;

    /** 0：只有送礼者本人看到画面，其他人只在后台播放 */
    public int elvesShowType;

    /** 主播端的展示方式，1 或 3 时主播端不播放 */
    public int elvesAnchorShowType;

    /** 1：点击区域忽略动画边缘 */
    public int isIgnoreEdgeHitArea;

    /** 1：不显示动画画面 */
    public int isNotShowAnimation;

    /** 1：播放中再收到同一礼物时不排队，直接追加播放次数 */
    public int otherGameIsNotEnterQueue;

    /** 各平台的播放限制 */
    public PlatformConfig platformConfig;

    /**
     * Wrapper for per-platform limits; androidConfig is null when the JSON gives no Android entry.
     */
    public static class PlatformConfig {
        public AndroidConfig androidConfig;
    }

    /**
     * Android 端的播放限制，-1 为不限制
     */
    public static class AndroidConfig {
        /** 系统版本（SDK_INT）不大于此值时不播放 */
        public int systemVersionLimit = -1;

        /** 不播放的系统版本，逗号分隔 */
        public String systemVersionBlackList;

        /** 内存（GB）不大于此值时不播放 */
        public int memoryLimit = -1;

        /** 不播放的机型，逗号分隔 */
        public String modelBlackList;

        /** 32位设备是否可以播放 */
        public boolean enableX32 = true;
    }
}
