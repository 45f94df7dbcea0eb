package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A game a star may offer play-together (陪玩) for: its id, its name, whether it is closed
 * (status 1) and the game areas the star picks from.
 */
public class GameConfigEntity implements BaseEntity {
    public long id;
    public String name;
    public int status;
    public List<String> areas;
}
