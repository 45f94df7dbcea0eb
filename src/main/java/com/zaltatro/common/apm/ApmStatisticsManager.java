/*
 * Keeps one live bean per APM type, routes each measurement hook to it, and sends finished beans.
 * Every hook is synchronized on the manager and finds or creates its bean through getBean. When a
 * bean's hooks find it complete, they call upload, which removes the bean from the cache and posts
 * the remaining work to a worker. On that worker the sampler decides whether to send. Picked beans
 * become a parameter map, are merged with the manager-wide externalParams and go to
 * StatisticsProxy, and both outcomes are reported to the APM monitor.
 */
package com.zaltatro.common.apm;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.apm.auto.ApmSender;
import com.zaltatro.common.app.monitor.MonitorEnv;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.StatisticsProxy;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ParamEncoder;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.worker.SerialWorker;

import java.util.HashMap;

public class ApmStatisticsManager {
    private static volatile ApmStatisticsManager instance = null;
    /**
     * Guards only singleton creation; bean access is guarded by the manager instance itself
     * through its synchronized methods.
     */
    private static Object lock = new Object();
    private final Object statsLock = new Object();
    /**
     * Manager-wide key-values merged into every sent report after the bean's own values, so they
     * win on equal keys.
     */
    public HashMap<String, String> externalParams;
    /**
     * Held while externalParams is copied into a report inside the posted task.
     */
    private Object extraLock = new Object();
    /**
     * Cache of the bean currently being measured, keyed by ApmDataEnum.getBeanDefaultKey; entries
     * leave the map in upload.
     */
    private final HashMap<String, ApmDataEnum.ApmDataBean> beansByKey = new HashMap<>();
    private final SerialWorker workQueue = new SerialWorker("apm_mgr");

