package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion tab of the gift store (games and activities shown as gifts): its name and type id,
 * the 1-based place of the tab among the gift categories (0 appends it) and its entries.
 */
public class PromotionListEntity implements BaseEntity {

    /**
     * One entry of the tab: a key naming it ("dailyTask", "shake", ...), the link it opens (in
     * the app when jumpToApp is 1), the lowest user level it shows for and its red point.
     */
    public static class PromotionEntity implements BaseEntity {
        private long promotionId;
        private String key = "";
        private String link = "";
        private int jumpToApp;
        private int level;
        private int redPoint;

        public long getPromotionId() {
            return promotionId;
        }

        public String getKey() {
            return key;
        }

        public String getLink() {
            return link;
        }

        public boolean isJumpToAPP() {
            return jumpToApp == 1;
        }

        public int getLevel() {
            return level;
        }

        public int getRedPoint() {
            return redPoint;
        }

        public void setRedPoint(int redPoint) {
            this.redPoint = redPoint;
        }
    }

    private int position;
    private String typeName = "";
    private long typeId;
    private List<PromotionEntity> promotionList = new ArrayList<>();

    public int getPosition() {
        return position;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getTypeId() {
        return typeId;
    }

    public List<PromotionEntity> getPromotionList() {
        return promotionList;
    }
}
