package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LevelInfo;

import java.util.List;

/**
 * A PK action of the socket (cmd 613): a stage change, a heartbeat, a vote. Its content names the
 * action, the PK it belongs to and the state of both sides.
 */
public class MobilePKActionMsg extends MobileSocketEntity {
    public Content content;

    /** The chief fans of the master side that the stage message carries, or null without one. */
    public static ArtPkInfo.FisrtFansInfo parseFisrtFansInfo(Content content) {
        if (content == null || content.chiefFansKugouId <= 0) {
            return null;
        }
        ArtPkInfo.FisrtFansInfo info = new ArtPkInfo.FisrtFansInfo();
        info.chiefFansKugouId = content.chiefFansKugouId;
        info.chiefFansNickName = content.chiefFansNickName;
        info.chiefFansLogo = content.chiefFansLogo;
        return info;
    }

    public static class Content implements BaseEntity {
        public String actionId = "";
        public int id;
        public String stage = "";
        public int matchType;
        public int result;
        public int duration;
        public int progress;
        public String topic = "";
        public List<String> topicList;
        /** Seconds the matching waits before the PK starts. */
        public int matchDelaySeconds;
        public String gameType = "";
        public ArtPkInfo.Egg egg;
        public EarlyStopMicInfo earlyStopMicInfo;
        /** Only votes of a PK whose id the room shows go to the chat; see NO_LINKS_PK_VOTES. */
        public boolean showInMsg;

        public long masterKugouId;
        public String masterNickName = "";
        public String masterUserLogo = "";
        public LevelInfo masterLevelInfo;
        public int masterAdventure;
        public long masterVotes;
        public long competitorKugouId;
        public String competitorNickName = "";
        public String competitorUserLogo = "";
        public LevelInfo competitorLevelInfo;
        public int competitoAdventure;
        public long competitorVotes;
        public long chiefFansKugouId;
        public String chiefFansNickName = "";
        public String chiefFansLogo = "";

        /** True when the vote is for the master side. */
        public boolean master;
        public long votes;
        public long total;
        /** 0 for a gift vote; set for the votes of real singing and guessing songs. */
        public int type;
        public int magicTrueSingLevel;
        public int messageType;
        /** The tickets of a cross-platform PK, set by the room before the message is handed on. */
        public com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.CrossPkTicketEntity ticketEntity;
        public String ext = "";
        /** 1 when the star charged extra votes. */
        public int addVotesType;
        public int extraShow;
        public int extraPercent;
        public boolean isSpecialExtraGift;
        public String specialExtraContent = "";
        public int specialExtraMultiple;

        /** The voter; hidden for a star VIP in hiding. */
        public long userId;
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
        public boolean isStarVipHide;
        public long starUserId;
        public long starKugouId;
        public String starNickName = "";
        public String giftName = "";
        public String image = "";
        public int giftNum;
        public long coin;

        public boolean isValidResult() {
            return result != 0;
        }

        public boolean isRealSingOrGuessSong() {
            return type != 0;
        }

        /** Adventure runs only when both sides turned it on. */
        public boolean isEnableAdventure() {
            return masterAdventure == 1 && competitoAdventure == 1;
        }
    }

    /** A star that ended the mic early; earlyType 1 is the active stop. */
    public static class EarlyStopMicInfo implements BaseEntity {
        public int earlyType;
        public String activeStopStarId = "";
    }
}
