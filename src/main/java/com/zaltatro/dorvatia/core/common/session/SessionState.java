/*
 * Holds the signed-in user's session in static fields: id and token, login time, loaded user info,
 * location, room and live flags, and per-id name and avatar maps. Most reads and writes go through
 * synchronized blocks on one shared lock, while a few fields are volatile or accessed plainly.
 * Signing in takes two calls: setLoginInfo supplies the id and token, setLoginTime supplies the
 * time, and isLoggedIn needs both above zero. setUserInfo and setLiteUserInfo both run
 * refreshUserInfo, which merges the lite data into the wrapper once both are held. clearSession
 * puts the login state back to its signed-out values.
 */
package com.zaltatro.dorvatia.core.common.session;

import android.util.ArrayMap;

import com.zaltatro.dorvatia.allinone.common.base.UserDataStore;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.user.LiteUserInfo;
import com.zaltatro.dorvatia.allinone.watch.user.realname.UserRealNameAuthStatus;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.pro.ProHttpConfig;

import de.greenrobot.event.EventBus;

public class SessionState {
    /**
     * The single monitor for every synchronized block here. Several methods call other locked
     * methods while holding it, which works because Java monitors are reentrant.
     */
    private static final Object lock = String.valueOf(1);
    private static long userId = 0L;
    private static String userToken = "";
    /**
     * -1 means no play state yet and is the value clearSession restores. setPlayState stores
     * nothing above 1.
     */
    private static volatile int playState = -1;
    private static volatile String clientVersion = "";
    private static long loginTime = 0L;
    private static int roomCount = 0;
    private static UserInfoWrapper userInfo = null;
    private static LiteUserInfo liteUserInfo = null;
    private static boolean hasNotice = false;
    private static boolean liveOn = false;
    private static boolean firstLaunch = true;
    private static int liveStatus = -1;
    private static int loginSource = 0;
    private static String loginChannel = "";
    private static double longitude = 0.0d;
    private static double latitude = 0.0d;
    private static int richLevel = 0;
    private static UserInfoWrapper cachedUser = null;
    private static int fanLevel = 0;
    private static boolean blocked = false;
    private static int sourceType = 1;
    private static boolean hasRealName = false;
    private static String roomCover = "";
    private static int networkType = 1;
    private static int roomType = 0;
    private static int sessionMode = 0;
    private static String deviceId = null;
    private static boolean autoLogin = false;
    private static String appChannel = null;
    private static boolean forceTestMode = false;
    private static long localUserId = 0;
    private static String userName = "";
    private static String userLogo = "";
    private static boolean chatEnabled = false;
    private static boolean featureEnabled = false;
    private static volatile boolean tagged = false;
    private static volatile boolean phoneTagged = false;
    private static volatile boolean newRegister = false;
    /**
     * Keyed by the decimal string of a user id, matching the "" + kugouid keys built in
     * getNickNameById and getAvatarById.
     */
    private static final ArrayMap<String, String> nickNames = new ArrayMap<>();
    private static final ArrayMap<String, String> avatars = new ArrayMap<>();

    public static void setLocalUserId(long localUserId2) {
        synchronized (lock) {
            localUserId = localUserId2;
        }
    }

    public static void setUserName(String userName2) {
        synchronized (lock) {
            userName = userName2;
        }
    }

    public static void setUserLogo(String userLogo2) {
        synchronized (lock) {
            userLogo = userLogo2;
        }
    }

    public static void setSourceType(int sourceType2) {
        synchronized (lock) {
            sourceType = sourceType2;
        }
    }

    public static void setSessionMode(int sessionMode2) {
        synchronized (lock) {
            sessionMode = sessionMode2;
        }
    }

    public static void setDeviceId(String deviceId2) {
        synchronized (lock) {
            deviceId = deviceId2;
        }
    }

    public static void setAutoLogin(boolean autoLogin2) {
        synchronized (lock) {
            autoLogin = autoLogin2;
        }
    }

    public static long getLocalUserId() {
        long j;
        synchronized (lock) {
            j = localUserId;
        }
        return j;
    }

