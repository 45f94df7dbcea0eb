/*
 * Shows a dialog telling the user that today's gift spending has reached a limit, either after
 * asking the server or when called directly. queryAndShowCostLimit posts the query and, on a
 * positive result, calls showCostLimitDialog with specialEffect set and recordShown as the
 * detail-entry switch. showCostLimitDialog does nothing while a live dialog is up, and nothing for
 * a limit already shown today. Shown limits are kept in shared preferences as a day and a
 * '#'-joined list of limits; otherwise the method builds, sizes and shows the dialog. Two static
 * fields, set in the show listener and cleared on dismiss, link successive calls across
 * activities.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 礼物消费限额弹窗
 */
public class GiftCostLimitDialog {

    /**
     * Shared by every activity. It is set only once a dialog has actually shown, and cleared on
     * dismiss or once the host activity is gone, so at most one cost-limit dialog is on screen from here.
     */
    private static boolean dialogShowing = false;

    /**
     * Held weakly so that a stored host does not keep a finished activity in memory; it is read
     * only to decide whether the showing flag is stale.
     */
    private static WeakReference<Activity> dialogHost;

    public static void queryAndShowCostLimit(final Activity activity, final boolean recordShown) {
        // The request carries the token, pid and app id, with appIdentity "2" in Dorvatia mode and
        // "1" otherwise. Failures and network errors are ignored, so nothing is shown in those
        // cases.
        HttpClientFactory.newDefaultClient().url("https://service.example/mfx-gift/gift/consumeLimit/query")
                .configKey(new FxConfigKey("api.fx.mfx_gift.consume_limit_query",
                        "show.fx.mfx_gift.consume_limit_query"))
                .jsonParams(StandardParams.putStandardParams(new JSONObject()))
                .addParam("token", GlobalUser.getToken())
                .addParam("appIdentity", FactoryProvider.isDorvatiaMode() ? "2" : "1")
                .addParam("pid", GlobalUser.getPid())
                .addParam("appid", Integer.valueOf(AppFacade.getAppId()))
                .post().execute(new ResponseCallback<GiftCostLimitEntity>() {
            @Override
            public void onSuccess(GiftCostLimitEntity result) {
                handleCostLimit(result);
            }

            private void handleCostLimit(GiftCostLimitEntity info) {
                // The dialog appears only when the status is 1 and today's total is at least the
                // limit; for example, a total of 500 against a limit of 500 shows it, and 499 does
                // not.
                if (info != null && info.statusFlag == 1 && info.consumeTotalCoin >= info.coinLimit) {
                    GiftCostLimitDialog.showCostLimitDialog(activity, info.coinLimit, info.tips, true, recordShown);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * specialEffect turns on the once-per-day-per-limit tracking and the softer default tip;
     * showDetailEntry matters only together with it.
     */
    public static void showCostLimitDialog(final Activity activity, double coinLimit, String tips, boolean specialEffect, boolean showDetailEntry) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 已经有一个dialog在显示了，不需要在显示了
        if (dialogShowing) {
            // A set flag whose host is gone, finishing or destroyed is stale, since its dismiss
            // may never have run, so it is cleared and the new dialog may show.
            Activity host = dialogHost == null ? null : dialogHost.get();
            if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                return;
            }
            dialogShowing = false;
        }
        if (specialEffect) {
            // The stored value looks like "D,500.0#800.0", where D is a formatted day; a value
            // that does not split into exactly two parts is treated as empty.
            String infoStr = SpUtils.get(activity, "GIFT_COST_LIMIT_CONFIG", "");
            String[] infoArr = null;
            String date = "";
            String statusFlag = "";
            if (!TextUtils.isEmpty(infoStr)) {
                infoArr = infoStr.split(",");
                if (infoArr != null && infoArr.length == 2) {
                    date = infoArr[0];
                    statusFlag = infoArr[1];
                    // Entries from an earlier day are dropped, so each limit can be shown again
                    // once per day.
                    if (!TextUtils.equals(TimeUtils.formatDate(System.currentTimeMillis()), date)) {
                        date = "";
                        statusFlag = "";
                    } else {
                        if (!TextUtils.isEmpty(statusFlag)) {
                            // Limits are compared as the text made by coinLimit + "", so a limit
                            // of 500 becomes "500.0" and must match the stored string exactly.
                            String[] coinLimitArr = statusFlag.split("#");
                            for (String limit : coinLimitArr) {
                                // 今日已提示过该限额则不再弹出
                                if (TextUtils.equals(coinLimit + "", limit)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Recorded before the dialog is built, so the limit counts as shown today even if
            // showing does not happen. For example, "D,500.0" stored today with a limit of 800
            // becomes "D,500.0#800.0", and a missing or old value becomes today's day plus
            // ",800.0".
            SpUtils.put(activity, "GIFT_COST_LIMIT_CONFIG", (TextUtils.isEmpty(date) ? TimeUtils.formatDate(System.currentTimeMillis()) : date) + "," + (TextUtils.isEmpty(statusFlag) ? (coinLimit + "") : (statusFlag + "#" + coinLimit)));
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View costLimitView = inflater.inflate(R.layout.fx_gift_cost_limit, null, false);
        final Dialog costLimitDialog = new Dialog(activity, R.style.FxFullScreenDialog);
        costLimitDialog.setContentView(costLimitView);
        TextView checkDetailTv = costLimitView.findViewById(R.id.gift_cost_limit_check_detail_tv);
        TextView tipsTv = costLimitView.findViewById(R.id.gift_cost_limit_tips_tv);
        TextView confirmTv = costLimitView.findViewById(R.id.gift_cost_limit_confirm_tv);

        Window window = costLimitDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = DisplayUtils.dp2px(activity, 275);
        // The height is 326.5dp with the detail entry and 291.5dp without it, which is 35dp less
        // for the hidden view.
        float unit = (specialEffect && showDetailEntry) ? 0 : 35;
        p.height = DisplayUtils.dp2px(activity, (326.5f - unit));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(p);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        costLimitDialog.setCanceledOnTouchOutside(true);
        // The shared flag is set only once the window is really shown, not when show() is called.
        costLimitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogHost = new WeakReference<>(activity);
                dialogShowing = true;
            }
        });
        // Any dismissal, whether by button, outside touch or cancel, clears the flag.
        costLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        // When the server gives no tips, the default wording depends on specialEffect.
        if (specialEffect) {
            if (TextUtils.isEmpty(tips)) {
                tipsTv.setText("今日消费已达设置额，注意理性消费哦~");
            } else {
                tipsTv.setText(tips);
            }
        } else {
            if (TextUtils.isEmpty(tips)) {
                tipsTv.setText("今日消费已达上限，星河TV倡导理性消费，请明日再来吧~");
            } else {
                tipsTv.setText(tips);
            }
        }

        // The detail link first dismisses this dialog, then asks for a full-screen web page
        // through an event, using the configured URL or a fixed fallback when none is configured.
        if (specialEffect && showDetailEntry) {
            checkDetailTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (costLimitDialog != null && costLimitDialog.isShowing()) {
                        costLimitDialog.dismiss();
                    }
                    WebDialogParams params = WebDialogParams.getDefaultParams(activity, false);
                    params.display = 1;
                    params.width = DisplayUtils.getScreenWidth(activity);
                    params.height = DisplayUtils.getScreenHeight(activity);
                    String configUrl = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.mfanxing.act_display_config_index_consume", "show.html.mfanxing.act_display_config_index_consume"));
                    if (TextUtils.isEmpty(configUrl)) {
                        configUrl = "https://m.service.example/cterm/act_display_config/m/views/index.html/consume";
                    }
                    GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(configUrl, params);
                    event.showInDialog = true;
                    EventBus2.getDefault().post(event);
                }
            });
        } else {
            checkDetailTv.setVisibility(View.GONE);
        }

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costLimitDialog != null && costLimitDialog.isShowing()) {
                    costLimitDialog.dismiss();
                }
            }
        });

        // show() comes last, after every listener is attached, so the show listener is in place
        // when the dialog appears.
        costLimitDialog.show();
    }


}
