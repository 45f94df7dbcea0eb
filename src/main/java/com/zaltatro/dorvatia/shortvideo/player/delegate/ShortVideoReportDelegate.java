package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;

/**
 * 举报代理
 */
public class ShortVideoReportDelegate extends BaseDialogDelegate implements View.OnClickListener {

    private View reportLayout;
    private int sourceType;
    private ReportSender reportHelper;

    public ShortVideoReportDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {
        if (contentView != null) {
            return contentView;
        }

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fa_sv_play_more_dialog, null);
        reportLayout = contentView.findViewById(R.id.fx_mv_play_dialog_report_layout);
        reportLayout.setOnClickListener(this);
        contentView.findViewById(R.id.fx_mv_play_full_dialog_cancel).setOnClickListener(this);
        return contentView;
    }

    public void showForSource(int sourceType) {
        this.sourceType = sourceType;

        if (isActivityUnavailable()) {
            return;
        }

        if (dialog == null) {
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false);
        }

        TextView titleView = (TextView) contentView.findViewById(R.id.fx_mv_play_dialog_report_tv);
        titleView.setText("");
        reportLayout.setVisibility(View.VISIBLE);
        dialog.show();
        reportViewEvent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!ClickThrottle.tryAcquire()) {
            return;
        }

        dismissDialog();
        if (id == R.id.fx_mv_play_dialog_report_layout) {
            showReportConfirm();
        }
    }

    private void showReportConfirm() {
        DialogUtils.showConfirmDialog(getActivity(), null, "", "", "", false, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                showReportToast(getContext());
                reportClickEvent();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    public static void showReportToast(Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            FxToast.showToast(context, "", 1);
        } else {
            FxToast.showToast(context, "", 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    private String getReportSource() {
        if (sourceType == 102) {
            return ReportSource.short_video.getSource();
        } else {
            return null;
        }
    }

    private void reportViewEvent() {
        String source = getReportSource();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (reportHelper == null) {
            MainSdkApi sdk = ServiceLocator.find(MainSdkApi.class).get();
            if (sdk != null) {
                reportHelper = sdk.createReportContentHelper();
            }
        }
        if (reportHelper != null) {
            reportHelper.reportExposure(getActivity(), source);
        }
    }

    private void reportClickEvent() {
        String source = getReportSource();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (reportHelper == null) {
            MainSdkApi sdk = ServiceLocator.find(MainSdkApi.class).get();
            if (sdk != null) {
                reportHelper = sdk.createReportContentHelper();
            }
        }
        if (reportHelper != null) {
            reportHelper.reportEvent(getActivity(), source);
        }
    }
}
