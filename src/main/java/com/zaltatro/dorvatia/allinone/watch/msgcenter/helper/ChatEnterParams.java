/*
 * Carries what a chat page is opened with and turns it into the fragment arguments. A Builder
 * fills one mutable instance through chained setters, and from() fills it from a message centre
 * row, taking the group id or the user id by chat type. toBundle then reads back only the chat
 * type, sub type, target id, target name, half-page flag and source; the logo, room, live, party,
 * showChat and header-tab values stay on the object for callers that hold it. build() hands out
 * the builder's own instance, so further setter calls on that builder change an object already
 * built.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

/**
 * What a chat page is opened with: the chat target (a user, or a group for group chats), how it
 * was reached (source) and what is known of the target's live state. toBundle turns it into the
 * arguments the chat fragments read.
 */
public class ChatEnterParams implements BaseEntity {

    /** Chat types: a one-to-one chat, a group chat. */
    public static final int CHAT_TYPE_PRIVATE = 0;
    /**
     * This is the only chat type the code here compares against, so from and toBundle treat every
     * other value as a private chat.
     */
    public static final int CHAT_TYPE_GROUP = 1;

    public long kugouId;
    public String nickname;
    public String userLogo;
    public int chatType;
    /**
     * The Builder has no setter for this; from() writes it straight onto the built object.
     */
    public int chatSubType;
    public long groupId;
    public String groupName;
    /** Where the chat was opened from; read by the chat page as its jump source. */
    public int source;
    public long roomId;
    public int liveStatus;
    public int onlineStatus;
    public long liveStartTime;
    public int ysLiveStatus;
    public int ysKugouId;
    public int partyRoomId;
    public int partyStatus;
    public String liveText;
    /** Open the chat page itself and not only the conversation list. */
    public boolean showChat;
    public boolean halfPage;
    /**
     * Neither the Builder, from() nor toBundle touches this flag; only its own getter and setter
     * do.
     */
    private boolean fromHeaderTab;

    public static Builder create() {
        return new Builder();
    }

    /**
     * The chat with the user or group of a message centre row, opened from jumpSource.
     */
    public static ChatEnterParams from(BaseMsgCenterItem item, int jumpSource) {
        // The source is set before the null check, so a null row still yields params carrying the
        // jump source, with chat type 0 (private) and all ids 0.
        Builder builder = create().setSource(jumpSource);
        if (item == null) {
            return builder.build();
        }
        // The chat type is set first; in the group branch setGroupId forces it to group again
        // anyway.
        builder.setChatType(item.getChaType())
                .setNickname(item.getNickNameTitle())
                .setUserLogo(item.getAvatarUrl())
                .setRoomId(item.getRoomId())
                .setLiveStatus(item.getLiveStatus())
                .setOnlineStatus(item.getOnlineStatus())
                .setYsLiveStatus(item.getYsLiveStatus());
        if (item.getChaType() == CHAT_TYPE_GROUP) {
            // The row's title serves as the group name, so target_nickname in the bundle is that
            // title for groups as well as for users.
            builder.setGroupId(item.getGroupId()).setGroupName(item.getNickNameTitle());
        } else {
            // A positive target id wins and any other value falls back to the uid: targetId 0 with
            // uid 42 gives kugouId 42.
            builder.setKugouId(item.getTargetId() > 0 ? item.getTargetId() : item.getUid());
        }
        ChatEnterParams params = builder.build();
        // Set after build because the Builder lacks a setter; this works only because build
        // returns the instance it filled, not a copy.
        params.chatSubType = item.getChatSubType();
        return params;
    }

    /**
     * The arguments of the chat fragments (ChatBaseFragment2 and its pages) for these params.
     */
    public static Bundle toBundle(ChatEnterParams params) {
        Bundle bundle = new Bundle();
        // Null params give an empty bundle, so the fragment falls back to its own defaults for
        // every key.
        if (params == null) {
            return bundle;
        }
        boolean group = params.chatType == CHAT_TYPE_GROUP;
        bundle.putInt("key_chat_type", params.chatType);
        bundle.putInt("key_chat_sub_type", params.chatSubType);
        // For group chats this key holds the group id, so a reader must check key_chat_type to
        // know what it is: group 7 gives target_kugouid 7.
        bundle.putLong("target_kugouid", group ? params.groupId : params.kugouId);
        String name = group ? params.groupName : params.nickname;
        // A null name leaves the key out instead of storing null.
        if (name != null) {
            bundle.putString("target_nickname", name);
        }
        bundle.putBoolean("target_half_page", params.halfPage);
        bundle.putInt("jump_source", params.source);
        return bundle;
    }

    /**
     * Changes only the type after building; groupId and kugouId keep their values.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isFromHeaderTab() {
        return fromHeaderTab;
    }

    public void setFromHeaderTab(boolean fromHeaderTab) {
        this.fromHeaderTab = fromHeaderTab;
    }

    public static class Builder {
        private final ChatEnterParams params = new ChatEnterParams();

        public Builder setKugouId(long kugouId) {
            params.kugouId = kugouId;
            return this;
        }

        public Builder setNickname(String nickname) {
            params.nickname = nickname;
            return this;
        }

        public Builder setUserLogo(String userLogo) {
            params.userLogo = userLogo;
            return this;
        }

        public Builder setChatType(int chatType) {
            params.chatType = chatType;
            return this;
        }

        /** A group chat with this group. */
        public Builder setGroupId(long groupId) {
            params.groupId = groupId;
            // Because the type is forced here, call order matters: a later
            // setChatType(CHAT_TYPE_PRIVATE) makes toBundle send kugouId while groupId stays set.
            params.chatType = CHAT_TYPE_GROUP;
            return this;
        }

        public Builder setGroupName(String groupName) {
            params.groupName = groupName;
            return this;
        }

        public Builder setSource(int source) {
            params.source = source;
            return this;
        }

        public Builder setRoomId(long roomId) {
            params.roomId = roomId;
            return this;
        }

        public Builder setLiveStatus(int liveStatus) {
            params.liveStatus = liveStatus;
            return this;
        }

        public Builder setOnlineStatus(int onlineStatus) {
            params.onlineStatus = onlineStatus;
            return this;
        }

        public Builder setLiveStartTime(long liveStartTime) {
            params.liveStartTime = liveStartTime;
            return this;
        }

        public Builder setYsLiveStatus(int ysLiveStatus) {
            params.ysLiveStatus = ysLiveStatus;
            return this;
        }

        public Builder setYsKugouId(int ysKugouId) {
            params.ysKugouId = ysKugouId;
            return this;
        }

        public Builder setPartyRoomId(int partyRoomId) {
            params.partyRoomId = partyRoomId;
            return this;
        }

        public Builder setPartyStatus(int partyStatus) {
            params.partyStatus = partyStatus;
            return this;
        }

        public Builder setLiveText(String liveText) {
            params.liveText = liveText;
            return this;
        }

        public Builder setShowChat(boolean showChat) {
            params.showChat = showChat;
            return this;
        }

        public Builder setHalfPage(boolean halfPage) {
            params.halfPage = halfPage;
            return this;
        }

        public ChatEnterParams build() {
            // Each call returns the same object.
            return params;
        }
    }
}
