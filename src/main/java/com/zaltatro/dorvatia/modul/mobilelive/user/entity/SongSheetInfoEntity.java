/*
 * A song sheet's details as plain data: its songs, name, intro, count, play number, creator
 * nickname, logo and picture.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SongSheetInfoEntity implements BaseEntity {
    public java.util.List<com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetItemEntity> data;
    public String name;
    public String intro;
    public long count;
    public int playNum;
    public String nickname;
    public String logo;
    public String pic;
}
