/*
 * Shared base for the mic reporters: holds the static listener every subclass sends events
 * through, and fills in the common fields that each event carries.
 */
package com.zaltatro.android.zego.fxmic.reporter;

import com.zaltatro.dorvatia.allinone.common.mic.monitor.BaseMicMonitor2;
import com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener;
import com.zaltatro.dorvatia.mic.LiveMicController;

public class BaseMicReporter extends BaseMicMonitor2 {
    private static final String TAG = "BaseMicReporter";

    public static IKuqunZegoStateListener zegoStateListener;

    /**
     * Adds the stream, switch and channel fields to the given event id. Once init params exist, it
     * also adds room, role (1 when master, else 2) and mic type. Any exception, such as an unset
     * listener, is swallowed, so reporting never breaks the caller.
     */
    protected void setApmBaseParams(String apmId) {
        try {
            zegoStateListener.add(apmId, "streamid", String.valueOf(LiveMicController.getSidForSdkType(micApiType)));
            zegoStateListener.add(apmId, "state_1", String.valueOf(switchSDk));
            zegoStateListener.add(apmId, "sty", mChannelID);
            if (mInitParam != null) {
                zegoStateListener.add(apmId, "room_id", String.valueOf(mInitParam.roomId));
                zegoStateListener.add(apmId, "ad_ind", String.valueOf(mInitParam.isMaster ? 1 : 2));
                zegoStateListener.add(apmId, "tab", String.valueOf(mInitParam.micType));
            }
        } catch (Exception ignored) {

        }
    }
}
