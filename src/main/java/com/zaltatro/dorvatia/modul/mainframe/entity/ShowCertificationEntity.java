package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ShowCertificationEntity implements BaseEntity {
    public int popupFlag;
    public String title;
    public String content;
    public String redirectUrl;
    public String confirmBtnText;
    public String cancelBtnText;
}
