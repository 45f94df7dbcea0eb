/*
 * Decides whether a finished APM bean is sent. At construction it reads two percentages from the
 * fx_apm preferences and draws the small- and big-traffic flags once for the process. shouldReport
 * then resolves a pick value for each bean, trying in order a fixed result from BaseSampler, a
 * per-type config pick, the bean's own pickupPercent and finally the default pick. A pick of 1
 * means send and -1 means drop.
 */
package com.zaltatro.common.apm;

import android.content.SharedPreferences;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.sampling.BaseSampler;
import com.zaltatro.common.utils.CrashGuard;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

/**
 * @ClassName: ApmSampler
 * @Description: 上报统计 的 抽样工具类
 */
public class ApmSampler extends BaseSampler {
    private boolean pickedSmall; //小流量采样是否抽中
    private boolean pickedBig; //大流量采样是否抽中

    private static volatile ApmSampler instance = null;

    public static ApmSampler getInstance() {
        if (instance == null) {
            synchronized (ApmSampler.class) {
                if (instance == null) {
                    instance = new ApmSampler();
                }
            }
        }
        return instance;
    }

    private ApmSampler() {
        super(ConfigKeys.APM_SAMPLE_KEY, ConfigKeys.APM_SAMPLE_EXTRA_KEY);
        CrashGuard.check();
        initSampling();
    }

    private void initSampling() {
        float fxPercentsmall = readConfigPercent("fx_apm_percent_small");
        float fxPercentbig = readConfigPercent("fx_apm_percent_big");
        if (KgLog.debugEnabled) {
            KgLog.logWarn(tag, "initDorvaTia " +
                    "fxPercentsmall@" + fxPercentsmall +
                    ", fxPercentbig@" + fxPercentbig);
        }
        // A stored 0, which readConfigPercent also returns on any failure, means unset, so the
        // small draw then uses 10f + 10f = 20 percent.
        pickedSmall = SystemUtils.isPickedByPercent(fxPercentsmall != 0 ? fxPercentsmall : 10f + 10f);
        if (pickedSmall) { //采中小流量 ，那大流量肯定采中(小流量+大流量=全量)
            pickedBig = true;
        } else {
            //非小流量，判断 大流量的采样抽中率  如果没有配置大流量采样，默认全采样
            pickedBig = SystemUtils.isPickedByPercent(fxPercentbig != 0 ? fxPercentbig : 100f);
        }
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual(tag, "initDorvaTia " +
                    "isPickedUpFxBig@" + pickedBig +
                    ", isPickedUpFxSmall@" + pickedSmall);
        }
    }

    /**
     * Returns 0 when the key is missing or the preferences cannot be read; initSampling treats
     * that as no configuration.
     */
    private float readConfigPercent(String key) {
        float percent = 0;
        try {
            SharedPreferences sp =
                    AppContext.getContext().getSharedPreferences("fx_apm", AppContext.getContext().MODE_PRIVATE);
            percent = sp.getFloat(key, 0);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return percent;
    }

    /**
     * Only logs the traffic flags and always returns 0, so shouldReport goes on to the per-bean
     * rate or the default pick.
     */
    private int logBean(ApmDataEnum.ApmDataBean bean) {
        int retPick = 0;
        String typeName = bean.getTypeName();
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag(tag, "onPushApmStatic -" +
                    "FX" +
                    typeName +
                    "isPickedUpFxSmall" +
                    pickedSmall +
                    "isPickedUpFxBig" +
                    pickedBig);
        }
        return retPick;
    }

    boolean shouldReport(ApmDataEnum.ApmDataBean bean) {
        String typeValue = String.valueOf(bean.type);

        // A fixed result from BaseSampler wins over every per-type and per-bean setting.
        if (hasFixedResult()) {
            return getFixedResult();
        }
        String log = "type@" + typeValue;
        // 0 means no config exists for this type; otherwise the config value of 1 or -1 decides
        // directly.
        int retPick = getConfigPick(typeValue);

        if (0 == retPick) {
            log += "no config;";
            retPick = logBean(bean);
        }
        if (0 == retPick) {
            log += "is not fx;";
            //optional 如果有 单独 apm事件配置采样百分比 优先读取采样率
            if (bean.pickupPercent >= 0) {
                retPick = isPicked(bean.pickupPercent) ? 1 : -1;
            } else { //无 单独 apm事件配置采样百分比，采用默认采样
                retPick = getDefaultPick();
            }
        }
        log += "is retPick@" + retPick;

        if (KgLog.debugEnabled) {
            KgLog.logInfoDual(tag, log);
        }
        if (1 == retPick) { //抽中，上报
            return true;
        } else if (-1 == retPick) { //未抽中，不上报
            return false;
        } else {
            // Any pick value other than 1 or -1 is reported to CrashGuard and treated as not
            // picked.
            CrashGuard.report("retPick@" + retPick);
            return false;
        }
    }
}
