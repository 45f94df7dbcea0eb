/*
 * On the first launch recorded in shared preferences, asks the server for a live room and enters
 * it. The constructor flips the stored flag and posts the request 500 ms later. A successful
 * response stores the room id, source and stat event, then schedules enterRoomTask on the shared
 * handler. markStarted schedules it again while a room is still pending. enterLiveRoom clears
 * roomReady, so each response leads to one entry.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomEnterHelper;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.entity.DiversionToRoomEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.DiversionToRoomProtocol;

public class DiversionToRoomDelegate extends Delegate {
    private static final String TAG = DiversionToRoomDelegate.class.getSimpleName();

    /**
     * Supplied by the caller; both the first request and the entry task are posted to it, and with
     * a null handler nothing is requested or scheduled.
     */
    private Handler handler;


    public DiversionToRoomDelegate(Activity activity, Handler handler) {
        super(activity);
        this.handler = handler;
        // Defaults to true when the key has never been written.
        firstStartFlag = SpUtils.get(this.activity, KEY_DIVERSION_TO_ROOM_IS_FIRST_START, true);

        if (Boolean.TRUE.equals(firstStartFlag) && handler != null) {
            // Written false before the request, so later launches skip it even if the request
            // fails. Setting firstStartFlag to null is what markStarted checks.
            SpUtils.put(this.activity, KEY_DIVERSION_TO_ROOM_IS_FIRST_START, false);
            firstStartFlag = null;
            AppLog.debug("DiversionToRoomDelegate", "ready to filter folder");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRoomByProtocol();
                }
            }, 500);
        }
    }



    private void requestRoomByProtocol() {
        AppLog.debug(TAG, "diversionToRoomByProtocol apply");
        new DiversionToRoomProtocol().request(new DiversionToRoomProtocol.Callback() {
            @Override
            public void onSuccess(DiversionToRoomEntity entity) {
                if (entity == null) {
                    return;
                }
                AppLog.debug(TAG, "diversionToRoomByProtocol success:" + entity);
                handleRoomEntity(entity);
            }

            @Override
            public void onFail() {
                AppLog.debug(TAG, "diversionToRoomByProtocol fail");
            }
        });
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Enters only after this process issued the first-start request, and only while a room
        // with a non-empty id is pending.
        boolean enterNow = firstStartFlag == null && roomReady && !TextUtils.isEmpty(roomId);
        AppLog.debug("DiversionToRoomDelegate", "onResume: " + enterNow);
        if (enterNow) {
            scheduleEnter();
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            // Cancels a pending entry so it cannot run after destroy.
            handler.removeCallbacks(enterRoomTask);
        }
    }

    private Runnable enterRoomTask = new Runnable() {
        @Override
        public void run() {
            enterLiveRoom();
        }
    };


    public void handleRoomEntity(DiversionToRoomEntity entity) {
        roomReady = true;
        // A numeric id such as 12345 becomes "12345".
        roomId = String.valueOf(entity.getRoomId());
        // An empty source clears both fields, "3" selects the PK addition source and its event,
        // and any other value leaves the earlier values.
        if (TextUtils.isEmpty(entity.getDiversionSource())) {
            diversionSource = null;
            statEvent = null;
        } else if (entity.getDiversionSource().equals("3")) {
            diversionSource = Source.KAN_PK_ADDITION_DIVERSION;
            statEvent = "fx_live_pk_addition_start_app";
        }

        scheduleEnter();
    }

    private void scheduleEnter() {
        if (isActivityUnavailable()) {
            return;
        }

        if (roomReady && !TextUtils.isEmpty(roomId) && handler != null) {
            // Removing before posting keeps a single pending entry, which runs 500 ms after the
            // last call.
            handler.removeCallbacks(enterRoomTask);
            handler.postDelayed(enterRoomTask, 500);
        }
    }

    private void enterLiveRoom() {
        // Cleared first so a later markStarted does not enter the same room again.
        roomReady = false;
        AppLog.debug("DiversionToRoomDelegate", "enterLiveRoom: " + roomId);
        RoomEnterHelper.enterRoom(activity, roomId, 2, 0, null, null, 0, diversionSource);
        if (!TextUtils.isEmpty(statEvent)) {
            StatisticsEvents.onEvent(activity.getApplicationContext(), statEvent);
        }
    }


    private String roomId;
    private volatile boolean roomReady;
    private Source diversionSource;
    private String statEvent;
    private static final String KEY_DIVERSION_TO_ROOM_IS_FIRST_START = "KEY_DIVERSION_TO_ROOM_IS_FIRST_START";
    /**
     * Static and shared across instances: null once a first-start request has been issued in this
     * process.
     */
    private static Object firstStartFlag;
}
