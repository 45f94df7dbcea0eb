package com.zaltatro.dorvatia.allinone.common.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * The signed-in user as the live module sees it. Id, token and user info come from SessionState,
 * which the login and UserInfoManager fill; coin balances, the phone binding state and the star
 * count are kept here as the coin and binding requests report them.
 */
public class GlobalUser {

    private static volatile double coin;
    private static volatile double singCoin;
    /** 1 bound, 0 not bound, -1 not known yet. */
    private static volatile int bindPhoneState = -1;
    private static volatile int starCount;

    // ---- session ----

    public static boolean isLogin() {
        return SessionState.isLoggedIn();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /** The user runs the modules with restricted abilities (AppFacade.isRestrictedMode). */
    public static boolean isRestricted() {
        return AppFacade.isRestrictedMode();
    }

    /** Whether system notices are switched off by the remote config. */
    public static boolean isNoticeDisabled() {
        return com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getIntConfig(
                com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey.notice_disabled) == 1;
    }

    /** Whether the shortcut entry is switched on by the remote config. */
    public static boolean isShortcutAvailable() {
        return com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getIntConfig(
                com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey.shortcut_available) == 1;
    }

    private static final com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey GROUP_CHAT_ALLOWED =
            new com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey("group_chat_allowed", 0);
    private static final com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey LIVE_NOTICE_ENABLED =
            new com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey("live_notice_enabled", 0);
    private static final com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey HEADLINE_DETAIL_ENABLED =
            new com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey("headline_detail_enabled", 0);

    private static final com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey BLACKLIST_SETTING_MODE =
            new com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey("blacklist_setting_mode", 0);

    /**
     * Whether a blacklisted user's menu leads to the block settings instead of unblocking at once,
     * switched on by the remote config.
     */
    public static boolean isBlacklistSettingMode() {
        return com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getIntConfig(BLACKLIST_SETTING_MODE) == 1;
    }

    /** Another name of isBlacklistSettingMode. */
    public static boolean isBlockSettingEnabled() {
        return isBlacklistSettingMode();
    }

    /** Whether the signed-in user may create group chats, switched on by the remote config. */
    public static boolean isGroupChatAllowed() {
        return isLogin() && com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getIntConfig(GROUP_CHAT_ALLOWED) == 1;
    }

    /** Whether the live-start notice entry is switched on by the remote config. */
    public static boolean isLiveNoticeEnabled() {
        return com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getIntConfig(LIVE_NOTICE_ENABLED) == 1;
    }

    /** Whether the headline card shows its detail style, switched on by the remote config. */
    public static boolean isHeadlineDetailEnabled() {
        return com.zaltatro.dorvatia.allinone.common.constant.FAConstant.getIntConfig(HEADLINE_DETAIL_ENABLED) == 1;
    }

    public static boolean isLoginValid() {
        return isLogin();
    }

    public static boolean isAccountValid() {
        return isLogin();
    }

    public static boolean isGuest() {
        return !isLogin();
    }

    public static boolean isGuestUser() {
        return isGuest();
    }

    public static boolean isGuestMode() {
        return isGuest();
    }

    /**
     * The account (kugou) id of the session: the loaded info's kugou id when that info is the signed-in user's, else
     * the signed-in id; 0 when signed out.
     */
    public static long getKugouId() {
        return SessionState.getKugouId();
    }

    /** The passport id (pid) that requests carry: the account (kugou) id. */
    public static long getPid() {
        return getKugouId();
    }

    public static long getAccountId() {
        return getKugouId();
    }

    public static long getCurrentAccountId() {
        return getKugouId();
    }

    public static long getKid() {
        return getKugouId();
    }

    public static long getUserKid() {
        return getKugouId();
    }

    /**
     * The version of the signed-in session: its login time, so every new login, account switch
     * or sign-out (0) gives another value.
     */
    public static long getGlobalVersion() {
        return SessionState.getLoginTime();
    }

    /** The session id, or the locally stored account id when the session has none. */
    public static long getCurrentUserId() {
        return SessionState.getCurrentUserId();
    }

    public static String getToken() {
        return SessionState.getUserToken();
    }

    public static String getLoginToken() {
        return getToken();
    }

    public static String getCurrentUserToken() {
        return SessionState.getCurrentToken();
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public static double getLatitude() {
        return SessionState.getLatitude();
    }

    public static double getLongitude() {
        return SessionState.getLongitude();
    }

    // ---- user info ----

    public static UserInfoWrapper getUserInfo() {
        return SessionState.getUserInfo();
    }

    /**
     * Fetches the signed-in user's info again; the stored info is replaced when it arrives. The
     * callback runs once, when the next user info result (info or failure) is posted; with no
     * signed-in account there is nothing to fetch and it runs at once.
     */
    public static void requestUserInfo(Context context, AccountAdapter.UserInfoCallback callback) {
        if (callback != null) {
            if (SessionState.getKugouId() <= 0) {
                callback.onUserInfoUpdated();
                return;
            }
            de.greenrobot.event.EventBus.getDefault().register(new UserInfoWaiter(callback));
        }
        AppFacade.updateFxUserInfo(context);
    }

    /** Waits for one user info result, hands it to the callback and unregisters. */
    public static class UserInfoWaiter {
        private AccountAdapter.UserInfoCallback callback;

        UserInfoWaiter(AccountAdapter.UserInfoCallback callback) {
            this.callback = callback;
        }

        public void onEventMainThread(com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent event) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
            AccountAdapter.UserInfoCallback cb = callback;
            callback = null;
            if (cb != null) {
                cb.onUserInfoUpdated();
            }
        }
    }

    /** The kuwo id the server sent with the signed-in user's profile; "" when none is known. */
    public static String getKuwoId() {
        UserInfoWrapper info = SessionState.getLoadedUserInfo();
        if (info == null || info.getLoginInfo() == null || info.getLoginInfo().getKuwoId() == null) {
            return "";
        }
        return info.getLoginInfo().getKuwoId();
    }

    public static UserInfoWrapper getCurrentUser() {
        return getUserInfo();
    }

    public static UserInfoWrapper getUser() {
        return getUserInfo();
    }

    public static UserInfoWrapper getRoomInfo() {
        return getUserInfo();
    }

    /** The live platform's user id (fxid); 0 until the user info is loaded. */
    public static long getUserId() {
        UserInfoWrapper info = SessionState.getLoadedUserInfo();
        return info != null ? info.getUserId() : 0;
    }

    public static long userId() {
        return getUserId();
    }

    /** The id that requests send as "fromId": the current user's id, as gift requests set it. */
    public static long getFromId() {
        return getUserId();
    }

    public static long getDorvatiaId() {
        return getUserId();
    }

    public static long getFxid() {
        return getUserId();
    }

    public static long getFxId() {
        return getUserId();
    }

    public static String getUserIdString() {
        return String.valueOf(getUserId());
    }

    /** Suffix of per-user preference keys. */
    public static String getUserIdKey() {
        return String.valueOf(getKugouId());
    }

    public static int getRoomId() {
        UserInfoWrapper info = getUserInfo();
        return info != null ? info.getRoomId() : 0;
    }

    public static String getNickName() {
        UserInfoWrapper info = getUserInfo();
        return info != null ? info.getNickName() : "";
    }

    public static String getUserName() {
        return getNickName();
    }

    public static String getKugouNickname() {
        return getNickName();
    }

    public static String getUserLogo() {
        UserInfoWrapper info = getUserInfo();
        return info != null ? info.getUserLogo() : "";
    }

    public static String getUserAvatar() {
        return getUserLogo();
    }

    public static String getAvatarUrl() {
        return getUserLogo();
    }

    public static int getRichLevel() {
        UserInfoWrapper info = getUserInfo();
        return info != null ? info.getRichLevel() : 0;
    }

    public static int getLevel() {
        return getRichLevel();
    }

    /** -1 while no user info is loaded. */
    public static int getUserLevel() {
        UserInfoWrapper info = getUserInfo();
        return info != null ? info.getRichLevel() : -1;
    }

    public static boolean isVip() {
        UserInfoWrapper info = getUserInfo();
        return info != null && info.isVip();
    }

    /** Rooms limited to members let a VIP user in; others are sent to the mall. */
    public static boolean hasRoomAccess() {
        return isVip();
    }

    public static int getVipLevel() {
        UserInfoWrapper info = getUserInfo();
        return info != null ? info.getVip() : 0;
    }

    /** The user's vip level as the apm reports send it; 0 without vip or user info. */
    public static int getVipType() {
        return getVipLevel();
    }

    public static boolean isStar() {
        UserInfoWrapper info = getUserInfo();
        return info != null && info.isAnchor();
    }

    public static boolean isAnchor() {
        return isStar();
    }

    // ---- coins ----

    /** Also the SessionState balance that the recharge pages read (getLongitude). */
    public static void setCoin(double value) {
        coin = value;
        SessionState.setLongitude(value);
    }

    public static double getCoin() {
        return coin;
    }

    public static double getCoins() {
        return coin;
    }

    public static double getStarCoin() {
        return coin;
    }

    public static double getCoinBalance() {
        return coin;
    }

    public static double getBalance() {
        return coin;
    }

    /** Also the SessionState sing-coin balance (getLatitude). */
    public static void setSingCoin(double value) {
        singCoin = value;
        SessionState.setLatitude(value);
    }

    public static double getSingCoin() {
        return singCoin;
    }

    public static double getSingCoins() {
        return singCoin;
    }

    /** Opens the full recharge page with the caller's extras. */
    public static void openRecharge(Activity activity, Intent intent, String from) {
        intent.setClass(activity, com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isNewRechargeEnabled()
                ? com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeFullActivity.class
                : com.zaltatro.dorvatia.core.modul.recharge.ui.RechargeOldFullActivity.class);
        activity.startActivity(intent);
    }

    // ---- phone binding ----

    /** Opens the bind-phone page; from (the "scene" extra) tells it where the user came from. */
    public static void startBindPhone(Activity activity, String from) {
        startBindPhone(activity, 0, from);
    }

    /** As startBindPhone(activity, from); a requestCode other than 0 brings the page's result back. */
    public static void startBindPhone(Activity activity, int requestCode, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("scene", from);
        DorvatiaRouter.startBindPhoneActivity(activity, intent, requestCode, 0);
    }

    public static void setBindPhoneState(int state) {
        bindPhoneState = state;
    }

    public static void setBindMobile(int bindMobile) {
        bindPhoneState = bindMobile;
    }

    public static int getBindPhoneState() {
        return bindPhoneState;
    }

    public static int getPhoneBindState() {
        return bindPhoneState;
    }

    public static boolean isPhoneBound() {
        return bindPhoneState == 1;
    }

    // ---- star count ----

    public static void setStarCount(int count) {
        starCount = count;
    }

    public static int getStarCount() {
        return starCount;
    }
}
