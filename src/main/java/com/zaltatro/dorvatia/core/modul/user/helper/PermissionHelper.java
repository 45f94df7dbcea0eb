/*
 * Implements PermissionAdapter by showing a PermissionDialog to ask for permissions and by running
 * the system permission request for the rationale flow. The dialog built in requestPermission is
 * registered with a static LifecycleDispatcher shared by every instance, and release detaches and
 * clears it. Dialog text comes from the request when it supplies a title or content, and otherwise
 * from string resources, with the content chosen by request type through contentResIds.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionResultCallback;
import com.zaltatro.common.permission.PermissionTask;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionRequest;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.LifecycleDispatcher;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class PermissionHelper implements PermissionAdapter {
    /**
     * Static, so calling release on any instance also detaches the dialog registered through
     * another instance.
     */
    private static LifecycleDispatcher sHelper = new LifecycleDispatcher();
    // Explanation text for each permission request type
    private SparseIntArray contentResIds = new SparseIntArray();

    public static LifecycleDispatcher getHelper() {
        return sHelper;
    }

    public PermissionHelper() {
        // Types 0 to 9 are mapped; getContentResId returns 0 for any other type, as SparseIntArray
        // does for a missing key.
        this.contentResIds.put(0, AppResources.StringIds.permission_content_type_0);
        this.contentResIds.put(1, AppResources.StringIds.permission_content_type_1);
        this.contentResIds.put(2, AppResources.StringIds.permission_content_type_2);
        this.contentResIds.put(3, AppResources.StringIds.permission_content_type_3);
        this.contentResIds.put(4, AppResources.StringIds.permission_content_type_4);
        this.contentResIds.put(5, AppResources.StringIds.permission_content_type_5);
        this.contentResIds.put(6, AppResources.StringIds.permission_content_type_6);
        this.contentResIds.put(7, AppResources.StringIds.permission_content_type_7);
        this.contentResIds.put(8, AppResources.StringIds.permission_content_type_8);
        this.contentResIds.put(9, AppResources.StringIds.permission_content_type_9);
    }

    @Override
    public boolean hasPermissions(Context context, String... strArr) {
        try {
            // Any exception thrown during the check is reported to crash reporting and counted as
            // not granted.
            return FileProviderHelper.hasPermissions(context, strArr);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("check permission failed!", e));
            return false;
        }
    }

    @Override
    public long getRequestId() {
        // Returns a value read from FAConstant configuration on each call.
        return FAConstant.getUnnecessaryPermissionCheckSpace();
    }

    @Override
    public void release() {
        // Detaches before clearing, so the dispatcher still holds its listener when the detach is
        // dispatched.
        sHelper.dispatchDetach();
        sHelper.clearListener();
    }

    public int getContentResId(int type) {
        return this.contentResIds.get(type);
    }

    @Override
    public PermissionTask<List<String>> requestPermission(Activity context, PermissionRequest request, PermissionAdapter.PermissionCallback callback) {
        String title = request.getCustomTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(AppResources.StringIds.permission_dialog_title);
        }
        String content = request.getCustomContent();
        if (TextUtils.isEmpty(content)) {
            // Looked up only when no custom content is given; the request type selects one of the
            // mapped resources.
            content = context.getString(getContentResId(request.getPermissionRequestType()));
        }
        // The dialog is cancelable only when request.getIsLand() returns true, and its text style
        // follows request.getContentTextSize().
        PermissionDialog permissionDialog = new PermissionDialog.Builder(context).setTitle(title).setMessage(content).setStyle(request.getContentTextSize()).setCancelable(request.getIsLand()).build();
        // Registering the dialog here is what lets a later release call reach it.
        sHelper.setListener(permissionDialog);
        return permissionDialog;
    }

    @Override
    public void showRationale(Activity context, PermissionRequest request) {
        // Asks the system and hands the answer back as the rationale screen's result (request code 1).
        FileProviderHelper.with(context).runtime().permission(request.getPermissions())
                .onGranted(new PermissionResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> permissions) {
                        com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper.handleActivityResult(1, Activity.RESULT_OK, null);
                    }
                })
                .onDenied(new PermissionResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> permissions) {
                        com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper.handleActivityResult(1, Activity.RESULT_CANCELED, null);
                    }
                }).start();
    }

    @Override
    public PermissionAdapter.PermissionDeniedCallback createDeniedCallback(String title, String subtitle) {
        // Passes subtitle first and title second.
        return new PermissionRequestHandler(subtitle, title);
    }
}
