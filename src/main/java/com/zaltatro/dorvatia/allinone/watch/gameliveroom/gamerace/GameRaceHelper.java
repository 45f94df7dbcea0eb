package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsgContent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Handles a tap on a game race notice in the chat: reports the click and opens the notice's page
 * as a half screen web dialog of the room.
 */
public final class GameRaceHelper {

    private GameRaceHelper() {
    }

    public static void onNotifyMsgClick(GameRaceNotifyChatMsg msg) {
        GameRaceNotifyChatMsgContent content = msg == null ? null : msg.getContent();
        if (content == null) {
            return;
        }
        GameRaceStatistics.onEvent(ApplicationController.getContext(), "fx_game_saisi_room_message_click", content);
        String url = content.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
