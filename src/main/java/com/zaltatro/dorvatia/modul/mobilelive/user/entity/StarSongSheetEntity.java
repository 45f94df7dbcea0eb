/*
 * One of the star's song sheets as plain data: name, count held as text, picture, def and source
 * codes, ids and canPlay.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarSongSheetEntity implements BaseEntity {
    public String name;
    public String count;
    public String pic;
    public int def;
    public int source;
    public long listId;
    public String listCreateGid;
    public String globalCollectionId;
    public boolean canPlay;
}
