package com.zaltatro.dorvatia.shortvideo.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A short video of a user's list, with the list's extra business fields.
 */
public class ShortVideoTagItemEntity extends ShortVideoItemEntity {
    /** True for the video shown as the user's personal card at the head of the list. */
    public boolean is_person_card;
    public BizExtend biz_extend;

    public static class BizExtend implements BaseEntity {
        /** 1 when the video was picked for the chuanchuan tag. */
        public int pickedChuanChuan;
    }
}
