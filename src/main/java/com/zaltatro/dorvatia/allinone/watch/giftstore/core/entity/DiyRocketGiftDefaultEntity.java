/*
 * Groups the default data for DIY rocket and aircraft gifts: a list of banners, one rocket entry
 * and one aircraft entry. Each entry pairs a make id and gift info with its own part list. Rocket
 * entries hold DiyRocketPartEntity parts and aircraft entries hold DiyCarPartEntity parts. The
 * banner, rocket and aircraft fields have no defaults, so they stay null until assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity.DiyRocketPartEntity;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.util.List;

/**
 * DIY 火箭与飞机礼物的默认配置
 */
public class DiyRocketGiftDefaultEntity implements BaseEntity {
    public List<Banner> banner;
    public DiyRocketGiftEntity rocket;
    public DiyCarGiftEntity aircraft;

    /**
     * Prints only the rocket entry, leaving banner and aircraft out. The rocket's own toString
     * leaves out its parts list in turn.
     */
    @Override
    public String toString() {
        return "DiyRocketGiftDefaultEntity{" +
                "rocket=" + rocket +
                '}';
    }

    public static class ContainerInfo implements BaseEntity {
        public long containerType;
        public String containerH5 = "";
    }

    /**
     * Unlike the aircraft entry, makeId here has no empty default, so it stays null until
     * assigned.
     */
    public static class DiyRocketGiftEntity implements BaseEntity {
        public String makeId;
        public GiftInfo giftInfo;
        public List<DiyRocketPartEntity> partsList;

        @Override
        public String toString() {
            return "DiyRocketGiftEntity{" +
                    "makeId=" + makeId +
                    ", giftInfo=" + giftInfo +
                    '}';
        }
    }

    public static class DiyCarGiftEntity implements BaseEntity {
        public String makeId = "";
        public GiftInfo giftInfo;
        public List<DiyCarPartEntity> partsList;

        @Override
        public String toString() {
            return "DiyRocketGiftEntity{" +
                    "makeId=" + makeId +
                    ", giftInfo=" + giftInfo +
                    '}';
        }
    }

    /**
     * Gift id and price are long here, while Banner.giftId and GiftStyleInfo.giftPrice are int, so
     * comparing them across classes widens the int value.
     */
    public static class GiftInfo implements BaseEntity {
        public long giftId;
        public String giftName = "";
        public long giftPrice;
        public String giftIcon = "";

        @Override
        public String toString() {
            return "GiftInfo{" +
                    "giftId=" + giftId +
                    ", giftPrice=" + giftPrice +
                    ", giftName='" + giftName + '\'' +
                    ", giftIcon='" + giftIcon + '\'' +
                    '}';
        }
    }

    public static class GiftStyleInfo implements BaseEntity {
        public String giftName = "";
        public int giftPrice;
        public String pcGiftIcon = "";
        public String appGiftIcon = "";
        public String pcGiftDynIcon = "";
        public String appGiftDynIcon = "";
        public boolean needReplaceIcon;
        public String cornerMarkerText = "";
    }

    /**
     * The nested giftStyleInfo and containerInfo objects have no default and stay null until set,
     * whatever the giftStyleReplace and containerEnabled flags beside them hold.
     */
    public static class Banner implements BaseEntity {
        public int giftId;
        public String bannerBizType;
        public int currentLevel;
        public boolean giftStyleReplace;
        public GiftStyleInfo giftStyleInfo;
        public boolean containerEnabled;
        public ContainerInfo containerInfo;
    }
}
