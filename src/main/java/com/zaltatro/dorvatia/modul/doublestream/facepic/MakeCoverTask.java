/*
 * Holds one process-wide support state that requestCheck fills from the server's answer and that
 * hasCheckResult and getSupportState read. Any failure (network, error reply, bad JSON, missing
 * key) leaves the stored state as it was. Each later successful answer overwrites it. Every
 * outcome passes through finish, which posts the callback to the main thread.
 */
package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.ui.Callback2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Whether this device supports the face recognition component that the live needs: the server
 * answers for the device model (data "supportState", 1 = supported). The answer is kept for the
 * process; until one arrived hasCheckResult() is false.
 */
public final class MakeCoverTask {

    /**
     * Sentinel for "no answer yet"; hasCheckResult compares the state against it.
     */
    private static final int STATE_UNKNOWN = -1;

    /**
     * Volatile because the network callback writes it while other threads read it.
     */
    private static volatile int supportState = STATE_UNKNOWN;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MakeCoverTask() {
    }

    public static boolean hasCheckResult() {
        return supportState != STATE_UNKNOWN;
    }

    /**
     * Returns -1 until an answer has arrived, so hasCheckResult should be checked first.
     */
    public static int getSupportState() {
        return supportState;
    }

    /**
     * Asks the server for this model's support state; the callback runs on the main thread:
     * onComplete once the state is known, onCompleteWithMessage with the error otherwise.
     */
    public static void requestCheck(final Callback2 callback) {
        // Sends the model, manufacturer and SDK level as GET parameters so the server can answer
        // for this device.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/device/face/support")
                .addParam("appId", AppConstants.appId)
                .addParam("mobileModel", DeviceUtils.getMobileModel())
                .addParam("manufacturer", Build.MANUFACTURER)
                .addParam("systemVersion", Build.VERSION.SDK_INT)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.device.face_support"))
                .requestEntity(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // A reply without the key counts as failure, so on a first call
                            // hasCheckResult stays false.
                            if (!json.has("supportState")) {
                                finish(callback, "no support state");
                                return;
                            }
                            // optInt gives 0 for a non-numeric value, so for example
                            // "supportState":"x" is stored as 0, which is not supported.
                            supportState = json.optInt("supportState");
                            finish(callback, null);
                        } catch (Exception e) {
                            // Unparseable data lands here with the state untouched; the exception
                            // message goes to the callback.
                            finish(callback, e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        finish(callback, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        finish(callback, "网络异常");
                    }
                });
    }

    /**
     * An error of null means success. With a null callback the result is only stored and nothing
     * is posted.
     */
    private static void finish(final Callback2 callback, final String error) {
        if (callback == null) {
            return;
        }
        // The callback is posted even when this already runs on the main thread, so it runs after
        // the current call returns.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onComplete();
                } else {
                    callback.onCompleteWithMessage(error);
                }
            }
        });
    }
}
