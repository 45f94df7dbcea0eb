package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序悬浮框：标题、图片，以及按 contentType 解读的内容 contentData（JSON 文本）
 */
public class MPFloatFrameEntity implements BaseEntity {
    /** 1 竞猜内容 */
    public int contentType;
    public String image;
    public String title;
    public String subTitle;
    /** 悬浮框内容，JSON 文本，竞猜时为 {@link MPFloatFrameContentEntity} */
    public String contentData;

    /** 竞猜悬浮框的内容 */
    public static class MPFloatFrameContentEntity implements BaseEntity {
        /** 1 竞猜进行中 */
        public int status;
        /** 由系统自动发起的竞猜 */
        public boolean autoGuess;
        /** 竞猜创建时发出的消息 */
        public boolean createEvent;
    }
}
