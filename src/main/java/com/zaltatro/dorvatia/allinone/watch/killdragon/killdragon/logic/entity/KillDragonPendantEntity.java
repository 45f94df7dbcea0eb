package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The kill-dragon pendant of a room: its status (-1 none, 0 collecting, 1 counting down, 2 about to
 * come, 3 over), the collecting progress against its goal (or the server's progressStr), the
 * countdown left in milliseconds and the text the pendant shows.
 */
public class KillDragonPendantEntity implements BaseEntity {
    public int status;
    public int progress;
    public int goal;
    public String progressStr;
    public long lastTime;
    public String text;
}
