/*
 * Shows a bottom dialog with a wheel picker of duration options from a settings entity, and on
 * save sends the chosen option's value to the server. show() must run before a save click can do
 * anything, because it stores the entity and fills the picker. onClick maps the picked name back
 * to its option through findEntity and passes it to sendSetting. The content view and dialog are
 * built once and reused, while the entity is replaced on every show. On success the entity's
 * default value is updated and a message carrying the chosen option is sent to other delegates.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.android.common.widget.wheel.FilingPickerView;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicSettingEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiMicSettingTimeDelegate extends BaseViewerPanel implements View.OnClickListener {
    private View contentView;
    private FilingPickerView timePicker;
    /**
     * Set by each show call; read on save and written back by the success callback.
     */
    private MultiMicSettingEntity settingEntity;

    public MultiMicSettingTimeDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }


    @Override
    protected View createContentView() {
        // Inflated only once, so repeated shows reuse the same views and picker.
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_mobile_live_multi_mic_setting_time_layout, null);
            initViews(contentView);
        }
        return contentView;
    }

    private void initViews(View contentView) {
        timePicker = (FilingPickerView) contentView.findViewById(R.id.fa_multi_mic_setting_time_fpv);
        contentView.findViewById(R.id.fa_multi_mic_setting_time_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.fa_multi_mic_setting_time_save).setOnClickListener(this);
    }


    public void show(MultiMicSettingEntity entity) {
        // A null entity or empty option list shows nothing and leaves settingEntity unchanged, so
        // the picker never gets empty data.
        if (entity == null || entity.pkDurationOptionList == null || entity.pkDurationOptionList.size() == 0) {
            return;
        }
        // The dialog is full screen width and 320dp high, anchored at the bottom, and later calls
        // reuse it. createContentView here also sets timePicker, which the lines below need.
        if (dialog == null) {
            int screenWidth = DisplayUtils.getScreenWidth(activity);
            int pickerHeight = DisplayUtils.dpToPx(activity, 320.0F);
            dialog = createDialog(createContentView(), screenWidth, pickerHeight, Gravity.BOTTOM, true, false, R.style.fa_Dorvatia_LiveRoom_Dialog);
        }
        this.settingEntity = entity;
        // Refilled on every show, so the options always match the latest entity.
        timePicker.setData(toNames(entity.pkDurationOptionList));
        dialog.show();
    }

    /**
     * Names keep list order and each passes through safeText; the picker returns one of these
     * strings, which findEntity later matches against the raw names.
     */
    private List<String> toNames(List<MultiMicSettingEntity.MultiMicSettingTimeEntity> durationOptionList) {
        List<String> timeNames = new ArrayList<>();
        for (MultiMicSettingEntity.MultiMicSettingTimeEntity timeEntity : durationOptionList) {
            timeNames.add(StringUtils2.safeText(timeEntity.name));
        }
        return timeNames;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fa_multi_mic_setting_time_cancel) {
            dismiss();
        } else if (viewId == R.id.fa_multi_mic_setting_time_save) {
            // An empty selection, a missing option list or a name with no match each end the click
            // silently, with no request sent.
            String name = timePicker.getSelected();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (settingEntity == null || settingEntity.pkDurationOptionList == null || settingEntity.pkDurationOptionList.size() == 0) {
                return;
            }
            MultiMicSettingEntity.MultiMicSettingTimeEntity timeEntity = findEntity(name);
            if (timeEntity == null) {
                return;
            }
            // The statistic records the option's value before the request, whether or not the
            // request then succeeds.
            StatisticsEvents.onEvent(getHostContext(), FAStatisticsKey.fx_multimic_dur_save_click.getKey(), String.valueOf(timeEntity.value));
            sendSetting(timeEntity);
        }
    }

    private void sendSetting(final MultiMicSettingEntity.MultiMicSettingTimeEntity timeEntity) {
        // The loading dialog stays up while the request runs and is closed in the callback's
        // onFinish.
        final Dialog loadingDialog = new LoadingDialogBuilder(activity, 0)
                .setMessage(R.string.fa_photo_upload_waiting)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
        loadingDialog.show();
        // Sends the fixed column name pkDuration with the chosen option's value, on top of the
        // common headers and params, and tags the request with the activity class.
        HttpClientFactory.newDefaultClient()
                .headers(ApiCommonParams.getCommonHeaders())
                .params(ApiCommonParams.getCommonParams())
                .param("columnName", "pkDuration")
                .param("value", timeEntity.value)
                .tag(activity.getClass())
                .url("https://service.example/platform/multifreelinkmic/http/mobile/linkMicSet")
                .configKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_linkMicSet"))
                .build().enqueue(new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                // Once the host activity is unusable, the dialog, entity and message are all left
                // alone.
                if (MultiMicSettingTimeDelegate.this.isActivityUnavailable())
                    return;
                MultiMicSettingTimeDelegate.this.dismiss();
                // Writes into the same entity object passed to show, so anything else holding it
                // sees the new default.
                settingEntity.pkDurationDefaultValue = timeEntity.value;
                MultiMicSettingTimeDelegate.this.sendMessage(Delegate.createMessageWithObject(12122292, timeEntity));
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                // Shows the server's message, or a fixed fallback text when that message is empty.
                FxToast.show(activity, TextUtils.isEmpty(msg) ? "网络异常" : msg, 1);
            }

            @Override
            public void onNetworkError() {
                // Network errors reuse the failure path with code -1 and no message, so the
                // fallback text appears.
                onFail(-1, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Linear scan that returns the first option whose name equals the picked name exactly, so of
     * two same-named options the first wins; null when none match.
     */
    private MultiMicSettingEntity.MultiMicSettingTimeEntity findEntity(String name) {
        for (MultiMicSettingEntity.MultiMicSettingTimeEntity timeEntity : settingEntity.pkDurationOptionList) {
            if (name.equals(timeEntity.name)) {
                return timeEntity;
            }
        }
        return null;
    }

}
