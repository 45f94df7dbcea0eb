package com.zaltatro.dorvatia.modul.auth.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One kind of identity document the real-name check accepts: its code (0 ID card, 2 and 3 the
 * other cards with a back side, ...) and the name shown in the picker.
 */
public class IdentityTypeEntity implements BaseEntity {

    private int typeCode;

    private String typeName;

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
