/*
 * Describes a gift's frame-animation asset, giving its URL, frame size and frame count, and
 * supports shallow copying.
 */
package com.zaltatro.android.kuqun.ktvgift.bean;

/**
 * Gift frame asset metadata.
 */
public class GiftFrameInfo implements Cloneable {

    /** 资源地址 */
    public String resourceUrl;

    /** 帧宽度 */
    public int frameWidth;

    /** 帧高度 */
    public int frameHeight;

    /** 帧数 */
    public int frameCount;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public GiftFrameInfo copy() throws CloneNotSupportedException {
        // Uses Object.clone, so fields are copied one by one and the resourceUrl string is shared.
        return (GiftFrameInfo) super.clone();
    }
}
