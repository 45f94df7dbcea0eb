package com.zaltatro.dorvatia.allinone.base.famp.ui.utils.invite;

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.match.MatchInfoHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the share/invite data a mini program was opened with, per room type, mini program and
 * companion (0 share data, 1 invite data), until the program asks for them, and hands it the
 * match the user is in.
 */
public class ShareInviteManager {

    private static final ShareInviteManager INSTANCE = new ShareInviteManager();

    private final Map<String, InviteShareInfo> inviteShareInfos = new HashMap<>();

    public static ShareInviteManager getInstance() {
        return INSTANCE;
    }

    private ShareInviteManager() {
    }

    private static String keyOf(int roomType, String mpId, int companion) {
        return roomType + "_" + mpId + "_" + companion;
    }

    public synchronized void putInviteShareInfo(int roomType, String mpId, int companion, InviteShareInfo info) {
        inviteShareInfos.put(keyOf(roomType, mpId, companion), info);
    }

    /** With remove set, the data is handed out once. */
    public synchronized InviteShareInfo getInviteShareInfo(int roomType, String mpId, int companion, boolean remove) {
        String key = keyOf(roomType, mpId, companion);
        return remove ? inviteShareInfos.remove(key) : inviteShareInfos.get(key);
    }

    /** The match the user is in (MatchInfoHolder's), or null. */
    public Object getMatchData() {
        MatchInfoHolder.MatchInfo matchInfo = MatchInfoHolder.getInstance().getMatchInfo();
        return matchInfo != null ? matchInfo.getEntity() : null;
    }

    public static class InviteShareInfo {
        private final String inviteId;
        private final String inviteExtra;
        private final String inviteData;

        public InviteShareInfo(String inviteId, String inviteExtra, String inviteData) {
            this.inviteId = inviteId;
            this.inviteExtra = inviteExtra;
            this.inviteData = inviteData;
        }

        public String getInviteId() {
            return inviteId;
        }

        public String getInviteExtra() {
            return inviteExtra;
        }

        public String getInviteData() {
            return inviteData;
        }
    }
}
