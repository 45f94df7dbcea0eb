package com.zaltatro.dorvatia.allinone.common.network.http;

/**
 * The server config entries of request urls that Kotlin requests name; each constant is the
 * FxConfigKey under its own name.
 */
public class FAUrlConfigKeys {
    public static final FxConfigKey api_fx_mfx_user_getAccountCancelStatus = new FxConfigKey("api_fx_mfx_user_getAccountCancelStatus");
    public static final FxConfigKey api_fx_activity_register_center_play_tips_v2 = new FxConfigKey("api_fx_activity_register_center_play_tips_v2");
    public static final FxConfigKey api_fx_activity_register_center_play_tips_v3 = new FxConfigKey("api_fx_activity_register_center_play_tips_v3");
}