    public static String getUserName() {
        String str;
        synchronized (lock) {
            str = userName;
        }
        return str;
    }

    public static String getUserLogo() {
        String str;
        synchronized (lock) {
            str = userLogo;
        }
        return str;
    }

    public static int getSourceType() {
        int i;
        synchronized (lock) {
            i = sourceType;
        }
        return i;
    }

    public static int getSessionMode() {
        int i;
        synchronized (lock) {
            i = sessionMode;
        }
        return i;
    }

    public static String getDeviceId() {
        String str;
        synchronized (lock) {
            str = deviceId;
        }
        return str;
    }

    public static boolean isAutoLogin() {
        boolean z;
        synchronized (lock) {
            z = autoLogin;
        }
        return z;
    }

    /**
     * Stores the id and token in one locked step, so a reader under the lock never sees the new id
     * with the old token. The crash reporter and the user data store are updated inside the lock.
     * loginTime is not set here, so isLoggedIn stays false until setLoginTime gives a positive
     * time.
     */
    public static void setLoginInfo(long mid, String token) {
        synchronized (lock) {
            userId = mid;
            userToken = token;
            LiveBaseManager.getInstance().getCrashReporter().setUserId(String.valueOf(mid));
            UserDataStore.INSTANCE.updateUserInfo();
        }
        // The user info manager loads the details of this id from now on.
        UserInfoManager.getInstance().setUserId(mid);
    }

    /** Whether the signed-in star carries star tag 44 (from the star tag list). */
    public static void setTagged(boolean isTagged) {
        tagged = isTagged;
    }

    /** Whether the signed-in star carries the phone star tag 30. */
    /** Whether the account of the current sign-in was created by it (a new registration). */
    public static void setNewRegister(boolean isNewRegister) {
        newRegister = isNewRegister;
    }

    public static boolean isNewRegister() {
        return newRegister;
    }

    public static void setPhoneTagged(boolean isPhoneTagged) {
        phoneTagged = isPhoneTagged;
    }

    /** Updates the signed-in user's id alone (the user info reply may bring it); the token stays. */
    public static void setUserId(long id) {
        // Takes the lock like the other id accesses, so getUserId and isLoggedIn read a consistent
        // value.
        synchronized (lock) {
            userId = id;
        }
    }

    public static void setLoginTime(long logintime) {
        synchronized (lock) {
            loginTime = logintime;
        }
    }

    public static void setLongitude(double longitude2) {
        synchronized (lock) {
            longitude = longitude2;
        }
    }

    /**
     * Reads only the stored wrapper and never the default that getUserInfo may return. With no
     * info loaded the result is "" rather than null.
     */
    public static String getNickName() {
        synchronized (lock) {
            if (userInfo != null) {
                String nickName = userInfo.getNickName();
                return nickName;
            }
            return "";
        }
    }

    public static void setLatitude(double latitude2) {
        synchronized (lock) {
            latitude = latitude2;
        }
    }

    public static double getLatitude() {
        double d;
        synchronized (lock) {
            d = latitude;
        }
        return d;
    }

    public static double getLongitude() {
        double d;
        synchronized (lock) {
            d = longitude;
        }
        return d;
    }

    public static void setRichLevel(int _richLevel) {
        synchronized (lock) {
            richLevel = _richLevel;
        }
    }

    public static int getRichLevel() {
        int i;
        synchronized (lock) {
            i = richLevel;
        }
        return i;
    }

    // Values above 1 are clamped to 1.
    public static void setPlayState(int state) {
        // Only the upper end is clamped. For example, 5 becomes 1, while -1 or any other negative
        // value is kept as is.
        if (state > 1) {
            state = 1;
        }
        playState = state;
    }

    public static int getPlayState() {
        return playState;
    }

    /**
     * True only for exactly 1. The reset value -1 and 0 both count as not playing.
     */
    public static boolean isPlaying() {
        return playState == 1;
    }

    public static void setLoginSource(int _loginSource) {
        loginSource = _loginSource;
    }

    public static void setLoginChannel(String mode) {
        loginChannel = mode;
    }

