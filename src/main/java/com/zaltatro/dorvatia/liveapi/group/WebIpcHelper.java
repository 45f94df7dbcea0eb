package com.zaltatro.dorvatia.liveapi.group;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建独立webView进场时需要使用的API
 */
public interface WebIpcHelper {

    /**
     * Session, headers, cookies, page state and timing for a web view started on its own, as the
     * interface's description says.
     */
    String getSessionId();

    String getEnvironmentName(boolean b);

    Map<String,String> buildHeaders(Context context, int kugouCommonType);

    JSONObject parseArrayResult(JSONArray result);

    void notifyWebEvent(int applicationCmd, String json);

    void bindActivity(Activity activity);

    void requestPermission(Activity appContext, PermissionListener.PermissionCallback listener);

    void sendMaterials(Context appContext, List<MaterialItem> list, boolean b);

    void followFromWeb(Context appContext, JSONObject params, FollowHelper.FollowCallback followCallback);

    void dispatchEvent(Object event);

    void openUrl(String url);

    /**
     * The nickname ("nickName") and avatar ("headPath") saved from the user's last sign-in with
     * the partner (1 QQ, 2 WeChat).
     */
    Map<String, String> getThirdPartyUserInfo(Activity activity, int partner);

    /**
     * Both methods are void, so any result goes through the H5Controller that is passed in.
     */
    void callWebMethod(String command, H5Controller h5Controller);

    /**
     * The command name comes with a single long parameter, and the reply goes to h5Controller.
     */
    void requestWithCallback(String Command,long param,  H5Controller h5Controller);

    void putCookie(String url,String cookie);

    void handleCommand(JSONObject json);

    /**
     * These long values carry no unit in their signatures. The implementation decides the unit, so
     * compare them only with each other.
     */
    long getLoadTime();

    void loadUrl(String checkupdateUrl);

    void evaluateScript(String jsScript,H5Controller h5Controller);

    boolean isCommandValid(JSONObject command);

    boolean isWebReady();

    boolean isPageLoading();

    boolean canGoBack();

    void reloadPage();

    boolean isProcessAlive();

    String getCurrentTitle();

    String getCurrentUrl();

    int getWebStatus();

    long getLastActiveTime();

    long getStartTime();

    long getElapsedTime();

    /**
     * Returned as a double ratio, not as an int percentage.
     */
    double getProgressRatio();

    void clearCache();

    String getCookieString();

    boolean isSupportedWeb();

    /**
     * What a web page may know of the signed-in user, the room and the device (asked of the main
     * process where the page runs in its own process).
     */
    String getDeviceInfo();

    String getDeviceFingerprint();

    /** The room's star info as JSON; isMobileStudio picks the mobile studio's room. */
    String getRoomInfo(boolean isMobileStudio);

    /** The signed-in user's info as JSON; "" when nobody is signed in. */
    String getUserInfo();

    boolean isLogin();

    long getKugouId();

    String getToken();

    int getPartnerId();

    long getRoomId();

    /** 1 when the user is a signed (contracted) star, 0 otherwise. */
    long isSign();

    long getSignType();

    /** The user's star-coin balance. */
    double getCoin();
}
