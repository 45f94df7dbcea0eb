/*
 * Bottom-sheet panel where the user chooses who may send them multi-mic invites, and views or
 * changes a time setting. showDialog fills the panel from a MultiMicSettingEntity, creating the
 * dialog once and reusing it. Each of the three option rows logs a statistics event and POSTs its
 * inviteLimit value. Only after the server accepts does the check mark move to that row. The time
 * row forwards the stored entity as a message, and setRefuseTime later updates the time label.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicSettingEntity;

public class MultiMicRefuseDelegate extends BaseViewerPanel {

    /**
     * inviteLimit values that are sent to the server and compared in updateRefuseMode. refuseAll
     * is 1 and refuseOthers is 2, so declaration order is not numeric order.
     */
    public static int refuseNull = 0;
    public static int refuseOthers = 2;
    public static int refuseAll = 1;

    private View contentView;

    public MultiMicRefuseDelegate(Activity context, LiveViewerHelper helper) {
        super(context, helper);
    }

    @Override
    protected View onCreateContentView() {
        // Inflates only once, so repeated calls from showDialog return the same view and the
        // widget references set in initViews stay valid.
        if (contentView == null) {
            contentView = LayoutInflater.from(getLayoutContext()).inflate(R.layout.fx_mobile_live_multi_mic_setting_mic_layout, null);
            initViews(contentView);
        }
        return contentView;
    }

    private void initViews(View view) {
        refuseNullIcon = view.findViewById(R.id.fx_multi_mic_refuse_null);
        refuseOthersIcon = view.findViewById(R.id.fx_multi_mic_refuse_others);
        refuseAllIcon = view.findViewById(R.id.fx_multi_mic_refuse_all);
        refuseTimeText = view.findViewById(R.id.fx_multi_mic_refuse_time);
        view.findViewById(R.id.fx_multi_mic_refuse_all_layout).setOnClickListener(v -> onRefuseAllClick(v));
        view.findViewById(R.id.fx_multi_mic_refuse_others_layout).setOnClickListener(v -> onRefuseOthersClick(v));
        view.findViewById(R.id.fx_multi_mic_refuse_null_layout).setOnClickListener(v -> onRefuseNullClick(v));
        view.findViewById(R.id.fx_multi_mic_refuse_time_item).setOnClickListener(v -> onRefuseTimeClick(v));
    }

    private void onRefuseAllClick(View v) {
        // The statistics label is not the inviteLimit value: refuseAll (1) logs "3", refuseOthers
        // (2) logs "2" and refuseNull (0) logs "1".
        StatisticsEvents.onEvent(getHostContext(), FAStatisticsKey.fx_multimic_setting_accept_click.getKey(), "3");
        requestInviteLimit(MultiMicRefuseDelegate.refuseAll);
    }

    private void onRefuseOthersClick(View v) {
        StatisticsEvents.onEvent(getHostContext(), FAStatisticsKey.fx_multimic_setting_accept_click.getKey(), "2");
        requestInviteLimit(MultiMicRefuseDelegate.refuseOthers);
    }

    private void onRefuseNullClick(View v) {
        StatisticsEvents.onEvent(getHostContext(), FAStatisticsKey.fx_multimic_setting_accept_click.getKey(), "1");
        requestInviteLimit(MultiMicRefuseDelegate.refuseNull);
    }

    /**
     * Assigned by showDialog and null until it first runs; onRefuseTimeClick forwards whatever is
     * stored here.
     */
    private MultiMicSettingEntity settingEntity;

    private void onRefuseTimeClick(View v) {
        forwardMessage(createMessageWithObject(12122291, settingEntity));
    }

    private ImageView refuseNullIcon;

    private ImageView refuseOthersIcon;

    private ImageView refuseAllIcon;

    private TextView refuseTimeText;

    /**
     * Hides all three check icons, then shows the one matching inviteLimit, so exactly one is
     * visible for 0, 1 or 2. Any other value leaves all three hidden. It needs initViews to have
     * run first.
     */
    private void updateRefuseMode(int inviteLimit) {
        refuseNullIcon.setVisibility(View.GONE);
        refuseOthersIcon.setVisibility(View.GONE);
        refuseAllIcon.setVisibility(View.GONE);
        if (inviteLimit == MultiMicRefuseDelegate.refuseNull) {
            refuseNullIcon.setVisibility(View.VISIBLE);
        } else if (inviteLimit == MultiMicRefuseDelegate.refuseOthers) {
            refuseOthersIcon.setVisibility(View.VISIBLE);
        } else if (inviteLimit == MultiMicRefuseDelegate.refuseAll) {
            refuseAllIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setRefuseTime(MultiMicSettingEntity.MultiMicSettingTimeEntity timeEntity) {
        // A null entity is ignored and the current label is kept.
        if (timeEntity == null) {
            return;
        }
        refuseTimeText.setText(StringUtils2.safeString(timeEntity.name));
    }

    public void showDialog(MultiMicSettingEntity settingEntity) {
        // The dialog opens only when there is at least one duration option; otherwise nothing
        // changes on screen.
        if (settingEntity == null
                || settingEntity.pkDurationOptionList == null
                || settingEntity.pkDurationOptionList.size() <= 0) {
            return;
        }
        // The dialog is built once at full screen width and 380dp high, anchored to the bottom,
        // and reused on later calls.
        if (dialog == null) {
            dialog = createDialog(onCreateContentView(), DisplayUtils.getScreenWidth(activity), DisplayUtils.dp2px(activity, 380f),
                    Gravity.BOTTOM, true, false, R.style.fa_Dorvatia_LiveRoom_Dialog);
        }
        this.settingEntity = settingEntity;
        updateRefuseMode(settingEntity.inviteLimit);
        String timeName = findTimeName(settingEntity);
        // If no option matches the default, the raw number is shown instead. For example, default
        // 30 with options valued 10 and 20 displays "30". A matching option with an empty name
        // also falls back to the number.
        refuseTimeText.setText(TextUtils.isEmpty(timeName) ? String.valueOf(settingEntity.pkDurationDefaultValue) : timeName);
        dialog.show();
    }

    /**
     * Linear scan that returns the name of the first option whose value equals the default, or
     * null when none match.
     */
    private String findTimeName(MultiMicSettingEntity settingEntity) {
        for (MultiMicSettingEntity.MultiMicSettingTimeEntity timeEntity : settingEntity.pkDurationOptionList) {
            if (timeEntity.value == settingEntity.pkDurationDefaultValue) {
                return timeEntity.name;
            }
        }
        return null;
    }

    private void requestInviteLimit(final int inviteLimit) {
        // The loading dialog can be cancelled by the user, but that does not stop the request.
        final Dialog loadingDialog = new LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setCanceledOnTouchOutside(true).show();
        HttpClientFactory.newDefaultClient()
                .addHeaders(ApiCommonParams.getCommonHeaders())
                .addForm(ApiCommonParams.getCommonParams())
                .addForm("columnName", "inviteLimit")
                .addForm("value", inviteLimit)
                .setTag(activity.getClass())
                .url("https://api.live.example/platform/multifreelinkmic/http/mobile/linkMicSet")
                .configKey(
                        new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_linkMicSet"))
                .post()
                .request(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // Skips the UI update once the activity can no longer be used, because the
                        // icon views may belong to a finished screen.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // The check mark moves only here, after the server accepts, so a failed
                        // request leaves the previous choice shown.
                        updateRefuseMode(inviteLimit);
                    }

                    @Override
                    public void onFail(Integer errorCode, String failMsg) {
                        // An empty failure message is replaced by a fixed fallback text.
                        FxToast.show(activity, TextUtils.isEmpty(failMsg) ? "网络异常" : failMsg, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error goes through onFail with code -1 and a null message, so
                        // the fallback text is shown.
                        onFail(-1, null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after every outcome, so the loading dialog is closed on success,
                        // failure and network error alike.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

}
