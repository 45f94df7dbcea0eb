package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;

import java.util.List;

/**
 * One page of a star's songs; total is the number of songs the star has.
 */
public class MySongListEntity implements BaseEntity {

    public int total;

    public List<FxSong> list;
}
