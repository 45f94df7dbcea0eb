/*
 * Models a party room listing: a total count, the room rows and a list of followed rooms.
 * PartyRoomInfo serves both as a normal room row and as three kinds of synthetic rows (a header
 * carrying followed rooms, a row carrying playing-game groups, and a title row). Each synthetic
 * row is built by a static factory that sets one boolean flag and leaves every other field at its
 * default. Many getters turn a null field into "" or a new empty list. PartyRoomTagEntity compares
 * by value over its four strings.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PartyRoomListEntity implements BaseEntity {
    private int totalCount;
    /**
     * Both lists start empty, but their setters accept null, so callers of getListVOList and
     * getFollowVOList may get null back.
     */
    private List<PartyRoomInfo> listVOList = new ArrayList();
    private List<FollowPartyRoom> followVOList = new ArrayList();

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PartyRoomInfo> getListVOList() {
        return this.listVOList;
    }

    public void setListVOList(List<PartyRoomInfo> list) {
        this.listVOList = list;
    }

    public List<FollowPartyRoom> getFollowVOList() {
        return this.followVOList;
    }

    public void setFollowVOList(List<FollowPartyRoom> followVOList) {
        this.followVOList = followVOList;
    }

    public static class GameInfo implements BaseEntity {
        private String gameTitle = "";
        private String gameIcon = "";

        public String getGameTitle() {
            return this.gameTitle;
        }

        public void setGameTitle(String gameTitle) {
            this.gameTitle = gameTitle;
        }

        public String getGameIcon() {
            return this.gameIcon;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }
    }

    /**
     * One row of the room list. Which of the flags isHeader, isGameListItem and isPlayRoomTitle is
     * set decides whether it is a real room or a synthetic row.
     */
    public static class PartyRoomInfo implements BaseEntity {
        private int groupId;
        private boolean isGameListItem;
        private boolean isHeader;
        private boolean isPlayRoomTitle;
        private long kugouId;
        private int roomId;
        private int type;
        private long userSize;
        /**
         * Unlike the string fields, gameInfo defaults to null, so getGameInfo can return null.
         */
        private GameInfo gameInfo = null;
        private int isPlayGame = 0;
        private String roomName = "";
        private String roomCover = "";
        private String mcUserName = "";
        private String mcUserLogo = "";
        private List<String> micUserList = new ArrayList();
        private List<PartyRoomTagEntity> dressList = new ArrayList();
        private List<FollowPartyRoom> followVOList = new ArrayList();
        private List<PartyRoomPlayingGameInfo.GameVOList> gameVOList = new ArrayList();
        public static final int TYPE_IN_GAME = 1;
        public static final int TYPE_REDAY = 2;
        public static final int TYPE_NOT = 0;

        public boolean isPlayRoomTitle() {
            return this.isPlayRoomTitle;
        }

        public void setPlayRoomTitle(boolean playRoomTitle) {
            this.isPlayRoomTitle = playRoomTitle;
        }

        public boolean isGameListItem() {
            return this.isGameListItem;
        }

        public void setGameListItem(boolean gameListItem) {
            this.isGameListItem = gameListItem;
        }

        public List<PartyRoomPlayingGameInfo.GameVOList> getGameVOList() {
            return this.gameVOList;
        }

        public void setGameVOList(List<PartyRoomPlayingGameInfo.GameVOList> gameVOList) {
            this.gameVOList = gameVOList;
        }

        public int getIsPlayGame() {
            return this.isPlayGame;
        }

        public void setIsPlayGame(int isPlayGame) {
            this.isPlayGame = isPlayGame;
        }

        public GameInfo getGameInfo() {
            return this.gameInfo;
        }

        public void setGameInfo(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
        }

        public int getRoomId() {
            return this.roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRoomCover(String roomCover) {
            this.roomCover = roomCover;
        }

        /**
         * This getter and the next three return "" when the field holds null, so callers never get
         * null strings from them.
         */
        public String getRoomCover() {
            String roomCover = this.roomCover;
            return roomCover == null ? "" : roomCover;
        }

        public String getRoomName() {
            String roomName = this.roomName;
            return roomName == null ? "" : roomName;
        }

        public String getMcUserLogo() {
            String mcUserLogo = this.mcUserLogo;
            return mcUserLogo == null ? "" : mcUserLogo;
        }

        public String getMcUserName() {
            String mcUserName = this.mcUserName;
            return mcUserName == null ? "" : mcUserName;
        }

        public long getUserSize() {
            return this.userSize;
        }

        /**
         * Only a type of exactly 1 counts as followed; 0 or any other value reads as not followed.
         */
        public boolean isFollowed() {
            return this.type == 1;
        }

        /**
         * When the field is null, a new empty list is returned but not stored, so anything added
         * to that list is lost on the next call.
         */
        public List<String> getMicUserList() {
            List<String> list = this.micUserList;
            return list == null ? new ArrayList() : list;
        }

        public boolean isHeader() {
            return this.isHeader;
        }

        public void setHeader(boolean header) {
            this.isHeader = header;
        }

        public List<FollowPartyRoom> getFollowVOList() {
            return this.followVOList;
        }

        public void setFollowVOList(List<FollowPartyRoom> followVOList) {
            this.followVOList = followVOList;
        }

        public long getKugouId() {
            return this.kugouId;
        }

        /**
         * True only for a non-null, non-empty dressList; in that case getDressList returns the
         * stored list with its items.
         */
        public boolean canShowNewLabel() {
            List<PartyRoomTagEntity> list = this.dressList;
            return list != null && list.size() > 0;
        }

        public int getGroupId() {
            return this.groupId;
        }

        /**
         * Same null rule as getMicUserList: a fresh empty list that is not kept.
         */
        public List<PartyRoomTagEntity> getDressList() {
            List<PartyRoomTagEntity> list = this.dressList;
            return list == null ? new ArrayList() : list;
        }

        /**
         * Builds the header row that carries the followed rooms; roomId, names and counts stay at
         * their defaults (0 and "").
         */
        public static PartyRoomInfo createHeaderInfo(List<FollowPartyRoom> list) {
            PartyRoomInfo partyRoomInfo = new PartyRoomInfo();
            partyRoomInfo.setHeader(true);
            partyRoomInfo.setFollowVOList(list);
            return partyRoomInfo;
        }

        /**
         * Builds a row that carries grouped playing-game data instead of a single room; only the
         * game list and its flag are set.
         */
        public static PartyRoomInfo createPlayingGmaeList(List<PartyRoomPlayingGameInfo.GameVOList> list) {
            PartyRoomInfo partyRoomInfo = new PartyRoomInfo();
            partyRoomInfo.setGameListItem(true);
            partyRoomInfo.setGameVOList(list);
            return partyRoomInfo;
        }

        /**
         * Builds a title row with no payload, marked only by isPlayRoomTitle.
         */
        public static PartyRoomInfo createPlayRoomTitle() {
            PartyRoomInfo partyRoomInfo = new PartyRoomInfo();
            partyRoomInfo.setPlayRoomTitle(true);
            return partyRoomInfo;
        }
    }

    /**
     * A tag shown on a room: text content, an image url and two color strings.
     */
    public static class PartyRoomTagEntity implements BaseEntity {
        public static final int DEFAULT_FONT_COLOR = -16777216;
        public static final int DEFAULT_START_COLOR = -1;
        private String backgroundColor = "";
        private String contentColor = "";
        private String content = "";
        private String url = "";

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return this.content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBackgroundColor() {
            return this.backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getContentColor() {
            return this.contentColor;
        }

        public void setContentColor(String contentColor) {
            this.contentColor = contentColor;
        }

        /**
         * A text tag is shown only when there is content and no url. Since isShowTagImage needs a
         * non-empty url, the two never both hold true, and both are false when content and url are
         * both empty. For example, content "x" with url "" gives a text tag, and setting any url
         * switches it to the image tag.
         */
        public boolean isShowVersionFiveTag() {
            return !TextUtils.isEmpty(this.content) && TextUtils.isEmpty(this.url);
        }

        public boolean isShowTagImage() {
            return !TextUtils.isEmpty(this.url);
        }

        /**
         * Two tags are equal when all four strings match; TextUtils.equals treats two nulls as
         * equal. The getClass check means a subclass instance never equals a base instance.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            PartyRoomTagEntity partyRoomTagEntity = (PartyRoomTagEntity) obj;
            return TextUtils.equals(this.url, partyRoomTagEntity.url) && TextUtils.equals(this.content, partyRoomTagEntity.content) && TextUtils.equals(this.backgroundColor, partyRoomTagEntity.backgroundColor) && TextUtils.equals(this.contentColor, partyRoomTagEntity.contentColor);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal tags always hash the
            // same; Objects.hash also accepts null fields.
            return Objects.hash(this.url, this.content, this.backgroundColor, this.contentColor);
        }
    }

    /**
     * A followed room entry. name and groupId have no setters here, and getNickName returns ""
     * when name is null.
     */
    public static class FollowPartyRoom implements BaseEntity {
        private String memberCover = "";
        private String name = "";
        private int groupId;
        private long kugouId;
        private int roomId;

        public int getRoomId() {
            return this.roomId;
        }

        public void setKugouId(long kugouId) {
            this.kugouId = kugouId;
        }

        public long getKugouId() {
            return this.kugouId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getMemberCover() {
            return this.memberCover;
        }

        public void setMemberCover(String memberCover) {
            this.memberCover = memberCover;
        }

        public String getNickName() {
            String name = this.name;
            return name == null ? "" : name;
        }

        public int getGroupId() {
            return this.groupId;
        }
    }
}
