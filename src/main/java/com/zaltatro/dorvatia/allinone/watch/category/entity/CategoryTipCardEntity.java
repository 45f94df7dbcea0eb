/*
 * Holds one tip text string, which is empty by default rather than null.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CategoryTipCardEntity implements BaseEntity {
    public String content = ""; // 提示内容
}
