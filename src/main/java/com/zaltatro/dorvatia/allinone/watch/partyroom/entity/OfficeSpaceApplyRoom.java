/*
 * Declares a BaseEntity type that has no fields of its own.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class OfficeSpaceApplyRoom implements BaseEntity {
}
