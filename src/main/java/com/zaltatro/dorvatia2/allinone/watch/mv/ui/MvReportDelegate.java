/*
 * Shows a bottom dialog with a report item and a cancel button for an MV or playback target. show
 * chooses between two cases: for the logged-in user's own content it hides the item and dismisses
 * the dialog, and otherwise it shows the dialog and sends a report exposure. Tapping the report
 * item asks for confirmation, then shows a result toast and submits the report. Exposure and
 * submission use one ReportSender, created on first use from MainSdkApi and kept afterwards.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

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

import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;

public class MvReportDelegate extends BaseDialogDelegate implements View.OnClickListener {

    private int sourceType = -1;
    private long targetUserId = -1;
    private View reportView;
    private boolean isSelf;

    private ReportSender reportHelper;

    public MvReportDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    protected View createContentView() {
        // The content view is inflated once and returned from the cache on later calls.
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.mv_report_dialog, null);
        reportView = view.findViewById(AppResources.IdRes.report_item);
        reportView.setOnClickListener(this);
        view.findViewById(AppResources.IdRes.cancel_button)
                        .setOnClickListener(this);
        return view;
    }

    public void show(int sourceType, long targetUserId) {
        this.sourceType = sourceType;
        // A target id of 0 or less keeps the previously shown user, or -1 if none has been shown
        // yet.
        if (targetUserId > 0) {
            this.targetUserId = targetUserId;
        }
        if (dialog == null) {
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false);
        }
        // Example: a logged-in user with id 42 opening target 42 counts as self, so the item is
        // hidden and no dialog stays open.
        isSelf = GlobalUser.isLogin() && this.targetUserId == GlobalUser.getUserId();
        if (isSelf) {
            reportView.setVisibility(View.GONE);
            dismissDialog();
        } else {
            ((TextView) view.findViewById(AppResources.IdRes.report_text)).setText("举报");
            reportView.setVisibility(View.VISIBLE);
            dialog.show();
            // 展示举报内容
            showReportContent();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Throttled clicks are dropped; any other click, including cancel, dismisses the dialog
        // first.
        if (!ClickThrottle.tryAcquireConfigured()) {
            return;
        }
        dismissDialog();
        if (id == AppResources.IdRes.report_item) {
            // 举报
            if (isSelf) {
                return;
            }
            showReportConfirm();
        }
    }

    private void showReportConfirm() {
        DialogUtils.showConfirmDialog(getActivity(), null, "确定举报吗？", "确定", "取消", false, true, new DialogUtils.DialogCallback() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                // The toast is shown before the report is sent and depends only on network
                // availability, not on the outcome of the submission.
                showReportResult(getContext());
                submitReport();
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    public static void showReportResult(Context context) {
        // A null context does nothing; offline shows the network-unavailable text, and otherwise
        // the success text, both with duration 1.
        if (context == null) {
            return;
        }
        if (!NetworkUtils.isAvailable()) {
            FxToast.showWithDuration(context, "网络不可用", 1);
            return;
        }
        FxToast.showWithDuration(context, "举报成功", 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getSourceName(int sourceType) {
        // Source type 0 maps to the MV source and 1 to the playback source; any other type returns
        // null, which stops both exposure and submission.
        if (sourceType == 0) {
            return ReportSource.mv.getSource();
        } else if (sourceType == 1) {
            return ReportSource.playback.getSource();
        }
        return null;
    }

    /**
     * 展示内容举报详情
     */
    private void showReportContent() {
        // Despite its name, this sends only an exposure event for the source; it does nothing if
        // the source type is unknown, the activity is gone or no ReportSender can be obtained.
        final String source = getSourceName(this.sourceType);
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (reportHelper == null) {
            MainSdkApi mainApi = ServiceLocator.find(MainSdkApi.class)
                            .get();
            if (mainApi != null) {
                reportHelper = mainApi.createReportContentHelper();
            }
        }
        if (reportHelper != null) {
            reportHelper.reportExposure(getActivity(), source);
        }
    }

    /**
     * 提交举报
     */
    private void submitReport() {
        // Creates the shared ReportSender here too if no exposure has created it yet, so the
        // submission works even when no exposure was sent.
        final String source = getSourceName(this.sourceType);
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (reportHelper == null) {
            MainSdkApi mainApi = ServiceLocator.find(MainSdkApi.class)
                            .get();
            if (mainApi != null) {
                reportHelper = mainApi.createReportContentHelper();
            }
        }
        if (reportHelper != null) {
            reportHelper.reportEvent(getActivity(), source);
        }
    }
}
