/*
 * Carries one public flag, show, which is false by default.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class EmotionShowStateEntity implements BaseEntity {
    public boolean show;
}
