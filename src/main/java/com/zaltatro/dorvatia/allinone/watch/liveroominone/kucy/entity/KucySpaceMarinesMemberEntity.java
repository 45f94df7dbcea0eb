/*
 * A star's space marines list as the server sends it: totalNum, the members in starTeamList and a
 * separate myStarTeam entry. KucyMemberAdapter shows each MemberEntity's rankId, avatar and
 * nickName, and hands userId and kugouId to its listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KucySpaceMarinesMemberEntity implements BaseEntity {
    public int totalNum;
    public java.util.List<MemberEntity> starTeamList;
    public MemberEntity myStarTeam;

    public static class MemberEntity implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName;
        public String avatar;
        public int avatarType;
        public int rankId;
        public int kcyLevel;
        public int starTeamLevel;
        public int intimacyLevel;
        public int plateId;
        public String plateName;
        /** End of the membership, in milliseconds. */
        public long endTime;
    }
}
