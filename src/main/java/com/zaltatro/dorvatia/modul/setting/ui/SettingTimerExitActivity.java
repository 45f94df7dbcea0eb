package com.zaltatro.dorvatia.modul.setting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ShareEvent2;
import com.zaltatro.dorvatia.modul.setting.adapter.TimerExitAdapter;
import com.zaltatro.dorvatia.modul.setting.event.LongPairEvent;
import com.zaltatro.dorvatia.modul.setting.helper.CountdownHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定时退出
 */
@PageInfoAnnotation(id = 124244639)
public class SettingTimerExitActivity extends BaseUIActivity implements AdapterView.OnItemClickListener {

    public static final int[] TIMER_MINUTES = {};
    private static int selectedIndex = TIMER_MINUTES.length - 1;
    private static long lastClickTime;
    private LinearLayout countDownLayout;
    private TextView minuteText;
    private TextView secondText;
    private Handler handler;
    private TimerExitAdapter adapter;
    private final String[] optionLabels = {
            "", "", "", "", "", "", ""
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_setting_timer_exit);
        handler = new TimerHandler();
        adapter = new TimerExitAdapter(this);
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(optionLabels));
        adapter.setData(list);

        int timerMinutes = TIMER_MINUTES[selectedIndex];
        if (timerMinutes != 0) {
            long endTime = lastClickTime + timerMinutes * 60 * 1000;
            long nowTime = System.currentTimeMillis();
            if ((endTime < nowTime)) {// 已经结束了，不再显示
                lastClickTime = 0;
                selectedIndex = TIMER_MINUTES.length - 1;
            }

        }
        adapter.setSelectedPosition(selectedIndex);

        ListView listView = (ListView) findView(R.id.fx_id_timer_exit_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (CountdownHelper.getInstance().getRemainingMillis() >= 1000) {
            long millis = CountdownHelper.getInstance().getRemainingMillis();
            long minute = millis / 60000;
            long second = (millis - minute * 60 * 1000) / 1000;
            onEventMainThread(new LongPairEvent(minute, second));
        }
        countDownLayout = (LinearLayout) findViewById(R.id.fx_ll_timer);
        minuteText = (TextView) findViewById(R.id.fx_tv_count_down_minute);
        secondText = (TextView) findViewById(R.id.fx_tv_count_down_second);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position; // 设置已选状态
        int minutes = TIMER_MINUTES[position];

        adapter.setSelectedPosition(position);
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 500) {
            handler.removeMessages(1);
        }
        lastClickTime = time;
        // 多次快速点击的时候只执行最后一次
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = minutes;
        handler.sendMessageDelayed(msg, 500);
        if (minutes == 0) {
            FxToast.showWithDuration(this, "已关闭定时退出功能", 0);
            hideCountDown();
        } else {
            FxToast.showWithDuration(this, minutes + "分钟后退出直播间", 0);
        }

        if (position == TIMER_MINUTES.length - 1) {
            StatisticsEvents.onEvent(this, StatisticsEvents.mineSettingCloseTimerClick);
        } else {
            StatisticsEvents.onEvent(this, StatisticsEvents.mineSettingCloseAnyTime);
        }

    }


    private static class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int minute = msg.arg1;
            if (minute != 0) {
                CountdownHelper.getInstance().start(minute * 60 * 1000, finishRunnable, tickRunnable, 1000L);
            }
        }


        private Runnable finishRunnable = new Runnable() {

            @Override
            public void run() {
                CountdownHelper.getInstance().cancel();
                EventBus.getDefault().post(new ShareEvent2());
            }

        };

        private Runnable tickRunnable = new Runnable() {

            @Override
            public void run() {
                long remainingTime = CountdownHelper.getInstance().getRemainingMillis();
                long minuteValue = remainingTime / (60 * 1000); // 60s*1000ms
                long secondValue = remainingTime - minuteValue * 60 * 1000;
                secondValue = secondValue / 1000;
                EventBus.getDefault().post(new LongPairEvent(minuteValue, secondValue));
            }

        };

    }


    public void onEventMainThread(ShareEvent2 shareEvent) {
        if (isFinishing()) {
            return;
        }
        selectedIndex = TIMER_MINUTES.length - 1;
        lastClickTime = 0;
        if (adapter != null) {
            adapter.setSelectedPosition(selectedIndex);
        }
        FxToast.showWithDuration(this, "定时时间到了", 0);
        if (countDownLayout != null) {
            countDownLayout.setVisibility(View.GONE);
        }
    }


    public void onEventMainThread(LongPairEvent shareEvent) {
        if (isFinishing()) {
            return;
        }
        if (countDownLayout != null) {
            countDownLayout.setVisibility(View.VISIBLE);
        }
        if (minuteText != null) {
            minuteText.setText(String.valueOf(shareEvent.firstValue));
        }
        if (secondText != null) {
            secondText.setText(String.valueOf(shareEvent.secondValue));
        }
    }


    private void hideCountDown() {
        countDownLayout.setVisibility(View.GONE);
        CountdownHelper.getInstance().cancel();
    }

}
