/*
 * Holds one gift's image, count, cache key and the layout values that layoutSprite writes and
 * drawGift reads.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim;

import android.graphics.Bitmap;

//礼物精灵
public class GiftSprite {

    //缓存key.
    public String cacheKey = "";

    //最终缩放值.
    public float scale = 1f;

    //中心点.
    public float centerX;

    //中心点.
    public float centerY;

    //缩放后高度.
    public float scaledHeight;

    //缩放后宽度.
    public float scaledWidth;

    //礼物ID.
    public int giftId;

    //道具ID.
    public int propId;

    //数量.
    public int count;

    public Bitmap bitmap;

    public GiftSprite(int giftId, int propId, int count){
        this.giftId = giftId;
        this.propId = propId;
        this.count = count;

        // A positive gift id takes precedence over the prop id in the cache key.
        if(giftId > 0){
            cacheKey = "gift_" + giftId;
        }else if(propId > 0){
            cacheKey = "prop_" + propId;
        }
    }

    /**
     * The scaled size is the given size times the scale, so 200 at 0.5 gives 100.
     */
    public void setScale(float scale, float w, float h){
        this.scale = scale;
        scaledWidth = w * scale;
        scaledHeight = h * scale;
    }
}
