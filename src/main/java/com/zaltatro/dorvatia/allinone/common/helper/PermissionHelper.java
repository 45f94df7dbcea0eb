/*
 * Routes runtime permission requests through a PermissionAdapter obtained once from
 * ProviderLoader, and offers checks for single permissions. requestPermissions takes one of two
 * paths. In the host app without IPC it opens a rationale screen, whose result must be passed back
 * through handleActivityResult. Otherwise it runs an adapter-made PermissionTask via the
 * FileProviderHelper builder and maps the success and failure handlers onto the caller's callback.
 * The chained helpers nest callbacks, so each later type is asked for only after the earlier one
 * is accepted. Callback state is shared in static fields between startRequest and
 * handleActivityResult.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionFailureCallback;
import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.common.permission.PermissionSuccessCallback;
import com.zaltatro.common.permission.PermissionTask;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.ProviderLoader;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionRequest;
import com.zaltatro.dorvatia.allinone.common.R;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

import java.lang.ref.WeakReference;
import java.util.List;

public class PermissionHelper {

    /**
     * Resolved once, when the class is first used, and shared by every request and check in this
     * class.
     */
    private static final PermissionAdapter permissionManager = ProviderLoader.getFactory().getThirdPartyHelper();
    /**
     * The callback for the open rationale screen. heldCallback keeps it reachable until
     * handleActivityResult delivers the result.
     */
    private static WeakReference<PermissionAdapter.PermissionCallback> pendingCallback;
    private static PermissionAdapter.PermissionCallback heldCallback;


    public static final String[] storagePermissions;
    public static final String[] phoneStatePermissions;

    static {
        // hasStoragePermissions checks these two permissions.
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        phoneStatePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Each requestPermissionTypeN builds its request from a numeric type through
     * PermissionRequest.fromPermissionType and passes it to requestPermissions.
     */
    public static void requestPermissionType0(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissions(activity, PermissionRequest.fromPermissionType(0), callback);
    }

    public static void requestPermissionType1(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissions(activity, PermissionRequest.fromPermissionType(1), callback);
    }

    /** The storage permissions (type 1). */
    public static void requestStoragePermission(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissionType1(activity, callback);
    }

    /** Picking a photo from the gallery needs the storage permissions (type 1). */
    public static void requestPhotoPermission(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissionType1(activity, callback);
    }

    /** The ID-card identity check photographs the card, so it asks for camera and storage (type 8). */
    public static void requestIdentityPermission(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissions(activity, PermissionRequest.fromPermissionType(PermissionRequest.CAMERA_STORAGE), callback);
    }

    public static void requestPermissionType2(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissions(activity, PermissionRequest.fromPermissionType(2), callback);
    }

    public static void requestPermissionType3(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissions(activity, PermissionRequest.fromPermissionType(3), callback);
    }

    public static void requestPermissionType4(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        requestPermissions(activity, PermissionRequest.fromPermissionType(4), callback);
    }

    /**
     * 按顺序申请类型2权限->再申请类型3权限
     */
    public static void requestType2ThenType3(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        // Only onAccept and onReject of the first step are forwarded. On accept the type 3 request
        // runs with the caller's callback. On reject the caller gets onReject alone, without
        // onDismiss.
        requestPermissionType2(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                super.onAccept();
                requestPermissionType3(activity, callback);
            }

            @Override
            public void onReject() {
                super.onReject();
                if (callback != null) {
                    callback.onReject();
                }
            }
        });
    }

    /**
     * 按顺序申请类型3权限->再申请类型1权限
     *
     * @param activity
     * @param callback
     */
    public static void requestType3ThenType1(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        // Same chaining as requestType2ThenType3: type 1 is requested only after type 3 is
        // accepted.
        requestPermissionType3(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                super.onAccept();
                requestPermissionType1(activity, callback);
            }

            @Override
            public void onReject() {
                super.onReject();
                if (callback != null) {
                    callback.onReject();
                }
            }
        });
    }

    /**
     * 按顺序申请类型2权限->类型3权限->最后申请类型1权限
     *
     * @param activity
     * @param callback
     */
    public static void requestType2ThenType3ThenType1(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        // Two nested callbacks: a reject at either step stops the chain and calls the caller's
        // onReject, and only the final type 1 request reports to the caller directly.
        requestPermissionType2(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                super.onAccept();
                requestPermissionType3(activity, new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        super.onAccept();
                        requestPermissionType1(activity, callback);
                    }

                    @Override
                    public void onReject() {
                        super.onReject();
                        if (callback != null) {
                            callback.onReject();
                        }
                    }
                });
            }

            @Override
            public void onReject() {
                super.onReject();
                if (callback != null) {
                    callback.onReject();
                }
            }
        });
    }

    /**
     * 按顺序申请类型2权限->再申请类型1权限
     *
     * @param activity
     * @param callback
     */
    public static void requestType2ThenType1(Activity activity, final PermissionAdapter.PermissionCallback callback) {
        // Type 1 is requested only after type 2 is accepted, and a type 2 reject goes straight to
        // the caller.
        requestPermissionType2(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                super.onAccept();
                requestPermissionType1(activity, callback);
            }

            @Override
            public void onReject() {
                super.onReject();
                if (callback != null) {
                    callback.onReject();
                }
            }
        });
    }

    public static void requestWithCustomTitle(Activity activity, String title,String deniedSecondaryMsg, PermissionAdapter.PermissionCallback callback,
                                              String... permissions) {
        // The secondary title comes from R.string.permission_title; title becomes the main
        // message, and deniedSecondaryMsg becomes the denied message.
        PermissionHelper.requestWithCustomMessages(activity, activity.getString(R.string.permission_title),title, deniedSecondaryMsg, callback, permissions);
    }

    /**
     * 自定义权限申请文本信息接口
     *
     * @param activity
     * @param secondaryTitle
     * @param mainMsg
     * @param errorMsg
     * @param callback
     * @param permissions
     */
    public static void requestWithCustomMessages(Activity activity, String secondaryTitle, String mainMsg, String errorMsg, PermissionAdapter.PermissionCallback callback,
                                                 String... permissions) {
        // Returns without calling the callback when the activity is null or finishing.
        if (activity == null || activity.isFinishing()) return;
        // Type -1 with a null label: the built denied title and content are then empty, so only a
        // non-empty errorMsg can title the always-denied dialog.
        PermissionRequest request = new PermissionRequest(-1, null, permissions);
        request.setCustomTitle(secondaryTitle);
        request.setCustomContent(mainMsg);
        request.setCustomDeniedMessage(errorMsg);
        requestPermissions(activity, request, callback);
    }

    public static void requestPermissions(final Activity activity,
                                          final PermissionRequest request,
                                          final PermissionAdapter.PermissionCallback callback) {
        // In this case the callback is never called.
        if (activity == null || activity.isFinishing()) return;

        // The host app without IPC uses the rationale screen instead; its outcome arrives later
        // through handleActivityResult.
        if (AppRuntime.isHostApp() && !IpcAvailability.isAvailable()) {
            startRequest(activity, request, callback);
            return;
        }
        // A custom denied message takes precedence over the title built from the request label.
        boolean useCustomTitle = !TextUtils.isEmpty(request.getCustomDeniedMessage());
        final String deniedTitle = useCustomTitle ? request.getCustomDeniedMessage() : buildDeniedTitle(activity, request.getLabel());
        final String deniedContent = buildDeniedContent(activity, request.getLabel());
        // The adapter creates the task; the builder then runs it for the request's permissions
        // once start is called.
        PermissionTask<List<String>> task = permissionManager.requestPermission(activity, request, callback);
        FileProviderHelper.with(activity).runtime().permission(request.getPermissions()).task(task)
                .onSuccess(new PermissionSuccessCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> list) {
                        // Both handlers release the adapter and send onCancel before reporting any
                        // outcome.
                        permissionManager.release();
                        if (callback != null) {
                            callback.onCancel();
                        }
                        PermissionAdapter.PermissionDeniedCallback callback1 = request.getDeniedCallBack();
                        PermissionAdapter.PermissionDialogHelper helper = new PermissionAdapter.PermissionDialogHelper(permissionManager, callback, request.getPermissions());
                        // When the request carries no denied callback and isAlwaysDenied holds for
                        // the returned list, the adapter builds one, provided the denied title is
                        // non-empty. If no denied callback results, the caller gets onReject and
                        // then onDismiss.
                        if (callback1 == null && FileProviderHelper.isAlwaysDenied(activity, list)) {
                            if (!TextUtils.isEmpty(deniedTitle)) {
                                callback1 = permissionManager.createDeniedCallback(deniedTitle, deniedContent);
                            }
                        }
                        if (callback1 != null) {
                            callback1.onDenied(activity, helper);
                        } else if (callback != null) {
                            callback.onReject();
                            callback.onDismiss();
                        }
                    }
                })
                .onFailure(new PermissionFailureCallback<List<String>>() {
                    @Override
                    public void onResult(String id, List<String> list) {
                        permissionManager.release();
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // The outcome is decided by checking the permissions again. If they are
                        // held, the caller gets onAccept then onDismiss; otherwise it gets
                        // onReject then onDismiss.
                        boolean hasPermissions = permissionManager.hasPermissions(activity, request.getPermissions());

                        if (hasPermissions) {
                            if (callback != null) {
                                callback.onAccept();
                                callback.onDismiss();
                            }
                        } else {
                            if (callback != null) {
                                callback.onReject();
                                callback.onDismiss();
                            }
                        }
                    }
                }).start();
    }

    private static void startRequest(final Activity activity, PermissionRequest permissions, PermissionAdapter.PermissionCallback callback) {
        // The weak reference is what handleActivityResult reads, and the strong field keeps the
        // callback reachable until then. A second call before the result replaces both, so only
        // the latest callback is answered.
        pendingCallback = new WeakReference<>(callback);
        heldCallback = callback;
        permissionManager.showRationale(activity, permissions);
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Answers only for request code 1 with a callback still pending. RESULT_OK leads to
        // onAccept; any other result code, such as a cancel, leads to onReject. It returns true
        // when it handled the result.
        PermissionAdapter.PermissionCallback callback = pendingCallback == null ? null : pendingCallback.get();
        if (callback != null && requestCode == 1) {
            heldCallback = null;
            if (resultCode == Activity.RESULT_OK) {
                callback.onAccept();
            } else {
                callback.onReject();
            }
            return true;
        }
        return false;
    }

    /**
     * An empty or null label returns an empty string, which stops requestPermissions from building
     * the always-denied dialog. Otherwise the format gets the app name, the label and the app name
     * again.
     */
    public static String buildDeniedTitle(Context context, String label) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        String fmt = context.getString(R.string.permission_denied_title_format);
        String appName;
        // In the host app a fixed name literal is used; otherwise the name comes from
        // R.string.app_name.
        if (AppRuntime.isHostApp()) {
            appName = "示例应用";
        } else {
            appName = context.getString(R.string.app_name);
        }
        return String.format(fmt, appName, label, appName);
    }

    /**
     * Returns an empty string for an empty or null label; otherwise the label is inserted into
     * R.string.permission_denied_content_format.
     */
    public static String buildDeniedContent(Context context, String label) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        String fmt = context.getString(R.string.permission_denied_content_format);
        return String.format(fmt, label);
    }

    public static boolean hasStoragePermissions(Context context) {
        return hasPermissions(context, storagePermissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return permissionManager.hasPermissions(context, permissions);
    }

    public static boolean hasLocationPermission(Context context) {
        return permissionManager.hasPermissions(context,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasCalendarPermissions(Context context) {
        return permissionManager.hasPermissions(context,Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR);
    }

    public static boolean hasCameraPermission(Context context) {
        return permissionManager.hasPermissions(context, Manifest.permission.CAMERA);
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return permissionManager.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 检测外部存储权限
     *
     * @param context
     * @return
     */
    public static boolean hasExternalStorageAccess(Context context) {
        return permissionManager.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 检查电话读取权限
     *
     * @param context
     * @return
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return permissionManager.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Opens the permission settings through the builder without a callback; the variant below
     * passes one to setCallback.
     */
    public static void launchPermissionRequest(Context context){
        FileProviderHelper.with(context)
                .runtime().setting().start();
    }

    public static void launchPermissionRequestWithCallback(Context context, PermissionListener.PermissionCallback callback){
        FileProviderHelper.with(context)
                .runtime().setting().setCallback(callback).start();
    }

    /**
     * Below Android O the method returns true without asking. From O on,
     * PackageManager.canRequestPackageInstalls decides.
     */
    public static boolean canInstallPackages(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }


    /**
     * The value returned is the adapter's getRequestId.
     */
    public static long getLastPermissionCheckTime() {
        return permissionManager.getRequestId();
    }
}
