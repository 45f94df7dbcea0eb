package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * How the requests of the multi link (free link mic) service are sent.
 */
public class MultiLinkHttpConfig {

    /** The service is reached over https. */
    private static final String PROTOCOL = "https";

    public static String getProtocol() {
        return PROTOCOL;
    }

    /** Request mode 3 (over Cronet) where the switch is on and the device runs it, else 2. */
    public static int getRequestMode() {
        return !FAConstant.isRequestModeSwitchEnabled() || !HttpClientFactory.isRequestModeSupported() ? 2 : 3;
    }
}
