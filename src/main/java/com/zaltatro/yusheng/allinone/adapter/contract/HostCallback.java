package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;

import java.util.List;

/**
 * 宿主回调接口
 */
public interface HostCallback {

    // ========== 界面跳转 ==========
    /** 打开个人中心 */
    void openHostPage(Activity activity);
    /** 打开指定用户页面 */
    void openGuestPage(Activity activity, GuestUserInfoEntity entity);
    /** 根据 URL 打开页面 */
    void openPageByUrl(Activity activity, String url);
    /** 打开 Web 页面 */
    void openWebPage(Context context, String url, boolean forceWebView);
    /** 打开图片预览 */
    void openImagePreview(Activity activity, List<String> imageUrls, int currentIndex);

    // ========== 数据服务 ==========
    /** 刷新用户信息 */
    void refreshUser();
    /** 是否已登录 */
    boolean isLoggedIn();
    /** 获取用户 ID */
    long getUserId();
    /** 获取用户昵称 */
    String getNickName();
    /** 获取用户头像地址 */
    String getAvatarUrl();
    /** 获取 Token */
    String getToken();
    /** 获取当前用户实体 */
    UserProfile getUserEntity();
    /** 是否为 VIP 用户 */
    boolean isVip();
    /** The user's vip type (level); 0 without vip. */
    int getVipType();

    /** The vip token the login answered with; empty or null without one. */
    String getVipToken();
    /** 获取 App 版本号 */
    int getAppVersionCode();
    /** 获取设备 ID */
    String getDeviceId();
    /** 获取其他用户可见用户 ID（酷狗ID维度） */
    long getKugouId();

    // ========== 网络 ==========
    /** 获取网络类型 */
    int getNetworkType();
    /** 是否夜间模式 */
    boolean isNightMode();

    // ========== 定位 ==========
    /** 获取纬度 */
    double getLatitude();
    /** 获取经度 */
    double getLongitude();
    /** 获取城市名 */
    String getCity();
    /** 结果回调 */
    interface ResultCallback {
        /**
         * Passed to openRoomWithCallback below; reports success together with a latitude and
         * longitude.
         */
        void onLocationResult(boolean success, double lat, double lng);
    }

    // ========== 房间 ==========
    /** 打开直播间 */
    void openRoomById(Context context, long roomId);
    /** 打开直播间（带回调） */
    void openRoomWithCallback(Context context, long roomId, ResultCallback callback);
    /** 获取当前房间 ID */
    long getRoomId();
    /** 显示在线成员卡片 */
    void showMemberCard(DelegateFragment fragment, KuQunMember target);

    /** 获取本地化字符串 */
    String getTextByKey(String key);

    /** 获取本地化字符串（带默认值） */
    String getTextByKeyWithDefault(String key, String defaultText);

    /** 获取 APP 渠道 */
    String getChannel();

    /** 是否是开发版本 */
    boolean isDebug();

    /** 获取屏幕宽度 */
    int getScreenWidth();
    /**
     * Pairs with getScreenWidth; both values come from the host with no unit fixed by this
     * contract.
     */
    int getScreenHeight();
}
