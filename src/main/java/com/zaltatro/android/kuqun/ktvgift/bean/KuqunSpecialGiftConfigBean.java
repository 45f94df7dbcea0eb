package com.zaltatro.android.kuqun.ktvgift.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专属礼物配置
 */
public class KuqunSpecialGiftConfigBean implements BaseEntity {

    /** 礼物ID */
    public int giftId;

    /** 等级列表 */
    public List<ContentLevel> contentLevelList = new ArrayList<>();

    /**
     * 等级元素
     */
    public static class ContentLevel implements BaseEntity {

        /** 等级值 */
        public int level;

        /** 等级名称 */
        public String levelName = "";

        /** 该等级的最低数量 */
        public int minNum;
    }
}
