/*
 * One star in an AnchorFansList page; AnchorSearchHelper keeps it when anchorNickName contains the
 * keyword.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class AnchorFansEntity implements BaseEntity {
    public String anchorUserLogo;
    public String anchorNickName;
    public int anchorLevel;
    public int anchorStatus;
    public long anchorKugouId;
}
