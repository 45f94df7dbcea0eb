/*
 * Carries one gift's progress as a current count against a target count.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class GalleryGiftProgressEntity implements BaseEntity {
    public int giftId;
    public int targetNum;
    public int currNum;
}
