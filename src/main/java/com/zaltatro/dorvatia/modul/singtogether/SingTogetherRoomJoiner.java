/*
 * Tracks whether the user is in a sing-together room and shows or hides the stage and seat views
 * to match. requestJoin records the request and room id, calls ensureLogin on the viewer helper,
 * sets the shared status to joined and shows both views. leaveRoom resets the status and hides the
 * views. The status lives in one process-wide SingTogetherRoomState, so every joiner reads and
 * writes the same value. saveState and restoreState carry the room id, type and joined flag across
 * recreation, and restoreState joins again when the bundle says the user was joined.
 */
package com.zaltatro.dorvatia.modul.singtogether;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.liveroomjoin.LiveRoomJoiner;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.zego.RequestJoinParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Joins and leaves the sing-together room of a mobile live room: keeps the room, its type and mode
 * and the last join request (for retries and restores), asks the host for a login before joining
 * and keeps SingTogetherRoomState up to date.
 */
public class SingTogetherRoomJoiner extends Delegate implements LiveRoomJoiner {

    /**
     * Bundle keys written by saveState and read by restoreState; both methods must use the same
     * keys.
     */
    private static final String KEY_ROOM_ID = "sing_together_room_id";
    private static final String KEY_ROOM_TYPE = "sing_together_room_type";
    private static final String KEY_JOINED = "sing_together_joined";

    private final DelegateManager delegateManager;
    private final LiveViewerHelper viewerHelper;
    /**
     * Filled by blockUser and read by isBlocked; a user added twice is stored once, and destroy
     * empties the set.
     */
    private final Set<Long> blockedUsers = new HashSet<>();
    /**
     * The last non-null request. retryJoin sends it again, and while it is set restoreState does
     * not build a new join.
     */
    private RequestJoinParams lastParams;
    private long roomId;
    private int roomType;
    private LiveRoomMode roomMode = LiveRoomMode.NORMAL;
    private View stageView;
    private View seatView;

    public SingTogetherRoomJoiner(Activity activity, DelegateManager delegateManager, LiveViewerHelper viewerHelper) {
        super(activity);
        this.delegateManager = delegateManager;
        this.viewerHelper = viewerHelper;
    }

    @Override
    public void bindViews(View view, View view2, Bundle savedInstanceState) {
        this.stageView = view;
        this.seatView = view2;
        bindView(view);
        restoreState(savedInstanceState);
    }

    @Override
    public void blockUser(long userId) {
        blockedUsers.add(userId);
    }

    /** Whether the user was blocked in this room. */
    public boolean isBlocked(long userId) {
        return blockedUsers.contains(userId);
    }

    @Override
    public void destroy() {
        leaveRoom();
        blockedUsers.clear();
        stageView = null;
        seatView = null;
        detachView();
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }

    @Override
    public boolean isJoined() {
        // Reads the shared state, so a paused room also counts as joined.
        return SingTogetherRoomState.getInstance().isConnected();
    }

    @Override
    public void leaveRoom() {
        // roomId and lastParams are kept, so retryJoin can rejoin the same room after a leave.
        SingTogetherRoomState.getInstance().reset();
        updateViews(false);
    }

    @Override
    public void pauseRoom() {
        // Only a connected room (joined or paused) can pause, so an idle room never moves to
        // paused.
        if (isJoined()) {
            SingTogetherRoomState.getInstance().setStatus(SingTogetherRoomState.STATUS_PAUSED);
        }
    }

    @Override
    public void requestJoin(RequestJoinParams requestJoinParams) {
        if (requestJoinParams == null) {
            return;
        }
        lastParams = requestJoinParams;
        // A zero or negative id keeps the current room: if roomId is 88 and the params carry 0,
        // the join goes to 88.
        if (requestJoinParams.getRoomId() > 0) {
            roomId = requestJoinParams.getRoomId();
        }
        if (viewerHelper != null) {
            viewerHelper.ensureLogin();
        }
        SingTogetherRoomState.getInstance().setStatus(SingTogetherRoomState.STATUS_JOINED);
        updateViews(true);
    }

    @Override
    public void requestJoinWithInfo(RequestJoinParams requestJoinParams, String songName, String singerName, String songHash, long songDuration) {
        if (requestJoinParams == null) {
            return;
        }
        // The song details are written into the caller's params object, which then becomes
        // lastParams, so a retry sends the same song.
        requestJoinParams.setSongName(songName);
        requestJoinParams.setSingerName(singerName);
        requestJoinParams.setSongHash(songHash);
        requestJoinParams.setSongDuration(songDuration);
        requestJoin(requestJoinParams);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The current fields serve as defaults, so keys missing from the bundle leave roomId and
        // roomType unchanged.
        roomId = savedInstanceState.getLong(KEY_ROOM_ID, roomId);
        roomType = savedInstanceState.getInt(KEY_ROOM_TYPE, roomType);
        if (savedInstanceState.getBoolean(KEY_JOINED, false) && lastParams == null) {
            // A restored join carries only the room id, with no song details.
            RequestJoinParams params = new RequestJoinParams();
            params.setRoomId(roomId);
            requestJoin(params);
        }
    }

    /** Puts what restoreState reads back into the bundle. */
    public void saveState(Bundle outState) {
        // outState must not be null. The joined flag comes from the shared state at the moment of
        // saving.
        outState.putLong(KEY_ROOM_ID, roomId);
        outState.putInt(KEY_ROOM_TYPE, roomType);
        outState.putBoolean(KEY_JOINED, isJoined());
    }

    @Override
    public void retryJoin() {
        if (lastParams != null) {
            requestJoin(lastParams);
        }
    }

    @Override
    public void setRoomId(long roomId) {
        if (this.roomId != roomId && isJoined()) {
            leaveRoom();
        }
        this.roomId = roomId;
    }

    @Override
    public void setRoomMode(LiveRoomMode mode) {
        // A null mode counts as NORMAL.
        this.roomMode = mode == null ? LiveRoomMode.NORMAL : mode;
        // Singing together only runs in a normal show; any other mode ends it.
        if (roomMode != LiveRoomMode.NORMAL && isJoined()) {
            leaveRoom();
        }
    }

    @Override
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    private void updateViews(boolean joined) {
        // GONE frees the views' layout space. Views are null before bindViews and after destroy,
        // and then they are skipped.
        int visibility = joined ? View.VISIBLE : View.GONE;
        if (stageView != null) {
            stageView.setVisibility(visibility);
        }
        if (seatView != null) {
            seatView.setVisibility(visibility);
        }
    }
}
