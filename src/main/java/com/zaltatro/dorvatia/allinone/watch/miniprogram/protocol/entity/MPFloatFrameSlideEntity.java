/*
 * One slide holds an id, an image and two title lines, all plain strings that stay null when
 * absent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序悬浮框轮播中的一页
 */
public class MPFloatFrameSlideEntity implements BaseEntity {
    public String slideId;
    public String image;
    public String title;
    public String subTitle;
}
