package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class YoungModePopupEntity implements BaseEntity {
    private boolean needPopup;

    public boolean isNeedPopup() {
        return needPopup;
    }
}
