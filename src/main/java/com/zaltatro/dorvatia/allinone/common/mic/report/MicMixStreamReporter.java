/*
 * Turns mixer events into APM reports. Event 1 reports a mixer init as a successful task rate and
 * starts the first-start timer. Event 2 ends that timer on success, or reports a failed
 * first-start rate. Event 3 reports a mixer SDK switch as a failed task rate. The timer started by
 * init is the only state shared between events, so a start report measures time from the latest
 * init.
 */
package com.zaltatro.dorvatia.allinone.common.mic.report;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;

/**
 * 混流事件：初始化、混流成功、混流降级、混流失败
 */
public class MicMixStreamReporter extends MicCallbackBase {

    @Override
    public void onKuGouMixStreamEvent(int event, KuGouMixStreamEvent.KGMixBaseParam param) {
        // Any other event code is ignored. Each branch casts the parameter only if it has the
        // matching type, passes null otherwise, and catches exceptions so a reporting failure does
        // not propagate back into the event callback.
        switch (event) {
            case 1:
                try {
                    reportMixInit((param instanceof KuGouMixStreamEvent.KGMixInitParam) ? (KuGouMixStreamEvent.KGMixInitParam) param : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    reportMixStart((param instanceof KuGouMixStreamEvent.KGMixStartInfoParam) ? (KuGouMixStreamEvent.KGMixStartInfoParam) param : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    reportMixSwitch((param instanceof KuGouMixStreamEvent.KGMixSwitchSDKParam) ? (KuGouMixStreamEvent.KGMixSwitchSDKParam) param : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void reportMixInit(KuGouMixStreamEvent.KGMixInitParam param) {
        // The rate is reported even with a null parameter, only without the SDK and business type
        // params.
        ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.startRate(true);
        if (param != null) {
            ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.addParams("para1", String.valueOf(param.mTypeSdk));
            ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.addParams("m_type", String.valueOf(param.mTypeBiz));
        }
        Log.i("FAMixer", "APM：上报 混流初始化事件");
        ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.end();
        Log.i("FAMixer", "APM：开始统计 混流时长");
        ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.startTimeConsuming();
    }

    private void reportMixStart(KuGouMixStreamEvent.KGMixStartInfoParam param) {
        // Unlike init and switch, a start event needs its parameter, because both outcomes depend
        // on its mStartSuccess flag.
        if(param == null){
            return;
        }
        if (param.mStartSuccess) {
            //开启混流成功是近一次首次进入混流时的耗时
            if (ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.isRunning()) {
                ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.addParams("state_1", String.valueOf(param.mReason));
                ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.addParams("para", String.valueOf(param.mTaskId));
                ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.addParams("para1", String.valueOf(param.mTypeSdk));
                ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.addParams("m_type", String.valueOf(param.mTypeBiz));
                Log.i("FAMixer", "APM：上报 混流成功事件");
                Log.i("FAMixer", "APM：上报 混流时长");
                ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.end();
            }
        } else {
            if (ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.isRunning()) {
                // The pending duration is dropped so a failed start never reports a time.
                ApmDataEnum.APM_FIRST_START_SERVER_MIXER_TIME.remove();
            }
            ApmDataEnum.APM_FIRST_START_SERVER_MIXER_RATE.startRate(false);
            ApmDataEnum.APM_FIRST_START_SERVER_MIXER_RATE.addParams("state_1", String.valueOf(param.mReason));
            ApmDataEnum.APM_FIRST_START_SERVER_MIXER_RATE.addParams("para", String.valueOf(param.mTaskId));
            ApmDataEnum.APM_FIRST_START_SERVER_MIXER_RATE.addParams("para1", String.valueOf(param.mTypeSdk));
            ApmDataEnum.APM_FIRST_START_SERVER_MIXER_RATE.addParams("m_type", String.valueOf(param.mTypeBiz));
            Log.i("FAMixer", "APM：上报 混流失败事件");
            ApmDataEnum.APM_FIRST_START_SERVER_MIXER_RATE.end();
        }
    }

    private void reportMixSwitch(KuGouMixStreamEvent.KGMixSwitchSDKParam param) {
        // The switch is recorded as a failed task rate, so it counts against the mixer task.
        ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.startRate(false);
        if (param != null) {
            ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.addParams("state_1", String.valueOf(param.mReason));
            ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.addParams("para", String.valueOf(param.mTaskId));
            ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.addParams("para1", String.valueOf(param.mTypeSdk));
            ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.addParams("m_type", String.valueOf(param.mTypeBiz));
        }
        Log.i("FAMixer", "上报 混流降级事件");
        ApmDataEnum.APM_TASK_SERVER_MIXER_RATE.end();
    }


}
