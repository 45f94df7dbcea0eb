/*
 * Obtains an OAID from the com.ola.qmsp.oaid2 vendor SDK when remote config enables it, and turns
 * each outcome into one OaidCallback call and one statistics event. Failure codes are -1 when the
 * switch is off, -2 when the SDK reports no support, -4 when it reports support but gives an empty
 * or "null" id, and -3 when an exception is caught. requestOaid returns an empty string; the
 * result arrives only through the callback.
 */
package com.zaltatro.dorvatia.common.oaid;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

public class TmeOaidStrategy extends OaidStrategy {

    @Override
    boolean isSupported() {
        // Returns true unconditionally, so this strategy is always reported as supported.
        return true;
    }

    @Override
    String requestOaid(final OaidCallback callback) {
        try {
            if (RemoteConfig.isFxTmeOstarOaidSdkEnable()) {
                com.ola.qmsp.oaid2.IVendorCallback oaidResultCallback = new com.ola.qmsp.oaid2.IVendorCallback() {
                    @Override
                    public void onResult(boolean isSupport, String s, String oaid) {
                        if (AppLog.isLoggable()) {
                            AppLog.debug("TmeOstarOaidStrategy", "isSupport:" + isSupport + " s:" + s + " oaid:" + oaid);
                        }
                        if (callback != null) {
                            // The literal text "null" is treated like a missing id. The success
                            // event carries value 0 and no message.
                            if (isSupport && !TextUtils.isEmpty(oaid) && !TextUtils.equals(oaid, "null")) {
                                callback.onSuccess(oaid);
                                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_tme_ostar_get_oaid_result", "",
                                        String.valueOf(0));
                            } else {
                                // For example, support with an empty id gives -4; no support gives
                                // -2 whatever the id. The failure event also carries the SDK's
                                // message and the device SDK_INT.
                                int errCode = isSupport ? -4 : -2;
                                callback.onFailure(s, errCode);
                                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_tme_ostar_get_oaid_result", s,
                                        String.valueOf(errCode), String.valueOf(Build.VERSION.SDK_INT));
                            }
                        }
                    }
                };
                // The SDK may call back later. Exceptions thrown after getVendorInfo returns,
                // including from a later onResult, are not caught by this try.
                new com.ola.qmsp.oaid2.VendorManager().getVendorInfo(AppContext.getContext(), oaidResultCallback);
            } else {
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_tme_ostar_get_oaid_result", "开关已关闭",
                        String.valueOf(-1));
                if (callback != null) {
                    callback.onFailure("开关已关闭", -1);
                }
            }
        } catch (Exception e) {
            // On an exception the statistics event is sent and the callback gets a failure.
            String errMsg = TextUtils.isEmpty(e.getMessage()) ? "发生奔溃" : e.getMessage();
            // When the exception has no message, a fixed text is used for both the event and the
            // callback.
            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_tme_ostar_get_oaid_result", errMsg, String.valueOf(-3));
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(errMsg, -3);
            }
        }
        // The return value carries no result; callers must rely on the callback.
        return "";
    }
}
