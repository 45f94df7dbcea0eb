/*
 * Fetches the kill-dragon pendant state for the current room and keeps one right-top pendant node
 * in step with it. loadPendant sends a GET with the room id, and the success handler filters by
 * activity state, the global hide flag and status before calling showPendant. showPendant creates
 * the node the first time, registers it with PendantObservable, and hands it to refreshPendant,
 * which derives the display text from the status and forwards the payload to KillDragonManager.
 * updateStatus lets callers change the status and remaining time on the existing payload. The
 * pendant field is the shared state: null means no node, and status -1 or 3 removes the node and
 * resets the field, so the next show builds a fresh one.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.killdragon.KillDragonManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.MyPlaneManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity.KillDragonPendantEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class KillDragonPendantPresenter extends ResettableMediaDelegate {

    /**
     * The single node this presenter manages. Within this class, whenever it is non-null its
     * payload has already been set by showPendant.
     */
    private RightTopPendantDelegate.PendantNode<KillDragonPendantEntity> pendant;
    private KillDragonManager killDragonManager;
    private int lastStatus;

    public KillDragonPendantPresenter(Activity activity, KillDragonManager killDragonManager, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        this.killDragonManager = killDragonManager;
    }

    /**
     * The request is asynchronous and results arrive on the callback. Network errors are routed to
     * onFail, which does nothing, so the pendant is left unchanged on failure.
     */
    public void loadPendant(boolean goalChange) {
        HttpClientFactory.newDefaultClient()
                .get()
                .param("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .requestType(HttpRequestType.KILL_DRAGON_PENDANT)
                .url("https://live.service.example/dragon/activity/pendant")
                .request(new ObjectCallback<KillDragonPendantEntity>() {
                    @Override
                    public void onSuccess(KillDragonPendantEntity d1) {
                        this.handleResponse(d1);
                    }

                    private void handleResponse(KillDragonPendantEntity entity) {
                        // Stops before touching the pendant once the host activity is gone.
                        if (KillDragonPendantPresenter.this.isActivityUnavailable()) {
                            return;
                        }

                        if (LiveRoomInOneStaticCache.shouldHidePendants()) {
                            return;
                        }

                        if (entity != null) {

                            // Status -1 removes the node and clears the field, so a later response
                            // with status 0 to 3 builds a new one.
                            if (entity.status == -1) {
                                PendantObservable.getInstance().removePendant(pendant);
                                pendant = null;
                                return;
                            }

                            // Any other status outside 0 to 3 is ignored, leaving the current
                            // pendant as it was.
                            if (entity.status < 0 || entity.status > 3) {
                                return;
                            }

                            showPendant(entity);

                        }
                    }

                    @Override
                    public void onNetworkError() {
                        this.onFail((Integer)null, "网络未连接，请联网后再试");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                    }
                });
    }

    public void showPendant(KillDragonPendantEntity entity) {

        // The node is created once and later responses reuse it, replacing only its payload.
        // MyPlaneManager.prepare runs only at this first creation.
        if (pendant == null) {
            pendant = RightTopPendantDelegate.createPendant(
                    "KillDragonPendantDelegate",
                    111L,
                    "",
                    8);

            // Integer.MAX_VALUE milliseconds is roughly 24.8 days.
            pendant.removeAfterMillis = Integer.MAX_VALUE;
            PendantObservable.getInstance().addPendant(pendant);
            MyPlaneManager.getInstance().prepare();
        }
        pendant.payload = entity;
        refreshPendant(false, pendant.payload);
    }

    /**
     * Mutates the existing payload in place. If no pendant exists the call is dropped, for example
     * when it comes before the first successful load.
     */
    public void updateStatus(boolean showCountdown, int status, long lastTime) {
        if (pendant != null) {
            pendant.payload.status = status;
            pendant.payload.lastTime = lastTime;
            refreshPendant(showCountdown, pendant.payload);
        }
    }

    /**
     * Callers in this class pass pendant.payload, so the status read from payload and the text
     * written to pendant.payload are the same object.
     */
    public void refreshPendant(boolean showCountdown, KillDragonPendantEntity payload) {
        if (pendant == null) {
            return;
        }
        // Status 3 removes the node and nulls the field before the notify step, so the manager
        // gets no message for it.
        if (payload.status == 3) {
            pendant.payload.text = "结束";
            PendantObservable.getInstance().removePendant(pendant);
            pendant = null;
            return;
        }

        String pendantText;

        if (payload.status == 2) {
            pendantText = "即将来袭";
            pendant.payload.text = pendantText;
        } else if (payload.status == 1) {
            if (showCountdown) {  // 倒计时
                String minute = String.format("%02d", 0);
                // Minutes stay at 00 and seconds are whole seconds of lastTime; for example,
                // lastTime 45000 gives 00:45.
                String second = String.format("%02d", payload.lastTime/1000);
                pendantText = minute + ":" + second;
                pendant.payload.text = pendantText;
            } else {
                pendant.payload.text = "即将来袭";
            }
        } else {

            // Status 0 shows progressStr when present, otherwise progress/goal, e.g. 3/10.
            if (!TextUtils.isEmpty(pendant.payload.progressStr)) {
                pendant.payload.text = pendant.payload.progressStr;
            } else {
                pendant.payload.text = pendant.payload.progress + "/" + pendant.payload.goal;
            }
        }

        // Once the text is set, the node goes to hidePendant and the payload is forwarded to the
        // manager.
        PendantObservable.getInstance().hidePendant(pendant);
        notifyManager(pendant.payload);
    }

    private void notifyManager(KillDragonPendantEntity payload) {

        if (payload == null) {
            return;
        }

        // Wraps the payload in a message with code 5 for KillDragonManager, then records its
        // status in lastStatus.
        killDragonManager.sendMessage(createMessageWithObject(5, payload));
        lastStatus = payload.status;
    }

    /**
     * Returns the live payload reference, so caller changes affect what refreshPendant reads
     * later.
     */
    public KillDragonPendantEntity getPendant() {
        if (pendant != null) {
            return pendant.payload;
        }
        return null;
    }

    /**
     * Only drops the reference without calling removePendant, so the next showPendant creates and
     * adds a new node.
     */
    public void clearPendant() {
        pendant = null;
    }

    @Override
    public void onReset() {
    }
}
