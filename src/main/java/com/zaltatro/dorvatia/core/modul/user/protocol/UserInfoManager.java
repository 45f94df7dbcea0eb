/*
 * Loads the logged-in user's profile from two protocols and merges it into SessionState.
 * loadUserInfo starts the login-info and extended-info requests together, plus star tags and, when
 * enabled, lite info. Each response is checked against the userId captured at request time and
 * dropped if setUserId or reset changed it meanwhile. Whichever of the login and extended results
 * arrives first may wait in a pending field for the other. Each outcome is announced as a
 * LoginUserInfoEvent whose type says which parts were applied, and all callbacks share the
 * singleton's loading flags and counter.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.user.LiteUserInfo;
import com.zaltatro.dorvatia.allinone.user.LiteUserInfoApi;
import com.zaltatro.dorvatia.allinone.watch.liveroom.tracker.NetDispatchTracker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.UserInfoSyncHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.userinfo.ExtUserInfoProtocol;
import com.zaltatro.dorvatia.core.protocol.userinfo.LoginUserInfoProtocol;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息管理器
 * 拉取用户详细信息
 */
public class UserInfoManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserInfoManager instance = null;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Id of the user being loaded; loadUserInfo does nothing while it is zero or negative.
     * Callbacks compare their captured id with it to discard stale responses.
     */
    private long userId;
    /**
     * Null until the first non-null extended info arrives, then true when its roomId is positive.
     * reset returns it to null so the APM star report can run again.
     */
    private Boolean isStarRoom;
    private LoginUserInfoProtocol loginUserInfoTask;
    private ExtUserInfoProtocol extUserInfoTask;

    /**
     * loginLoading blocks a second login request while one is in flight. keepLocalInfo makes a
     * login result wait for a running extended request. loginInfoFetched lets extended info be
     * applied on its own once login has succeeded in the current load.
     */
    private boolean loginLoading, keepLocalInfo, loginInfoFetched;
    /**
     * Number of extended-info requests in flight. While it is above zero and keepLocalInfo is set,
     * a login result is held instead of applied.
     */
    private int extLoadingCount;
    /**
     * Results held until their counterpart arrives. Both are cleared at the start of each load and
     * on reset.
     */
    private LoginUserInfo pendingLoginUserInfo;
    private ExtUserInfo pendingExtUserInfo;

    private UserInfoManager() {
    }

    public synchronized void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Zeroing userId makes in-flight callbacks fail their id check and stops loadUserInfo until
     * setUserId is called with a positive id.
     */
    public synchronized void reset() {
        this.userId = 0;
        this.isStarRoom = null;
        clearPendingInfo();
        UserInfoSyncHelper.getInstance().clear();
    }

    /**
     * 刷新用户信息
     */
    public void refresh() {
        loadUserInfo(false);
    }

    /**
     * 拉取用户信息
     *
     * @param keepLocalInfo 是否保留本地数据不被覆盖
     */
    public void loadUserInfo(boolean keepLocalInfo) {
        // The id is read under the lock, so the requests and their stale-response checks all use
        // the same value.
        long userId;
        synchronized (this) {
            userId = this.userId;
            if (userId <= 0) {
                return;
            }
        }
        // A running login request means a load is already in progress, so the whole refresh is
        // skipped, including star tags and lite info.
        if (loginLoading) {
            return;
        }
        // Held results from an earlier load are dropped before the new flags are set, so they
        // cannot be merged into this load.
        clearPendingInfo();
        this.keepLocalInfo = keepLocalInfo;
        this.loginInfoFetched = false;
        requestLoginUserInfo(userId);
        // false means no second extended request starts if one is already in flight.
        requestExtUserInfo(userId, false);
        loadStarTags();
        loadLiteUserInfo();
    }

    /**
     * Posts the login-info request and stores the result in SessionState. Example with
     * keepLocalInfo false: if login returns first, event 2 is posted, and extended info arriving
     * later triggers event 3. If extended info comes first, it is held, and the login callback
     * merges it and posts event 1.
     */
    private void requestLoginUserInfo(final long userId) {
        if (loginUserInfoTask == null) {
            loginUserInfoTask = new LoginUserInfoProtocol(null);
        }
        if (loginLoading) {
            return;
        }
        loginLoading = true;
        NetDispatchTracker.getInstance().markRequestStart("/mfx-user/user/getLoginUserInfo");
        loginUserInfoTask.request(userId, new ObjectCallback<LoginUserInfo>() {
            @Override
            public void onSuccess(LoginUserInfo info) {
                NetDispatchTracker.getInstance().reportDispatch("/mfx-user/user/getLoginUserInfo", true, retryDetails, 0);
                // The flag is cleared before the stale check, so a response for an old user still
                // lets the next load start.
                loginLoading = false;
                synchronized (UserInfoManager.this) {
                    if (userId != UserInfoManager.this.userId) {
                        return;
                    }
                }
                if (info != null) {
                    loginInfoFetched = true;
                    // With keepLocalInfo set and an extended request still running, the login
                    // result is held and no event is posted now. The extended callback or
                    // applyPendingLoginInfo applies it later.
                    if (keepLocalInfo && extLoadingCount > 0) {
                        pendingLoginUserInfo = info;
                    } else {
                        // An existing non-empty wrapper is updated in place, so its extended part
                        // survives. Otherwise a new wrapper built from the login info becomes the
                        // session's user info.
                        UserInfoWrapper wrapper = SessionState.getLoadedUserInfo();
                        if (wrapper != null && !wrapper.isEmpty()) {
                            wrapper.setLoginUserInfo(info);
                            SessionState.setUserId(wrapper.getUserId());
                            SessionState.setUserInfo(wrapper);
                        } else {
                            wrapper = new UserInfoWrapper(info);
                            SessionState.setUserInfo(wrapper);
                            SessionState.setUserId(wrapper.getUserId());
                        }
                        //传递用户简略信息
                        if (!AppRuntime.isSdkMode()) {
                            LiveApi.getAccountApi().getUserHelper().saveInfo(info.getNickName(),
                                    ImageUrlHelper.getSizedUrl(info.getUserLogoM(), "85x85"));
                        }
                        // If extended info was held while login was loading, it is merged now and
                        // event 1 reports both parts. Otherwise event 2 reports login info only.
                        if (pendingExtUserInfo != null) {
                            wrapper.setExtUserInfo(pendingExtUserInfo);
                            pendingExtUserInfo = null;
                            postUserEvent(1);
                        } else {
                            postUserEvent(2);
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                // A network error posts plain event 0. A server failure instead posts an error
                // event carrying the code and getErrorType().
                loginLoading = false;
                postUserEvent(0);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                NetDispatchTracker.getInstance().reportDispatch("/mfx-user/user/getLoginUserInfo", false, retryDetails, errorCode);
                loginLoading = false;
                postUserErrorEvent(0, errorCode, getErrorType());
            }
        });
    }

    /**
     * Fetches extended info. With not set to true, a request starts even while others are running,
     * and extLoadingCount counts them all. The callback then either merges the result with a held
     * login result, holds it while login is loading, or applies it alone once login has been
     * fetched.
     */
    private void requestExtUserInfo(final long userId, final boolean not) {
        if (userId <= 0) {
            return;
        }
        if (extUserInfoTask == null) {
            extUserInfoTask = new ExtUserInfoProtocol(null);
        }
        if (extLoadingCount > 0 && !not) {
            return;
        }
        // Incremented before the call, and each of the three callbacks decrements it first, so it
        // returns to zero once all requests settle.
        extLoadingCount++;
        extUserInfoTask.request(userId, new ObjectCallback<ExtUserInfo>() {
            @Override
            public void onSuccess(ExtUserInfo info) {
                extLoadingCount--;
                synchronized (UserInfoManager.this) {
                    if (userId != UserInfoManager.this.userId) {
                        return;
                    }
                }
                if (info != null) {
                    // The star check runs once per reset. The first non-null result fixes
                    // isStarRoom, and only a positive roomId records the APM star rate with the
                    // session id.
                    if (isStarRoom == null) {
                        isStarRoom = info.getRoomId() > 0;
                        if (isStarRoom) {
                            ApmDataEnum.APM_STAR_NORMAL_RATE.startRate(true);
                            ApmDataEnum.APM_STAR_NORMAL_RATE.addParams("para", SessionState.getKugouId() + "");
                            ApmDataEnum.APM_STAR_NORMAL_RATE.end();
                        }
                    }
                    // In the keepLocalInfo case, the held login result and this extended info are
                    // applied together and event 1 is posted. This path returns before
                    // UserInfoSyncHelper is notified.
                    if (keepLocalInfo && pendingLoginUserInfo != null) {
                        UserInfoWrapper wrapper = SessionState.getLoadedUserInfo();
                        if (wrapper != null && !wrapper.isEmpty()) {
                            wrapper.setLoginUserInfo(pendingLoginUserInfo);
                        } else {
                            wrapper = new UserInfoWrapper(pendingLoginUserInfo);
                            SessionState.setUserInfo(wrapper);
                        }
                        wrapper.setExtUserInfo(info);
                        pendingLoginUserInfo = null;
                        postUserEvent(1);
                        return;
                    }
                    // If login is still loading, this result is held for the login callback. If
                    // login is neither loading nor fetched, the result is not applied.
                    if (loginLoading) {
                        pendingExtUserInfo = info;
                    } else if (loginInfoFetched) {
                        // This branch reads SessionState.getUserInfo, and it posts event 3 only
                        // when that wrapper is non-empty.
                        UserInfoWrapper wrapper = SessionState.getUserInfo();
                        if (wrapper != null && !wrapper.isEmpty()) {
                            wrapper.setExtUserInfo(info);
                            postUserEvent(3);
                        }
                    }
                } else {
                    // A null result still releases a held login result, as long as no other
                    // extended request is running.
                    applyPendingLoginInfo(userId);
                }
                UserInfoSyncHelper.getInstance().onUserInfoUpdated();
            }

            @Override
            public void onNetworkError() {
                extLoadingCount--;
                applyPendingLoginInfo(userId);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                extLoadingCount--;
                applyPendingLoginInfo(userId);
            }
        });
    }

    private void postUserEvent(int type) {
        EventBus.getDefault().post(new LoginUserInfoEvent(type));
    }

    /**
     * Error events carry the server code and the value of getErrorType(), passed in the errorMsg
     * position.
     */
    private void postUserErrorEvent(int type, int netCode, String errorMsg) {
        EventBus.getDefault().post(new LoginUserInfoEvent(type, netCode, errorMsg));
    }

    private void clearPendingInfo() {
        pendingLoginUserInfo = null;
        pendingExtUserInfo = null;
    }

    /**
     * Applies a held login result once no extended request is left, then posts event 2. It does
     * nothing for a stale id, when nothing is held, or while extLoadingCount is above zero.
     */
    private void applyPendingLoginInfo(long userId) {
        synchronized (this) {
            if (userId != this.userId) {
                return;
            }
        }
        LoginUserInfo info = pendingLoginUserInfo;
        if (info == null || extLoadingCount > 0) {
            return;
        }
        pendingLoginUserInfo = null;
        UserInfoWrapper wrapper = SessionState.getLoadedUserInfo();
        if (wrapper != null && !wrapper.isEmpty()) {
            wrapper.setLoginUserInfo(info);
        } else {
            wrapper = new UserInfoWrapper(info);
            SessionState.setUserInfo(wrapper);
        }
        postUserEvent(2);
    }

    private void loadStarTags() {
        final long kugouId = SessionState.getKugouId();
        if (kugouId <= 0)
            return;
        HttpClientFactory.newDefaultClient()
                .url("https://service.example/mfx-user/pcweb/fx/user/star/tagList")
                .get()
                .param("kugouId", kugouId)
                .configKey(new FxConfigKey("api.fx.mfx-usr.pcweb_fx_use_star_tagList"))
                .request(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String resultStr) {
                        // Both flags start false and are written even for an empty or unparsable
                        // body. A network error or failure leaves the previous session flags
                        // unchanged.
                        boolean isTagged = false;
                        boolean isPhoneTagged = false;
                        if (!TextUtils.isEmpty(resultStr)) {
                            try {
                                // Each flag scans the whole array for its own tagId, so order does
                                // not matter. For example, [{"tagId":30},{"tagId":44}] sets both,
                                // and non-object items are skipped.
                                JSONArray ja = new JSONArray(resultStr);
                                int len = ja.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject item = ja.optJSONObject(i);
                                    if (item != null && item.optInt("tagId") == 44) {
                                        isTagged = true;
                                        break;
                                    }
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject item = ja.optJSONObject(i);
                                    if (item != null && item.optInt("tagId") == 30) {
                                        isPhoneTagged = true;
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        SessionState.setTagged(isTagged);
                        SessionState.setPhoneTagged(isPhoneTagged);
                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {

                    }
                });
    }

    //更新极简用户信息缓存
    private void loadLiteUserInfo() {
        // Runs only when the lite diff feature flag is on; otherwise the stored lite info is left
        // unchanged.
        if (!LiteFeatureConfig.INSTANCE.getEnableLiteDiff2()) {
            return;
        }

        // A failure or network error saves defaults rather than keeping earlier lite info.
        LiteUserInfoApi.Companion.fetchInfo(new ObjectCallback<LiteUserInfo>() {
            @Override
            public void onSuccess(LiteUserInfo response) {
                saveLiteUserInfo(response);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                saveLiteUserInfo(null);
            }

            @Override
            public void onNetworkError() {
                saveLiteUserInfo(null);
            }
        });
    }

    /**
     * Static, so it works without the singleton. The given object's nickname may be changed in
     * place before it is stored in SessionState.
     */
    public static void saveLiteUserInfo(LiteUserInfo response) {
        if (response == null) {
            //返回空则使用默认值
            response = LiteUserInfo.generateDefaultInfo();
        } else if (TextUtils.isEmpty(response.getNickName())) {
            //降级兜底（昵称）
            response.setNickName("直播用户");
        }

        SessionState.setLiteUserInfo(response);
    }
}
