package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;

import com.zaltatro.common.permission.PermissionCallback;

/**
 * 权限宿主接口
 * 权限申请统一接口
 */
public interface PermissionHost {

    /** 请求权限 */
    void requestPermission(Activity activity, boolean isRequired, String permission, PermissionCallback callback);
}