    /**
     * richLevel is taken from the wrapper, or falls back to 0 when the wrapper is null. The
     * refresh then copies any held lite info into the new wrapper.
     */
    public static void setUserInfo(UserInfoWrapper wrapper) {
        synchronized (lock) {
            userInfo = wrapper;
            richLevel = userInfo != null ? userInfo.getRichLevel() : 0;
            refreshUserInfo();
        }
    }

    public static void setLiteUserInfo(LiteUserInfo info) {
        synchronized (lock) {
            liteUserInfo = info;
            refreshUserInfo();
        }
    }

    /**
     * Does nothing unless both the lite info and the full wrapper are held. It copies the lite
     * logo into the login info (when present) and the lite nickname into the wrapper before
     * posting. Posting happens while the lock is held, so subscribers that read getNickName see
     * the merged name.
     */
    public static void refreshUserInfo() {
        LoginUserInfo loginInfo;
        synchronized (lock) {
            if (!(liteUserInfo == null || userInfo == null)) {
                loginInfo = userInfo.getLoginInfo();
                if (loginInfo != null) {
                    loginInfo.setUserLogo(liteUserInfo.getUserLogo());
                }
                userInfo.setNickName(liteUserInfo.getNickName());
                EventBus.getDefault().post(liteUserInfo);
            }
        }
    }

    /** The user's star-coin balance, as the user store last loaded it. */
    public static double getCoin() {
        return GlobalUser.getCoin();
    }

    public static double getCoinBalance() {
        return GlobalUser.getCoinBalance();
    }

    /**
     * The bind-phone state lives in GlobalUser with the rest of the account flags.
     */
    public static void setBindPhoneState(int state) {
        GlobalUser.setBindPhoneState(state);
    }

    public static long getUserId() {
        long j;
        synchronized (lock) {
            j = userId;
        }
        return j;
    }

    /**
     * The signed-in user's id as the key string used in reports and per-user settings.
     */
    public static String getUserKey() {
        // The id is rendered in decimal. For example, id 123 gives "123", and a signed-out session
        // gives "0".
        return String.valueOf(getUserId());
    }

    public static long getLoginTime() {
        long j;
        synchronized (lock) {
            j = loginTime;
        }
        return j;
    }

    // Logged in without loaded user info: fall back to a shared default instance.
    public static UserInfoWrapper getUserInfo() {
        // When no info is loaded and the user is logged in, returns the lazily made default from
        // getCachedUser. When signed out with nothing loaded, returns null.
        UserInfoWrapper userInfoWrapper;
        synchronized (lock) {
            if (userInfo == null && isLoggedIn()) {
                userInfoWrapper = getCachedUser();
            } else {
                userInfoWrapper = userInfo;
            }
        }
        return userInfoWrapper;
    }

    /** The user info that setUserInfo stored; null while none is loaded (no default is made). */
    public static UserInfoWrapper getLoadedUserInfo() {
        synchronized (lock) {
            return userInfo;
        }
    }

    /**
     * The kugou id of the signed-in user's info; until the info of this user is loaded (after a
     * login or switch the previous account's is still held), the signed-in id; 0 when signed out.
     */
    public static long getKugouId() {
        UserInfoWrapper info = getLoadedUserInfo();
        // Trace: if the held info belongs to user 7 and the signed-in id is 9, the ids differ, so
        // 9 is returned. Once info for user 9 is loaded, its kugou id is returned instead.
        return info != null && info.getUserId() == getUserId() ? info.getKugouId() : getUserId();
    }

