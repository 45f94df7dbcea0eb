/*
 * Defines the twelve package prop type codes and an array that lists them. It also has predicates
 * that place a code in groups: sendable, transformable, usable at once, time-limited and special.
 * Each predicate is a fixed set of equality checks. A new type must be added to the array and to
 * every predicate it belongs to. GIFT_BEAN and FRANCHISE_EFFECT_DYNAMIC_BUBBLE fall into no group.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PackagePropConstant {

    /**
     * 背包中的物品类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropType {
        /**
         * The codes run from 1 to 12 with no gaps, and propIds lists them in this order.
         */
        int GIFT_BEAN = 1;
        int FRANCHISE_CHAT = 2;
        int FRANCHISE_ENTER = 3;
        int FRANCHISE_BULLET = 4;
        int VOLUNTEER_CERTIFICATION = 5;
        int VOLUNTEER_APPLY = 6;
        int ROOM_COVER = 7;
        int LUCKY_MONEY = 8;
        int FRANCHISE_EFFECT_ROOM_CARD = 9;
        int FRANCHISE_EFFECT_DYNAMIC_BUBBLE = 10;
        int FRANCHISE_EFFECT_BACKGROUND = 11;
        int TIMING_CAPSULE = 12;
    }

    /**
     * 背包中物品的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PropStatus {
    }

    /**
     * 背包所有道具id
     */
    public static int[] propIds = {PropType.GIFT_BEAN, PropType.FRANCHISE_CHAT, PropType.FRANCHISE_ENTER,
            PropType.FRANCHISE_BULLET, PropType.VOLUNTEER_CERTIFICATION, PropType.VOLUNTEER_APPLY,
            PropType.ROOM_COVER, PropType.LUCKY_MONEY, PropType.FRANCHISE_EFFECT_ROOM_CARD,
            PropType.FRANCHISE_EFFECT_DYNAMIC_BUBBLE, PropType.FRANCHISE_EFFECT_BACKGROUND, PropType.TIMING_CAPSULE};

    /**
     * 是否可赠送
     */
    public static boolean isSendable(int propId) {
        // Five types are sendable: 2, 3, 4, 8 and 12. Example: FRANCHISE_CHAT (2) gives true,
        // while ROOM_COVER (7) gives false even though isUsable accepts it.
        return propId == PropType.LUCKY_MONEY
                || propId == PropType.FRANCHISE_BULLET
                || propId == PropType.FRANCHISE_CHAT
                || propId == PropType.FRANCHISE_ENTER
                || propId == PropType.TIMING_CAPSULE;
    }

    /**
     * 是否可转化
     */
    public static boolean isTransformable(int propId) {
        // Only the two volunteer types qualify. The PackPropSendRecord constructor uses this check
        // to decide whether to copy gift coins.
        return propId == PropType.VOLUNTEER_CERTIFICATION
                || propId == PropType.VOLUNTEER_APPLY;
    }

    /**
     * 是否可立即使用
     */
    public static boolean isUsable(int propId) {
        // Seven types qualify: the five sendable ones plus ROOM_COVER and
        // FRANCHISE_EFFECT_ROOM_CARD. GIFT_BEAN, both volunteer types,
        // FRANCHISE_EFFECT_DYNAMIC_BUBBLE and FRANCHISE_EFFECT_BACKGROUND are not usable here.
        return propId == PackagePropConstant.PropType.FRANCHISE_BULLET
                || propId == PackagePropConstant.PropType.FRANCHISE_CHAT
                || propId == PackagePropConstant.PropType.FRANCHISE_ENTER
                || propId == PackagePropConstant.PropType.LUCKY_MONEY
                || propId == PackagePropConstant.PropType.ROOM_COVER
                || propId == PackagePropConstant.PropType.FRANCHISE_EFFECT_ROOM_CARD
                || propId == PackagePropConstant.PropType.TIMING_CAPSULE;
    }

    /**
     * 是否限时道具
     */
    public static boolean isLimited(int propId) {
        // Both time-limited types are also usable, and neither is sendable.
        return propId == PropType.ROOM_COVER
                || propId == PropType.FRANCHISE_EFFECT_ROOM_CARD;
    }

    /**
     * 是否特殊道具
     */
    public static boolean isSpecialProp(int propId) {
        // Only FRANCHISE_EFFECT_BACKGROUND qualifies, and it is in no other group.
        return propId == PropType.FRANCHISE_EFFECT_BACKGROUND;
    }
}
