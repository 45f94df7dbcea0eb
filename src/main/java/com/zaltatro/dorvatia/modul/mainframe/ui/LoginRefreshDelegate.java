/*
 * Schedules a reload of the user info on the main thread after a delay. Each refresh call drops
 * any reload still waiting, and destroy drops it too, so at most one reload is pending at a time.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;

/**
 * 登录后刷新用户信息
 */
public class LoginRefreshDelegate extends Delegate {

    /**
     * 全量刷新，不保留本地数据
     */
    public static final int TYPE_FULL = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoginRefreshDelegate(Activity activity) {
        super(activity);
    }

    /**
     * @param type  刷新类型，{@link #TYPE_FULL} 时本地数据被覆盖
     * @param delay 延迟毫秒
     */
    public void refresh(final int type, long delay) {
        handler.removeCallbacksAndMessages(null);
        // A negative delay is clamped to zero, so the reload runs on the next pass of the main
        // looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) return;
                // The flag is true for every type except TYPE_FULL: type 1 passes false and type 0
                // passes true.
                UserInfoManager.getInstance().loadUserInfo(type != TYPE_FULL);
            }
        }, Math.max(0L, delay));
    }

    @Override
    public void destroy() {
        super.destroy();
        handler.removeCallbacksAndMessages(null);
    }
}
