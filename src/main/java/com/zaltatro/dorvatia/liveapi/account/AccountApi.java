package com.zaltatro.dorvatia.liveapi.account;

import android.app.Activity;

/**
 *  账户相关
 */

public interface AccountApi {

    //获取当前登录用户userId
    long getLocalKugouId();

    //获取当前登录用户token
    String getLocalToken(String token);

    /**
     * 更新账号粉丝数
     */
    void updateAccountFansCount(long kugouId, long fansCount);

    /**
     * 唤起登录弹窗的组件
     */
    ProfileOpener getLoginRouter();

    /**
     * 引导用户设置vip昵称、头像签名
     */
    UserHelper getUserHelper();

    /**
     * 多账号切换
     */
    AccountSwitchDelegate getMultiAccountSwitchDelegate(Activity activity,int showTvType);

    /**
     *实名认证手机号变更
     */
    RcvHelper getRCVHelper();

    /***获取QQ授权组件*/
    QQLoginHelper getQQHelper(Activity activity);

    /**
     * 获取新浪微博登录帮助类
     */
    SinaHelper getSinaHelper(Activity activity);


}
