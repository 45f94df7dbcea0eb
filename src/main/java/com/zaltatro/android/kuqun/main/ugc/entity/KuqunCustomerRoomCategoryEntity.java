/*
 * Data holder pairing a display name and customer type with an optional sub-category, null by
 * default.
 */
package com.zaltatro.android.kuqun.main.ugc.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KuqunCustomerRoomCategoryEntity implements BaseEntity {
    public String name = "";
    public int customerType;

    public KuqunRoomCategoryEntity.SubCategory subCategory = null;
}