    public static ApmStatisticsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ApmStatisticsManager();
                }
            }
        }
        return instance;
    }

    protected ApmStatisticsManager() {

    }

    /**
     * 按 type 取缓存的 bean, 没有时新建并缓存
     */
    synchronized ApmDataEnum.ApmDataBean getBean(ApmDataEnum type) {
        // Returns null when the type has no default key, and each hook then only logs. A missing
        // entry is created with ApmDataEnum.newApmBean and stored, so later hooks of the same type
        // share the bean.
        ApmDataEnum.ApmDataBean result = null;

        String key = ApmDataEnum.getBeanDefaultKey(type);
        if (!TextUtils.isEmpty(key)) {
            result = beansByKey.get(key);
            if (result == null) {
                result = ApmDataEnum.newApmBean(type, null);
            }
            beansByKey.put(key, result);
        }
        return result;
    }

    public synchronized void onStart(ApmDataEnum type, long currentTime) {
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            // An autoFinish bean is reset before each start so values from an earlier run are
            // dropped. Any key-value or success flag set before this onStart is lost along with
            // them, so those calls belong after onStart.
            if (bean.autoFinish) {
                bean.reset();
            }
            bean.onStart(currentTime);
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "onStart failed");
            }
        }
    }

    public synchronized void onEnd(ApmDataEnum type, long currentTime) {
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            // End hooks may reach ApmBean.tryFinish and then upload while this lock is still held.
            bean.onEnd(currentTime);
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "onEnd failed");
            }
        }
    }

    public synchronized void onStartRequest(ApmDataEnum type, long currentTime) {
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            bean.onStartRequest(currentTime);
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "onStartRequest failed");
            }
        }
    }

    public synchronized void onEndRequest(ApmDataEnum type, long currentTime) {
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            bean.onEndRequest(currentTime);
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "onEndRequest failed");
            }
        }
    }

    public synchronized void onEndLoadViews(ApmDataEnum type, long currentTime) {
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            bean.onEndLoadViews(currentTime);
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "onEndLoadViews failed");
            }
        }
    }

    public synchronized void setSuccessed(ApmDataEnum type, boolean successed) {
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            // Success maps to state 1 and failure to 0; 1 is also the value after reset.
            bean.state = successed ? 1 : 0;
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "successed failed");
            }
        }
    }

    public synchronized void addKeyValue(ApmDataEnum type, String key, String value) {
        // Empty keys and null values are rejected before any bean is looked up or created.
        if (TextUtils.isEmpty(key) || value == null) {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr",
                        "onAddKeyValue failed1 key " + key + ",value " + value);
            }
            return;
        }
        ApmDataEnum.ApmDataBean bean = getBean(type);
        if (bean != null) {
            // The map is created on first use and dropped by reset, so it holds only values added
            // since the last start.
            if (bean.externalParams == null) {
                bean.externalParams = new HashMap<>();
            }
            bean.externalParams.put(key, value);
        } else {
            if (KgLog.debugEnabled) {
                KgLog.logErrorWithTag("vz-ApmStatisticsMgr",
                        "onAddKeyValue failed2 key " + key + ",value " + value);
            }
        }
    }

    /**
     * Called from ApmBean.tryFinish; the cast requires every uploaded bean to be an
     * ApmDataEnum.ApmDataBean.
     */
    static void upload(ApmBean apmBean) {
        if (KgLog.debugEnabled) {
            KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "*********begin************");
        }
        //不论开关,apm上传, 都需要清理beansByKey中的内容
        final ApmDataEnum.ApmDataBean bean = (ApmDataEnum.ApmDataBean) apmBean;

        // Removed before sampling, so the entry is cleared whether or not the bean is sent. After
        // that, a later getBean that looks up the same key creates a new bean instead of returning
        // this one.
        getInstance().beansByKey.remove(bean.getKey());

        getInstance().workQueue.post(new Runnable() {
            @Override
            public void run() {
                // Unpicked beans are still passed to the monitor, with a false result, but are not
                // sent.
                if (!ApmSampler.getInstance().shouldReport(bean)) {
                    reportResult(false, apmBean);
                    if (KgLog.debugEnabled) {
                        KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "********** " +
                                "unpicked end" +
                                "***********");
                    }
                    return;
                }

                HashMap<String, Object> params = buildParams(KuqunFacade.getContext(), bean);
                // Manager-wide key-values are copied in after buildParams, replacing any bean or
                // standard value with the same key.
                if (ApmStatisticsManager.getInstance().externalParams != null) {
                    synchronized (ApmStatisticsManager.getInstance().extraLock) {
                        params.putAll(ApmStatisticsManager.getInstance().externalParams);
                    }
                }
                if (KgLog.debugEnabled) {
                    KgLog.logInfoDual("vz-ApmStatisticsMgr", "发送统计: " + apmBean.toString());
                }
                // The monitor is told about the send before StatisticsProxy receives the map.
                reportResult(true, apmBean);
                StatisticsProxy.report(10, params, false,
                        1,
                        false);
                if (KgLog.debugEnabled) {
                    KgLog.logErrorWithTag("vz-ApmStatisticsMgr", "**********end***********");
                }
            }
        });
    }

    /**
     * Gives the monitor the sampling outcome together with the bean's toString text.
     */
    private static void reportResult(boolean isOk, ApmBean apmBean) {
        MonitorEnv.getInstance().getApmMonitor().onApmResult(isOk, apmBean.toString());
    }

    /**
     * 生成标准上报参数
     */
    private static HashMap<String, Object> buildParams(Context context, ApmDataEnum.ApmDataBean bean) {
        // Standard device and app fields go in first; the bean's own fields and key-values are
        // added after them and can overwrite them.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("net", NetworkUtils.getNetworkTypeCode(context));
        params.put("sdk", "" + SystemUtils.getSdkVersion());
        params.put("sys",
                ParamEncoder.encode(SystemUtils.getOsVersion()));
        String version = "" + SystemUtils.getAppVersionCode(context);
        params.put("ver", version);
        params.put("os", KuqunFacade.getChannelId());
        params.put("mod", ParamEncoder.encode(SystemUtils.getDeviceModel()));
        params.put("imei", SystemUtils.getFxDeviceId(context));
        params.put("uuid", KuqunFacade.getAndroidId());
        params.put("uid", UserInfoHelper.getUserId());
        params.put("vip_type", "0");
        params.put("channelid",
                KuqunFacade.getAppChannel());
        params.put("m_type", "0");
        params.put("moontype", "0");
        params.put("package",
                ApmSender.detectCpuType());
        // The md5 field is a digest of a fixed string, so it is the same in every report.
        String key2 = new Md5Encoder().getMd5("APM_MD5_KEY_PLACEHOLDER");
        params.put("md5", key2);
        // Kgsign is a digest of type, state, app version code and the md5 field joined as one
        // string. For type 5, state 1 and version 300, the input is 51300 followed by the md5
        // value.
        String md5key = new Md5Encoder().getMd5(bean.type + "" + bean.state + version + params.get(
                "md5"), "utf-8");
        params.put("Kgsign", md5key);
        //------以上为标准上报参数-----

        params.put("type", String.valueOf(bean.type));
        params.put("state", String.valueOf(bean.state));

        // datetime is sent whenever it is set, but loadtime and delay are sent only when the
        // bean's hasLoadTime or hasDelay flag is also on.
        if (ApmBean.isTimeSet(bean.dateTime)) {
            params.put("datetime", String.valueOf(bean.dateTime));
        }
        if (bean.hasLoadTime && ApmBean.isTimeSet(bean.loadTime)) {
            params.put("loadtime", String.valueOf(bean.loadTime));
        }
        if (bean.hasDelay && ApmBean.isTimeSet(bean.delayTime)) {
            params.put("delay", String.valueOf(bean.delayTime));
        }
        // Bean key-values are also sent as fields of their own, including any ktv_datetime that
        // tryFinish used.
        if (bean.externalParams != null) {
            params.putAll(bean.externalParams);
        }
        return params;
    }
}
