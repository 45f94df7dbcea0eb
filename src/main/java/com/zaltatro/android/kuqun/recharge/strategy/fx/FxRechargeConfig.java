/*
 * Reads the app id once, when the class loads, for the std_plat request parameter.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx;

import com.zaltatro.android.kuqun.support.KuqunFacade;

public class FxRechargeConfig {
    public static int stdPlat = KuqunFacade.getAppId();
}
