package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * State of an art PK between two stars, as the PK info request and the PK socket messages carry
 * it. The master side started the PK; the competitor side was matched against it.
 */
public class ArtPkInfo implements BaseEntity {
    /** Stages in which the PK runs: the vote round, then the punishment choice and punishment. */
    public static final String STAGE_PK = "pk";
    public static final String STAGE_CHOOSE = "choose";
    public static final String STAGE_PUNISH = "punish";

    /** matchType of a star ceremony PK. */
    public static final int MATCH_TYPE_STAR_CEREMONY = 8;

    public int id;
    public String stage;
    public int matchType;
    /** 1 when the viewer's room is the master side. */
    public int isMaster;
    /** 0 while no result is known; otherwise 1 master won, 2 competitor won, 3 draw. */
    public int result;
    public int duration;
    public int progress;
    public String topic;
    public String punishTopic;
    public CharSequence mClanPkTopic;
    public String mCustomTopic;
    public String mGameRuleDesc;
    public boolean mGuessSongIsFinshed;
    public String moduleName;
    public int moduleId;
    public int linkCategory;
    public int linkStyle;
    /** 2 when the link between the two rooms dropped. */
    public int disconnect;
    public boolean hidePkInfoAfterResult;
    /** 1 cross-platform PK, 2 cross-platform PK inside one platform, 3 simple cross PK. */
    public int crossPk;
    /** 1 when the votes come from real singing. */
    public int realSingVote;
    public int reportType;
    public boolean clickFinishPkStartAgain;

    public int masterRoomId;
    public long masterKugouId;
    public long masterUserId;
    public String masterNickName;
    public String masterUserLogo;
    /** Star level of the master side. */
    public int masterLevel;
    public long masterVotes;
    public VerifyInfo masterVerifyInfo;
    public CrossPKInfoEntity masterPlatformInfo;

    public int competitorRoomId;
    public long competitorKugouId;
    public long competitorUserId;
    public String competitorNickName;
    public String competitorUserLogo;
    /** Star level of the competitor side. */
    public int competitorLevel;
    public long competitorVotes;
    public VerifyInfo competitorVerifyInfo;
    public CrossPKInfoEntity competitorPlatformInfo;

    public long chiefFansKugouId;
    public String chiefFansNickName;
    public String chiefFansLogo;

    public StageDetailDto stageDetailDto;
    public PkConfig pkConfig;
    public Ext ext;
    public FunnyPkEntity game;

    public boolean isInPK() {
        return STAGE_PK.equals(stage) || STAGE_CHOOSE.equals(stage) || STAGE_PUNISH.equals(stage);
    }

    public boolean isValidResult() {
        return result != 0;
    }

    public boolean isCrossPlatfromPk() {
        return crossPk == 1;
    }

    public boolean isCrossPkInnerPk() {
        return crossPk == 2;
    }

    public boolean isCrossPkSimple() {
        return crossPk == 3;
    }

    /** The other platform's id (1 is this platform), 0 when the PK stays on this platform. */
    public int getCrossPkThirdplat() {
        CrossPKInfoEntity other = isMaster == 1 ? competitorPlatformInfo : masterPlatformInfo;
        return other != null ? other.platformId : 0;
    }

    public boolean isRealSingVote() {
        return realSingVote == 1;
    }

    public int getReportType() {
        return reportType;
    }

    public boolean chiefFansValid() {
        return chiefFansKugouId > 0L && !TextUtils.isEmpty(chiefFansNickName);
    }

    public void setClickFinishPkStartAgain(boolean clickFinishPkStartAgain) {
        this.clickFinishPkStartAgain = clickFinishPkStartAgain;
    }

    /** A copy of the chief fan of this PK, so later updates of the PK leave it unchanged. */
    public FisrtFansInfo cloneFisrFans() {
        FisrtFansInfo info = new FisrtFansInfo();
        info.chiefFansKugouId = chiefFansKugouId;
        info.chiefFansNickName = chiefFansNickName;
        info.chiefFansLogo = chiefFansLogo;
        return info;
    }

    public static boolean isStarCeremonyPK(ArtPkInfo info) {
        return info != null && info.matchType == MATCH_TYPE_STAR_CEREMONY;
    }

    public static class StageDetailDto implements BaseEntity {
        public String pkStageName;
        public String chooseStageName;
        public String punishStageName;
    }

    public static class PkConfig implements BaseEntity {
        /** Votes times this rate give the star-coin value of the votes. */
        public double exchangeRate;
    }

    public static class Ext implements BaseEntity {
        public String centerPkId;
    }

    public static class VerifyInfo implements BaseEntity {
        public int isOfficialSinger;
        public SingerExtEntity singerExt;

        public boolean isOfficialSinger() {
            return isOfficialSinger == 1;
        }

        public SingerExtEntity getSingerExt() {
            return singerExt;
        }
    }

    /** The platform one side of a cross-platform PK streams on (platformId 1 is this app). */
    public static class CrossPKInfoEntity implements BaseEntity {
        public int platformId;
        /** The other platform's star in the cross-platform PK. */
        public String starId;
        public String platformName;
        public String platformLogo;
        public CrossPKCrossInfo crossInfo;
        /** 1 when the other side streams video with sound. */
        public int videoType;
    }

    /** How to open the other platform's room: its app package, scheme and web url. */
    public static class CrossPKCrossInfo implements BaseEntity {
        public String packageName;
        public String scheme;
        public String url;
        /** The other platform's logo. */
        public String logo;
    }

    public static class FisrtFansInfo implements BaseEntity {
        public long chiefFansKugouId;
        public String chiefFansNickName;
        public String chiefFansLogo;
    }

    /** The funny-PK game played during the PK, with its eggs. */
    public static class FunnyPkEntity implements BaseEntity {
        /** Id of the PK the game belongs to. */
        public int id;
        public boolean active;
        public String gameType = "";
        public Egg egg;
        /** The adventure round of the PK (ArtPkAdventureDelegate). */
        public PkAdventureInfoEntity adventure;
    }

    /** The egg round of a funny PK: which side's fans hit the egg more within its duration. */
    public static class Egg implements BaseEntity {
        /** True when the viewer's room is the master side. */
        public boolean isMaster;
        /** True when the master side voted first. */
        public boolean masterVote;
        public long masterVotes;
        public long competitorVotes;
        /** Votes of the viewer's own side. */
        public long votes;
        public int duration;
        public int progress;
        /** 0 while running; otherwise the outcome. */
        public int result;
        /** Seconds the result stays on screen. */
        public int resultShow;
        public String name;

        public boolean isOver() {
            return result != 0 || progress >= duration;
        }

        @Override
        public String toString() {
            return "Egg{isMaster=" + isMaster + ", masterVotes=" + masterVotes + ", competitorVotes="
                    + competitorVotes + ", progress=" + progress + "/" + duration + ", result=" + result + "}";
        }
    }
}
