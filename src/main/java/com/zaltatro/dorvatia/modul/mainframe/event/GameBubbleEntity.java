package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class GameBubbleEntity implements BaseEntity {
    public String title;
    public String gameCode;
    public String gameLogo;
}
