package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间心跳
 */
public class RoomHeartbeat {
    private Context context;
    private Handler handler;
    private final int heartbeatDelay = 5000;
    private Runnable heartbeatRunnable;
    private boolean pending;
    private boolean mobileLive;

    public RoomHeartbeat(Context context, boolean mobileLive) {
        this.context = context;
        handler = new Handler();
        this.mobileLive = mobileLive;
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.postDelayed(this, 1000 * 60 * 2); //两分钟一个心跳
                }

                if (mobileLive? LiveRoomState.isRoomInfoMissing(): LiveRoomInOneStaticCache.isRoomInfoMissing()) {
                    return;
                }

                if (mobileLive? LiveRoomState.getInitFlag(): LiveRoomInOneStaticCache.getInitFlag()) {
                    return;
                }

                pending = true;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 101);
                    jsonObject.put("roomid", mobileLive? LiveRoomState.getRoomId(): LiveRoomInOneStaticCache.getRoomId());
                    jsonObject.put("time", DisplayUtils.getCurrentTime());
                    JSONObject contentObject = new JSONObject();
                    contentObject.put("status", 0);
                    jsonObject.put("content", contentObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage socketMsg = new SocketMessage(101, jsonObject.toString());
                SocketManager.send(mobileLive? LiveRoomState.getRoomId(): LiveRoomInOneStaticCache.getRoomId(), socketMsg);
            }
        };
    }

    public void start() {
        if (mobileLive? LiveRoomState.getInitFlag(): LiveRoomInOneStaticCache.getInitFlag()) {
            return;
        }
        if (pending) {
            return;
        }
        handler.postDelayed(heartbeatRunnable, heartbeatDelay);
    }

    public void stop() {
        if (handler != null && heartbeatRunnable != null) {
            handler.removeCallbacks(heartbeatRunnable);
            handler = null;
            heartbeatRunnable = null;
        }
        pending = false;
    }
}
