package com.zaltatro.yusheng.allinone;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;

/**
 * Static entry point; every method forwards to a single HostCallback.
 */
public class YSFacade {

    /**
     * Resolved once, when the class initialises. The adapter factory must be set before any
     * YSFacade method is first used. A factory set later is never seen here.
     */
    private static final HostCallback adapter = AdapterManager.getFactory().getUserAdapter();

    public static HostCallback getAdapter() {
        return adapter;
    }

    public static boolean isLoggedIn() {
        return adapter.isLoggedIn();
    }

    /** The signed-in user's (kugou) id, as its callers send and compare it (kugouId, userid, fromid). */
    public static long refresh() {
        return adapter.getKugouId();
    }

    public static String getCity() {
        return adapter.getCity();
    }


    public static String getSessionToken() {
        return adapter.getToken();
    }

    public static String getDeviceId() {
        return adapter.getDeviceId();
    }

    public static int getNetworkType() {
        return adapter.getNetworkType();
    }


    public static long getFxUserId() {
        return adapter.getUserId();
    }

    public static long getKugouId() {
        return adapter.getKugouId();
    }

    public static String getNickName() {
        return adapter.getNickName();
    }

    public static void init(Context context) {
        adapter.openWebPage(context, "", false);
    }

    public static double getLatitude() {
        return adapter.getLatitude();
    }

    public static double getLongitude() {
        return adapter.getLongitude();
    }

    public static String getToken() {
        return adapter.getToken();
    }

    public static boolean isVip() {
        return adapter.isVip();
    }

    public static void clearCache() {
        adapter.refreshUser();
    }

    public static boolean isDebug() {
        return adapter.isDebug();
    }

    /**
     * A null activity is silently ignored. The other methods pass their arguments through
     * unchecked.
     */
    public static void openPage(Activity activity, String page) {
        if (activity != null) {
            adapter.openPageByUrl(activity, page);
        }
    }


    /**
     * The callback is forwarded as is; when and on which thread it fires is up to the adapter.
     */
    public static void fetchData(Context context, long n, HostCallback.ResultCallback callback) {
        adapter.openRoomWithCallback(context,n,callback);
    }


    public static String convert(String text, String fallback) {
        return adapter.getTextByKeyWithDefault(text, fallback);
    }


    public static String convert(String raw) {
        return adapter.getTextByKey(raw);
    }


    /**
     * The signed-in user's id, as refresh answers it; the same value as getUserId and getCurrentUid.
     */
    public static long getCurrentUserId() {
        return refresh();
    }

    public static long getUserId() {
        return refresh();
    }

    public static long getCurrentUid() {
        return refresh();
    }

    public static String getUserToken() {
        return adapter.getToken();
    }

    public static String getAuthToken() {
        return adapter.getToken();
    }

    public static boolean isLogin() {
        return adapter.isLoggedIn();
    }

    public static String getUserName() {
        return adapter.getNickName();
    }

    public static String getPhotoUrl() {
        return adapter.getAvatarUrl();
    }

    /**
     * The signed-in user's sex as the user entity holds it; 0 when the host has no user entity.
     */
    public static int getSourceMode() {
        UserProfile user = adapter.getUserEntity();
        return user != null ? user.getSex() : 0;
    }

    /**
     * The location arrives through callback.onLocationResult; when and on which thread is up to
     * the adapter.
     */
    public static void requestLocation(Context context, long userId, HostCallback.ResultCallback callback) {
        adapter.openRoomWithCallback(context, userId, callback);
    }

    /**
     * The image url at the given size (see ImageUrlHelper); an empty size gives the original image.
     */
    public static String formatImageUrl(String url, String size) {
        return ImageUrlHelper.formatImageUrl(url, size);
    }

    /**
     * A size spec as image urls take it: "100" becomes "100x100", "100x80" stays; empty stays empty.
     */
    public static String formatImageSize(String size) {
        if (size == null || size.isEmpty() || size.indexOf('x') >= 0) {
            return size == null ? "" : size;
        }
        return size + "x" + size;
    }

}
