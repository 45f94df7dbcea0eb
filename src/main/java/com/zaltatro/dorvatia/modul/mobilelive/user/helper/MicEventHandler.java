/*
 * Process-wide singleton listener that forwards mic-related recorder callbacks to the rest of the
 * app. Hand-detection start and stop and sticker events become EventBus2 posts, a missing face
 * shows a toast, and gesture effects are logged as statistics events.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import com.zaltatro.common.player.liveplayer.VideoEffect.KuGouSticker2DEvent;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic.IMicEventLinstener;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.PkOrConnectMicHandDetectionEnd;
import com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity.PkOrConnectMicHandDetectionStart;

public class MicEventHandler implements IMicEventLinstener {

    private static volatile MicEventHandler instance;

    private MicEventHandler() {

    }


    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public static synchronized MicEventHandler getInstance() {
        if (instance == null) {
            instance = new MicEventHandler();
        }
        return instance;
    }

    @Override
    public void onStrarDetectHand() {
        EventBus2.getInstance().post(new PkOrConnectMicHandDetectionStart());
    }

    @Override
    public void onStopDetectHand() {
        EventBus2.getInstance().post(new PkOrConnectMicHandDetectionEnd());
    }

    @Override
    public void onNoFace() {
        FxToast.show(ApplicationController.getContext(),"摄像头未检测到人脸，无法捕捉面部表情",0);
    }

    @Override
    public void onStrickerEvent(int type, int per) {
        // Only per equal to 1 is forwarded; for example (type, 0) posts nothing.
        if(per==1){
            EventBus2.getInstance().post(new KuGouSticker2DEvent(type,per));
        }
    }

    @Override
    public void onGestureStatistics(int id, String label) {
        // The id is sent as a string, e.g. 42 becomes "42", with the label passed through
        // unchanged.
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_star_live_gesture_effect_show", String.valueOf(id), label);
    }
}
