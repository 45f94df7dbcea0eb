/*
 * Mutable holder that carries a gift between loading and playing: MiddleAnimCore's image loader
 * builds it with the gift and its decoded image, and MiddleAnimCore.playGift rejects it when the
 * gift or the image is null or the image is recycled.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.anim;

import android.graphics.Bitmap;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim.GiftSprite;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

import java.util.List;

/**
 * 描述: 动画数据体
 */
public class GiftAnimData {

    public GiftPlayItem gift;
    public Bitmap image;
    public Bitmap glowBitmap;
    public Bitmap overlayBitmap;
    public List<GiftSprite> frames;

    public boolean finished = false;

    public GiftAnimData(GiftPlayItem gift) {
        this.gift = gift;
    }

    /**
     * The pair built by MiddleAnimCore.prepareImage after a successful image load.
     */
    public GiftAnimData(GiftPlayItem gift, Bitmap image) {
        this.gift = gift;
        this.image = image;
    }
}
