package com.zaltatro.dorvatia.modul.mobilelive.teampk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The team PK league of the signed-in star; an empty id means the star has joined no league.
 */
public class StarLeagueInfo implements BaseEntity {

    private String id;

    public String getId() {
        return id;
    }
}
