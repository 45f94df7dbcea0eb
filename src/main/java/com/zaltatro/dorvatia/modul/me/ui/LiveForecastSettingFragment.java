/*
 * Builds the forecast settings page entirely in code and keeps each value only in its view: the
 * date and time rows hold their text, the edit box holds the content and the switch holds the open
 * state. Tapping a row opens its picker, and the result is written back into that row. Save
 * validates the rows, sends them with LiveForecastRequest.saveForecast and closes the host
 * activity on success. Two flags tie the steps together: saving blocks back while a request is
 * out, and edited makes back ask before unsaved changes are dropped.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.DatePickerDialog;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.StartEndTimePickerDialog;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.ValueHolder;

import org.json.JSONObject;

/**
 * 开播预告设置: the star sets the day of the next live, its start and end time, the forecast
 * text and whether the forecast is open, and saves them. The page is built in code; its own top
 * bar replaces the activity's. Back leaves only when nothing is being saved, and asks first when
 * there are unsaved changes.
 */
@PageInfoAnnotation(id = 434036899)
public class LiveForecastSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Enforced by the length filter on the content box and shown in its hint.
     */
    private static final int MAX_CONTENT_LENGTH = 15;
    /**
     * Format of the date row text; the row starts at today's date in this format.
     */
    private static final String DATE_PATTERN = "yyyy年MM月dd日";
    /**
     * The date pattern followed by the HH:mm of a time row, so getTime can parse the two texts
     * joined together.
     */
    private static final String DATE_TIME_PATTERN = "yyyy年MM月dd日HH:mm";

    private TextView backView;
    private TextView dateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText contentEdit;
    private Switch openSwitch;
    private TextView saveView;

    /**
     * Pickers are created on first tap and reused; their listeners are set again on every tap.
     */
    private DatePickerDialog datePicker;
    private StartEndTimePickerDialog startTimePicker;
    private StartEndTimePickerDialog endTimePicker;
    private Dialog loadingDialog;

    /**
     * True from save until one of its callbacks runs; while it is true, back is refused.
     */
    private boolean saving;
    /**
     * Set by any change to a row, the content or the switch. It is cleared only after a successful
     * save or a confirmed leave.
     */
    private boolean edited;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = newText(activity, "返回");
        backView.setOnClickListener(this);
        topBar.addView(backView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = newText(activity, "开播预告设置");
        title.setGravity(Gravity.CENTER);
        // The title takes the remaining width between back and save through its weight of 1.
        topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        saveView = newText(activity, "保存");
        saveView.setOnClickListener(this);
        topBar.addView(saveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        dateText = addRow(root, "开播日期", TimeUtils.format(DATE_PATTERN, System.currentTimeMillis()));
        // The start and end rows begin empty, so their "请选择" hint shows and isInputValid refuses
        // to save until both are picked.
        startTimeText = addRow(root, "开始时间", "");
        endTimeText = addRow(root, "结束时间", "");

        contentEdit = new EditText(activity);
        contentEdit.setHint("预告内容（最多" + MAX_CONTENT_LENGTH + "字）");
        // Typed or pasted text beyond 15 characters is cut by the filter, so the content sent is
        // at most 15 characters.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, deletion included, counts as an edit even if the text ends where it
                // began.
                edited = true;
            }
        });
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.leftMargin = dp(16);
        editParams.rightMargin = dp(16);
        root.addView(contentEdit, editParams);

        LinearLayout switchRow = new LinearLayout(activity);
        switchRow.setGravity(Gravity.CENTER_VERTICAL);
        switchRow.setPadding(dp(16), 0, dp(16), 0);
        switchRow.addView(newText(activity, "开启预告"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A switch made in code gets the look (track, thumb, labels) of the layouts' CommonSwitch.
        openSwitch = new Switch(new android.view.ContextThemeWrapper(activity, com.zaltatro.dorvatia.R.style.CommonSwitch));
        // Checked before the listener is attached, so the default state does not mark the page as
        // edited.
        openSwitch.setChecked(true);
        openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edited = true;
            }
        });
        switchRow.addView(openSwitch);
        root.addView(switchRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return root;
    }

    /**
     * Returns the row's value view. That view is both the tap target matched in onClick and the
     * only store of the row's value.
     */
    private TextView addRow(LinearLayout root, String label, String value) {
        Activity activity = getActivity();
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.addView(newText(activity, label), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView valueView = newText(activity, value);
        valueView.setHint("请选择");
        valueView.setOnClickListener(this);
        row.addView(valueView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return valueView;
    }

    private TextView newText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(0xFF333333);
        textView.setPadding(dp(12), dp(8), dp(12), dp(8));
        return textView;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, dp(16) is 16 × 1.5 + 0.5 = 24.5, which the
        // cast turns into 24.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreateView.
        if (v == backView) {
            if (isBackAllowed()) {
                finishHost();
            }
        } else if (v == saveView) {
            if (isInputValid()) {
                save();
            }
        } else if (v == dateText) {
            if (datePicker == null) {
                datePicker = new DatePickerDialog(getActivity());
            }
            datePicker.setOnConfirmClickListener(date -> {
                // The picked date is written straight into the row, which getTime later reads.
                dateText.setText(date);
                edited = true;
            });
            datePicker.setDate(dateText.getText().toString());
        } else if (v == startTimeText) {
            if (startTimePicker == null) {
                startTimePicker = new StartEndTimePickerDialog(getActivity(), true);
            }
            // Both time pickers share onTimePicked; they differ only in the row they write and the
            // boolean given when they were made.
            startTimePicker.setOnTimeSelectListener(time -> onTimePicked(startTimeText, time));
            startTimePicker.setTimeText(startTimeText.getText().toString());
        } else if (v == endTimeText) {
            if (endTimePicker == null) {
                endTimePicker = new StartEndTimePickerDialog(getActivity(), false);
            }
            endTimePicker.setOnTimeSelectListener(time -> onTimePicked(endTimeText, time));
            endTimePicker.setTimeText(endTimeText.getText().toString());
        }
    }

    /**
     * The picker gives "14时30分"; the row shows "14:30", the form its setTimeText reads back.
     */
    private void onTimePicked(TextView target, String time) {
        target.setText(time.replace("时", ":").replace("分", ""));
        edited = true;
    }

    private long getTime(TextView timeView) {
        // Joins the date row and a time row, that is the date text followed by "14:30", and parses
        // the result with DATE_TIME_PATTERN; both times use the same date.
        return TimeUtils.parseTime(dateText.getText().toString() + timeView.getText().toString(), DATE_TIME_PATTERN);
    }

    private boolean isInputValid() {
        // Empty rows are checked first, since getTime needs a time text to parse.
        if (TextUtils.isEmpty(startTimeText.getText()) || TextUtils.isEmpty(endTimeText.getText())) {
            FxToast.show(getActivity(), "请选择开始和结束时间");
            return false;
        }
        long startTime = getTime(startTimeText);
        long endTime = getTime(endTimeText);
        // A start equal to the current time is refused as well.
        if (startTime <= System.currentTimeMillis()) {
            FxToast.show(getActivity(), "开始时间需晚于当前时间");
            return false;
        }
        // Both times share the date row, so an evening start with an end after midnight, such as
        // 23:00 to 01:00, is refused. An end equal to the start is refused too.
        if (endTime <= startTime) {
            FxToast.show(getActivity(), "结束时间需晚于开始时间");
            return false;
        }
        // Content that is only spaces counts as empty.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            FxToast.show(getActivity(), "请输入预告内容");
            return false;
        }
        return true;
    }

    private void save() {
        // Set before the request so back is refused while the loading dialog is up.
        saving = true;
        showLoading();
        // Times and content are read from the rows at send time; the switch is sent as 1 when on
        // and 0 when off.
        LiveForecastRequest.saveForecast(GlobalUser.getKugouId(), getTime(startTimeText), getTime(endTimeText),
                contentEdit.getText().toString().trim(), openSwitch.isChecked() ? 1 : 0, new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Each callback clears saving and the loading dialog before checking the
                        // host, so both are reset even when the page has gone away.
                        saving = false;
                        dismissLoading();
                        if (!isHostAlive()) {
                            return;
                        }
                        // Cleared so nothing asks about unsaved changes while the page closes.
                        edited = false;
                        ValueHolder data = new ValueHolder();
                        data.value = 0;
                        // Posts a ValueHolder with value 0 on EventBus2 for any subscriber that
                        // reacts to a saved forecast.
                        EventBus2.getDefault().post(data);
                        FxToast.show(getActivity(), "直播预告保存成功");
                        finishHost();
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        saving = false;
                        dismissLoading();
                        if (!isHostAlive()) {
                            return;
                        }
                        // Falls back to a generic network message when the server gives no text.
                        FxToast.show(getActivity(), TextUtils.isEmpty(errorMessage) ? "网络出错啦~" : errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        saving = false;
                        dismissLoading();
                        if (!isHostAlive()) {
                            return;
                        }
                        FxToast.show(getActivity(), "请检查您的网络");
                    }
                });
    }

    /**
     * Whether back may close the page: not while saving; with unsaved changes the user is asked
     * first, and the page closes when the user confirms.
     */
    public boolean isBackAllowed() {
        if (saving) {
            return false;
        }
        // With edits but no live host, no dialog can be shown, so execution falls through and back
        // is allowed below.
        if (edited && isHostAlive()) {
            DialogUtils2.showConfirmDialog(getActivity(), null, "预告还未保存，确定离开吗？", "离开", "取消", true,
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // Cleared before closing so a later back check does not ask again.
                            edited = false;
                            finishHost();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
            // Back is refused for now; the dialog's OK button closes the page itself.
            return false;
        }
        return true;
    }

    private boolean isHostAlive() {
        Activity activity = getActivity();
        // The activity must exist and not be finishing, and the fragment must still be added. The
        // save callbacks and the leave dialog rely on this check.
        return activity != null && !activity.isFinishing() && isAdded();
    }

    private void finishHost() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // Built once and cannot be cancelled by back or an outside touch, so only a save
            // callback or onDestroyView closes it.
            loadingDialog = new LoadingDialogBuilder(getActivity(), 0).setCancelable(false).setCanceledOnTouchOutside(false).build();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses a loading dialog still up when the view goes away, such as when the host
        // finishes mid-save.
        dismissLoading();
        super.onDestroyView();
    }
}
