package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo;
import com.zaltatro.dorvatia.callbackstar.subscribe.entity.RecentLiveForecastEntity;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.AgendaManager;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches;
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.ScheduleDialog;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import de.greenrobot.event.EventBus;

/**
 * 直播预告
 */
public class LiveForecastDelegate extends Delegate implements View.OnClickListener {
    private TextView reserveText;
    private TextView dateText;
    private RelativeLayout forecastLayout;

    private RecentLiveForecastEntity forecast;

    private volatile boolean visible = false;
    private OpusInfo opusInfo;

    public LiveForecastDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        this.view = view;

        this.view.findViewById(R.id.fx_sv_live_forecast_close_icon).setOnClickListener(this);
        this.reserveText = this.view.findViewById(R.id.fx_sv_live_forecast_reserve_tv);
        this.reserveText.setOnClickListener(this);

        dateText = this.view.findViewById(R.id.fx_sv_live_forecast_date_tv);
        forecastLayout = this.view.findViewById(R.id.fx_sv_live_forecast_layout);
    }

    /**
     * 设置OpusInfo
     *
     * @param opusInfo
     */
    public void setOpusInfo(OpusInfo opusInfo) {
        this.opusInfo = opusInfo;

        /*
          数据为空才去加载直播预告
         */
        if (forecast == null && visible) {
            loadForecast();
        }
    }

    /**
     * 加载预告信息
     */
    private void loadForecast() {
        if (opusInfo == null) {
            return;
        }

        /*
          只针对星乘主播的作品
         */
        if (opusInfo.is_star == 1) {
            CallbackStarApi.fetchLatestLivePreview(opusInfo.kugou_id, new NetworkCallbacks.ObjectCallback<RecentLiveForecastEntity>() {

                @Override
                public void onNetworkError() {
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess(RecentLiveForecastEntity entity) {
                    showForecast(entity);
                }
            });
        }
    }

    /**
     * 显示直播预告信息
     *
     * @param forecast
     */
    private void showForecast(RecentLiveForecastEntity forecast) {
        if (forecast == null) {
            return;
        }

        this.forecast = forecast;

        /*
          显示
         */
        forecastLayout.setVisibility(View.VISIBLE);

        /*
          截取日期
         */
        int index = this.forecast.getTimeText().lastIndexOf(" ");
        if (index > 0) {
            final String dateStr = this.forecast.getTimeText().substring(0, index);
            this.dateText.setText(dateStr);
        } else {
            this.dateText.setText(this.forecast.getTimeText());
        }

        /*
          预约状态更新
         */
        updateReserveText(this.forecast.isAppointed());

        /*
          预约曝光
         */
        StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "", String.valueOf(SessionState.getUserId()), forecast.getAppointId(), forecast.isAppointed() ? "" : "");


    }

    /**
     * 设置是否可见
     *
     * @param isVisible
     */
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.fx_sv_live_forecast_close_icon) {
            forecastLayout.setVisibility(View.GONE);
        } else if (id == R.id.fx_sv_live_forecast_reserve_tv) {
            if (opusInfo == null || forecast == null) {
                return;
            }

            /*
              判断是否登陆
             */
            if (!SessionState.isLoggedIn()) {
                AppFacade.startLogin(activity);
                return;
            }

            if (forecast.isAppointed()) {
                /*
                  已预约 - 取消
                 */
                cancelReserve();
            } else {
                /*
                  未预约 - 预约
                 */
                reserveForecast();
            }

            /*
              统计
             */
            StatisticsEvents.onEvent(LiveBaseManager.getInstance().getApplication(), "", String.valueOf(SessionState.getUserId()), forecast.getAppointId(), forecast.isAppointed() ? "" : "");
        }
    }

    /**
     * 预约
     */
    private void reserveForecast() {
        CallbackStarApi.saveLiveAppoint(opusInfo.kugou_id, 1, forecast.getAppointId(), forecast.getDataType(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                final AgendaManager.AgendaInfo agendaInfo = SubscribeSwitches.buildAgendaInfo(activity, forecast.getTimeText(), forecast.getContent(), forecast.getStartTime() * 1000L, forecast.getEndTime() * 1000L, forecast.getNoticeTime(), opusInfo.kugou_id, forecast.getAppointId());
                final ScheduleDialog scheduleDialog = new ScheduleDialog();

                /*
                  弹框失败，提示
                 */
                if (!scheduleDialog.showBookDialog(activity, agendaInfo)) {
                    FxToast.show(activity, "", Toast.LENGTH_LONG);
                }

                /*
                  更新本地数据
                 */
                forecast.setAppoint(1);
                updateReserveText(forecast.isAppointed());

                /*
                  发送事件
                 */
                EventBus.getDefault().post(new AppointInfo(false, opusInfo.kugou_id, forecast.isAppoint(), forecast.getAppointId()));
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    FxToast.show(activity, "", Toast.LENGTH_LONG);
                } else {
                    FxToast.show(activity, errorMsg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "");
            }
        });
    }

    /**
     * 取消预约
     */
    private void cancelReserve() {
        CallbackStarApi.saveLiveAppoint(opusInfo.kugou_id, 2, forecast.getAppointId(), forecast.getDataType(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                FxToast.show(activity, "", Toast.LENGTH_LONG);

                /*
                  取消日历事件
                 */
                AgendaManager.getInstance().openAgendaEvent(activity, SubscribeSwitches.buildAppointKey(opusInfo.kugou_id, forecast.getAppointId()));

                /*
                  数据更新
                 */
                forecast.setAppoint(0);
                updateReserveText(forecast.isAppointed());

                /*
                 * 发送事件
                 */
                EventBus.getDefault().post(new AppointInfo(false, opusInfo.kugou_id, forecast.isAppoint(), forecast.getAppointId()));
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    FxToast.show(activity, "", Toast.LENGTH_LONG);
                } else {
                    FxToast.show(activity, errorMsg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "");
            }
        });
    }

    /**
     * 更新文案
     */
    private void updateReserveText(boolean isAppointed) {
        if (isAppointed) {
            reserveText.setText("");
            reserveText.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE));
        } else {
            reserveText.setText("");
            reserveText.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE));
        }
    }

}
