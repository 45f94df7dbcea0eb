/*
 * Supplies an OAID, keeping it in a static field and under the FX_OAID_KEY preference, and obtains
 * a new one through TmeOaidStrategy. fetchOaid answers from memory or storage first. Otherwise it
 * commits the MSA_OAID_CRASH marker, then asks the strategy, whose callbacks replace the marker:
 * success stores the id, failure stores an empty string. getOaid and getOaidParam read the same
 * field synchronously and never return the marker.
 */
package com.zaltatro.dorvatia.common.oaid;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.handler.RequestParamHandler;

public class OaidHelper {
    private static String oaid;
    /**
     * Instance state on the singleton; while it is true, fetchOaid skips reloading the value from
     * storage.
     */
    private boolean requesting = false;
    private static OaidStrategy strategy;

    private static class Holder {
        private static final OaidHelper instance = new OaidHelper();
    }

    private OaidHelper() {
        // Assigns the static strategy when the singleton is first built; the result of isSupported
        // is not used.
        strategy = new TmeOaidStrategy();
        strategy.isSupported();
    }

    public static OaidHelper getInstance() {
        return Holder.instance;
    }

    public void fetchOaid(OaidStrategy.OaidCallback listener) {
        if ((TextUtils.isEmpty(oaid) || "MSA_OAID_CRASH".equals(oaid)) && !requesting) {
            //内存中没有时, 先读取本地缓存
            oaid = SpUtils.get(ApplicationController.getContext(), "FX_OAID_KEY", "");
        }
        //崩溃标记不作为有效缓存
        // The marker means the process ended inside an earlier request, so the SDK is not asked
        // again; the listener gets a failure, not the marker as an OAID.
        if ("MSA_OAID_CRASH".equals(oaid)) {
            // Only the in-memory value is cleared. The marker stays in storage, so every later
            // fetch fails with -3 until the key is overwritten.
            oaid = "";
            if (listener != null) {
                listener.onFailure("MSA_OAID_CRASH", -3);
            }
            return;
        }
        AppLog.debug("OaidHelper", "third party from cache = " + oaid);
        if (!TextUtils.isEmpty(oaid)) {
            if (listener != null) {
                listener.onSuccess(oaid);
            }
            return;
        }
        //先写入崩溃标记, 请求回调后会被结果覆盖
        SpUtils.putCommit(ApplicationController.getContext(), "FX_OAID_KEY", "MSA_OAID_CRASH", true);

        requesting = true;
        strategy.requestOaid(new OaidStrategy.OaidCallback() {
            @Override
            public void onSuccess(String newOaid) {
                // Stores the new id but leaves the static oaid field empty, so the next fetchOaid
                // reloads it from storage, and the marker no longer matches there.
                SpUtils.put(ApplicationController.getContext(), "FX_OAID_KEY", newOaid);
                requesting = false;
                if (listener != null) {
                    listener.onSuccess(newOaid);
                }
            }

            @Override
            public void onFailure(String message, int errCode) {
                // Storing an empty string replaces the marker, so the next fetchOaid sends a new
                // request instead of failing with -3.
                SpUtils.put(ApplicationController.getContext(), "FX_OAID_KEY", "");
                requesting = false;
                if (listener != null) {
                    listener.onFailure(message, errCode);
                }
            }
        });
    }

    public static String getOaidParam() {
        String oaid = getOaid();
        // The id passes through RequestParamHandler; with no stored id, an empty string is passed.
        return RequestParamHandler.getInstance().handle(oaid);
    }

    public static String getOaid() {
        String sOAID = "";
        try {
            // Fills the field lazily from storage. A stored marker is kept in memory but filtered
            // out below, so callers get an empty string.
            if (TextUtils.isEmpty(oaid)) {
                oaid = SpUtils.getString(ApplicationController.getContext(), "FX_OAID_KEY", "");
            }
            //崩溃标记不作为有效值返回
            if (oaid != null && !"MSA_OAID_CRASH".equals(oaid)) {
                sOAID = oaid;
            }
        } catch (Throwable ex) {
        }
        return sOAID;
    }
}
