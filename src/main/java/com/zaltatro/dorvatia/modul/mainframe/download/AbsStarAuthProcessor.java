package com.zaltatro.dorvatia.modul.mainframe.download;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.absstar.api.AbsStarApi;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarConfigEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;

public class AbsStarAuthProcessor extends BaseProcessor {

    public AbsStarAuthProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object userData) {
        super.start(userData);
        AbsStarApi.fetchStarIdentity(new ResponseCallback<PhpRetEntity<AbsStarConfigEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<AbsStarConfigEntity>> response) {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                if (response != null && response.body != null && response.body.ret == 0) {
                    AbsStarAvatarHelper.setConfig(response.body.data);
                    if (response.body.data.virtualStar) {
                        proceed(null);
                    } else {
                        intercept();
                        DialogUtils2.showConfirmDialog(activity, "", "请先申请移动端虚拟主播使用权限，申请通过后再进行开播（7个工作日内完成审批）",
                                "", "", new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onCancelClick(DialogInterface dialog) {

                                    }

                                    @Override
                                    public void onOKClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        ApplicationController.openUrl(activity, response.body.data.tip);
                                    }
                                });
                    }
                } else {
                    if (response != null && response.body != null && !TextUtils.isEmpty(response.body.msg)) {
                        DialogUtils2.showAlertDialog(activity, "", response.body.msg, "", null);
                        intercept();
                        StarOpenLiveReporter.getInstance().reportStarLive("", "abs_star_check_failed", 0);
                        return;
                    } else {
                        FxToast.show(ApplicationController.getContext(), R.string.fa_common_loading_no_service);
                        intercept();
                        StarOpenLiveReporter.getInstance().reportStarLive("service_error", "abs_star_check_failed", 0);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<AbsStarConfigEntity>> response) {
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                if (response != null && response.error instanceof FxNetErrorException) {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                    StarOpenLiveReporter.getInstance().reportStarLive("net_error", "abs_star_check_failed", 0);
                } else {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_common_loading_no_service);
                    StarOpenLiveReporter.getInstance().reportStarLive("service_error_failed", "abs_star_check_failed", 0);
                }
                intercept();
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "AbsStarWhiteListProcessor";
    }
}
