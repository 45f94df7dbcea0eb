/*
 * Static helpers that route a streamer to a cover screen. openCoverList queries one cover entry
 * and either opens the cover list activity or refreshes the cover. requestOpusList checks whether
 * the user has any opus and either starts UploadSquareVideoCoverTask or opens the cover editor
 * through openCoverPageWithPermission. That method requests permissions and waits for the recorder
 * if needed before launchCoverVideo. The static loading flag is shared by both flows, and the
 * caller's callback gets onProcessFinish once a request resolves, except on openCoverList's
 * success path when the activity is gone.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.CoverHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.livebase.VideoCoverChooseLogic;
import com.zaltatro.dorvatia.modul.me.entity.OpusInfoListEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.VideoCoverListEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.VideoCoverListProtocol;
import com.zaltatro.dorvatia.shortvideo.opus.protocol.OpusListRequest;
import com.zaltatro.shortvideo.ui.MyCoverVideoAvtivity;
import com.zaltatro.shortvideo.utils.ShortVideoPermissionHelper;

import org.json.JSONObject;

public class OpusCoverHelper {

    /**
     * Set only by openCoverList and cleared in each callback of both requests; while it is true,
     * further openCoverList calls return at once, so a double tap starts one request.
     */
    public static boolean loading;

    public static void openCoverList(final Activity activity, final ProcessCallback callback) {
        if (loading) {
            return;
        }
        loading = true;
        // A page size of 1 is enough because only whether the list is empty decides the branch.
        requestCoverList(activity, 1, new NetworkCallbacks.ResponseCallback<VideoCoverListEntity>() {
            @Override
            public void onSuccess(VideoCoverListEntity object) {
                handleCoverList(object);
            }

            public void handleCoverList(VideoCoverListEntity result) {
                loading = false;
                // The flag is cleared before this check so a finished activity cannot leave the
                // guard stuck; in that case the callback is not notified.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A non-empty list opens the cover list screen with its dialog extra set; an empty
                // or null list falls back to refreshCover on the same activity.
                if (result != null && result.list != null && result.list.size() > 0) {
                    Intent intent = new Intent(activity, MyCoverVideoAvtivity.class);
                    intent.putExtra("extra_is_show_dialog", true);
                    activity.startActivity(intent);
                    if (callback != null) {
                        callback.onProcessFinish();
                    }
                } else {
                    refreshCover(activity);
                    if (callback != null) {
                        callback.onProcessFinish();
                    }

                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Unlike the success path, the callback is notified before the activity check, so
                // it runs even when the activity has finished.
                loading = false;
                if (callback != null) {
                    callback.onProcessFinish();
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FxToast.show(activity, errorMessage);
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (callback != null) {
                    callback.onProcessFinish();
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FxToast.show(activity, "网络异常");
            }
        });
    }

    /**
     * Parses the login user JSON obtained through WebIPCUtil. A missing key gives 0 via optLong,
     * and a parse failure, e.g. null or malformed text, is caught and also yields 0.
     */
    public static long getKugouId() {
        String str = WebIPCUtil.getLoginUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(str);
            return jsonObject.optLong("kugouId", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same as requestOpusList with the file picker not auto-opened.
     */
    public static void checkOpusList(Activity activity, VideoCoverChooseLogic callback) {
        requestOpusList(activity, callback, false);
    }

    public static void requestOpusList(final Activity activity, final VideoCoverChooseLogic callback, final boolean isAutoOpenFilepicker) {
        long kugouId = getKugouId();
        // First page of the signed-in user's own opus list; only whether it has any entry matters.
        OpusListRequest.load(kugouId, true, 1, 0, new NetworkCallbacks.ObjectCallback<OpusInfoListEntity>() {
            @Override
            public void onSuccess(OpusInfoListEntity object) {
                handleOpusList(object);
            }

            public void handleOpusList(OpusInfoListEntity result) {
                // Resets the shared flag and notifies the callback before the activity check, so
                // the caller's progress ends even when nothing is shown.
                loading = false;
                if (callback != null) {
                    callback.onProcessFinish();
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // With at least one opus the upload task starts with the auto-open choice passed
                // through; otherwise the cover editor opens behind permission checks.
                if (result != null && result.list != null && result.list.size() > 0) {
                    //如果有
                    showCoverPage(activity, isAutoOpenFilepicker);
                } else {
                    //跳转封面页面
                    openCoverPage(activity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loading = false;
                if (callback != null) {
                    callback.onProcessFinish();
                }
                // An empty server message is replaced with a generic unknown-error text before
                // toasting.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "未知错误";
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FxToast.show(activity, errorMessage);
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (callback != null) {
                    callback.onProcessFinish();
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FxToast.show(activity, "网络异常");
            }
        });
    }

    /**
     * Marker subtype so openCoverList callers supply the same onProcessFinish contract as
     * VideoCoverChooseLogic.
     */
    public interface ProcessCallback extends VideoCoverChooseLogic {

    }

    /**
     * 显示封面页面
     */
    public static void showCoverPage(Activity activity, boolean isAutoOpenVideoSelector) {
        // A null activity is ignored without any feedback.
        if (activity != null) {
            new UploadSquareVideoCoverTask().start(activity, isAutoOpenVideoSelector);
        }
    }

    public static void refreshCover(Activity activity) {
        CoverHelper.refresh(activity);
    }

    public static void requestCoverList(final Activity activity, final int pageSize, final NetworkCallbacks.ResponseCallback<VideoCoverListEntity> delegate) {

        // Anonymous subclass ties request cancellation to the calling activity's class, falling
        // back to the protocol's default when activity is null.
        VideoCoverListProtocol protocol = new VideoCoverListProtocol(activity) {
            @Override
            public Class<? extends Activity> cancelWhenActivityDestroy() {
                if (activity != null) {
                    return activity.getClass();
                }
                return super.cancelWhenActivityDestroy();
            }
        };

        protocol.request(pageSize, delegate);
    }

    public static Dialog createLoadingDialog(Activity activity, int page) {
        // The dialog is built but not shown; the caller decides when to show it.
        return new LoadingDialogBuilder(activity, page).setCanceledOnTouchOutside(true).setCancelable(true).build();
    }

    /**
     * 打开封面编辑页面（这个方法将进行封面编辑页面打开前的权限以及播放器检查
     */
    public static void openCoverPage(Activity activity) {
        openCoverPageWithPermission(activity, false);
    }

    /**
     * 打开封面编辑页面（这个方法将进行封面编辑页面打开前的权限以及播放器检查
     */
    public static void openCoverPageWithPermission(final Activity activity, final boolean includeAutoAlbum) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The permission prompt is posted to the UI thread so this method can be reached from
        // network callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.requestPermissionType1(activity, new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        // A failed publish check ends the flow with no further action in this
                        // method.
                        if (ShortVideoPermissionHelper.checkPublishPermission(activity)) {
                            // When the recorder is ready the editor opens now; otherwise the
                            // launch is deferred to a recorder callback registered with
                            // WebIPCUtil.
                            if (WebIPCUtil.isRecorderInit()) { //已初始化
                                launchCoverVideo(activity);
                                // With includeAutoAlbum the calling activity is finished right
                                // after the launch.
                                if (includeAutoAlbum) {
                                    activity.finish();
                                }
                            } else {
                                WebIPCUtil.addRecorderCallback(new RecorderEntranceHelper.RecorderEntranceCallback() {
                                    @Override
                                    public void onCallback() {
                                        launchCoverVideo(activity);
                                        if (includeAutoAlbum) {
                                            activity.finish();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onReject() {
                        if (activity != null && !activity.isFinishing()) {
                            FxToast.show(activity, "请开启相关权限");
                        }
                    }
                });
            }
        });
    }

    public static void launchCoverVideo(Activity activity) {
        Bundle bundle = new Bundle();
        // Only this boolean is set in the bundle handed to WebIPCUtil.uploadChooseMaterial.
        bundle.putBoolean("extra_type_video_cover", true);
        WebIPCUtil.uploadChooseMaterial(activity, bundle);
    }
}
