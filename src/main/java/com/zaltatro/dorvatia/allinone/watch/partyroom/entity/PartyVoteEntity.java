/*
 * Carries vote and crown state for one mic seat, with public fields that callers read and write
 * directly. isShowVote decides from a comma-separated seat list whether this seat's vote display
 * applies, and toString prints most fields for logging.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PartyVoteEntity implements BaseEntity {
    public int blindBoxVotesAddRatio;
    public int crownId;
    public long crownVotes;
    public int crownVotesAddRatio;
    public long firstKugouId;
    public long kugouId;
    public long lastKugouId;
    public String levelName = "";
    public String locations = "";
    public int mLocation;
    public int nowCrownLevel;
    public int oldCrownLevel;
    public int relationFirstId = -1;
    public int roomId;
    public int status;
    public long time;
    public String upCrownLevelTip = "";
    public long userId;
    public String addVotesTip = "";

    /**
     * A null or empty locations string means no restriction and returns true. Otherwise the string
     * is split on commas and true is returned if any piece exactly equals mLocation as a decimal
     * string. For example, "1,3" with mLocation 3 gives true and with mLocation 2 gives false.
     * Matching is exact text, so a piece with spaces, such as " 3", does not match 3. The loop
     * keeps going after a match, which does not change the result.
     */
    public boolean isShowVote() {
        boolean shown = false;
        if (!TextUtils.isEmpty(this.locations)) {
            for (String location : this.locations.split(",")) {
                if (TextUtils.equals(location, String.valueOf(this.mLocation))) {
                    shown = true;
                }
            }
            return shown;
        }
        return true;
    }

    /**
     * Null tip and level strings print as "". The locations field is not included.
     */
    public String toString() {
        return "PartyVoteEntity{kugouId=" + this.kugouId + ", userId=" + this.userId + ", roomId=" + this.roomId + ", crownVotes=" + this.crownVotes + ", time=" + this.time + ", firstKugouId=" + this.firstKugouId + ", lastKugouId=" + this.lastKugouId + ", status=" + this.status + ", crownId=" + this.crownId + ", mLocation=" + this.mLocation + ", relationFirstId=" + this.relationFirstId + ", upCrownLevelTip='" + (this.upCrownLevelTip == null ? "" : this.upCrownLevelTip) + "', nowCrownLevel=" + this.nowCrownLevel + ", levelName='" + (this.levelName == null ? "" : this.levelName) + "', oldCrownLevel=" + this.oldCrownLevel + ", crownVotesAddRatio=" + this.crownVotesAddRatio + ", blindBoxVotesAddRatio=" + this.blindBoxVotesAddRatio + ", addVotesTip='" + (this.addVotesTip == null ? "" : this.addVotesTip) + "'}";
    }
}
