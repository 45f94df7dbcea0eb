/*
 * Keeps the signed-in account, a list of stored accounts for switching, and login preferences in
 * the app's default SharedPreferences, with static fields caching what was read. Readers such as
 * getCachedAccount, getEventEntity, getLastLoginWay, getLastPhoneNumber and
 * ensureMultiAccountStore load a value on first use and keep it; writers update the field and
 * write back with apply(). Each multi-account change runs ensureMultiAccountStore, then edits the
 * item, then saveMultiAccount, which sorts, trims when multi-account is off, and stores encoded
 * JSON. Network helpers for phone binding, bind status, star status, identity and third-party
 * avatar upload pass their results to SessionState, LoginManager or the caller's callback.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.account.AccountAdapter;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.log.FALogReportEnum;
import com.zaltatro.dorvatia.allinone.common.network.http.photo.PhotoUploader;
import com.zaltatro.dorvatia.allinone.common.network.http.photo.UploadCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.UserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.pcmobileunification.entity.UserIdentityInfo;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.core.common.http.handler.ImageResponseHandler;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserSocialInfo;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.core.modul.user.entity.AccountEventEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.FxMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.protocol.phone.BindPhoneProtocol;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.core.protocol.settlement.UserIdentityProtocol;
import com.zaltatro.dorvatia.core.protocol.star.StarStatusProtocol;
import com.zaltatro.dorvatia.liveapi.account.UserHelper.UserHelperCallback;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户相关的管理
 */
public class UserHelper {
    /**
     * Account of the signed-in user held in memory; getCachedAccount fills it lazily, saveAccount
     * replaces it, and only clearAccountCache (through logout) sets it back to null.
     */
    private static UserAccount cachedAccount;
    /**
     * Event saved before login, read lazily by getEventEntity and kept in step with preferences by
     * saveEventEntity and clearEventEntity.
     */
    private static AccountEventEntity cachedEvent;
    /**
     * 上次登录的登录方式
     */
    private static int lastLoginWay = -1;
    /**
     * 上次登录的手机号码
     */
    private static String lastPhoneNumber;
    /**
     * 登录方式
     */
    private static int loginWay;
    /**
     * 待记录的手机号码
     */
    private static String pendingPhoneNumber;

    /**
     * Loaded once by ensureMultiAccountStore; every public multi-account method calls that first,
     * so the rest of each method can use it without a null check.
     */
    private static MultiAccountStore multiAccountStore;
    /**
     * 登录之前的事件
     */
    private static final String BEFORE_KG_LOGIN_KEY = StringCodec.encode("key.before.kglogin.data");
    /**
     * Nickname and logo entry that getCachedAccount merges into an account built from
     * ACCOUNT_INFO_KEY; logout does not remove it.
     */
    private static final String FAST_LOGIN_KEY = StringCodec.encode("user_account_info_fast_login");
    private static final String KEY_LAST_PHONE_NUMBER = "KEY_LAST_PHONE_NUMBER";
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 多账号信息
     */
    private static final String MULTI_ACCOUNT_KEY = StringCodec.encode("key.multi.account.data");
    /**
     * 缓存帐号信息
     */
    private static final String ACCOUNT_INFO_KEY = StringCodec.encode("user_account_info");
    /**
     * 第三方登录标志
     */
    private static final String KEY_LOGIN_PARTNER_ID = "KEY_LOGIN_PARTNER_ID";
    /**
     * Written together with KEY_LOGIN_PARTNER_ID in one edit by saveThirdLoginInfo; logout resets
     * the pair to -1 and an empty string.
     */
    private static final String KEY_LOGIN_PARTNER_OPEN_ID = "KEY_LOGIN_PARTNER_OPEN_ID";

    /**
     * 缓存帐号信息
     */
    private static final String LOCAL_LOGIN_DATA_KEY = StringCodec.encode("key.local.login.user.data");

