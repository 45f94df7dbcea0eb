/*
 * Asks a patch gateway whether a hot patch is available. The constructor chooses the gateway URL.
 * requestUpgrade builds request arguments from device, session and app details, adds the standard
 * parameters, signs them, and sends a GET. It returns a HotFixInfo that the response callback
 * fills, and the object keeps its default values unless the response holds a complete patch.
 */
package com.zaltatro.dorvatia.core.hotfix.upgrade;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.core.common.http.handler.RequestParamsHelper;
import com.zaltatro.dorvatia.core.common.http.handler.TextResponseHandler;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.hotfix.entity.HotFixInfo;
import com.zaltatro.dorvatia.core.protocol.SignUtils;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFixChecker {

    /**
     * Static, so each new HotFixChecker overwrites the URL for every instance.
     */
    private static String upgradeUrl;

    public HotFixChecker() {
        if (AppRuntime.isJuxingApp()) {
            upgradeUrl = "https://patch-gateway.example/api/labs/gateway/patch/version/upgrade";
        } else {
            upgradeUrl = new StringBuilder().append("https://api.example")
                    .append("/api/labs/gateway/patch/version/upgrade").toString();
        }
    }

    /**
     * 检测热更新
     * 返回的对象在请求回调中填充
     * @return hotfixinfo
     */

    public HotFixInfo requestUpgrade(int patchId, int platform, int appVersion, String osVersion, String device) {
        // The osVersion and device arguments are only logged here; the request sends
        // Build.VERSION.SDK_INT and DeviceUtils.getDeviceId instead.
        Log.d("hotfix", "osVersion=" + osVersion + "device =+" + device);
        JSONObject args = new JSONObject();
        try {
            args.put("PatchId", patchId);
            args.put("platform", platform);
            args.put("appVersion", appVersion);
            args.put("osVersion", Build.VERSION.SDK_INT);
            Application application = ApplicationController.getApplication();
            args.put("phoneMode", StringUtils.encode(DeviceUtils.getPhoneModel()));
            args.put("device", DeviceUtils.getDeviceId(application));
            args.put("kugouId", SessionState.getKugouId());
            args.put("network", NetworkUtils.getNetworkType(application));
            args.put("channel", ApplicationController.getChannel());
            // Sends 2 for arm64 devices and 1 otherwise.
            args.put("osType", ApplicationController.isArm64() ? 2 : 1);

            // Standard parameters are added and prepared before signing so the signature covers
            // them. sign is put last and is not part of the signed text.
            args = StandardParams.fillStandardParams(upgradeUrl, true, args);
            RequestParamsHelper.prepare(args);
            String sign = SignUtils.sign(false, args.toString());
            args.put("sign", sign);

        } catch (JSONException e) {
            // On JSONException the arguments gathered so far are still sent, unsigned if the
            // failure came before sign.
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // Flattens the JSON into string parameters; optString turns numbers into text, so osType 2
        // is sent as "2".
        Iterator<String> it = args.keys();
        while (it.hasNext()) {
            String key = it.next();
            params.put(key, args.optString(key));
        }
        Log.d("hotfix", "param = " + params.toString());
        final HotFixInfo hotFixInfo = new HotFixInfo();
        RequestSender.get(null, upgradeUrl, params, new TextResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d("hotfix", "request failed " + i + ":" + s + "\n" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Only status 200 is parsed. data is read as a string and parsed again, so both a
                // nested object and a JSON-encoded string work.
                if (i == 200) {
                    Log.d("hotfix", "response =" + s);
                    try {
                        JSONObject object = new JSONObject(s);
                        String data = object.optString("data");
                        JSONObject data1 = new JSONObject(data);
                        String patchId = data1.optString("patchId");
                        String downloadUrl = data1.optString("downloadUrl");
                        String patchLevel = data1.optString("patchLevel");
                        String fileHash = data1.optString("fileHash");
                        String appversion = data1.optString("appversion");
                        // patchId, downloadUrl and patchLevel must all be present. An empty or
                        // non-numeric appversion throws NumberFormatException after the first four
                        // setters have run, which leaves the object partly filled.
                        if (!TextUtils.isEmpty(patchId) && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(patchLevel)) {
                            hotFixInfo.setPatchId(Integer.valueOf(patchId));
                            hotFixInfo.setDownLoadUrl(downloadUrl);
                            hotFixInfo.setPatchLevel(Integer.valueOf(patchLevel));
                            hotFixInfo.setFileHash(fileHash);
                            hotFixInfo.setAppversion(Integer.valueOf(appversion));
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        return hotFixInfo;
    }

}
