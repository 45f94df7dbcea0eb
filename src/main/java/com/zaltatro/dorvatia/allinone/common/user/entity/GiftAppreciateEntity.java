package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The gift appreciation (gift collection or week gallery) summary of a user: how many gifts are
 * lighted and the gifts shown on the card.
 */
public class GiftAppreciateEntity implements BaseEntity {

    private int num;

    private List<GiftEntity> collections;

    public int getNum() {
        return num;
    }

    public List<GiftEntity> getCollections() {
        return collections;
    }

    /**
     * True when there is no gift to show.
     */
    public boolean isEmpty() {
        return collections == null || collections.isEmpty();
    }

    public static class GiftEntity implements BaseEntity {

        private String logo;

        private boolean lighted;

        public String getLogo() {
            return logo;
        }

        public boolean isLighted() {
            return lighted;
        }
    }
}
