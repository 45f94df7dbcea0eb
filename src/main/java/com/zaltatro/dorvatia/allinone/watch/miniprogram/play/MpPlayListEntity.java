/*
 * Holds the parsed sidebar response for the reward and battle entries and decides whether each can
 * be shown or is running. Validity combines a FAConstant filter check with the entry's status and
 * content. Status 3 needs progress details, other statuses need a non-empty not-in-progress list,
 * and battles can also qualify through a game list. Nested objects default to empty strings and
 * lists, so readers of a present object need not null-check its text fields.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.play;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.util.ArrayList;
import java.util.List;

public class MpPlayListEntity implements BaseEntity {
    public int interval;

    public MpPlayInfo rewardInfo;
    public MpPlayInfo battleInfo;

    public String categoryName = "";
    
    public boolean isRewardValid() {
        if (rewardInfo == null) {
            return false;
        }
        // The FAConstant check runs before any content test, so a disabled bit hides the entry
        // even when its data is complete.
        if (!FAConstant.isRewardSidebarFilterBitTwo()) {
            return false;
        }
        // Example: status 3 with progressInfo is valid; status 2 with one not-in-progress item is
        // valid; status 2 with a null or empty list is not.
        if (rewardInfo.status == 3) {
            return rewardInfo.progressInfo != null;
        }
        return rewardInfo.notProgressInfo != null && rewardInfo.notProgressInfo.size() > 0;
    }
    
    /**
     * Neither progress check consults FAConstant, so an entry can report running while its valid
     * check returns false.
     */
    public boolean isRewardOnProgress() {
        if (rewardInfo == null) {
            return false;
        }
        return rewardInfo.status == 3 && rewardInfo.progressInfo != null;
    }

    public boolean isBattleOnProgress() {
        if (battleInfo == null) {
            return false;
        }
        return battleInfo.status == 3 && battleInfo.progressInfo != null;
    }

    public boolean isBattleValid() {
        if (battleInfo == null) {
            return false;
        }
        if (!FAConstant.isRewardSidebarFilterBitOne()) {
            return false;
        }
        if (battleInfo.status == 3) {
            return battleInfo.progressInfo != null;
        }

        // A non-empty game list makes any status other than 3 valid, even 1. Example: status 1
        // with no games and two not-in-progress items is invalid, while status 2 with the same
        // data is valid.
        if (battleInfo.gameList != null && battleInfo.gameList.size() > 0) {
            return true;
        }
        if (battleInfo.status == 1) {
            return false;
        }

        return battleInfo.notProgressInfo != null && battleInfo.notProgressInfo.size() > 0;

    }
    
    public static class Countdown implements BaseEntity {
        public long startTime;
        public long mobileTime;
        public long serverTime;
    }

    public static class ProgressInfo implements BaseEntity {
        public long uniqueId;
        public String title = "";
        public String subtitle = "";
        public List<String> logos = new ArrayList<>(0);

        public Countdown countdown = new Countdown();
        public AppInfo appInfo = new AppInfo();
        public int roomId;
        
        public int state;
    }

    public static class AppInfo implements BaseEntity {
        public String appName = "";
        public String appLogo = "";
        public String appId = "";
    }

    public static class GiftInfo implements BaseEntity {
        public String giftName = "";
        public String giftLogo = "";
        public String giftPrice = "";
        public String giftUnit = "";
        public int num;
        public int giftType;
    }

    public static class NotProgressInfo implements BaseEntity {
        public long uniqueId;
        public String title = "";
        public String subtitle = "";
        public List<String> logos = new ArrayList<>(0);
        public AppInfo appInfo = new AppInfo();
        public GiftInfo giftInfo = new GiftInfo();
        public List<String> gameLogos = new ArrayList<>(0);
    }

    public static class MPGameInfo implements BaseEntity {
        public String appRule = "";

        public String appLogo = "";
        public String appName = "";
        public String appId = "";
        public String appRemark = "";
        public String bgColorHigh = "#DBFAFF";
        public String bgColorLow = "#F0FDFF";
    }

    public static class MpPlayInfo implements BaseEntity {
        public int status;
        public int type;
        public String tips = "";
        /**
         * progressInfo, notProgressInfo and gameList start null, which is why every check above
         * tests them before use.
         */
        public ProgressInfo progressInfo;
        public List<NotProgressInfo> notProgressInfo;
        public String backgroundUrl = "";
        public int notProgressIndex;

        public String gameListTips = "";
        public List<MPGameInfo> gameList;
    }
}
