/*
 * Tracks whether talent PK is open for the current user and builds the related limits and rules
 * URL. fetchPkStatus asks the server through ArtPkStatusProtocol, stores the response's "ok" flag
 * in the shared static available, and reports to an optional PkCallback. The three is* checks each
 * combine that flag with a separate MobileLiveStaticCache state, so they stay false until a
 * successful fetch has set it. getMatchMaxDuration and getPkRulesUrl only read cached config and
 * session data and make no request.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.ArtPkStatusProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 才艺PK helper
 */

public class ArtPkHelper {
    //才艺PK状态接口返回的结果
    public static boolean available;

    /**
     * Falls back to 300 while MobileLiveStaticCache holds no ArtPkConfig, otherwise returns the
     * config's matchMaxDuration unchanged.
     */
    public static int getMatchMaxDuration() {
        ArtPkConfig config = MobileLiveStaticCache.getArtPkConfig();
        return config != null ? config.matchMaxDuration : 300;
    }

    /**
     * 获取才艺PK状态
     */
    public static void fetchPkStatus(Context context) {
        // Fire-and-forget form: it only updates available, and nobody is told of the result or of
        // a failure.
        fetchPkStatus(context, null);
    }

    /**
     * 获取才艺PK状态
     */
    public static void fetchPkStatus(Context context, final PkCallback callback) {
        ArtPkStatusProtocol protocol = new ArtPkStatusProtocol(context);
        // Requests status for the session's user id; when a callback is given, every outcome below
        // leads to exactly one onResult or onFailure call.
        protocol.request(SessionState.getUserId(), new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "ok" field counts as false, so available is cleared rather than
                    // kept; a JSON parse error instead leaves available at its previous value and
                    // reports onFailure.
                    available = jsonObject.optBoolean("ok", false);
                    if (callback != null) {
                        callback.onResult(available);
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors and server failures leave available at whatever the last
                // successful response set.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 获取才艺PK状态的回调
     */
    public interface PkCallback {
        void onResult(boolean available);

        void onFailure();
    }

    public static boolean isArtPkAvailable() {
        // Requires both a successful status fetch and the cached auto-play state; the two sibling
        // checks below follow the same pattern with other cached states.
        return available && MobileLiveStaticCache.isAutoPlay();
    }

    public static boolean isArtPkMatching() {
        return available && MobileLiveStaticCache.isMuteAudio();
    }

    public static boolean isArtPkRunning() {
        return available && MobileLiveStaticCache.isLocalMuted();
    }

    /**
     * 获取才艺PK的规则页Url
     */
    public static String getPkRulesUrl() {
        // Prefers the remotely configured rules URL and falls back to the built-in H5 path under
        // AppConfig's base URL when the configured value is null or empty.
        String url = FxConfigManager.getInstance().getConfigValue(ApiUrls.TALENT_PK_RULES_URL);
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.getH5BaseUrl() + "/staticPub/rmobile/talentPKRules/views/index.html";
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        // Query parameters are added only for a logged-in session; the same session user id fills
        // both the starKugouId and userKugouId parameters, while starId comes from
        // MobileLiveStaticCache.
        if (SessionState.isLoggedIn()) {
            urlBuilder.append("?");
            urlBuilder.append("starId=");
            urlBuilder.append(MobileLiveStaticCache.getStarUserId());
            urlBuilder.append("&");
            urlBuilder.append("starKugouId=");
            urlBuilder.append(SessionState.getUserId());
            urlBuilder.append("&");
            urlBuilder.append("userKugouId=");
            urlBuilder.append(SessionState.getUserId());
        }
        return urlBuilder.toString();
    }
}
