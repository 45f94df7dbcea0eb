/*
 * Declares entry into live rooms by id, intent, source, handler, room type or URL, along with a
 * full form and a background form. It also provides exit and clear calls and checks for whether a
 * room is open, is being entered, or can be entered.
 */
package com.zaltatro.dorvatia.allinone.adapter.roomentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

public interface LiveRoomNavigator {
    void enterRoom(Context context, long roomId, ILiveRoomListEntity entry);
    void enterRoomWithIntent(Context context, Intent intent, LiveRoomType liveRoomType, long roomId, long hostId, long playStartTime);
    void enterRoomFromSource(Context context, Intent intent, Source source);
    void enterRoomWithHandler(Context context, Handler handler, Source source, int index, ILiveRoomListEntity entry);
    void enterRoomByType(Context context, LiveRoomType liveRoomType);
    /**
     * enterRoomFull and enterRoomInBackground take the same parameter list, so a caller can switch
     * between them without changing its arguments.
     */
    void enterRoomFull(Context context, Source source, long roomId, LiveRoomType liveRoomType, Intent intent, boolean flag, ILiveRoomListEntity entry);
    void enterRoomByUrl(String roomUrl);
    boolean isEntering();
    void exitRoom();
    void clearRoom();
    boolean canEnter(Activity activity);
    /**
     * Variant of canEnter that also takes a tip string.
     */
    boolean canEnterWithTip(Activity activity, String tip);
    void enterRoomInBackground(Context context, Source source, long roomId, LiveRoomType liveRoomType, Intent intent, boolean flag, ILiveRoomListEntity entry);
    boolean isLiveRoomOpen();
}