    /**
     * Adds each entry whose user id is not yet stored, leaving known ids untouched, so calling it
     * twice with the same list adds nothing the second time.
     */
    public static void addKgAccounts(List<KgMultiAccountEntity> list) {
        ensureMultiAccountStore();
        Iterator<KgMultiAccountEntity> it = list.iterator();
        while (it.hasNext()) {
            KgMultiAccountEntity next = it.next();
            if (multiAccountStore.getAccount(next.getUserid()) == null) {
                // One timestamp is used for both time arguments, so a new item's two times start
                // out equal.
                long time = DisplayUtils.currentTime();
                MultiAccountStore.MultiAccountItem item;
                if (next.isFxAccount()) {
                    FxMultiAccountEntity fx = next.getFxMultiAccountEntity();
                    // Entries flagged as this app's accounts carry nickname, levels, fans and
                    // remark; both branches store kugouId 0 and an empty string, and pass 14 as
                    // the last argument.
                    item = new MultiAccountStore.MultiAccountItem(next.getUserid(), 0, "", fx.nickName, fx.richLevel, fx.starLevel, time, time, fx.fansCount, fx.accountTips, 14);
                } else {
                    item = new MultiAccountStore.MultiAccountItem(next.getUserid(), 0, "", time, time, 14);
                }
                multiAccountStore.getAccounts().add(item);
            }
        }
        // Saving runs even when nothing was added, so the list is still re-sorted and, with
        // multi-account off, trimmed.
        saveMultiAccount();
    }

    /**
     * Sends the mobile number and code for the user; results come back only through the callback,
     * which may be null.
     */
    public static void bindPhone(final Context context, long userId, String mobile, String code, final LoginCallback callback) {
        BindPhoneProtocol.BindPhoneCallback bindPhoneCallback = new BindPhoneProtocol.BindPhoneCallback() {
            @Override
            public void onSuccess() {
                // LoginManager learns of the binding before the caller's onComplete runs, so the
                // caller sees the updated login state.
                LoginManager.getInstance(context).onPhoneBound();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFail(String s) {
                if (callback != null) {
                    callback.onError(s);
                }
            }
        };

        new BindPhoneProtocol(context).bind(userId, mobile, code, bindPhoneCallback);

    }

    /**
     * 检查用户的绑定状态
     */
    public static void checkBindStatus(Context context, long userId, String token) {
        // Asks the server whether the user has a bound phone and turns the answer into
        // SessionState's play state; a failed request leaves the play state as it was.
        FALogReportEnum.BINDPHONE.record("Request phone status.");
        BindStatusProtocol bindStatusProtocol = new BindStatusProtocol(context);
        BindStatusProtocol.BindStatusCallback bindStatusCallback = new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onFail(int errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // 获取绑定状态
                if (response.optInt("bindmobile") == 1) {
                    // optInt gives 0 when bindmobile is missing, so only an explicit 1 lands here;
                    // any other value sets play state 0 and is reported as well as recorded.
                    FALogReportEnum.BINDPHONE.record("Bind phone status: true.");
                    SessionState.setPlayState(1);
                } else {
                    FALogReportEnum.BINDPHONE.recordAndReport("Bind phone status: false.");
                    SessionState.setPlayState(0);
                }
            }
        };

        bindStatusProtocol.request(userId, token, bindStatusCallback);
    }

