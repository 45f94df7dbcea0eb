package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The tank game state (cmd 400112): the game's time, PK and user, with the tank when there is one.
 */
public class TankGameInfoEntity implements BaseEntity {
    public long systime;
    public long pkId;
    public long timeAt;
    public long kgId;
    public TankDetailInfo tankInfo;

    /**
     * Where the tank is, how it and its gun are turned and the shot's force.
     */
    public static class TankDetailInfo implements BaseEntity {
        public int tankId;
        public int x;
        public int y;
        public int tankAngle;
        public int gunAngle;
        public int horizontal;
        public int force;
    }
}
