package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A batch of random nicknames offered to the user. grayUser 2 means the user has been offered
 * names before and no further offers are due.
 */
public class RandomNicknameEntity implements BaseEntity {
    public int grayUser;
    public List<String> nickNamelist;
}