    /**
     * Returns the in-memory account if set; otherwise tries the full stored account first, then a
     * legacy pair of id/token plus nickname/logo, and caches only a successful result, so a null
     * outcome re-reads preferences on the next call.
     */
    public static UserAccount getCachedAccount(Context context) {
        try {
            if (cachedAccount == null) {
                SharedPreferences preferences = prefs(context);
                String localData = preferences.getString(LOCAL_LOGIN_DATA_KEY, null);
                // The full account is stored as encoded JSON by persistAccount; when present it
                // wins and the legacy keys are never read.
                if (!TextUtils.isEmpty(localData)) {
                    byte[] decode = StringCodec.decode(localData);
                    return cachedAccount = UserAccount.parse(new String(decode));
                }
                String t = preferences.getString(ACCOUNT_INFO_KEY, null);
                UserAccount account = null;
                // An empty legacy entry leaves account null, which makes the fast-login step below
                // return null even if a nickname and logo exist.
                if (!TextUtils.isEmpty(t)) {
                    byte[] decode = StringCodec.decode(t);
                    JSONObject json = new JSONObject(new String(decode));
                    long userId = JsonUtils2.getLong(json, "kugou_user_id");
                    String token = json.optString("kugou_token");
                    // The legacy entry counts only with an id above 0 and a non-empty token; for
                    // example id 0 with any token returns null straight away.
                    if (userId > 0 && !TextUtils.isEmpty(token)) {
                        account = new UserAccount(userId, token, 0, 0);
                    } else {
                        return null;
                    }
                }
                String info = preferences.getString(FAST_LOGIN_KEY, null);
                if (TextUtils.isEmpty(info)) {
                    return null;
                }
                byte[] decode = StringCodec.decode(info);
                JSONObject object = new JSONObject(new String(decode));
                String nickName = object.optString("NICK_NAME_FOR_LOGIN_FAST");
                String logo = object.optString("USER_LOGO_FOR_LOGIN_FAST");
                // Nickname and logo must both be non-empty; if either is missing, the legacy id
                // and token are dropped and null is returned without caching.
                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(logo)) {
                    if (account != null) {
                        account.setNickname(nickName).setLogo(logo);
                        cachedAccount = account;
                        return cachedAccount;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return cachedAccount;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode or JSON error lands here; the cache field was null when this branch
            // began, so the caller normally gets null.
            return cachedAccount;
        }
    }

    /**
     * Loaded lazily from preferences and stored there as plain JSON, not passed through
     * StringCodec like the account entries.
     */
    public static AccountEventEntity getEventEntity() {
        if (cachedEvent == null) {
            String json = prefs(ApplicationController.getApplication()).getString(BEFORE_KG_LOGIN_KEY, null);
            if (!TextUtils.isEmpty(json)) {
                cachedEvent = AccountEventEntity.parse(json);
            }
        }
        return cachedEvent;
    }

    private static void ensureMultiAccountStore() {
        if (multiAccountStore == null) {
            String multiInfo = prefs(ApplicationController.getApplication()).getString(MULTI_ACCOUNT_KEY, "");
            if (!TextUtils.isEmpty(multiInfo)) {
                // Starting with an empty array means a failed decode turns into an empty string
                // rather than an exception, and that empty string is what gets parsed.
                byte[] decode = new byte[0];
                try {
                    decode = StringCodec.decode(multiInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                multiInfo = new String(decode);
            }
            AppLog.debug("UserHelper", "多账号信息初始化：" + multiInfo);
            multiAccountStore = MultiAccountStore.parse(multiInfo);
        }
    }

    /**
     * Accepts exactly nine values: 2, 4, 5, 8, 10, 11, 12, 13 and 14; updateMultiAccount uses this
     * to decide whether to overwrite an item's login way.
     */
    public static boolean isLoginWayValid(int way) {
        switch (way) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes both stored account entries and the in-memory account, then resets the third-party
     * pair; the fast-login entry and the multi-account list stay.
     */
    public static void logout(Context context) {
        prefs(context).edit().remove(ACCOUNT_INFO_KEY).apply();
        clearAccountCache(context);
        // -1 and an empty string are the same defaults that getThirdLoginPartnerId and
        // getThirdLoginOpenId return when nothing is stored.
        saveThirdLoginInfo(-1, "");
    }

    private static void clearAccountCache(Context context) {
        prefs(context).edit().remove(LOCAL_LOGIN_DATA_KEY).apply();
        cachedAccount = null;
    }

    /**
     * An account with an empty or null token is not written, so it exists only in memory and
     * getCachedAccount cannot reload it after a restart.
     */
    private static void persistAccount(Context context, UserAccount account) {
        String token = account.getToken();
        if (!TextUtils.isEmpty(token)) {
            prefs(context).edit().putString(LOCAL_LOGIN_DATA_KEY, StringCodec.encode(account.toJson())).apply();
        }
    }

    /**
     * 刷新数据
     */
    public static void refreshIfLoggedIn(Context context, RoomSession.StartCallback callback) {
        // When not logged in, the refresh is skipped and the callback, if given, gets an error
        // message with code 600099 and tag "E6".
        if (SessionState.isLoggedIn()) {
            UserInfoManager.getInstance().refresh();
        } else {
            if (callback != null) {
                callback.onStart("未登录", 600099, "E6");
            }
        }
    }

    /**
     * Writes the signature, account note and voice signature the user just saved into the cached
     * profile of the signed-in user, so they show again without a reload; null leaves a field as
     * it is, and another user's id changes nothing.
     */
    public static void updateCachedSocialInfo(long userId, String textSign, String accountTips, String voiceSignUrl) {
        if (userId != SessionState.getUserId() || SessionState.getUserInfo() == null) {
            return;
        }
        UserSocialInfo socialInfo = SessionState.getUserInfo().getSocialInfo();
        if (socialInfo == null) {
            return;
        }
        if (textSign != null) {
            socialInfo.textSign = textSign;
        }
        if (accountTips != null) {
            socialInfo.accountTips = accountTips;
        }
        if (voiceSignUrl != null) {
            socialInfo.voiceSignUrl = voiceSignUrl;
        }
    }

    public static void removeMultiAccount(long userId) {
        ensureMultiAccountStore();
        multiAccountStore.removeAccount(userId);
        saveMultiAccount();
    }

    public static void deactivateMultiAccount(long userId) {
        ensureMultiAccountStore();
        multiAccountStore.deactivateAccount(userId);
        saveMultiAccount();
    }

    /**
     * With multi-account off and more items stored than the limit, the in-memory list is cut to
     * its first limit entries (for example 5 stored with limit 3 keeps items 0 to 2); the cut
     * reaches preferences only at the next saveMultiAccount.
     */
    public static List<MultiAccountStore.MultiAccountItem> getMultiAccounts() {
        ensureMultiAccountStore();
        // 未开启多账号时只保留上限数量的账号
        if (!MultiAccountConfig.INSTANCE.isMultiAccountEnabled()
                && multiAccountStore.getAccounts().size() > MultiAccountConfig.INSTANCE.getAccountLimit()) {
            MultiAccountStore store = multiAccountStore;
            store.setAccounts(store.getAccounts().subList(0, MultiAccountConfig.INSTANCE.getAccountLimit()));
        }
        return multiAccountStore.getAccounts();
    }

    public static int getLastLoginWay() {
        // -1 marks "not read yet"; a missing preference reads as 0, so after the first call the
        // value is never -1 again unless saveLastLoginWay stores -1.
        if (lastLoginWay == -1) {
            lastLoginWay = prefs(ApplicationController.getApplication()).getInt("key.login.way.last", 0);
        }
        return lastLoginWay;
    }

    /**
     * Writes the entity's JSON and replaces the cache, so getEventEntity returns this same object
     * without parsing.
     */
    public static void saveEventEntity(AccountEventEntity entity) {
        String json = entity.toJson();
        prefs(ApplicationController.getApplication()).edit().putString(BEFORE_KG_LOGIN_KEY, json).apply();
        cachedEvent = entity;
    }

    public static void clearEventEntity() {
        cachedEvent = null;
        prefs(ApplicationController.getApplication()).edit().remove(BEFORE_KG_LOGIN_KEY).apply();
    }

    /**
     * Queries the user's identity; a network error only shows a toast and does not call
     * userHelperCallback, and a null callback is tolerated on every path.
     */
    public static void fetchUserIdentity(final Context context, final UserHelperCallback userHelperCallback) {
        new UserIdentityProtocol(context).getUserIdentity(new NetworkCallbacks.ObjectCallback<UserIdentityInfo>() {
            @Override
            public void onSuccess(UserIdentityInfo baseEntity) {
                handleIdentity(baseEntity);
            }

            @Override
            public void onNetworkError() {
                FxToast.show(context, R.string.fa_no_network_tips);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (userHelperCallback != null) {
                    userHelperCallback.onSuccess();
                }
            }

            public void handleIdentity(UserIdentityInfo identityInfo) {
                if (identityInfo == null || userHelperCallback == null) {
                    return;
                }
                userHelperCallback.onError(identityInfo.getUserIdentity());

            }

        });
    }

    /**
     * 校验是否是主播身份
     */
    public static void fetchStarStatus(Context context, long userId) {
        StarStatusProtocol protocol = new StarStatusProtocol(context);
        protocol.request(userId, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    // Missing isStar reads as 0, so live status becomes true only for an explicit
                    // 1; null responses, failures and network errors leave it unchanged.
                    SessionState.setLiveOn(object.optInt("isStar", 0) == 1);
                }
            }

            @Override
            public void onFail(Integer i, String str) {

            }

        });
    }

    /**
     * 第三方登录需要更新用户信息:获取用户头像和昵称，然后上传、更新
     */
    private static void uploadThirdPartyAvatar(final Context context, final String logoUrl, final String nickName) {
        // Downloads the third-party avatar, uploads it as a user logo, then sends the new logo
        // path and the nickname in two separate profile updates, each refreshing user info on
        // success.
        RequestSender.get(logoUrl, new ImageResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] content) {

                String targetHeader = null;
                // Only the first Content-Type header is examined because of the break; its value
                // must equal one of the four types exactly, so a value such as "image/png;
                // charset=x" gives no extension and nothing is uploaded.
                for (Header header : headers) {
                    if ("Content-Type".equalsIgnoreCase(header.getName())) {
                        String type = header.getValue();
                        if ("image/jpeg".equalsIgnoreCase(type)) {
                            targetHeader = "jpeg";
                        } else if ("image/gif".equalsIgnoreCase(type)) {
                            targetHeader = "gif";
                        } else if ("image/png".equalsIgnoreCase(type)) {
                            targetHeader = "png";
                        } else if ("image/bmp".equalsIgnoreCase(type)) {
                            targetHeader = "bmp";
                        }
                        break;
                    }
                }
                if (targetHeader != null) {
                    // Nothing happens when no supported type was found; the downloaded bytes are
                    // simply dropped.
                    new PhotoUploader(context).upload("fxuserlogo", targetHeader, content, new UploadCallback() {
                        @Override
                        public void onResult(JSONObject jsonResult) {

                            try {
                                // A result without filename throws here, the catch below logs it,
                                // and neither profile update is sent.
                                String filename = jsonResult.getString("filename");

                                final String logo = "/v2/fxuserlogo/" + filename;
                                UserInfoProtocol userInfoProtocol1 = new UserInfoProtocol(context);
                                // The first update carries only the logo, with an empty nickname.
                                userInfoProtocol1.updateUserInfo("", logo, null, null, null, new com.zaltatro.dorvatia.allinone.network.BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String entity) {
                                        refreshIfLoggedIn(context, null);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        AppLog.warn("UserHelper", "UpdateUserInfo 3thParty onNetworkError ");
                                    }

                                    @Override
                                    public void onFail(Integer errorCode, String errorMessage) {
                                        AppLog.warn("UserHelper", "UpdateUserInfo 3thParty onFail errorCode=" + errorCode + "errorMessage=" + errorMessage);
                                    }
                                });

                                UserInfoProtocol userInfoProtocol2 = new UserInfoProtocol(context);
                                // The second update carries only the nickname, with an empty logo;
                                // the two requests run independently, so one can succeed while the
                                // other fails.
                                userInfoProtocol2.updateUserInfo(nickName, "", null, null, null, new com.zaltatro.dorvatia.allinone.network.BaseStringCallback() {
                                    @Override
                                    public void onSuccess(String entity) {
                                        refreshIfLoggedIn(context, null);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        AppLog.warn("UserHelper", "UpdateUserInfo 3thParty onNetworkError ");
                                    }

                                    @Override
                                    public void onFail(Integer errorCode, String errorMessage) {
                                        AppLog.warn("UserHelper", "UpdateUserInfo 3thParty onFail errorCode=" + errorCode + "errorMessage=" + errorMessage);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            AppLog.warn("UserHelper", "CloudPictureUpload onFail:" + code + errorMessage);
                        }

                        @Override
                        public void onLoginRequired() {
                            AppLog.warn("UserHelper", "CloudPictureUpload onNetworkError ");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] rawData, Throwable error) {
                AppLog.warn("UserHelper", "Download 3th Party user header image onFailure, statusCode=" + statusCode + "error=" + error.getMessage());
            }

        });
    }

    /**
     * 获取第三方登录用户id
     */
    public static String getThirdLoginOpenId() {
        return prefs(ApplicationController.getApplication()).getString(KEY_LOGIN_PARTNER_OPEN_ID, "");
    }

    /**
     * 获取第三方登录类型
     */
    public static int getThirdLoginPartnerId() {
        // -1 is returned when no partner id is stored, matching what logout writes.
        return prefs(ApplicationController.getApplication()).getInt(KEY_LOGIN_PARTNER_ID, -1);
    }

    /**
     * The step before every login: finishTask runs synchronously on the calling thread, and the
     * login goes on from there; null is ignored.
     */
    public static void checkBeforeLogin(Activity context, FinishCallback finishTask) {
        if (finishTask != null) {
            finishTask.onFinish();
        }
    }

    /** Opens the login; the login page reports the result itself. */
    public static void startLogin(Context context, AccountAdapter.LoginCallback callback) {
        LoginLauncher.create().launch(context);
    }

    /**
     * 获取上次登录的电话号码
     */
    public static String getLastPhoneNumber() {
        // Read from preferences once; an absent entry becomes an empty string, so the field is
        // non-null afterwards.
        if (lastPhoneNumber == null) {
            lastPhoneNumber = prefs(ApplicationController.getApplication()).getString(KEY_LAST_PHONE_NUMBER, "");
        }
        return lastPhoneNumber;
    }

    /**
     * 账号登陆成功函数
     */
    public static void onLoginSuccess(long userId, String token) {
        // Login info is set in SessionState first, then the bind-status request is sent with the
        // same id and token.
        SessionState.setLoginInfo(userId, token);
        checkBindStatus(ApplicationController.getApplication(), userId, token);
    }

    /**
     * 保存帐号
     */
    public static void saveAccount(Context context, long userId, long kugouId, String token, int vipType) {
        // Marks the account for auto-login, writes it if the token is non-empty, and always makes
        // it the in-memory account.
        UserAccount account = new UserAccount(userId, token, kugouId, vipType);
        account.setAutoLogin(true);
        persistAccount(context, account);
        cachedAccount = account;
    }

    /**
     * Sorts before trimming, so with multi-account off enforceLimit acts on the sorted order; the
     * whole store is then written as encoded JSON.
     */
    private static void saveMultiAccount() {
        if (multiAccountStore == null)
            return;
        multiAccountStore.sortAccounts();
        if (!MultiAccountConfig.INSTANCE.isMultiAccountEnabled()) {
            multiAccountStore.enforceLimit();
        }
        AppLog.debug("UserHelper", "多账号信息保存：" + multiAccountStore.toJson());
        prefs(ApplicationController.getApplication()).edit().putString(MULTI_ACCOUNT_KEY, StringCodec.encode(multiAccountStore.toJson())).apply();
    }

    public static void saveLastLoginWay() {
        // Copies whatever setLoginWay last accepted; if setLoginWay was never called this stores
        // 0.
        lastLoginWay = loginWay;
        prefs(ApplicationController.getApplication()).edit().putInt("key.login.way.last", lastLoginWay).apply();
    }

    public static void saveLastPhoneNumber() {
        // Only writes when a number is pending; setLoginWay clears the pending number, so
        // setPendingPhoneNumber must come after setLoginWay for the number to be saved.
        if (pendingPhoneNumber != null) {
            lastPhoneNumber = pendingPhoneNumber;
            prefs(ApplicationController.getApplication()).edit().putString(KEY_LAST_PHONE_NUMBER, lastPhoneNumber).apply();
        }
    }

    /**
     * 保存第三方登录信息
     */
    public static void saveThirdLoginInfo(int partnerId, String openId) {
        // The partner id is logged only in debug mode; the open id is never logged.
        if (DevModeHelper.getInstance().isDebugEnabled()) {
            Log.d("UserHelper", "saveThirdLoginInfo " + partnerId);
        }
        SharedPreferences.Editor edit = prefs(ApplicationController.getApplication()).edit();
        edit.putInt(KEY_LOGIN_PARTNER_ID, partnerId);
        edit.putString(KEY_LOGIN_PARTNER_OPEN_ID, openId);
        edit.apply();
    }

    /**
     * 设置登录方式
     */
    public static void setLoginWay(int way) {
        // Accepts 2, 4, 5, 8, 10, 11 and 12; any other value, including 13 and 14 which
        // isLoginWayValid allows, leaves loginWay and pendingPhoneNumber as they were.
        switch (way) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
                loginWay = way;
                // An accepted login way drops any pending phone number, so a number set before
                // this call is lost.
                pendingPhoneNumber = null;
                break;
            default:
                break;
        }
    }

    /**
     * 设置待记录的手机号码
     */
    public static void setPendingPhoneNumber(String phoneNumber) {
        pendingPhoneNumber = phoneNumber;
    }

    /**
     * Every read and write in this class goes through the app's default SharedPreferences, so the
     * context only selects that shared file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 读取第三方登录的昵称和头像并同步到用户信息
     */
    public static void syncThirdLoginProfile(final Context context, int loginWay) {
        // Login ways 1, 3 and 36 each read their own nickname and avatar keys; any other way
        // leaves both null and nothing is uploaded.
        String nickName = null;
        String picUrl = null;
        // QQ号登录
        if (loginWay == 1) {
            nickName = (String) SpUtils.get(context, "KEY_QQ_NICKNAME", null);
            picUrl = (String) SpUtils.get(context, "KEY_QQ_HEAD_IMG_URL", null);
            // 微博登录
        } else if (loginWay == 3) {
            nickName = (String) SpUtils.get(context, "KEY_SINA_NICKNAME", null);
            picUrl = (String) SpUtils.get(context, "KEY_SINA_HEAD_IMG_URL", null);
            // 微信登录
        } else if (loginWay == 36) {
            nickName = (String) SpUtils.get(context, "KEY_WEIXIN_NICKNAME", null);
            picUrl = (String) SpUtils.get(context, "KEY_WEIXIN_HEAD_IMG_URL", null);
        }
        // Both values must be non-empty; for example a stored nickname with no avatar URL skips
        // the upload entirely.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(picUrl)) {
            uploadThirdPartyAvatar(context, picUrl, nickName);
        }
    }

    public static void updateAccount(Context context, long userId, String token) {
        // Acts only on an account already in memory and does not load one from preferences; call
        // getCachedAccount first if the cache may be empty.
        if (cachedAccount != null) {
            cachedAccount.setUserId(userId);
            cachedAccount.setToken(token);
            persistAccount(context, cachedAccount);
        }
    }

    /**
     * Null arguments keep the stored logo, remark and fans; an unknown userId returns without
     * saving.
     */
    public static void updateItemDetail(long userId, String logo, String tips, Long fans) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        if (tips != null)
            account.tips = tips;

        if (fans != null)
            account.fans = fans;

        if (logo != null)
            account.logo = logo;

        saveMultiAccount();
    }

    /**
     * Overwrites logo, levels, fans and remark unconditionally, so a null logo or remark replaces
     * the stored value; an unknown userId returns without saving.
     */
    public static void updateItemFull(long userId, String logo, int level, int starLevel, long fans, String tips) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        account.logo = logo;
        account.level = level;
        account.starLevel = starLevel;
        account.fans = fans;
        account.tips = tips;

        saveMultiAccount();
    }

