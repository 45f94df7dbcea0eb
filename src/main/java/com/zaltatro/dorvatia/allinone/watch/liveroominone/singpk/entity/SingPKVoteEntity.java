/*
 * Carries one vote update for a singing PK: the vote's coin, votes and gift, each side's vote
 * total, and the top fan lists for the master side and the competitor side. selfMaster tells which
 * side the viewer belongs to, and getSelfFans and getGuestFans use it to return the fan lists from
 * the viewer's point of view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity;

import java.util.List;

public class SingPKVoteEntity implements BaseEntity {
    public long id ;
    public long coin;
    public long votes;
    public GiftInfo giftInfo;
    /**
     * Any value other than 1, including the default 0, counts the viewer as the competitor side.
     */
    public int selfMaster;   //1 表示自己是主唱方
    public long masterVotes;   //主唱方票数
    public long competitorVotes;    //挑战方票数
    public String actionId = "";
    public long pkId;
    public List<SingPkDetailEntity.SingPkFansInfo> masterTops;
    public List<SingPkDetailEntity.SingPkFansInfo> competitorTops;
    public long time;

    public List<SingPkDetailEntity.SingPkFansInfo> getSelfFans() {
        // Returns the list reference as stored, which may be null if the data left it out.
        return selfMaster == 1 ? masterTops : competitorTops ;
    }

    public List<SingPkDetailEntity.SingPkFansInfo> getGuestFans() {
        // The mirror of getSelfFans; the two always return different lists.
        return selfMaster == 1 ? competitorTops : masterTops ;
    }

    @Override
    public String toString() {
        // Prints pkId in single quotes although it is a long; time is not included.
        return "SingPKVoteEntity{" +
                "id=" + id +
                ", coin=" + coin +
                ", votes=" + votes +
                ", giftInfo=" + giftInfo +
                ", selfMaster=" + selfMaster +
                ", masterVotes=" + masterVotes +
                ", competitorVotes=" + competitorVotes +
                ", actionId='" + actionId + '\'' +
                ", pkId='" + pkId + '\'' +
                ", masterTops=" + masterTops +
                ", competitorTops=" + competitorTops +
                '}';
    }


    /**
     * Gift attached to a vote; name and image start as empty strings, so they are not null unless
     * assigned null.
     */
    public static class GiftInfo implements BaseEntity {
        public long id;
        public long num;
        public String name = "";
        public String image = "";
        @Override
        public String toString() {
            return "GiftInfo{" +
                    "id=" + id +
                    ", num=" + num +
                    ", name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }


}
