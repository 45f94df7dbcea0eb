package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

import java.util.HashSet;
import java.util.Set;

/**
 * The room's PK action messages: parsing, and the actions of a PK already handled (the socket may
 * bring the same action of a PK twice, e.g. once per stream), until the PK ends.
 */
public class ArtPkMsgHelper {

    private static final Set<String> handledActions = new HashSet<>();

    private ArtPkMsgHelper() {
    }

    public static MobilePKActionMsg parseActionMsg(String msg) {
        return ArtPkMessageParser.parse(msg);
    }

    /**
     * True when this action of this PK (story id) was handled before; otherwise it is recorded
     * as handled now. Mobile rooms and PC rooms keep apart.
     */
    public static synchronized boolean isDuplicateAction(int storyId, String actionId, boolean isMobile) {
        String key = (isMobile ? "m_" : "p_") + storyId + "_" + actionId;
        return !handledActions.add(key);
    }

    /** Forgets the handled actions (the PK ended). */
    public static synchronized void clear() {
        handledActions.clear();
    }
}
