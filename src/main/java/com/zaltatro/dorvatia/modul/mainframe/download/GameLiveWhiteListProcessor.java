/*
 * Checks with the server whether this device may stream games. The chain continues only when the
 * response field "value" is "0". Any other value shows a one-button dialog saying this model
 * cannot stream games yet and logs a statistics event, which stops the chain here. A failure or
 * network error shows a no-network toast. Unlike the other steps, it never shows or dismisses the
 * loading dialog itself.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.MobileGameApi;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.DialogHelper;

import org.json.JSONObject;

public class GameLiveWhiteListProcessor extends BaseProcessor {

    GameLiveWhiteListProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        MobileGameApi.fetchGameBlackList(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response returns silently and leaves the chain stopped at this step.
                if (isActivityFinishing() || isCanceled() || jsonObject == null) {
                    return;
                }
                String value = jsonObject.optString("value");
                // A missing key gives "" from optString, which is not "0", so it counts as
                // blocked.
                if (value.equals("0")) {
                    proceed(null);//流程到此为止, 继续下一流程
                } else {
                    DialogHelper.showConfirmDialog(activity, "该机型暂不支持手游开播，我们会尽快兼容", "我知道了");
                    StatisticsEvents.onEvent(activity, "fx_game_live_click", "5");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                FxToast.showText(activity, activity.getString(R.string.fa_common_no_network), 0);
            }

            @Override
            public void onNetworkError() {
                // The finishing and canceled checks happen inside onFail, before the toast is
                // shown.
                onFail(-1, "");
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "GameLiveWhiteListProcessor";
    }
}
