/*
 * Plain data holder for a crown list: crown id, status, total count, a locations string and crown
 * entries, which default to an immutable empty list, so adding to the default throws.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Collections;
import java.util.List;

public class PartyCrownListEntity implements BaseEntity {
    public int crownId;
    public int status;
    public int totalCount;
    public String locations = "";
    public List<PartyCrownInfo> crownInfoVOList = Collections.emptyList();
}
