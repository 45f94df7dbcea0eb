/*
 * Gives the adapter layer the host's view of the current user and opens a few host pages. Profile
 * values come from GlobalUser, some through single UserInfoWrapper fields that fall back to "" or
 * 0 when there is no user info. Pages are opened through DorvatiaRouter or an explicit Intent.
 * openRoomWithCallback fetches the user's coins asynchronously with UserCoinV2Request and reports
 * through the caller's ResultCallback.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.FxLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.coin.UserCoinV2Request;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserCoin;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;

import java.util.List;

/**
 * Host-side HostCallback. Almost every method reads from or forwards to GlobalUser or
 * DorvatiaRouter without caching, so each value reflects their state at call time.
 */
public class UserAdapterImpl implements HostCallback {
    @Override
    public UserProfile getUserEntity() {
        return GlobalUser.getUserInfo();
    }

    @Override
    public boolean isLoggedIn() {
        return GlobalUser.isLogin();
    }

    @Override
    public boolean isVip() {
        return GlobalUser.isVip();
    }

    @Override
    public long getUserId() {
        return 0L;
    }

    @Override
    public long getRoomId() {
        return GlobalUser.getRoomId();
    }

    @Override
    public long getKugouId() {
        return GlobalUser.getKugouId();
    }

    @Override
    public String getNickName() {
        return GlobalUser.getNickName();
    }

    @Override
    public String getAvatarUrl() {
        return GlobalUser.getAvatarUrl();
    }

    @Override
    public int getAppVersionCode() {
        // The app version code comes from AppFacade, not from GlobalUser.
        return AppFacade.getVersionCode();
    }

    @Override
    public void openWebPage(Context context, String url, boolean flag) {
        // Whatever the url and flag, this opens the login page through DorvatiaRouter.startLogin.
        DorvatiaRouter.startLogin(context);
    }

    @Override
    public double getLatitude() {
        return GlobalUser.getLatitude();
    }

    @Override
    public double getLongitude() {
        return GlobalUser.getLongitude();
    }

    @Override
    public void openRoomById(Context context, long userId) {
        // An id of 0 or below opens nothing. A positive id opens the router's report activity,
        // with 1 as the third argument.
        if (userId > 0) {
            DorvatiaRouter.showReportActivity(context, userId, 1);
        }
    }

    @Override
    public void openRoomWithCallback(Context context, long userId, final ResultCallback callback) {
        // A null context or a non-positive id returns at once without calling the callback, so a
        // caller waiting on it gets no answer.
        if (context != null && userId > 0) {
            new UserCoinV2Request(context).getUserCoin(userId, new NetworkCallbacks.ObjectCallback<UserCoin>() {
                @Override
                public void onSuccess(UserCoin entity) {
                    handleCoin(entity);
                }

                public void handleCoin(UserCoin coin) {
                    // Only a non-null coin reaches the callback, as success with coin and
                    // singCoin. A null entity on success calls nothing.
                    if (callback != null && coin != null) {
                        callback.onLocationResult(true, coin.coin, coin.singCoin);
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // The error code and message are not passed on; the callback gets false with
                    // both coin values at zero.
                    if (callback != null) {
                        callback.onLocationResult(false, 0, 0);
                    }
                }

                // A network error reports false with both coin values set to zero, like a failure.
                @Override
                public void onNetworkError() {
                    if (callback != null) {
                        callback.onLocationResult(false, 0, 0);
                    }
                }
            });
        }

    }

    /**
     * getCity, getDeviceId, getNetworkType and getChannel each read one field of the current user
     * info: nickname, user logo, sex and location. Each returns "" or 0 when there is no user
     * info.
     */
    @Override
    public String getCity() {
        UserInfoWrapper userInfoWrapper = GlobalUser.getUserInfo();
        return userInfoWrapper != null ? userInfoWrapper.getNickName() : "";
    }

    @Override
    public String getToken() {
        return GlobalUser.getToken();
    }

    @Override
    public int getVipType() {
        return GlobalUser.getVipType();
    }

    /** The login stores the answer's vip_token in SessionState under the device id. */
    @Override
    public String getVipToken() {
        return SessionState.getDeviceId();
    }

    @Override
    public String getDeviceId() {
        UserInfoWrapper userInfoWrapper = GlobalUser.getUserInfo();
        return userInfoWrapper != null ? userInfoWrapper.getUserLogo() : "";
    }

    @Override
    public int getNetworkType() {
        UserInfoWrapper userInfoWrapper = GlobalUser.getUserInfo();
        return userInfoWrapper != null ? userInfoWrapper.getSex() : 0;
    }

    @Override
    public void openHostPage(Activity activity) {
        DorvatiaRouter.showUpdateUserInfoActivity(activity);
    }

    @Override
    public void openGuestPage(Activity activity, GuestUserInfoEntity info) {
        // The target activity is named by a string, so a missing class shows up only at run time.
        // The ActivityNotFoundException is then caught and printed, and nothing opens. A null
        // activity also ends in the catch. The info extra compiles only because
        // GuestUserInfoEntity is Parcelable or Serializable.
        Intent intent = new Intent();
        try {
            intent.setClassName(activity, "com.zaltatro.android.useraccount.ModifyUserInfoActivity");
            intent.putExtra("user_info", info);
            intent.putExtra("extra_source", 2);
            intent.putExtra("from_kan_support_fx_basic_info", true);
            intent.putExtra("from_kan_fx_user_info_getbyself", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMemberCard(DelegateFragment delegateFragment, KuQunMember kuQunMember) {
    }

    @Override
    public void openImagePreview(Activity activity, List<String> list, int index) {
        // The index must fall within a non-empty list. A list of 3 with index 3 is rejected, while
        // index 2 opens the third image.
        if (list != null && list.size() > 0 && index >= 0 && index < list.size()) {
            DorvatiaRouter.startPhotoGalleryActivity(activity, list, null, null, index, 17, false, false);
        }
    }

    @Override
    public boolean isDebug() {
        return FxLog.isDebug();
    }

    @Override
    public String getTextByKey(String key) {
        // Only the key "100x100" maps to a value, itself. Every other key, null included, gives
        // "".
        return "100x100".equals(key) ? "100x100" : "";
    }

    @Override
    public String getTextByKeyWithDefault(String key, String defaultValue) {
        // Unlike getTextByKey, this does no lookup: both arguments go straight to
        // ImageUrlHelper.getSizedImageUrl.
        return ImageUrlHelper.getSizedImageUrl(key, defaultValue);
    }

    @Override
    public String getChannel() {
        UserInfoWrapper userInfoWrapper = GlobalUser.getUserInfo();
        return userInfoWrapper != null ? userInfoWrapper.getLocation() : "";
    }

    @Override
    public void openPageByUrl(Activity activity, String url) {
        // Acts only for a logged-out user, who is sent to login. The url is never opened here, and
        // a call for a logged-in user does nothing.
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(activity);
        }
    }

    @Override
    public int getScreenWidth() {
        return 0;
    }

    @Override
    public int getScreenHeight() {
        return 0;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public void refreshUser() {
        UserInfoManager.getInstance().refresh();
    }
}
