package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Gives the explanation text of the room red packet panel. The text comes from the remote config
 * entry {@link #KEY_TIP_TEXT}; an empty text means the panel shows no tip.
 */
public class RedPacketTipHelper {

    /** Remote config entry holding the tip text. */
    public static final String KEY_TIP_TEXT = "fx_red_packet_tip_text";

    private static volatile RedPacketTipHelper instance;

    private RedPacketTipHelper() {
    }

    public static RedPacketTipHelper getInstance() {
        if (instance == null) {
            synchronized (RedPacketTipHelper.class) {
                if (instance == null) {
                    instance = new RedPacketTipHelper();
                }
            }
        }
        return instance;
    }

    public String getTipText() {
        return FAConstant.getStringConfig(KEY_TIP_TEXT, "");
    }
}
