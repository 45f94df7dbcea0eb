package com.zaltatro.dorvatia.allinone.watch.bossteam.team;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One boss team as its detail page shows it: name, leader, member count and creation time.
 */
public class TeamDetailEntity implements BaseEntity {
    public long bossGroupId; //老板团ID
    public String groupName = ""; //老板团名称
    public String masterNickname = ""; //团长昵称
    public long masterKugouId; //团长酷狗ID
    public int memberNum; //成员人数
    public long createTime; //创建时间
}
