/*
 * Loads the base configuration into static fields and broadcasts the results through EventBus.
 * loadConfig records the requesting user, runs the request on an IO thread and handles the result
 * on the main thread. There it updates the switch value, currency settings, model and noble flag,
 * then posts events. loaded becomes true only after a successful response, so a failed response
 * lets the next call try again.
 */
package com.zaltatro.common.kuqunapp.config;

import android.text.TextUtils;

import com.zaltatro.android.app.helper.access.KuqunSettings;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.stat.KuqunStatStore;
import com.zaltatro.common.utils.KgLog;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunConfigManager {
    public static boolean loaded = false;
    /**
     * 控制开关
     * @see KuqunBaseConfigResult
     */
    public static int switchValue = -1;

    public static int displayMode = 1;
    /**
     * 贵族开关
     */
    public static int nobelEnabled = 1;

    /**
     * 获取配置 请求、配置等
     */
    public static void loadConfig() {
        // Only a completed success stops later calls. Calls made while a request is still pending
        // start another request.
        if (loaded) {
            return;
        }
        // Marks the user the request is for; onError and onNext reset it to -1.
        KuqunSettings.requestingUserId = UserInfoHelper.getUserId();
        // Passes extra 2, no guide, switch 7 and youth 1, so every value passes the API's filters
        // and is sent.
        KuqunConfigApi.fetchBaseConfig(UserInfoHelper.getUserId(), 2, null, 7, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunBaseConfigResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                KgLog.logThrowable("netlog", throwable);
                KuqunSettings.requestingUserId = -1L;
            }

            @Override
            public void onNext(KuqunBaseConfigResult kuqunBaseConfigResult) {
                KuqunSettings.requestingUserId = -1L;
                if (KuqunBaseConfigResult.isNetSuceed(kuqunBaseConfigResult)) {
                    loaded = true;
                    switchValue = kuqunBaseConfigResult.getData().switchVal;
                    // The change event is posted only when the timbre-test bit (4) is clear. For
                    // example, switchVal 5 suppresses it, while 3 posts it.
                    if (!KuqunBaseConfigResult.isSiwtchTimbreTest(switchValue)) {
                        EventBus.getDefault().post(new ConfigChangedEvent());
                    }
                    if (!TextUtils.isEmpty(kuqunBaseConfigResult.getData().currency)) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("devlog", "获取货币配置:" + kuqunBaseConfigResult.getData().currency);
                        }
                        KuqunUtilsCommon.applyCoinString(kuqunBaseConfigResult.getData().currency);
                    }
                    if(!TextUtils.isEmpty(kuqunBaseConfigResult.getData().starCurrency)){
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("devlog", "获取fx货币配置:" + kuqunBaseConfigResult.getData().starCurrency);
                        }
                        KuqunStatStore.getInstance().setStarCurrency(kuqunBaseConfigResult.getData().starCurrency);
                    }
                    KuqunSettings.setModel(kuqunBaseConfigResult.getData().model);
                    nobelEnabled = kuqunBaseConfigResult.getData().nobelEnable;
                    // Posted on every successful load, whether or not the value changed.
                    EventBus.getDefault().post(new NobelEnableEvent(nobelEnabled));
                }
            }
        });
    }

}