    /**
     * Name, remark and fans of a stored account; null arguments keep the stored value. An unknown
     * userId returns without saving.
     */
    public static void updateAccount(long userId, String nickname, String tips, Long fans) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        if (nickname != null)
            account.nickname = nickname;

        if (tips != null)
            account.tips = tips;

        if (fans != null)
            account.fans = fans;

        saveMultiAccount();
    }

    /**
     * Name and levels of a stored account. An unknown userId returns without saving.
     */
    public static void updateAccountInfo(long userId, String nickname, int level, int starLevel) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        account.nickname = nickname;
        account.level = level;
        account.starLevel = starLevel;

        saveMultiAccount();
    }

    /**
     * Name, levels, fans and remark of a stored account. An unknown userId returns without saving.
     */
    public static void updateAccountInfoWithTips(long userId, String nickname, int level, int starLevel, long fans, String tips) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        account.nickname = nickname;
        account.level = level;
        account.starLevel = starLevel;
        account.fans = fans;
        account.tips = tips;

        saveMultiAccount();
    }

    /**
     * Overwrites logo and both levels unconditionally; an unknown userId returns without saving.
     */
    public static void updateItemInfo(long userId, String logo, int level, int starLevel) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        account.logo = logo;
        account.level = level;
        account.starLevel = starLevel;

        saveMultiAccount();
    }

    /**
     * Updates an existing item's id, nickname and login time, or appends a new item using
     * createExtra for both times and 0 as its last argument.
     */
    public static void updateMultiAccount(long userId, long kgId, String nickname, long createExtra, int pendingLoginWay) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account != null) {
            account.kugouId = kgId;
            account.nickname = nickname;
            account.loginTime = createExtra;
        } else {
            account = new MultiAccountStore.MultiAccountItem(userId, kgId, nickname, createExtra, createExtra, 0);
            multiAccountStore.getAccounts().add(account);
        }
        // The login way is overwritten only for an accepted value; for example -1 leaves an
        // existing item's way unchanged and a new item keeps what the constructor set.
        if (isLoginWayValid(pendingLoginWay))
            account.loginWay = pendingLoginWay;

        saveMultiAccount();
    }

    /** The token a stored account is switched to with. An unknown userId returns without saving. */
    public static void updateMultiAccountToken(long userId, String token) {
        ensureMultiAccountStore();
        MultiAccountStore.MultiAccountItem account = multiAccountStore.getAccount(userId);
        if (account == null)
            return;

        account.token = token;
        saveMultiAccount();
    }

    /**
     * 更新昵称和头像
     */
    public static void updateNicknameAndLogo(String nickname, String portrait) {
        // Both values must be non-empty; the account comes from getCachedAccount, so it may be
        // loaded from preferences first.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(portrait))
            return;

        Application context = ApplicationController.getApplication();
        UserAccount account = getCachedAccount(context);
        if (account == null)
            return;

        account.setNickname(nickname).setLogo(portrait);
        // Writing happens only when the account has a token, as persistAccount requires; the
        // in-memory account is changed either way.
        persistAccount(context, account);
    }

    /**
     * 结束回调
     */
    public interface FinishCallback {

        void onFinish();
    }

    /**
     * 绑定手机回调接口
     */
    public interface LoginCallback {

        void onError(String errorMessage);

        void onComplete();
    }
}
