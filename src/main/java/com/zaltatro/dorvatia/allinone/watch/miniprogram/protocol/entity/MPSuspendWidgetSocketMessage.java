/*
 * Adds a content payload to the base socket message; content and its floatFrame stay null when
 * absent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * 小程序悬浮框的 Socket 消息：哪个小程序，以及它的悬浮框
 */
public class MPSuspendWidgetSocketMessage extends MobileSocketEntity {

    /**
     * The payload reuses the frame entity, whose contentData is still raw JSON text to be parsed
     * by type.
     */
    public static class Content implements BaseEntity {
        public String miniAppId;
        public String appName;
        public MPFloatFrameEntity floatFrame;
    }

    public Content content;
}
