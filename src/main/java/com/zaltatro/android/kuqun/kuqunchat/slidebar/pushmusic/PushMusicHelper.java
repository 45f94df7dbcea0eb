package com.zaltatro.android.kuqun.kuqunchat.slidebar.pushmusic;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideBarContract;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Push music from the slide bar: grabs (or gives back) the room's song-playing permission for the
 * anchor, and tells the slide bar to redraw its play button once the server has answered.
 */
public class PushMusicHelper {

    private static final String TAG = "PushMusicHelper";

    /** True after a grab succeeded and until a release succeeded. */
    private boolean pushing;
    /** A request is in flight; further clicks are ignored until it ends. */
    private boolean requesting;

    /**
     * Asks the server to grab ({@code grab} true) or release the song-playing permission of the
     * room of {@code anchorId}; the answer goes to {@code callback}.
     */
    public static void grabSongPermission(long anchorId, boolean grab, NetworkCallbacks.BaseStringCallback callback) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "grabSongPermission anchorId:" + anchorId + " grab:" + grab);
        }
        HttpClientFactory.newProtocolClient().url("https://room-api.example/group/v4/song/grab_permission")
                .param("anchorId", anchorId)
                .param("roomId", GroupStatusManager.getInstance().getGroupId())
                .param("grab", grab ? 1 : 0)
                .params(KtvRoomUtils.buildCommonParams())
                .enqueue(callback);
    }

    /**
     * The push-music item was clicked in the room {@code groupId}: starts pushing when not pushing
     * yet, else stops; {@code view} redraws its play button when the server agreed.
     */
    public void pushMusic(int groupId, final SlideBarContract.SlideBarView view) {
        long anchorId = GroupStatusManager.getInstance().getAnchorId();
        if (groupId <= 0 || anchorId <= 0 || requesting) {
            return;
        }
        requesting = true;
        final boolean start = !pushing;
        grabSongPermission(anchorId, start, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                requesting = false;
                pushing = start;
                GroupStatusManager.getInstance().setPushMusicPlaying(start);
                if (view != null) {
                    view.updatePlayButton();
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                requesting = false;
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "pushMusic failed code:" + code + " msg:" + msg);
                }
            }

            @Override
            public void onNetworkError() {
                requesting = false;
            }
        });
    }

    /** The play state changed elsewhere; {@code requesting} says whether a request is still pending. */
    public void refreshState(boolean requesting) {
        this.requesting = requesting;
    }
}
