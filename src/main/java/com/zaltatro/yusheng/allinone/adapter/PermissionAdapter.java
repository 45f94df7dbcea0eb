/*
 * Requests permissions through PermissionUtils' default flow for the activity, always with the
 * fixed value 4 and the caller's callback.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;

import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.yusheng.allinone.adapter.contract.PermissionHost;

public class PermissionAdapter implements PermissionHost {
    @Override
    public void requestPermission(Activity activity, boolean many, String permission, PermissionCallback callback) {
        PermissionUtils.requestPermissionsDefault(activity, 4, callback);
    }
}
