package com.zaltatro.dorvatia.modul.mainframe.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.Callback2;
import com.zaltatro.dorvatia.modul.doublestream.facepic.MakeCoverTask;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;

public class AccountCheckProcessor extends BaseProcessor {

    AccountCheckProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object userData) {
        super.start(userData);
        checkDeviceSupport();
    }

    private void checkDeviceSupport() {
        if (MakeCoverTask.hasCheckResult() && MakeCoverTask.getSupportState() != 1) {
            DialogUtils2.showMessageDialog((Context) activity, (CharSequence) null, "此设备无法正常支持人脸识别组件，这将会导致直播无法正常进行，请你换一台设备重试",
                    "", true, true, (DialogUtils.DialogClickListener) null);
            StarOpenLiveReporter.getInstance().reportStarLive("blacklist", "iphone_type_black_check", 0);
            return;
        }

        if (!MakeCoverTask.hasCheckResult()) {
            showNetworkErrorDialog();
            return;
        }

        proceed(null);
    }

    private void showNetworkErrorDialog() {
        DialogUtils2.showConfirmDialog(activity, null, "因网络请求失败，无法确定这台设备是否能正常支持直播，你可以更换网络，或者点击重试", "", "",
                new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        retryDetection();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
    }

    private void retryDetection() {
        final Dialog dialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).build();

        MakeCoverTask.requestCheck(new Callback2() {
            @Override
            public void onComplete() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                checkDeviceSupport();
            }

            @Override
            public void onCompleteWithMessage(String message) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dialog.dismiss();
                checkDeviceSupport();
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "BlackListProcessor";
    }
}
