/*
 * Process-wide singleton that turns Android activity callbacks, connectivity broadcasts,
 * ForegroundEvent bus events and call-state changes into codes reported to AppLifeCycleAgent and
 * into callbacks on registered listeners. init must be called with the Application to set up the
 * activity callbacks, the network receiver and the EventBus2 subscription; telephony listening
 * starts only on the first addLifeCycleListener. AppStateListener and PhoneCallListener objects
 * sit in copy-on-write lists of weak references, so callers must keep their own strong reference,
 * and cleared references are pruned whenever a list is walked. Each event is reported to the agent
 * before listeners are notified.
 */
package com.zaltatro.dorvatia.allinone.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.event.NetworkChangeEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as the Application's activity lifecycle callbacks by init, so the overrides below run
 * on the main thread.
 */
public class LifeCycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LifeCycleManager instance;

    private PhoneStateListener phoneStateListener;
    /**
     * Set before the registration attempt, so telephony is set up at most once and a failed
     * attempt is never retried.
     */
    private boolean phoneRegistered = false;

    /**
     * Lock object used only by getInstance.
     */
    private static Object instanceLock = new Object();

    /**
     * Weak references let a listener be collected and then silently stop receiving callbacks; the
     * copy-on-write list lets dispatch loops remove entries while walking a snapshot.
     */
    private CopyOnWriteArrayList<WeakReference<AppStateListener>> appStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Phone call listeners notified by dispatchPhoneOn and dispatchPhoneOff, held weakly like the
     * app state listeners.
     */
    private CopyOnWriteArrayList<WeakReference<PhoneCallListener>> lifeCycleListeners = new CopyOnWriteArrayList<>();


    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static LifeCycleManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new LifeCycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null application is ignored; no flag guards repeated calls, so each call repeats all three
     * registrations.
     */
    public void init(Application context) {
        if (context == null) {
            return;
        }
        registerActivityCallbacks(context);
        registerNetworkReceiver(context);
        registerEventBus(context);
    }

    /**
     * 添加应用状态监听，以弱引用持有
     *
     * @param context 应用状态监听对象
     */
    public void addAppStateListener(AppStateListener context) {
        if (context == null) {
            return;
        }

        if (appStateListeners == null) {
            appStateListeners = new CopyOnWriteArrayList<>();
        }

        WeakReference<AppStateListener> object = new WeakReference<>(context);
        // Adding the same listener twice stores two references, so it receives each callback twice
        // until removeAppStateListener drops both.
        appStateListeners.add(object);

        AppLog.debug("LifeCycleManager", " addCallBack: " + appStateListeners.size());
    }

    /**
     * 移除应用状态监听，同时清理已回收的引用
     *
     * @param context 应用状态监听对象
     */
    public void removeAppStateListener(AppStateListener context) {
        if (context == null) {
            return;
        }
        if (appStateListeners == null) {
            return;
        }

        // Walks a snapshot, so removal during iteration is allowed; collected entries are pruned
        // and every entry whose referent is the given listener, compared by identity, is removed.
        for (WeakReference<AppStateListener> appStateListener : appStateListeners) {
            if (appStateListener == null || appStateListener.get() == null) {
                appStateListeners.remove(appStateListener);
                continue;
            }
            if (appStateListener.get() == context) {
                appStateListeners.remove(appStateListener);
            }
        }
        AppLog.debug("LifeCycleManager", " removeCallBack: " + appStateListeners.size());
    }

    /**
     * 在App初始化时注册到EventBus
     *
     * @param context Application.Context
     */
    private void registerEventBus(Application context) {
        EventBus2.getDefault().register(this);
    }

    private void registerActivityCallbacks(Application context) {
        context.registerActivityLifecycleCallbacks(this);
    }

    public void registerTelephony(Context context) {
        if (phoneRegistered) {
            return;
        }
        phoneRegistered = true;

        try {
            // Any exception during the service lookup or the listen call is caught and only
            // logged, leaving phoneRegistered true and no call-state callbacks.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                phoneStateListener = new PhoneStateListener() {

                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        // RINGING and OFFHOOK both map to phone-on and IDLE to phone-off, so an
                        // incoming call that is answered reports on, on, then off when it ends.
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                onPhoneOn();
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                onPhoneOff();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                onPhoneOn();
                                break;
                        }
                    }
                };
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            AppLog.debug("LifeCycleManager", " registerTelephone: error");
        }
    }

    /**
     * 注册来电状态监听，首次注册时开始监听电话状态
     *
     * @param phoneCallListener 来电状态监听对象
     */
    public void addLifeCycleListener(PhoneCallListener phoneCallListener) {
        if (phoneCallListener == null) {
            return;
        }
        // Telephony is registered from the AppRuntime context on the first listener; later calls
        // return at once because phoneRegistered is already set.
        registerTelephony(AppRuntime.getContext());

        lifeCycleListeners.add(new WeakReference<>(phoneCallListener));
    }

    public void removeLifeCycleListener(PhoneCallListener phoneCallListener) {
        if (phoneCallListener == null) {
            return;
        }
        // Same snapshot walk as removeAppStateListener: collected entries are pruned and identity
        // matches are removed.
        for (WeakReference<PhoneCallListener> lifeCycleListener : lifeCycleListeners) {
            if (lifeCycleListener == null || lifeCycleListener.get() == null) {
                lifeCycleListeners.remove(lifeCycleListener);
                continue;
            }
            if (phoneCallListener == lifeCycleListener.get()) {
                lifeCycleListeners.remove(lifeCycleListener);
            }
        }
    }

    /**
     * Reached from the IDLE call state; the agent gets code 7 before any PhoneCallListener is
     * told.
     */
    private void onPhoneOff() {
        AppLog.debug("LifeCycleManager", "onPhoneOff");
        AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(7);
        dispatchPhoneOff();
    }

    /**
     * Reached from RINGING or OFFHOOK; the agent gets code 6 before any PhoneCallListener is told.
     */
    private void onPhoneOn() {
        AppLog.debug("LifeCycleManager", "onPhoneOn");
        AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(6);
        dispatchPhoneOn();
    }

    /**
     * Each CONNECTIVITY_ACTION broadcast reports 1, then 10 if AppFacade returns an available
     * network or 2 if it returns null or an unavailable one; it then notifies AppStateListeners
     * and posts a NetworkChangeEvent that may carry a null NetworkInfo.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("LifeCycleManager", "网络变化");
            AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(1);
            NetworkInfo networkInfo = AppFacade.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(10);
            } else {
                AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(2);
            }
            dispatchNetworkChanged(networkInfo);
            EventBus2.getDefault().post(new NetworkChangeEvent(networkInfo));
        }
    };

    private void registerNetworkReceiver(Application context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A failed registration is swallowed, leaving the app with no network callbacks and no
        // NetworkChangeEvent posts.
        try {
            context.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * 转发网络状态
     *
     * @param networkInfo 当前请求的网络状态
     */
    private void dispatchNetworkChanged(NetworkInfo networkInfo) {
        // Every live listener receives the same NetworkInfo, which may be null; collected
        // references are removed during the walk.
        if (appStateListeners != null) {
            for (WeakReference<AppStateListener> appStateListener : appStateListeners) {
                if (appStateListener == null || appStateListener.get() == null) {
                    appStateListeners.remove(appStateListener);
                    continue;
                }
                appStateListener.get().onNetworkChanged(networkInfo);
            }
        }
    }

    private void dispatchPhoneOn() {

        // Skips the walk when nobody has registered; otherwise collected references are pruned and
        // each live listener gets onPhoneOn.
        if (lifeCycleListeners == null || lifeCycleListeners.isEmpty()) {
            return;
        }
        for (WeakReference<PhoneCallListener> phoneCallListener : lifeCycleListeners) {
            if (phoneCallListener == null || phoneCallListener.get() == null) {
                lifeCycleListeners.remove(phoneCallListener);
                continue;
            }
            phoneCallListener.get().onPhoneOn();
        }
    }

    private void dispatchPhoneOff() {
        if (lifeCycleListeners == null || lifeCycleListeners.isEmpty()) {
            return;
        }
        for (WeakReference<PhoneCallListener> phoneCallListener : lifeCycleListeners) {
            if (phoneCallListener == null || phoneCallListener.get() == null) {
                lifeCycleListeners.remove(phoneCallListener);
                continue;
            }
            phoneCallListener.get().onPhoneOff();
        }
    }

    /**
     * Maps the code to one AppStateListener method: 3 background, 0 foreground, 9 idle, 8 active;
     * any other code only prunes collected references, and each continue stops after the single
     * matching callback.
     */
    private void dispatchAppLifeCycle(@AppLifeCycleEvent int eventState) {
        if (appStateListeners == null || appStateListeners.isEmpty()) {
            return;
        }
        for (WeakReference<AppStateListener> appStateListener : appStateListeners) {
            if (appStateListener == null || appStateListener.get() == null) {
                appStateListeners.remove(appStateListener);
                continue;
            }
            // 后台
            if (eventState == 3) {
                appStateListener.get().onBackground();
                continue;
            }
            // 前台
            if (eventState == 0) {
                appStateListener.get().onForeground();
                continue;
            }
            // Activity onCreate / onPause
            if (eventState == 9) {
                appStateListener.get().onActivityIdle();
                continue;
            }

            // Activity onResume
            if (eventState == 8) {
                appStateListener.get().onActivityActive();
            }
        }
    }


    /**
     * Creation and pause both send 9, so opening an activity gives idle then active (8 on resume),
     * and leaving it gives idle again; started, stopped, save-state and destroyed are ignored.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(9);
        // 上报activity create
        dispatchAppLifeCycle(9);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 上报activity resume
        AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(8);
        dispatchAppLifeCycle(8);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 上报activity pause
        AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(9);
        dispatchAppLifeCycle(9);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 应用前后台切换事件
     *
     * @param event isForeground 为true表示回到前台
     */
    public void onEventMainThread(ForegroundEvent event) {
        // Delivered through the bus subscription made in init: false reports 3, tells NetAgent the
        // app went to the background and calls onBackground; true reports 0, tells NetAgent it is
        // in the foreground and calls onForeground.
        AppLog.debug("LifeCycleManager", "ForeGroundEvent " + event.isForeground);
        if (!event.isForeground) {
            // 切到后台的事件
            AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(3);
            NetAgent.onAppBackground();
            dispatchAppLifeCycle(3);
        } else {
            // 回到前台的事件
            AppLifeCycleAgent.getInstance().onAppLifeCycleEvent(0);
            NetAgent.onAppForeground();
            // 上报app到前台的状态
            dispatchAppLifeCycle(0);
        }
    }

}
