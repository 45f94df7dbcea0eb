/*
 * Asks the server whether game streaming is allowed for this user, then either advances the chain
 * or stops it with a prompt. If the response field "value" is "1", the step proceeds. Any other
 * value dismisses the loading dialog, logs a statistics event and offers a two-button dialog whose
 * confirm button opens an application page. Failures and network errors show a no-network toast,
 * dismiss the dialog and end the chain at this step. Each callback first returns early while the
 * activity is finishing or the chain is canceled.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.MobileGameApi;

import org.json.JSONObject;

public class GameLiveAuthProcessor extends BaseProcessor {

    GameLiveAuthProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);

        MobileGameApi.fetchGameAuth(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response returns with no message, so the loading dialog is left as it is
                // and the chain neither advances nor reports anything.
                if (isActivityFinishing() || isCanceled() || jsonObject == null) {
                    return;
                }

                // optString gives an empty string when the key is absent, so value is never null
                // here and a missing key takes the else branch.
                String value = jsonObject.optString("value");
                AppLog.d("jdoe", "ApplicationController: handleMobileGameAuth: onSuccess: value=" + value);
                if (value.equals("1")) {
                    proceed(null);//流程到此为止, 继续下一流程
                } else {
                    // 手游还没审核通过
                    dismissLoadingDialog();

                    StatisticsEvents.onEvent(activity, "fx_game_live_click", "4");
                    DialogUtils2.showTwoButtonDialog(activity, "", "游戏直播需要申请审核", "申请", "取消", true, true, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // The remote-config URL is preferred; the fixed short link is used
                            // only when that value is null or empty.
                            String url = RemoteConfig.getFxMobileGameLiveAuthorizeUrl();
                            if (TextUtils.isEmpty(url)) {
                                url = "http://short.example/f/apply";
                            }
                            ApplicationController.openUrl(activity, url, false);
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                AppLog.d("jdoe", "ApplicationController: handleMobileGameAuth: onFail: ");
                FxToast.show((Context) activity, (CharSequence) activity.getString(R.string.fa_common_no_network), 0);
                dismissLoadingDialog();
            }

            @Override
            public void onNetworkError() {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                AppLog.d("jdoe", "ApplicationController: handleMobileGameAuth: onNetworkError: ");
                // Network errors reuse onFail with -1 and an empty message, so both paths show the
                // same toast and dismiss the dialog.
                onFail(-1, "");
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "GameLiveAuthProcessor";
    }
}
