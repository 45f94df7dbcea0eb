package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The card of a star as the star card request answers it: the star's room, name and avatar,
 * levels, verification, place and counts of pictures, videos and fans.
 */
public class StarCard implements BaseEntity {
    public int roomId;
    public String nickName = "";
    public String userLogo = "";
    public int richLevel;
    public int starLevel;
    public String authTag = "";
    public int isWeiboBigV;
    public String weiboNickName = "";
    public String location = "";
    public int picCount;
    public int videoCount;
    public int fansCount;
}
