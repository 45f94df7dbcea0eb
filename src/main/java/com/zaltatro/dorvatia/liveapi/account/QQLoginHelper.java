package com.zaltatro.dorvatia.liveapi.account;

import android.content.Intent;

/**
 * qq登录
 */

public interface QQLoginHelper {

    //登录操作
    void login();
    //设置回调接口
    void setCallback(QQLoginCallback callback);
    //回调用来接收qq登录结果
    interface QQLoginCallback {
        void onSuccess();

        void onError(String description);


        /**
         * Receives the open id and token as plain strings, apart from onSuccess and onError.
         */
        void onResult(String openId,String token);

    }

    /**
     * Takes the host activity's result arguments unchanged. The helper is built for the activity
     * given to AccountApi.getQQHelper.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