    public static String getToken() {
        return getUserToken();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserToken() {
        String str;
        synchronized (lock) {
            str = userToken;
        }
        return str;
    }

    public static int getLoginSource() {
        return loginSource;
    }

    public static String getLoginChannel() {
        return loginChannel;
    }

    /**
     * Both userId and loginTime must be positive. After setLoginInfo(5, token) but before
     * setLoginTime, this is still false.
     */
    public static boolean isLoggedIn() {
        boolean z = true;
        synchronized (lock) {
            if (userId <= 0 || loginTime <= 0) {
                z = false;
            }
        }
        return z;
    }

    /** Whether the current user has young mode turned on, as ParentModeHelper stores it per user. */
    public static boolean isYoungModeEnabled() {
        return ParentModeHelper.isYoungModeEnabled();
    }

    // Falls back to the locally stored account id.
    public static boolean isUserIdValid() {
        // Unlike isLoggedIn, a positive account id stored locally by the account API also counts,
        // even when the in-memory session is empty.
        boolean z = true;
        synchronized (lock) {
            z = userId > 0 && loginTime > 0;
            if (!z) {
                z = LiveApi.getAccountApi().getLocalKugouId() > 0;
            }
        }
        return z;
    }

    /**
     * Needs only a positive in-memory id and ignores loginTime. If the id is 0 or less, the
     * account API's stored kugou id is used.
     */
    public static long getCurrentUserId() {
        long localKugouId;
        synchronized (lock) {
            if (userId > 0) {
                localKugouId = userId;
            } else {
                localKugouId = LiveApi.getAccountApi().getLocalKugouId();
            }
        }
        return localKugouId;
    }

    public static String getCurrentToken() {
        String localToken;
        synchronized (lock) {
            // The result comes from the account API, which is handed the in-memory token (possibly
            // "") under the lock.
            localToken = LiveApi.getAccountApi().getLocalToken(userToken);
        }
        return localToken;
    }

    /**
     * Clears the login, room, live and user-info state, including the cached default, so the next
     * getUserInfo builds a fresh one. Fields such as deviceId, sourceType, sessionMode,
     * networkType and the chat flag are kept. UserInfoManager is reset after the lock is released.
     */
    public static void clearSession() {
        synchronized (lock) {
            userId = 0;
            userToken = "";
            playState = -1;
            loginTime = 0;
            loginSource = 0;
            roomCount = 0;
            userInfo = null;
            liteUserInfo = null;
            hasNotice = false;
            liveOn = false;
            liveStatus = -1;
            roomType = 0;
            firstLaunch = true;
            longitude = 0.0d;
            richLevel = 0;
            roomCount = 0;
            cachedUser = null;
            fanLevel = 0;
            blocked = false;
            appChannel = null;
            forceTestMode = false;
            newRegister = false;
            ProHttpConfig.enabled = false;
            UserRealNameAuthStatus.reset();
            UserDataStore.INSTANCE.clearUserInfo();
        }
        // Drops the signed-out id so no further user info is loaded for it.
        UserInfoManager.getInstance().reset();
    }

    /**
     * Looks only at the stored wrapper, so with no info loaded the user is never a member, even
     * while logged in.
     */
    public static boolean isMember() {
        boolean z;
        synchronized (lock) {
            if (userInfo == null) {
                z = false;
            } else {
                z = userInfo.isVip();
            }
        }
        return z;
    }

    public static int getVip2() {
        int i;
        synchronized (lock) {
            if (userInfo == null) {
                i = 0;
            } else {
                i = userInfo.getVip();
            }
        }
        return i;
    }

    public static int getRoomCount() {
        return roomCount;
    }

    /**
     * Negative counts are floored, so -3 is stored as 0. This write is not done under the lock.
     */
    public static void setRoomCount(int count) {
        if (count < 0) {
            count = 0;
        }
        roomCount = count;
    }

    /**
     * Requires a login, loaded info (the default is not used) and a positive room id. Any other
     * case gives false.
     */
    public static boolean isInRoom() {
        boolean z;
        synchronized (lock) {
            if (isLoggedIn()) {
                if (userInfo != null) {
                    z = userInfo.getRoomId() > 0;
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
        }
        return z;
    }

    /**
     * Only a status of exactly 1 counts, and only while logged in. After clearSession the status
     * is -1.
     */
    public static boolean isLive() {
        boolean z;
        synchronized (lock) {
            if (isLoggedIn()) {
                z = liveStatus == 1;
            } else {
                z = false;
            }
        }
        return z;
    }

    public static void setLiveStatus(int status) {
        synchronized (lock) {
            liveStatus = status;
        }
    }

    /** Whether the user is an anchor, as the star-status check last reported. */
    public static boolean isLiveOn() {
        synchronized (lock) {
            return liveOn;
        }
    }

    public static void setLiveOn(boolean _liveOn) {
        synchronized (lock) {
            liveOn = _liveOn;
        }
    }

    public static String getRoomCover() {
        String str;
        synchronized (lock) {
            str = roomCover;
        }
        return str;
    }

    public static void setRoomCover(String roomCover2) {
        synchronized (lock) {
            roomCover = roomCover2;
        }
    }

    public static void setNetworkType(int _networkType) {
        synchronized (lock) {
            networkType = _networkType;
        }
    }

    /**
     * Uses getUserInfo, so while logged in without loaded info this returns the default wrapper's
     * vip value. When logged out it returns 0.
     */
    public static int getCurrentVip() {
        UserInfoWrapper info = getUserInfo();
        if (isLoggedIn() && info != null) {
            return info.getVip();
        }
        return 0;
    }

    public static void setRoomType(int _rooyType) {
        synchronized (lock) {
            roomType = _rooyType;
        }
    }

    public static int getRoomType() {
        int i;
        synchronized (lock) {
            i = roomType;
        }
        return i;
    }

    public static void setChatEnabled(boolean _chatEnabled) {
        synchronized (lock) {
            chatEnabled = _chatEnabled;
        }
    }

    public static boolean isChatEnabled() {
        boolean z;
        synchronized (lock) {
            z = chatEnabled;
        }
        return z;
    }

    /**
     * Creates the default wrapper once and reuses it until clearSession drops it. Creation happens
     * under the lock, so concurrent callers share one instance.
     */
    private static UserInfoWrapper getCachedUser() {
        UserInfoWrapper userInfoWrapper;
        synchronized (lock) {
            if (cachedUser == null) {
                cachedUser = UserInfoWrapper.createDefault();
            }
            userInfoWrapper = cachedUser;
        }
        return userInfoWrapper;
    }

    public static void setHasRealName(boolean realName) {
        synchronized (lock) {
            hasRealName = realName;
        }
    }

    public static boolean isRealNameAuthed() {
        boolean z;
        synchronized (lock) {
            z = hasRealName;
        }
        return z;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static void setAppChannel(String appChannel2) {
        appChannel = appChannel2;
    }

    public static int getFanLevel() {
        return fanLevel;
    }

    public static void setBlocked(boolean _blocked) {
        blocked = _blocked;
    }

    public static boolean isBlocked() {
        return blocked;
    }

    public static void setFanLevel(int fan_level) {
        fanLevel = fan_level;
    }

    public static boolean isUserVerified() {
        boolean z;
        synchronized (lock) {
            if (!isLoggedIn()) {
                z = false;
            } else if (userInfo == null) {
                z = false;
            } else {
                z = userInfo.isSign();
            }
        }
        return z;
    }

    /**
     * When the FAConstant switch is on, only the forceTestMode flag decides. Otherwise the result
     * is the signed-in user's verified state.
     */
    public static boolean isFeatureOn() {
        if (FAConstant.isMobileLiveChangeKumaoIdentify()) {
            return forceTestMode;
        }
        return isUserVerified();
    }

    public static void setForceTestMode(boolean _forceTestMode) {
        forceTestMode = _forceTestMode;
    }

    /**
     * With the FAConstant limit switch off this is always true, and featureEnabled is then
     * ignored.
     */
    public static boolean isFeatureEnabled() {
        if (FAConstant.isArLiveTagsLimitEnabled()) {
            return featureEnabled;
        }
        return true;
    }

    public static void setFeatureEnabled(boolean _featureEnabled) {
        featureEnabled = _featureEnabled;
    }

    public static String getNickNameById(long kugouid) {
        String str;
        synchronized (lock) {
            try {
                // For id 42 the lookup key is "42". A missing key makes ArrayMap return null,
                // while "" is returned only if the lookup throws.
                str = nickNames.get("" + kugouid);
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }

    public static String getAvatarById(long kugouid) {
        String str;
        synchronized (lock) {
            try {
                // Works the same way as the nickname lookup: null for an unknown id, and "" only
                // on an exception.
                str = avatars.get("" + kugouid);
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }
}
