/*
 * Socket message carrying a Content payload of event, app id and name, kgId, self-start flag, tip
 * text and layout, on top of MobileSocketEntity's header fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序Socket消息实体
 */

public class MPEventSocketMessage extends MobileSocketEntity {

    public static class Content implements BaseEntity {
        public String tips;// 提示文案
        public String event;
        public long kgId;
        public String appId;
        public String appName;
        public boolean selfStart;
        public MPLayoutTypeEntity layout;// 布局样式
    }

    public Content content;
}
