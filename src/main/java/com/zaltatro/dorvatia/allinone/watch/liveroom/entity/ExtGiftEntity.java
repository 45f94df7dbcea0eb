package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;

/**
 * An extra entry of the gift panel that is not a gift of the gift list (red packet, gift album,
 * exchange, travel footprint, music VIP gift, prize claw ...). It is placed at position sequence
 * among the gifts of category classId, and top gives its place among the storage gifts.
 */
public class ExtGiftEntity implements BaseEntity {
    public static final int LITTLE_STAR_GIFT_ID = 100000003;

    public int id;
    public String name = "";
    public String desc = "";
    public String imgUrl = "";
    public int classId;
    public int sequence;
    public int top;
    public int cornerMarkerType;
    public String cornerMarkerText2 = "";
    public String cornerColor1 = "";
    public String cornerColor2 = "";

    /** It can be placed only in a category, at a position. */
    public boolean isAvailable() {
        return classId > 0 && sequence >= 0;
    }

    /** The little star entrance has the gift id 100000003. */
    public boolean isLittleStarGift() {
        return id == LITTLE_STAR_GIFT_ID;
    }

    /** The drawable shown while the entry's image loads: the little star's own icon, else the gift placeholder. */
    public int getImageResource() {
        return isLittleStarGift() ? R.drawable.little_star_icon : R.drawable.gift_placeholder;
    }

    /** The entry of the gift that FreeGiftManager hands out for free. */
    public boolean isFreeGift() {
        return id == FreeGiftManager.INSTANCE.getGift().giftId;
    }

    /** The panel entry of an ext gift; both its images are the ext gift's image. */
    public static GiftListInfo.GiftList convertToGift(ExtGiftEntity entity) {
        GiftListInfo.GiftList gift = new GiftListInfo.GiftList();
        gift.extGiftEntity = entity;
        gift.id = entity.id;
        gift.name = entity.name;
        gift.giftTips = entity.desc;
        gift.image = entity.imgUrl;
        gift.mobileImage = entity.imgUrl;
        gift.category = entity.classId;
        gift.classId = entity.classId;
        gift.cornerMarkerType = entity.cornerMarkerType;
        gift.cornerMarkerText2 = entity.cornerMarkerText2;
        gift.cornerColor1 = entity.cornerColor1;
        gift.cornerColor2 = entity.cornerColor2;
        return gift;
    }
}
