/*
 * Declares callback contracts only and holds no behavior: two nested listener interfaces that
 * panel code calls and another class implements. What each argument carries is set by the callers
 * and the implementing class.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;

import java.util.List;

/**
 * KTV房间面板回调接口。
 */
public interface KtvRoomPanelCallbacks {

    /**
     * Song-list panel callbacks: getFragment gives the panel the hosting DelegateFragment, and the
     * other methods report list loading, refresh and clearing, plus per-song events keyed by song
     * id.
     */
    interface SongPanelListener {

        /**
         * 获取当前Fragment
         * */
        DelegateFragment getFragment();

        void onRefresh();

        void onSongListLoaded(List<YsKtvBaseSongInfo> songInfoList);

        void onSongChanged(String songId);

        void onSongToggled(String songId, boolean isAdd, int position);

        void onSongPlayed(String songId, int position, int songType);

        void onSongStateChanged(String songId, boolean isRefresh, int songIndex);

        void onSongProgress(String songId, int songDuration, long songPlayTime);

        void onSongTimeChanged(String songId, long songType, int songChannel);

        void onSongDetailUpdated(String songId, long volume, int time, int recordStatus, int logId);

        void onSingInfoLoaded(YsKtvRoomSingInfo singInfo);

        void onListCleared();
    }

    /**
     * Sing-room action callbacks, from closing and tab selection to ordering songs and mic, seat,
     * gift and room updates.
     */
    interface SingRoomActionListener {
        void onClose();

        void onTabSelected(int index);

        void onSongOrdered(int litapp_id, String songId, String songName, int singerId, long configBits);

        void onMicStateChanged(int cmd, String status, boolean logId);

        void onSeatUpdated(long logId, int cmd, int status, String key, int typeId, int roomId);

        void onGiftSent(String songId, int callbackId);

        void onRoomInfoUpdated(String songId, int callbackId, int time, int extra, int playerTime);

        /**
         * The Runnable hands the implementer an action; whether and when it runs is up to the
         * implementation.
         */
        void onConfirmAction(String songId, int callbackId, Runnable time);

        void onUserAction(String time, long callbackId, int act, int userid);

        void onTimeUpdated(String songId, long status, long startTime, int extra, int isAgree);

        void onSongSelected(String songId, String scourceSongId, int callbackId, int time, long errCode);

        void onSongRemoved(int callbackId, String songId, String title, int time, long errCode);

        void onGiftRemoved(String onClose, int callbackId);

    }
}
