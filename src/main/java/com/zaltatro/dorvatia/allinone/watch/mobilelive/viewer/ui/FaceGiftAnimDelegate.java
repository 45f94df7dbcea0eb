/*
 * Turns JSON flag events into start and stop signals for a face gift animation, posted as
 * FlagEvent on EventBus2. A flag of 1 posts a start event carrying the Custom string and arms a
 * timeout that posts the stop event after 10 seconds. A flag of 0 re-arms that timeout at 5
 * seconds. The timeout runs on a main-looper Handler that the background event thread, destroy and
 * DeprecatedRoomEvent all touch, so handler and destroyed are volatile and are changed under this
 * object's lock.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DeprecatedRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JsonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

public class FaceGiftAnimDelegate extends ResettableMediaDelegate {
    private volatile Handler handler;

    /**
     * Set once by destroy; after that, JSON events are ignored, so ensureHandler cannot rebuild
     * the handler.
     */
    private volatile boolean destroyed;

    public FaceGiftAnimDelegate(Activity activity, LiveRoomHost media) {
        super(activity, media);
        ensureHandler();
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
        releaseHandler();
    }

    @Override
    public void onReset() {

    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private synchronized void releaseHandler() {
        try {
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
            this.handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeprecatedRoomEvent event) {
        if (event == null) {
            return;
        }
        this.releaseHandler();
    }

    @SuppressWarnings("unused")
    public void onEventBackgroundThread(JsonEvent event) {
        if (event == null) {
            return;
        }

        JSONObject json = event.json;
        // optInt yields 0 when flag is absent, so such an event takes the 5 second stop path.
        int flag = json.optInt("flag");
        synchronized (this) {
            if (destroyed) {
                return;
            }
            // A DeprecatedRoomEvent may have released the handler; it is rebuilt here unless the
            // delegate was destroyed.
            this.ensureHandler();
            if (flag == 1) {
                AppLogger.info("gift", "FaceRecognitionAnimDelegate", "开始播放萌脸礼物");
                String custom = json.optString("Custom");
                EventBus2.getDefault().post(new FlagEvent(true, custom));

                //重置handler播放结束
                this.handler.removeCallbacksAndMessages(null);
                // The previous timeout is cancelled first, so repeated starts extend the window:
                // starts at 0 s and 6 s give one stop event at 16 s.
                this.handler.postDelayed(new GiftAnimTimeoutTask(), 10 * 1000L);
            } else if (flag == 0) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler.postDelayed(new GiftAnimTimeoutTask(), 5 * 1000L);
            }
        }
    }

    class GiftAnimTimeoutTask implements Runnable {
        @Override
        public void run() {
            EventBus2.getDefault().post(new FlagEvent(false, ""));
        }
    }

}
