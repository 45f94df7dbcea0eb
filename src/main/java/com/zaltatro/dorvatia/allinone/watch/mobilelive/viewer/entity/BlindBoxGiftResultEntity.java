package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * What a sent blind box turned out to hold (the gift box detail request): the box's detail id and
 * the gifts drawn from it.
 */
public class BlindBoxGiftResultEntity implements BaseEntity {
    public String boxDetailId = "";
    public List<BlindBoxGiftEntity> details;

    /**
     * One gift drawn from the box: its name and count, its images (the mobile one first, the
     * transparent one when there is none) and isRare 1 for a rare gift.
     */
    public static class BlindBoxGiftEntity implements BaseEntity {
        public String name = "";
        public int num;
        public String mobileImage = "";
        public String imageTrans = "";
        public int isRare;
    }
}
