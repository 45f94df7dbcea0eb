package com.zaltatro.dorvatia.modul.playlist.bi;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Where an exposed list card stood: its list position and the category of the list.
 */
public class PlayExpoBiEntity implements BaseEntity {

    public int position;

    public int cid;
}
