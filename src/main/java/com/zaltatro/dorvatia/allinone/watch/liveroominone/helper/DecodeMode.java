/*
 * Holds a process-wide decode flag that each requestDecodeMode call refreshes from the server,
 * combined with remote config in shouldUseDecodeMode. The flag starts false, so decoding stays off
 * until a response or failure arrives.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import org.json.JSONException;
import org.json.JSONObject;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.config.DecodeModeProtocol;

public class DecodeMode {
    private static boolean decodeMode;

    public static void requestDecodeMode() {
        new DecodeModeProtocol(AppFacade.getApplication()).request(new BaseStringCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // A missing decodeMode field counts as 0; malformed JSON keeps the previous
                    // value.
                    decodeMode = new JSONObject(json).optInt("decodeMode", 0) == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNetworkError() {
                // Network errors and server failures both turn the flag on, still subject to the
                // remote config check.
                decodeMode = true;
            }
            @Override
            public void onFail(Integer code, String msg) {
                decodeMode = true;
            }
        });
    }

    public static boolean shouldUseDecodeMode() {
        return decodeMode && RemoteConfig.isUseHardwareDecode();
    }
}
