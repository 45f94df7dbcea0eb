/*
 * Shows two one-time hints in the live room, each gated by its own boolean preference that
 * defaults to true and is set to false just before the hint is shown. The long-press hint posts a
 * TipsEvent anchored to a view, while the like-star hint dispatches a fixed text socket message
 * into the current room.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TipsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TipsItem;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

public class LikeStarGuide {

    private boolean shouldShowLongPressGuide(Context context) {
        return SpUtils.get(context, "key_show_long_press_like_guide", true);
    }

    private void markLongPressGuideShown(Context context) {
        SpUtils.put(context, "key_show_long_press_like_guide", false);
    }

    public void showLongPressGuide(View anchor) {
        Context context = anchor.getContext();
        // A context that is not an Activity returns without touching the preference, so the hint
        // stays available for a later call.
        if (!(context instanceof Activity)) {
            return;
        }
        if (!shouldShowLongPressGuide(context)) {
            return;
        }
        // Marking before posting means the hint appears at most once, even if no subscriber
        // handles the event.
        markLongPressGuideShown(context);
        TipsItem item = new TipsItem();
        item.enabled = true;
        item.text = "长按查看本场点赞";
        item.type = 0;
        item.anchorView = anchor;
        TipsEvent event = new TipsEvent(item);
        EventBus2.getDefault().post(event);
    }

    public static void showLikeStarMsgGuide(Context context) {
        if (!shouldShowLikeStarMsgGuide(context)) {
            return;
        }
        // Same order as the long-press hint: the flag is stored before the message is dispatched.
        markLikeStarMsgGuideShown(context);
        SocketMessage socketMessage = new SocketMessage(99999, "双击屏幕，试试点赞主播");
        long roomType = LiveRoomStateHelper.getRealRoomId();
        SocketManager.dispatch(roomType, socketMessage);
    }

    private static boolean shouldShowLikeStarMsgGuide(Context context) {
        return SpUtils.get(context, "key_show_like_star_msg_guide", true);
    }

    private static void markLikeStarMsgGuideShown(Context context) {
        SpUtils.put(context, "key_show_like_star_msg_guide", false);
    }


}
