/*
 * Static entry points for joining a live room and switching its stream layout. enterLiveRoom sends
 * the enter-room socket request with source, origin channel id and splash tag taken from
 * LiveRoomInOneStaticCache, and queryRoomInfo fetches the room's info. startStreamWatch and
 * switchStreamLayout call the stream services from AppLifeCycleAgent and report through
 * ActionCallback. When a layout takes effect they store it in the static cache and post a
 * StreamLayoutEvent on EventBus2.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.timer.TimerController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.EnterRoomInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.EnterRoomSocketProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;

public final class LiveRoomEntry {

    /**
     * Callers must follow the branches below rather than the names: onFailure is sent when a
     * layout change takes effect, while onSuccess is sent on entry, on other layouts and on
     * errors.
     */
    public interface ActionCallback {
        void onSuccess();
        void onFailure();
    }

    public static void enterLiveRoom(
            Context context,
            int roomId,
            LiveRoomType roomType,
            String sourceId,
            int streamType,
            boolean isOneEntity,
            NetworkCallbacks.ObjectCallback<SocketDataInfo> callback) {

        Source source = LiveRoomInOneStaticCache.getEnterSource();
        recordSource(context, source);

        // Falling back to Source.OTHER keeps the getSource calls below from failing on a null
        // source.
        if (source == null) {
            source = Source.OTHER;
        }

        // An empty origin channel id is sent when no room list entity is cached.
        String fromCid = LiveRoomInOneStaticCache.getRoomListEntity() == null ? "" : LiveRoomInOneStaticCache.getRoomListEntity().getFromCid();
        // The splash tag is sent only when the source string matches the real-time splash or URI
        // flash source; otherwise the tag is 0.
        long bizTag = source.getSource().equals(Source.FX_APP_REAL_TIME_SPLASH.getSource()) ||
                source.getSource().equals(Source.URI_FLASH.getSource()) ? LiveRoomInOneStaticCache.getSplashTag() : 0;

        // The second argument is 1 for mobile rooms and 0 for PC rooms. For any other room type no
        // request is sent and the callback is never called.
        if (roomType == LiveRoomType.MOBILE) {
            new EnterRoomSocketProtocol(context).request(roomId, 1, sourceId, streamType, isOneEntity,
                    source.getSource(), fromCid, bizTag, callback);
        } else if (roomType == LiveRoomType.PC) {
            new EnterRoomSocketProtocol(context).request(roomId, 0, sourceId, streamType, isOneEntity,
                    source.getSource(), fromCid, bizTag, callback);
        }
    }

    public static void queryRoomInfo(
            Context context,
            LiveRoomType roomType,
            int roomId,
            NetworkCallbacks.ObjectCallback<LiveRoomInOneEnterRoomInfo> callback) {

        // roomType is not used; every query passes 0 as the second argument.
        new EnterRoomInfoProtocol(context).request(roomId, 0, callback);
    }

    /**
     * Acts only while the cached layout is landscape; otherwise it returns without calling the
     * callback.
     */
    public static void startStreamWatch(final Activity activity, final ActionCallback callback) {
        if (LiveRoomInOneStaticCache.isLandscapeLayout()) {
            AppLifeCycleAgent.getInstance().getRoomService().switchLayout(LiveRoomInOneStaticCache.getStreamRoomId(), true, 1,
                    new StreamRoomService.RoomEventAdapter() {
                        @Override
                        public void onEnter(final long roomId) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onStreamChanged(long roomId, int streamType, @StreamLayout int layout, boolean isScreenDirChanged) {
                            // If the activity is gone or finishing, the callback is not called for
                            // this change.
                            if (activity != null && !activity.isFinishing()) {
                                if (layout == 1) {
                                    // apply layout 1 after a one-second delay
                                    ThreadUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LiveRoomInOneStaticCache.setStreamLayout(1);
                                            EventBus2.getInstance().post(new StreamLayoutEvent(1, true));
                                        }
                                    }, 1000L);
                                    // This fires right away, before the delayed runnable, so
                                    // listeners still see the old layout in the cache.
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(long roomId, Integer errorCode, String message) {
                            // An error from the room service is reported through onSuccess.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
        }
    }

    public static void switchStreamLayout(final Activity activity, int x, int y, final int layout,
                                           int size, final ActionCallback callback) {
        // Landscape maps to layout 2 and anything else to 1. Example: landscape with layout 2
        // requested returns at once, and no callback is called.
        int currentLayout = LiveRoomInOneStaticCache.isLandscapeLayout() ? 2 : 1;
        if (currentLayout == layout) {
            return;
        }
        // The stream id is looked up from the stream manager using the cached stream room id.
        int streamId = AppLifeCycleAgent.getInstance().getStreamManager().getStreamId((long) LiveRoomInOneStaticCache.getStreamRoomId());
        AppLifeCycleAgent.getInstance().getTimerController().switchLayout(streamId, size, y, layout, new TimerController.SwitchCallback() {
                    @Override
                    public void onResult(int streamId, boolean success, int errorCode) {
                        // activity is used here without a null check, so callers must pass a
                        // non-null activity.
                        if (activity.isFinishing()) return;
                        if (success) {
                            if (callback != null) {
                                // The callback runs before the layout is stored and the event is
                                // posted.
                                callback.onFailure();
                            }
                            LiveRoomInOneStaticCache.setStreamLayout(layout);
                            EventBus2.getInstance().post(new StreamLayoutEvent(layout, true));
                        } else {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                });
    }

    private static void recordSource(Context context, Source source) {}
}
