package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SignProgressStatusEntity implements BaseEntity {
    public String progress;
    public String clanName;
}
