package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extra of the party home page's room click/exposure statistics, sent as JSON: the entry type,
 * whether the user follows the room (1) or not (0), the users on mic, the users in the room and
 * the room's position in the list.
 */
public class PrReportEntity implements BaseEntity {
    public int type;
    public int isFollow;
    public int micNum;
    public long userNum;
    public int position;

    public PrReportEntity(int type, int isFollow, int micNum, long userNum, int position) {
        this.type = type;
        this.isFollow = isFollow;
        this.micNum = micNum;
        this.userNum = userNum;
        this.position = position;
    }
}
