/*
 * Reads chat report parameters from IPC Message bundles and logs them as statistics events. Both
 * entry points pull an MPChatReportParamsEntity from the message data under different keys.
 * dispatchChatReport then picks one of three report layouts by event id. Messages without data,
 * payloads of another type and entities without an event id are dropped without any report.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.content.Context;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPChatReportParamsEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

public class MiniProgramChatReporter {
    public static void reportFromMessage(Context ctx, Message msg) {
        // peekData returns null when no bundle was set, whereas getData would create an empty one.
        if (msg == null || msg.peekData() == null) {
            return;
        }
        Parcelable entityParcel = msg.getData().getParcelable("ipc_param");
        if (entityParcel instanceof MPChatReportParamsEntity) {
            MPChatReportParamsEntity entity = (MPChatReportParamsEntity) entityParcel;
            dispatchChatReport(ctx, entity);
        }
    }

    public static void reportChatContentMessage(Context ctx, Message msg, String chatText) {
        if (msg == null || msg.peekData() == null || TextUtils.isEmpty(chatText)) {
            return;
        }
        // The chat-content variant reads a different key from reportFromMessage.
        Parcelable entityParcel = msg.getData().getParcelable("ipc_param_2");
        if (entityParcel instanceof MPChatReportParamsEntity) {
            MPChatReportParamsEntity entity = (MPChatReportParamsEntity) entityParcel;
            // The text is trimmed and filtered, then encoded into the entity. If filtering leaves
            // nothing, the entity is still dispatched with whatever content it already had.
            String cleanNotes = StringUtils2.filterText(chatText.trim());
            if (entity != null && !TextUtils.isEmpty(cleanNotes)) {
                entity.setChatContent(StringCodec.encode(cleanNotes));
            }
            dispatchChatReport(ctx, entity);
        }
    }

    // Maps the event id to the matching report format.
    private static void dispatchChatReport(Context ctx, MPChatReportParamsEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getEventId())) {
            return;
        }
        String eventId = entity.getEventId();
        // Works in two steps, event id to code and then code to layout. Unknown ids stay -1, match
        // no case and are not reported.
        int id = -1;
        switch (eventId) {
            case "fx_miniprogram_flychat_sendmsg_click":
                id = 4;
                break;
            case "fx_miniprogram_flychat_sendmsg_show":
                id = 5;
                break;
            case "fx_miniprogram_flychat_close_click":
                id = 2;
                break;
            case "fx_miniprogram_flychat_show":
                id = 0;
                break;
            case "fx_miniprogram_flychat_open_click":
                id = 3;
                break;
            case "fx_miniprogram_flychat_send_click":
                id = 1;
                break;
            default:
                break;
        }

        switch (id) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The show, send, close and open events carry only the program id and the room id.
                reportChatEvent(ctx, entity);
                break;
            case 4:
                // The sendmsg click additionally carries the chat content set by
                // reportChatContentMessage.
                reportChatEventWithContent(ctx, entity);
                break;
            case 5:
                // The sendmsg show omits the program id and passes the chat count as its own
                // argument next to the JSON.
                reportChatNumEvent(ctx, entity);
                break;
        }
    }

    private static void reportChatEvent(Context ctx, MPChatReportParamsEntity entity) {
        String paramJson = ParamBuilder.create().put("program_id", entity.getCurAppId()).put("anchor_roomid",
                String.valueOf(LiveRoomStateHelper.getRoomId())).toEscapedJson();
        StatisticsEvents.onEvent(ctx, entity.getEventId(), paramJson);
    }

    private static void reportChatEventWithContent(Context ctx, MPChatReportParamsEntity entity) {
        String paramJson = ParamBuilder.create().put("program_id", entity.getCurAppId()).put("anchor_roomid",
                String.valueOf(LiveRoomStateHelper.getRoomId())).put("content", entity.getChatContent()).toEscapedJson();
        StatisticsEvents.onEvent(ctx, entity.getEventId(), paramJson);
    }

    private static void reportChatNumEvent(Context ctx, MPChatReportParamsEntity entity) {
        String paramJson = ParamBuilder.create().put("anchor_roomid",
                String.valueOf(LiveRoomStateHelper.getRoomId())).toEscapedJson();
        StatisticsEvents.onEvent(ctx, entity.getEventId(), entity.getChatNum(), paramJson);
    }
}
