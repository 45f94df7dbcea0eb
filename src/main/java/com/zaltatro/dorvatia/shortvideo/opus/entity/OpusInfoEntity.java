package com.zaltatro.dorvatia.shortvideo.opus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One short video of a user's opus list: its id and its publish time in seconds (a page comes
 * newest first).
 */
public class OpusInfoEntity implements BaseEntity {

    public String id = "";
    public long time;
}
