/*
 * The constructor sets eight fields. minVersion, versionNotSupportHints, appMode and canPreShow
 * stay null or 0 until a caller assigns them. layoutType is passed in, not derived from layout.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity.MPLayoutTypeEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 运行中小程序的简要信息（{@link MPRunningEntity} 的摘要），交给入口和网页使用
 */
public class MPSimpleInfoEntity implements BaseEntity {
    public String miniAppId;
    public String appName;
    public String logo;
    public int layoutType;
    public MPLayoutTypeEntity layout;
    /** 入口形式，FLOAT_FRAME / WEB_VIEW；去掉的入口置为空串 */
    public String[] entranceType;
    public boolean selfStart;
    public boolean isStar;
    public String minVersion;
    /** SDK版本不满足时的提示 */
    public String versionNotSupportHints;
    public int appMode;
    /** 可否预先展示（视频预加载状态） */
    public int canPreShow;

    /**
     * No argument is checked. The array and layout are stored as references, so later changes to
     * them through the caller show here too.
     */
    public MPSimpleInfoEntity(String miniAppId, String appName, String logo, int layoutType, MPLayoutTypeEntity layout,
                              String[] entranceType, boolean selfStart, boolean isStar) {
        this.miniAppId = miniAppId;
        this.appName = appName;
        this.logo = logo;
        this.layoutType = layoutType;
        this.layout = layout;
        this.entranceType = entranceType;
        this.selfStart = selfStart;
        this.isStar = isStar;
    }
}
