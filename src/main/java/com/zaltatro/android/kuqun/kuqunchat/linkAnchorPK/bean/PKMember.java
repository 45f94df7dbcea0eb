package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of an anchor PK: the room and its anchor, the anchor's stream for the link, the PK
 * score and record, grade, badges, contributors, the banner text and the link records of the
 * side's seat (the head of the list is the record on show).
 */
public class PKMember {
    private int groupId;
    private int roomId;
    private long memberId;
    private String name;
    private String avatarUrl;
    private String streamId;
    private long micUserId;
    private String micChannelId;
    private int score;
    private int winCount;
    private int loseCount;
    private int drawCount;
    private int streak;
    private int gradeTier;
    private int gradeLevel;
    private int starCount;
    private int badgeCount;
    private int extraBadgeCount;
    private boolean canInvite;
    private String text;
    private List<PKContributeResult.Rank> contributeRanks;
    private final List<LinkAnchorInfo> linkInfos = new ArrayList<>();

    /** A member is usable once it belongs to a room. */
    public boolean isValid() {
        return groupId > 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public long getMicUserId() {
        return micUserId;
    }

    public void setMicUserId(long micUserId) {
        this.micUserId = micUserId;
    }

    public String getMicChannelId() {
        return micChannelId;
    }

    public void setMicChannelId(String micChannelId) {
        this.micChannelId = micChannelId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public void setLoseCount(int loseCount) {
        this.loseCount = loseCount;
    }

    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    public int getGradeTier() {
        return gradeTier;
    }

    public void setGradeTier(int gradeTier) {
        this.gradeTier = gradeTier;
    }

    public int getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(int gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public int getExtraBadgeCount() {
        return extraBadgeCount;
    }

    public void setExtraBadgeCount(int extraBadgeCount) {
        this.extraBadgeCount = extraBadgeCount;
    }

    public boolean canInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<PKContributeResult.Rank> getContributeRanks() {
        return contributeRanks;
    }

    public void setContributeRanks(List<PKContributeResult.Rank> contributeRanks) {
        this.contributeRanks = contributeRanks;
    }

    /** Replaces the side's link records; the first is put on show. */
    public void setLinkInfos(List<LinkAnchorInfo> records) {
        linkInfos.clear();
        if (records != null) {
            linkInfos.addAll(records);
        }
    }

    /** The link record on show, or null. */
    public LinkAnchorInfo getDetailInfo() {
        return linkInfos.isEmpty() ? null : linkInfos.get(0);
    }

    /** Drops the record on show, whose time ran out, and returns the next one, or null. */
    public LinkAnchorInfo getLinkInfo() {
        if (!linkInfos.isEmpty()) {
            linkInfos.remove(0);
        }
        return getDetailInfo();
    }
}
