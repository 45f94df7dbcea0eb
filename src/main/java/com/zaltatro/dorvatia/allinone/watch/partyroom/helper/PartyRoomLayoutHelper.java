package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Layout facts of a party room that the chat area depends on: whether its chat can be folded
 * (set by the room when its layout allows folding) and the height of its top area.
 */
public class PartyRoomLayoutHelper {

    private static boolean chatFoldable;

    private PartyRoomLayoutHelper() {
    }

    public static boolean isChatFoldable() {
        return chatFoldable;
    }

    public static void setChatFoldable(boolean foldable) {
        chatFoldable = foldable;
    }

    public static int getTopAreaHeight() {
        return LiveRoomInOneStaticCache.getTopAreaHeight();
    }
}
