/*
 * Lets the user write a live forecast of at most 15 characters, pick its date and time, and
 * publish it. onCreate binds the views, fills in a default date and time, and fetches the rules
 * text, hiding the rules block when that fetch fails. The chosen date and time exist only as text
 * in two TextViews, and getPublishTime() joins and parses them, so every setter must keep their
 * formats. Publishing runs validation, then a confirm dialog, then the save request behind a modal
 * loading dialog. On success it posts a ValueHolder on EventBus2 and closes the screen.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.DatePickerDialog;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.TimePickerDialog;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.ValueHolder;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.resource.ResourceIds;

import org.json.JSONObject;

@PageInfoAnnotation(id = 434036900)
public class LiveAddForecastActivity extends BaseUIActivity implements TextWatcher, View.OnClickListener {
    private TextView rulesTitle;
    private TextView rulesText;
    private EditText contentEdit;
    private TextView wordCount;
    private TextView dateText;
    private TextView timeText;
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新增预告");
        setTopBarVisible(true);
        setSlidingEnabled(false);
        setContentView(ResourceIds.LayoutIds.liveAddForecastActivity);
        rulesTitle = (TextView) findViewById(ResourceIds.ViewIds.forecastRulesTitle);
        rulesText = (TextView) findViewById(ResourceIds.ViewIds.forecastRules);
        contentEdit = (EditText) findViewById(ResourceIds.ViewIds.forecastContentEdit);
        wordCount = (TextView) findViewById(ResourceIds.ViewIds.forecastWordCount);
        dateText = (TextView) findViewById(ResourceIds.ViewIds.forecastDate);
        timeText = (TextView) findViewById(ResourceIds.ViewIds.forecastTime);
        findViewById(ResourceIds.ViewIds.forecastDateLayout).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.forecastTimeLayout).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.forecastPublish).setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
        fillDefaultTime();
        loadRules();
    }

    // Defaults to tomorrow, with the time rounded up to the next half hour
    private void fillDefaultTime() {
        long nowTime = System.currentTimeMillis();
        // add holds the minutes added to now for the time text, and day_ the days added for the
        // date text. At 14:10, add is 20 and gives 14:30. At 14:45, add is 15 and gives 15:00. At
        // exactly 15:00 or 15:30, add stays 0.
        int add = 0, day_ = 1;
        String hour_ = TimeUtils.formatTime("HH:mm", nowTime);
        int h = 0;
        int m = 0;
        // If formatting returns null, h and m stay 0, so no minutes are added.
        if (hour_ != null) {
            h = Integer.parseInt(hour_.split(":")[0]);
            m = Integer.parseInt(hour_.split(":")[1]);
        }

        if (m > 0 && m < 30) {
            add = 30 - m;
        } else if (m > 30 && m < 60) {
            add = 60 - m;
            // From 23:31 on, the rounded time wraps past midnight, so the date moves two days
            // ahead. At 23:45 the texts become the day after tomorrow and 00:00.
            if (h == 23) {
                day_ = 2;
            }
        }

        // This format must match the date part of the pattern in getPublishTime(), which parses the two
        // texts back into a timestamp.
        dateText.setText(TimeUtils.formatTime("yyyy年MM月dd日", nowTime + day_ * 24 * 3600 * 1000L));
        timeText.setText(TimeUtils.formatTime("HH:mm", nowTime + add * 60 * 1000L));
    }

    private void loadRules() {
        LiveForecastRequest.getRules(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                // The rules arrive as HTML. An empty value leaves the rules text as the layout
                // defines it.
                String rulesStr = jSONObject.optString("rules");
                if (!TextUtils.isEmpty(rulesStr)) {
                    rulesText.setText(Html.fromHtml(rulesStr));
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                rulesTitle.setVisibility(View.GONE);
                rulesText.setVisibility(View.GONE);
            }

            @Override
            public void onNetworkError() {
                rulesTitle.setVisibility(View.GONE);
                rulesText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = contentEdit.getText();
        int len = editable.length();
        contentEdit.setTag(Boolean.valueOf(false));
        // Input longer than 15 characters, whether typed or pasted, is cut to the first 15. The
        // setText call fires this watcher again, which then finds 15 characters and only updates
        // the counter. With 18 characters and the cursor at 18, the cursor moves to 15; a cursor
        // at 5 stays at 5.
        if (len > 15) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, 15);

            contentEdit.setText(newStr);
            editable = contentEdit.getText();

            int newLen = editable.length();
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }

            Selection.setSelection(editable, selEndIndex);
        }
        if (wordCount != null) {
            // The counter shows the current length over the limit, for example "7/15".
            wordCount.setText(String.format("%s/%s", new Object[]{String.valueOf(editable.length()), String.valueOf(15)}));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.forecastDateLayout) {
            if (datePicker == null) {
                datePicker = new DatePickerDialog(this);
            }
            // The confirm listener is set again on each click. The picker is given the current
            // date text as its starting value.
            datePicker.setOnConfirmClickListener(date -> setDate(date));
            datePicker.setDate(dateText.getText().toString());
        } else if (id == ResourceIds.ViewIds.forecastTimeLayout) {
            if (timePicker == null) {
                timePicker = new TimePickerDialog(this);
            }
            // The time picker's result goes through showPasswordDialog, which only reformats it
            // into timeText.
            timePicker.setOnConfirmClickListener(time -> showPasswordDialog(time));
            timePicker.setTimeText(timeText.getText().toString());
        } else if (id == ResourceIds.ViewIds.forecastPublish) {
            // Publishing starts only after validation passes. Each failed check shows its own
            // toast.
            if (isValidTime()) {
                confirmPublish();
            }
        }
    }

    private void setDate(String dd) {
        dateText.setText(dd);
    }

    private void showPasswordDialog(String time) {
        // Turns the picker's text into the HH:mm form that getPublishTime() parses. For example,
        // "14时30分" becomes "14:30".
        String str = time.replace("时", ":").replace("分", "");
        timeText.setText(str);
    }

    private boolean isValidTime() {
        long now = System.currentTimeMillis();
        long diff = getPublishTime() - now;
        // Whole days come from integer division. A gap of 6 days 23 hours gives d = 6 and passes,
        // while exactly 7 days gives 7 and is rejected.
        long d = diff / (1000 * 60 * 60 * 24);
        if (diff < 0) {
            FxToast.showStyledToast(LiveBaseManager.getInstance().getApplication(), "预告时间应晚于当前时间，请重新设置", 0, 1);
            return false;
        }

        if (d >= 7) {
            FxToast.showStyledToast(LiveBaseManager.getInstance().getApplication(), "只可设置未来7天内的预告，请重新设置", 0, 1);
            return false;
        }
        return true;
    }

    private long getPublishTime() {
        // The date text followed directly by the time text must match the pattern exactly. A value
        // written into either TextView in another format will not parse.
        String str = dateText.getText().toString() + timeText.getText().toString();
        String pattern = "yyyy年MM月dd日HH:mm";
        return TimeUtils.parseTime(str, pattern);
    }

    private void confirmPublish() {
        DialogUtils2.showConfirmDialog(this, (CharSequence) null, "确定发布预告吗？", "确定", "取消", true, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                publishForecast();
                // The statistics event is recorded as soon as the request starts, not after the
                // server confirms it.
                StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "fx_yugao_newaddwin_click", String.valueOf(SessionState.getUserId()), "", "1");
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
    }

    private void publishForecast() {
        String info = contentEdit.getText().toString();
        showLoading();
        // The publish time is read again from the texts at confirm time, so it matches what was
        // validated unless the texts changed in between.
        LiveForecastRequest.saveForecastWithId(getPublishTime(), info, 1, null, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                dismissLoading();
                // Subscribers on EventBus2 receive a ValueHolder whose value is 0 once the save
                // succeeds.
                ValueHolder data = new ValueHolder();
                data.value = 0;
                EventBus2.getDefault().post(data);
                FxToast.showToast(LiveBaseManager.getInstance().getApplication(), "直播预告保存成功", 1);
                LiveAddForecastActivity.this.finish();
            }

            @Override
            public void onFail(Integer num, String str) {
                // Every callback dismisses the loading dialog first. The dialog cannot be
                // cancelled by the user, so it would otherwise stay on screen.
                dismissLoading();
                if (!TextUtils.isEmpty(str)) {
                    FxToast.showStyledToast(LiveAddForecastActivity.this, str, 0, 1);
                } else {
                    FxToast.showStyledToast(LiveAddForecastActivity.this, "网络出错啦~", 0, 1);
                }
            }

            @Override
            public void onNetworkError() {
                dismissLoading();
                FxToast.showStyledToast(LiveAddForecastActivity.this, "请检查您的网络", 0, 1);
            }
        });
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // The dialog is built once and reused. Back presses and outside touches do not close
            // it, so only dismissLoading does.
            loadingDialog = new LoadingDialogBuilder(this, 0).setCancelable(false).setCanceledOnTouchOutside(false).build();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
