package com.zaltatro.dorvatia.allinone.watch.floating;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter.EnterRoomInfoSource;

import java.lang.ref.WeakReference;

/**
 * 包装浮窗房间信息，供进房时读取
 */
public class FloatingRoomInfo implements EnterRoomInfoSource {

    public FloatingRoomInfo(FloatingContext roomContext) {
        this.roomRef = new WeakReference<>(roomContext);
        this.roomId = String.valueOf(roomContext.getRoomId());
    }

    private WeakReference<FloatingContext> roomRef;
    private String roomId;

    @Override
    public String getRoomId() {
        return this.roomId;
    }

    @Override
    public boolean isVerticalRoom() {
        try {
            FloatingContext floatingContext = this.roomRef.get();
            if (floatingContext != null && floatingContext.getParams() != null) {
                return !floatingContext.getParams().isLandscape();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isPlaying() {
        try {
            FloatingContext floatingContext = this.roomRef.get();
            if (floatingContext != null) {
                return floatingContext.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getStreamType() {
        try {
            FloatingContext floatingContext = this.roomRef.get();
            if (floatingContext != null) {
                return floatingContext.getStreamType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isMute() {
        try {
            FloatingContext floatingContext = this.roomRef.get();
            if (floatingContext != null) {
                return floatingContext.isMute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlayback() {
        return false;
    }
}
