package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The live room's "block chat" switch of the side panel: hiding marks the room's chat as hidden
 * (LiveRoomInOneStaticCache.isChatHidden) and shows the given tip, showing clears the mark.
 */
public class ChatCleanHelper {

    private ChatCleanHelper() {
    }

    public static void showChat(Context context) {
        LiveRoomInOneStaticCache.setChatHidden(false);
    }

    /**
     * @param tips   shown as a toast when not empty
     * @param source where the switch was used ("1": the side panel)
     */
    public static void hideChat(Context context, String tips, String source) {
        LiveRoomInOneStaticCache.setChatHidden(true);
        if (context != null && !TextUtils.isEmpty(tips)) {
            FxToast.show(context, tips, 1);
        }
    }
}
