package com.zaltatro.dorvatia.liveapi.account;

import android.content.Context;

/**
 * 普通用户无昵称、签名、头像，引导设置
 */
public interface UserHelper {
    UserProfileHelper getUserProfile(Context context);
    void checkPermission(Context context, UserHelperCallback callback);
    public void followUser(Context context, long kugouId);
    public void saveInfo(String nickName, String signature);
    /** Reloads what the live module keeps of the user (whether the user is a star). */
    void loadUserInfo(Context context, long userId);


    interface UserHelperCallback{
        void onSuccess();
        /**
         * The failure path carries only an int timeLeft and no message text.
         */
        void onError(int timeLeft);
    }

}
