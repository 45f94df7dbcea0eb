package com.zaltatro.dorvatia.allinone.watch.common.player;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;

/**
 * Warns a player's user that it plays over a mobile network.
 */
public class NetworkTipHelper {

    private NetworkTipHelper() {
    }

    /**
     * Whether the device is online but not on WiFi; then, with showTip, the warning toast shows.
     * The next step runs afterwards in any case.
     */
    public static boolean check(Context context, boolean showTip, Runnable next) {
        boolean mobile = NetworkUtils.isNetworkAvailable() && context != null && !NetworkUtils.isWifi(context);
        if (mobile && showTip) {
            FxToast.show(context, "当前为非WiFi环境，请注意流量消耗", 1, 1);
        }
        if (next != null) {
            next.run();
        }
        return mobile;
    }
}
