package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The h265_black_list config value: isAll 1 blocks HEVC on every device, else the device models
 * in modelList are blocked.
 */
public class HevcBlackListConfigEntity implements BaseEntity {
    public int isAll;
    public List<String> modelList;
}
