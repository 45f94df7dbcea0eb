package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OcLiveStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelRoomInfo;

/**
 * The official channel ("star channel") in the floating window: the stream shown is the one of the
 * star now on the channel. It asks the room stream service for that star's stream and tells the
 * window or the caller the result.
 */
public class OcLiveDelegate extends BaseFloatingDelegate {

    public interface StreamCallback {
        /** streamLayout is -1 when no stream was found. */
        void onStreamResult(boolean wasSuccessful, @StreamLayout int streamLayout);
    }

    private OcLiveStatusEntity statusEntity;
    private int channelRoomId;

    public OcLiveDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }

    public void init(OcLiveStatusEntity statusEntity, int channelRoomId) {
        this.statusEntity = statusEntity;
        this.channelRoomId = channelRoomId;
    }

    public OcLiveStatusEntity getStatusEntity() {
        return statusEntity;
    }

    /** Asks for the stream of the star now on the channel; force skips a cached answer. */
    public void start(boolean force) {
        if (floatingContext == null) {
            return;
        }
        OfficialChannelRoomInfo.OfficialChannelStarInfo star = floatingContext.getOfficialStarInfo();
        long roomId = star != null && star.getRoomId() > 0 ? star.getRoomId() : channelRoomId;
        request(roomId, force, new Result() {
            @Override
            void onResult(long roomId, boolean success, int streamType, int streamLayout) {
                if (floatingContext == null || floatingContext.isDestroyed()) {
                    return;
                }
                if (success) {
                    floatingContext.onGetStreamSuccess(streamType, streamLayout);
                } else {
                    floatingContext.showErrorView();
                }
            }
        });
    }

    public void retry() {
        start(true);
    }

    /** The channel moves to another star: the window keeps the star, the caller gets the stream. */
    public void switchStar(OfficialChannelRoomInfo.OfficialChannelStarInfo starInfo, StreamCallback callback) {
        if (starInfo == null) {
            return;
        }
        if (floatingContext != null) {
            floatingContext.setOfficialStarInfo(starInfo);
        }
        requestStream(starInfo.getRoomId(), callback);
    }

    public void requestStream(long roomId, final StreamCallback callback) {
        request(roomId, true, new Result() {
            @Override
            void onResult(long roomId, boolean success, int streamType, int streamLayout) {
                if (callback != null) {
                    callback.onStreamResult(success, success ? streamLayout : -1);
                }
            }
        });
    }

    private void request(long roomId, boolean force, final Result result) {
        if (roomId <= 0) {
            result.onResult(roomId, false, 0, -1);
            return;
        }
        int layout = floatingContext != null ? floatingContext.getOrientation() : 0;
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, force, layout,
                new StreamRoomService.RoomEventAdapter() {
                    @Override
                    protected void onEnter(long roomId) {
                        // only the stream answer matters here; entering the room is the room's own step
                    }

                    @Override
                    protected void onFailed(long roomId, Integer code, String message) {
                        result.onResult(roomId, false, 0, -1);
                    }

                    @Override
                    protected void onStreamChanged(long roomId, int streamType, int streamLayout, boolean live) {
                        result.onResult(roomId, true, streamType, streamLayout);
                    }
                });
    }

    private abstract static class Result {
        abstract void onResult(long roomId, boolean success, int streamType, int streamLayout);
    }
}
