/*
 * Implements AccountApi by handing out account helpers from other modules. Profile routing and
 * user state come from shared INSTANCE objects, and RCV from a getInstance singleton; login, voice
 * playback, account switching and user info get a new object on each call. The local user id and
 * token are read from the profile that the registered account API's UserHelper returns for the
 * application held by LiveBaseManager.
 */
package com.zaltatro.dorvatia.liveimpl.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.user.player.VoicePlayer;
import com.zaltatro.dorvatia.allinone.user.player.VoicePlayerListener;
import com.zaltatro.dorvatia.common.rcv.RcvManager;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountSwitchDelegate;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.account.AccountApi;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.liveapi.account.KwUserInfo;
import com.zaltatro.dorvatia.liveapi.account.ProfileOpener;
import com.zaltatro.dorvatia.liveapi.account.QQLoginHelper;
import com.zaltatro.dorvatia.liveapi.account.RcvHelper;
import com.zaltatro.dorvatia.liveapi.account.SinaHelper;
import com.zaltatro.dorvatia.liveapi.account.UserHelper;
import com.zaltatro.dorvatia.liveapi.account.UserProfileHelper;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.liveimpl.delegate.KwUserInfoImpl;
import com.zaltatro.dorvatia.liveimpl.delegate.ProfileNavigator;
import com.zaltatro.dorvatia.liveimpl.delegate.RoomStateProvider;
import com.zaltatro.dorvatia.login.thirdparty.QqLoginHelper;
import com.zaltatro.dorvatia.login.thirdparty.SinaLoginHelper;

public class LiveAccountApiImpl implements AccountApi {

    @Override
    public ProfileOpener getLoginRouter() {
        return ProfileNavigator.INSTANCE;
    }

    @Override
    public RcvHelper getRCVHelper() {
        return RcvManager.getInstance();
    }

    @Override
    public UserHelper getUserHelper() {
        return RoomStateProvider.INSTANCE;
    }

    @Override
    public QQLoginHelper getQQHelper(Activity activity) {
        // A new helper bound to the given activity is made on every call, so a caller must keep
        // and reuse the one it got.
        return new QqLoginHelper(activity);
    }

    @Override
    public SinaHelper getSinaHelper(Activity activity) {
        return new SinaLoginHelper(activity);
    }

    public VoicePlayer getMediaPlayerHelper(VoicePlayerListener callback) {
        return new VoicePlayer(callback);
    }

    @Override
    public AccountSwitchDelegate getMultiAccountSwitchDelegate(Activity activity, int source) {
        // A new delegate per call, built from the activity and the source value as given.
        return new MultiAccountSwitchDelegate(activity, source);
    }

    /**
     * The core module's UserHelper is written fully qualified because the imported AccountApi
     * UserHelper type has the same simple name.
     */
    @Override
    public void updateAccountFansCount(long kugouId, long fansCount) {
        // Only the user id and fans count are supplied; the name and remark are passed as null,
        // which keeps the stored ones.
        com.zaltatro.dorvatia.core.modul.user.helper.UserHelper.updateAccount(kugouId, null, null, fansCount);
    }

    /**
     * 获取kw用户信息
     */
    public KwUserInfo getKwUserInfo() {
        return new KwUserInfoImpl();
    }

    /**
     * 获取本地用户的kugouId
     */
    @Override
    public long getLocalKugouId() {
        // Goes through LiveApi.getAccountApi() rather than calling this object's getUserHelper
        // directly.
        UserProfileHelper userProfileHelper = LiveApi.getAccountApi().getUserHelper().getUserProfile(LiveBaseManager.getInstance().getApplication());
        // Yields 0 when no profile is returned.
        return userProfileHelper != null ? userProfileHelper.getKugouId() : 0;
    }

    /**
     * 获取本地用户的token
     */
    @Override
    public String getLocalToken(String token) {
        // A non-empty token is returned unchanged. Only null or "" triggers the profile lookup, so
        // passing null with no profile returns null.
        if (TextUtils.isEmpty(token)) {
            UserProfileHelper userProfileHelper = LiveApi.getAccountApi().getUserHelper().getUserProfile(LiveBaseManager.getInstance().getApplication());
            if (userProfileHelper != null) {
                token = userProfileHelper.getToken();
            }
        }
        return token;
    }

    /**
     * 启动登录
     *
     * @param context 上下文
     */
    public void startLogin(Context context) {
        ApplicationController.login(context);
    }

}
