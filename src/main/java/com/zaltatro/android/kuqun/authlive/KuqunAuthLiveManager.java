/*
 * Runs the live-streaming real-name authentication flow as a singleton registered on the event
 * bus. A FragmentArgs event stores the host fragment and its extras, then either opens the apply
 * page at once or shows a progress dialog and runs the adult/real-name check, whose callback
 * routes to the family write-ID page, the apply-room page or the room-setup request. A StringEvent
 * carrying CheckInfo JSON with source 3 reports a finished authentication and leads to the
 * room-setup request or straight to the delayed finish. Both of those end in jumpAfterDelay, which
 * after two seconds opens a placeholder, unregisters and drops the singleton, and shows the final
 * toast. The fragment, extras and authProvider fields are shared by all these steps, so they must
 * be set before the methods that read them run.
 */
package com.zaltatro.android.kuqun.authlive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.authlive.api.AuthLiveApi;
import com.zaltatro.android.kuqun.event.FragmentArgs;
import com.zaltatro.android.kuqun.drawable.CreateRoomHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.event.StringEvent;
import com.zaltatro.android.kuqun.kuqunchat.helper.check.CheckInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.check.RealNameCheckHelper;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 群直播-直播实名认证流程 manager
 */
public class KuqunAuthLiveManager {
    /**
     * Volatile so the unsynchronized first null check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile KuqunAuthLiveManager instance;
    /**
     * Host for every dialog and toast in the flow; set by the FragmentArgs event or setFragment,
     * and null-checked only in showProgress.
     */
    private DelegateFragment fragment;
    private Bundle extras;
    /**
     * Supplies the max count for the apply-room page; checkAndJump and startAuthCheck read it, so
     * setAuthProvider must run before either.
     */
    private CreateRoomHelper.CreateRoomCallback authProvider;

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Registering here is what lets both onEventMainThread methods receive bus events; release
     * undoes it.
     */
    private KuqunAuthLiveManager() {
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    public static KuqunAuthLiveManager getInstance() {
        if (instance == null) {
            synchronized (KuqunAuthLiveManager.class) {
                if (instance == null) {
                    instance = new KuqunAuthLiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unregisters before clearing the field so the old object stops getting events; the next
     * getInstance builds and registers a fresh one.
     */
    public static synchronized void release() {
        if (instance != null) {
            BusRegistry.unregister2(instance);
        }
        instance = null;
    }

    public void onEventMainThread(FragmentArgs args) {
        if (NetworkUtils.checkNetworkWithToast(args.fragment.getActivity())) {
            fragment = args.fragment;
            extras = args.args;
            // This flag skips the adult check and opens the apply page in real-name-only mode,
            // with third argument true and max count 0.
            if (extras != null && extras.getBoolean("B_ONLY_APPLY_REAL", false)) {
                startCheck();
            } else {
                // This dialog is dismissed by the checkAuth callback branches, or stays up until
                // the room request fails or the delayed jump runs.
                fragment.showProgressDialog();
                checkAuth(extras);
            }
        }
    }

    public void setFragment(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(StringEvent event) {
        // Events whose source is not 3 are parsed and then ignored.
        CheckInfo checkInfo = CheckInfo.fromJson(event.text);
        if (checkInfo == null) {
            AppContext.showToast("参数有误，请重试");
            return;
        }

        if (checkInfo.source == 3) {
            if (checkInfo.onlyRealAuth) {
                showProgress(true, "认证成功，请稍候");
                KuqunAuthLiveManager.getInstance().jumpAfterDelay("实名认证成功");
            } else {
                showProgress(true, "认证成功，请稍候");
                // familyId 0 gives type 1 and the ready-to-stream message; familyId 42 gives type
                // 2 and the wait-for-guild-review message, and the request is sent with 42.
                String msg = checkInfo.familyId > 0 ? "实名认证成功，请等待公会审核，通过后即可开播！" : "您的申请已通过，快去开播吧！";
                KuqunAuthLiveManager.getInstance().setUpRoomAndJump(checkInfo.familyId, checkInfo.familyId > 0 ? 2 : 1, msg);
            }
        }
    }

    private void showProgress(boolean show, String tip) {
        if (fragment != null) {
            fragment.showProgressTip(show, tip);
        }
    }

    private void startCheck() {
        RealNameCheckHelper.INSTANCE.openApplyRoomPage(0, 3, true, 0);
    }

    private void checkAndJump() {
        if (extras != null && extras.getBoolean("B_IS_FAMILY_GROUP", false)) {
            KuqunNavigationUtils.openFamilyWriteId((BaseFragment) fragment, extras);
        } else {
            RealNameCheckHelper.INSTANCE.openApplyRoomPage(authProvider.getMaxCount(), 3, false, 0);
        }
    }

    public void startAuthCheck(final int type) {
        RealNameCheckHelper.INSTANCE.openApplyRoomPage(authProvider.getMaxCount(), 3, false, type);
    }

    public void checkAuth(final Bundle extras) {
        boolean isFamily = extras != null && extras.getBoolean("B_IS_FAMILY_GROUP", false);
        // The third flag is true only for non-family groups; the callback receives adult, allow
        // and real and routes on them.
        RealNameCheckHelper.INSTANCE.checkAdultWithType(5, false, !isFamily, new Function3<Boolean, Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean adult, Boolean allow, Boolean real) {

                // When real is true the flow ends here with only the dialog dismissed.
                if (real) {
                    fragment.dismissProgressDialog();
                    return Unit.INSTANCE;
                }

                /**
                 * 实名认证正常通过的情况下，点击申请直播，弹弹框提示用户 实名认证'已经'通过
                 */
                //已经实名
                if (adult && allow) {
                    onAlreadyAuthed();
                } else {
                    // Not adult-verified sends the user to the family write-ID page or the apply
                    // page; adult but not allowed just ends the flow.
                    if (!adult) {//是否实名成功
                        fragment.dismissProgressDialog();
                        checkAndJump();
                    } else {
                        fragment.dismissProgressDialog();
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * 如果已实名 直接进入直播
     */
    private void onAlreadyAuthed() {
        if (extras != null && extras.getBoolean("B_IS_FAMILY_GROUP", false)) {
            // Writes into the same Bundle that came with the FragmentArgs event, so the family
            // page opened next receives the flag.
            extras.putBoolean("B_HAS_ALREADY_AUTH", true);
            fragment.dismissProgressDialog();
            KuqunNavigationUtils.openFamilyWriteId((BaseFragment) fragment, extras);
        } else {
            fragment.showProgressDialog();
            // Type 1 means the request below is sent with familyId 0.
            setUpRoomAndJump(0, 1, "您已实名认证，请直接开播");
        }
    }

    /**
     * type 为 1 时以 familyId 0 请求
     */
    public void setUpRoomAndJump(int familyId, final int type, final String jumpTarget) {

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog KuqunAuthLiveManager", "setUpRoomAndJump --- 直接建群 familyId:" + familyId);
        }

        // The request runs on the IO scheduler and results arrive on the main thread;
        // throttleFirst passes the first emission and drops others within the next second.
        AuthLiveApi.requestFamilyAuth(type == 1 ? 0 : familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment.dismissProgressDialog();
                        fragment.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(KuqunNetResult kuqunNetResult) {
                        if (KuqunNetResult.isNetSuceed(kuqunNetResult)) {

                            // The progress dialog stays up here; the delayed runnable dismisses
                            // it.
                            jumpAfterDelay(jumpTarget);

                        } else {

                            fragment.dismissProgressDialog();
                            // The server's error text is preferred over the generic network
                            // message when present.
                            if (KuqunNetResult.isErrorAvailable(kuqunNetResult)) {
                                fragment.showToast(kuqunNetResult.error);
                            } else {
                                fragment.showToast("网络异常，请稍后重试");
                            }

                        }
                    }
                });
    }

    /**
     * 延时关闭及跳转
     */
    public void jumpAfterDelay(final String jumpTarget) {
        // After 2000 ms, releaseAll drops the singleton first, but the runnable still holds this
        // object, so fragment stays usable for the dismiss and for the toast showing jumpTarget.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseAll();
                fragment.dismissProgressDialog();

                fragment.showToast(jumpTarget);
            }
        }, 2000L);


    }

    /**
     * 释放相关资源
     */
    private void releaseAll() {
        KuQunNavigator.openPlaceholder(null);
        KuqunAuthLiveManager.release();
    }

    public void setAuthProvider(int familyId, CreateRoomHelper.CreateRoomCallback authProvider) {
        this.authProvider = authProvider;
    }
}
