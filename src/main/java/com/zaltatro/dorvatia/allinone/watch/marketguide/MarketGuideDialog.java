/*
 * Shows an app store rating guide dialog and tracks stream watch time to decide when to ask for
 * it. markLiveStreamSuccessTime records when a stream starts and resetLiveStreamSuccessTime moves
 * that time into lastLiveStreamSuccessTime. checkWatchTime then posts a ShowMarketGuideEvent once
 * more than 180 seconds have passed. tryShowDialog handles that event for an activity: it checks
 * the helper, refuses to stack dialogs, checks that the activity matches the router's stack, then
 * shows the dialog and stores a shown flag in preferences. The dialog is one static field that the
 * button listeners also dismiss through.
 */
package com.zaltatro.dorvatia.allinone.watch.marketguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.allinone.watch.dynamic.event.ShowMarketGuideEvent;
import com.zaltatro.allinone.watch.dynamic.helper.MarketGuideHelper;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

public class MarketGuideDialog {
    public static final String logTag = MarketGuideDialog.class.getSimpleName();
    /**
     * Zero means no recorded time; markLiveStreamSuccessTime relies on this to detect a new
     * stream.
     */
    private static long lastLiveStreamSuccessTime = 0;
    private static long liveStreamSuccessTime = 0;
    /**
     * Shared by every caller and listener; it always points to the most recently created dialog.
     */
    private static Dialog dialog = null;

    public static void tryShowDialog(final FragmentActivity activity, ShowMarketGuideEvent event) {
        if (event == null || activity == null) {
            return;
        }
        if (!MarketGuideHelper.shouldShowMarketGuide()) {
            return;
        }
        // A dialog that is still visible blocks a second one.
        if (dialog != null && dialog.isShowing()) {
            AppLog.info(logTag, "tryShowDialog:dialog.isShowing()");
            return;
        }
        String curActivityClsName = activity.getClass().getName();
        // For target 1, the activity must share its class with the entry at index 1 of the
        // router's activity stack. A stack with fewer than two entries, a null entry or a cleared
        // reference means no dialog.
        if (event.getTarget() == 1) {
            List<WeakReference<Activity>> list = DorvatiaRouter.getActivityStack();
            if (list != null && !list.isEmpty() && list.size() > 1 && list.get(1) != null) {
                Activity lastActivity = list.get(1).get();
                if (lastActivity == null) {
                    return;
                }
                String lastActivityClsName = lastActivity.getClass().getName();
                if (!curActivityClsName.equals(lastActivityClsName)) {
                    AppLog.info(logTag, "TARGET_LAST不符合，lastActivityClsName：" + lastActivityClsName + " curActivityClsName:" + curActivityClsName);
                    return;
                }
            } else {
                return;
            }
        } else {
            // For other targets, the activity must share its class with the top activity. If there
            // is no top activity, the check is skipped and the dialog is shown.
            Activity topActivity = DorvatiaRouter.getTopActivity();
            if (topActivity != null) {
                String topActivityClsName = topActivity.getClass().getName();
                if (!topActivityClsName.equals(curActivityClsName)) {
                    AppLog.info(logTag, "当前栈顶：" + topActivityClsName + " 当前目标:" + curActivityClsName);
                    return;
                }
            }
        }
        dialog = createDialog(activity);
        // A failure in show is reported to the crash reporter and logged, not rethrown.
        try {
            dialog.show();
            BiStatistics.onEvent("fx_guide_to_appstore_rate_show");
            AppLog.info(logTag, "final show:" + activity.getClass().getName());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            AppLog.info(logTag, "show error:" + e.getMessage());
            e.printStackTrace();
        }
        // The shown flag is written after the try, so it is stored even when show threw.
        SpUtils.put(AppFacade.getContext(), "KEY_SHOWED_MARKET_GUIDE", (Object) true);
    }

    private static Dialog createDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(AppResources.layout.market_guide_dialog, null);
        // createDialog stores the dialog in the static field itself, so the listeners below
        // dismiss this instance even before tryShowDialog assigns the return value.
        dialog = DialogUtils2.createDialog(activity, view);
        TextView tv1 = (TextView) view.findViewById(AppResources.id.market_guide_go_rate);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkgName = AppFacade.getContext().getPackageName();
                MarketGuideDialog.openMarketPage(activity, pkgName);
                BiStatistics.onEvent("fx_guide_to_appstorerate_go");
                MarketGuideDialog.dialog.dismiss();
            }
        });
        TextView tv2 = (TextView) view.findViewById(AppResources.id.market_guide_suggest);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.CUSTOMER_SERVICE_URL);
                DorvatiaRouter.openWebPage(activity, helpUrl, "客服中心", true, false, true);
                BiStatistics.onEvent("fx_guide_to_appstorerate_suggest");
                MarketGuideDialog.dialog.dismiss();
                // The Sentry upload runs only for a logged-in user, after the help page is opened.
                if (GlobalUser.isLoggedIn()) {
                    Sentry.instance().upload();
                }
            }
        });
        ImageView ivClose = (ImageView) view.findViewById(AppResources.id.market_guide_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketGuideDialog.dialog.dismiss();
                BiStatistics.onEvent("fx_guide_to_appstore_rate_close");
            }
        });
        return dialog;
    }

    public static void openMarketPage(Activity activity, String pkgName) {
        String manufacturer;
        try {
            String data = "market://details?id=" + pkgName;
            if (!TextUtils.isEmpty(manufacturer = Build.MANUFACTURER) && "vivo".equals(manufacturer.toLowerCase())) {
                data = data + "&th_name=need_comment";
            }
            Uri uri = Uri.parse(data);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is set, so the store opens as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the market link, the user gets a toast instead of a crash.
            // ActivityNotFoundException is still caught in case resolution and start disagree.
            boolean hasMarket = intent.resolveActivity(AppFacade.getContext().getPackageManager()) != null;
            if (hasMarket) {
                activity.startActivity(intent);
            } else {
                FxToast.show(AppFacade.getContext(), "您手机没有安装应用市场");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void markLiveStreamSuccessTime() {
        // Only the first call after a reset records a time; later calls keep the original start
        // time.
        if (liveStreamSuccessTime <= 0) {
            liveStreamSuccessTime = System.currentTimeMillis();
            AppLog.info(logTag, "setLiveStreamSuccessTime:" + liveStreamSuccessTime);
        }
    }

    public static void resetLiveStreamSuccessTime() {
        // Copies the current start into the last start before clearing it, so checkWatchTime
        // measures from the start of the stream that just ended.
        lastLiveStreamSuccessTime = liveStreamSuccessTime;
        liveStreamSuccessTime = 0L;
        AppLog.info(logTag, "resetLiveStreamSuccessTime");
    }

    // The guide is requested once the last stream has been watched for more than three minutes.
    public static void checkWatchTime() {
        long now = System.currentTimeMillis();
        long diff = now - lastLiveStreamSuccessTime;
        // Fails when no stream was recorded or when 180000 ms or less have passed; exactly 180 s
        // fails. Example: a start 200 s ago gives a diff of 200000, which passes and posts the
        // event if the helper allows it.
        if (lastLiveStreamSuccessTime <= 0 || diff <= 180000) {
            AppLog.info(logTag, "checkWatchTime fail:" + (diff / 1000) + "s");
        } else {
            AppLog.info(logTag, "watchTime:" + (diff / 1000) + "s");
            if (MarketGuideHelper.shouldShowMarketGuide()) {
                EventBus2.getDefault().post(new ShowMarketGuideEvent());
            }
        }
    }
}
