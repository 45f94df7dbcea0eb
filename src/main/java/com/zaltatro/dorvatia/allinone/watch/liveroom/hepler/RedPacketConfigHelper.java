package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote settings of the room red packet: the rule page url (no rule button without one) and how
 * long a grab waits before the packet is opened.
 */
public class RedPacketConfigHelper {

    private static final FAConstantKey RULE_URL = new FAConstantKey("fx_red_packet_rule_url", "");
    private static final FAConstantKey OPEN_DELAY_MS = new FAConstantKey("fx_red_packet_open_delay_ms", 0);

    private static final RedPacketConfigHelper INSTANCE = new RedPacketConfigHelper();

    public static RedPacketConfigHelper getInstance() {
        return INSTANCE;
    }

    private RedPacketConfigHelper() {
    }

    public String getRuleUrl() {
        return FAConstant.getStringConfig(RULE_URL);
    }

    public long getOpenDelay() {
        return Math.max(0, FAConstant.getIntConfig(OPEN_DELAY_MS));
    }
}
