/*
 * Holds one integer state value as a BaseEntity data carrier.
 */
package com.zaltatro.dorvatia.modul.setting.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarPushStateEntity implements BaseEntity {
    public int state;
}
