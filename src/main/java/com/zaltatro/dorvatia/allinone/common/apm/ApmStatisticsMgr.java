/*
 * Singleton that keeps ApmDataBean instances in a cache keyed by string and maps the ApmReporter
 * calls onto them. Start calls create or reuse a bean and reset it, while end calls only look up
 * an existing one. Sending goes through the static sendStatistics, which the bean calls from
 * sendIfReady. It drops the bean from the cache, applies sampling, builds a map of device, app,
 * user and timing fields, posts it as event 10 through StatisticsFacade and then notifies the
 * listeners. Network-quality entities skip the cache and go out as event 14 when sampled.
 * RoomInfoCache.isEnabled makes all three sampling checks pass.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApmStatisticsMgr implements ApmReporter {

    /**
     * Notified with the bean after each event-10 post; beans dropped by sampling produce no
     * callback.
     */
    public interface SendListener {
        void onSend(ApmBean apmBean);
    }

    private static final Object lock = new Object();
    private static ApmStatisticsMgr sInstance;
    /**
     * Static and shared by the whole process; listeners are appended without a duplicate check, so
     * one added twice is notified twice.
     */
    private static List<SendListener> sendListeners = new ArrayList<>();

    @Override
    public void setListener(SendListener listener) {
        sendListeners.add(listener);
    }

    /**
     * Lazily creates the instance with a check inside the lock; the constructor, and with it the
     * sampling decision, runs once.
     */
    static ApmStatisticsMgr getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new ApmStatisticsMgr();
                }
            }
        }
        return sInstance;
    }

    protected ApmStatisticsMgr() {
        // Math.abs(20) is 20 and min(20, 100) stays 20, so the process-wide sample decision is
        // made once at 20 percent and kept in pickedUp.
        float tempPickedUpPercent = Math.abs(20);
        tempPickedUpPercent = Math.min(tempPickedUpPercent, 100);
        AppLog.error("vz-ApmStatisticsMgr", "picked percent : " + tempPickedUpPercent);
        pickedUp = RoomInfoCache.isHitSample(tempPickedUpPercent);
        AppLog.error("vz-ApmStatisticsMgr", "isPickedUp : " + isPickedUp());
    }

    private final HashMap<String, ApmDataEnum.ApmDataBean> beanCache = new HashMap<>();
    public HashMap<String, String> externalParams;
    /**
     * Static and written only by the constructor; it is the fallback used when a bean has no own
     * sample rate.
     */
    private static boolean pickedUp = false;

    public static boolean isPickedUp() {
        if (RoomInfoCache.isEnabled()) {
            return true;
        }
        return pickedUp;
    }

    /**
     * Asks RoomInfoCache.isHitSample for the given percent on every call instead of using the
     * stored pickedUp decision.
     */
    public static boolean isPickedUpByPercent(float percent) {
        if (RoomInfoCache.isEnabled()) {
            return true;
        }
        return RoomInfoCache.isHitSample(percent);
    }

    private static boolean isNetPickedUp(NetQualityEntity binding) {
        if (RoomInfoCache.isEnabled()) {
            return true;
        }
        return binding.isPickUp();
    }

    /**
     * The key comes from ApmDataEnum.getBeanDefaultKey. An empty key returns null and the caller
     * only logs. An existing bean is returned with whatever state it holds, which is why start
     * calls reset it.
     */
    synchronized ApmDataEnum.ApmDataBean getOrCreateBean(ApmDataEnum statEnum) {
        String key = ApmDataEnum.getBeanDefaultKey(statEnum);
        if (!TextUtils.isEmpty(key)) {
            ApmDataEnum.ApmDataBean iStatic = beanCache.get(key);
            if (iStatic == null) {
                iStatic = ApmDataEnum.newApmBean(statEnum, key);
            }
            beanCache.put(key, iStatic);
            return iStatic;
        }
        return null;
    }

    /**
     * Same lookup, but the key and factory come from the ApmStatEnum. Both kinds share one cache
     * map, so equal keys refer to the same bean.
     */
    synchronized ApmDataEnum.ApmDataBean getOrCreateCustomBean(ApmStatEnum statEnum) {
        String key = statEnum.getBeanKey();
        if (!TextUtils.isEmpty(key)) {
            ApmDataEnum.ApmDataBean iStatic = beanCache.get(key);
            if (iStatic == null) {
                iStatic = statEnum.createBean(statEnum, key);
            }
            beanCache.put(key, iStatic);
            return iStatic;
        }
        return null;
    }

    /**
     * Never creates a bean. End-type calls use it, so an end with no prior start, or one after the
     * bean was sent and removed, only logs.
     */
    ApmDataEnum.ApmDataBean findBean(ApmDataEnum statEnum) {
        String key = ApmDataEnum.getBeanDefaultKey(statEnum);
        if (!TextUtils.isEmpty(key)) {
            ApmDataEnum.ApmDataBean static1 = beanCache.get(key);
            return static1;
        }
        return null;
    }

    ApmDataEnum.ApmDataBean findCustomBean(ApmStatEnum statEnum) {
        String key = statEnum.getBeanKey();
        if (!TextUtils.isEmpty(key)) {
            ApmDataEnum.ApmDataBean static1 = beanCache.get(key);
            return static1;
        }
        return null;
    }

    @Override
    public synchronized void setLongData(ApmDataEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = getOrCreateBean(name);
        if (iStatic != null) {
            iStatic.reset();
            iStatic.onStart(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onStart failed");
        }
    }

    @Override
    public synchronized void setLongStat(ApmStatEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = getOrCreateCustomBean(name);
        if (iStatic != null) {
            iStatic.reset();
            iStatic.onStart(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onStart failed");
        }
    }

    @Override
    public synchronized void addLongData(ApmDataEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = findBean(name);
        if (iStatic != null) {
            iStatic.onEnd(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onEnd failed");
        }
    }

    @Override
    public synchronized void addLongStat(ApmStatEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = findCustomBean(name);
        if (iStatic != null) {
            iStatic.onEnd(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onEnd failed");
        }
    }

    @Override
    public synchronized void incrementData(ApmDataEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = getOrCreateBean(name);
        if (iStatic != null) {
            iStatic.onStartRequest(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onStartRequest failed");
        }
    }

    @Override
    public synchronized void setMaxData(ApmDataEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = findBean(name);
        if (iStatic != null) {
            iStatic.onEndRequest(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onEndRequest failed");
        }
    }

    @Override
    public synchronized void setTimer(ApmDataEnum name, long time) {
        ApmDataEnum.ApmDataBean iStatic = findBean(name);
        if (iStatic != null) {
            iStatic.onEndLoadViews(time);
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onEndLoadViews failed");
        }
    }

    @Override
    public synchronized boolean isEnabled(ApmDataEnum name) {
        return findBean(name) != null;
    }

    @Override
    public synchronized boolean isReported(ApmDataEnum name) {
        ApmDataEnum.ApmDataBean bean = findBean(name);
        if (bean != null) {
            return bean.isStarted();
        }
        return false;
    }

    @Override
    public synchronized boolean hasValue(ApmDataEnum name) {
        ApmDataEnum.ApmDataBean bean = findBean(name);
        if (bean != null) {
            return bean.isRequesting();
        }
        return false;
    }

    @Override
    public synchronized void setBooleanData(ApmDataEnum name, boolean successed) {
        ApmDataEnum.ApmDataBean iStatic = getOrCreateBean(name);
        if (iStatic != null) {
            iStatic.state = successed ? 1 : 0;
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "successed failed");
        }
    }

    @Override
    public synchronized void setBooleanStat(ApmStatEnum name, boolean successed) {
        ApmDataEnum.ApmDataBean iStatic = getOrCreateCustomBean(name);
        if (iStatic != null) {
            iStatic.state = successed ? 1 : 0;
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "successed failed");
        }
    }

    @Override
    public synchronized long getLongData(ApmDataEnum name) {
        String key = ApmDataEnum.getBeanDefaultKey(name);
        if (!TextUtils.isEmpty(key)) {
            ApmDataEnum.ApmDataBean bean = beanCache.get(key);
            if (bean != null) {
                return bean.getStartTime();
            }
        }

        return -2;
    }

    @Override
    public synchronized void setStringData(ApmDataEnum name, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            ApmDataEnum.ApmDataBean static1 = getOrCreateBean(name);
            if (static1 != null) {
                if (static1.externalParams == null) {
                    static1.externalParams = new HashMap<>();
                }
                static1.externalParams.put(key, value);
            } else {
                AppLog.error("vz-ApmStatisticsMgr", "onAddKeyValue failed" + "2 key " + key + ",value " + value);
            }
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onAddKeyValue failed" + "1 key " + key + ",value " + value);
        }
    }

    @Override
    public synchronized void setStringStat(ApmStatEnum name, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            ApmDataEnum.ApmDataBean static1 = getOrCreateCustomBean(name);
            if (static1 != null) {
                if (static1.externalParams == null) {
                    static1.externalParams = new HashMap<>();
                }
                static1.externalParams.put(key, value);
            } else {
                AppLog.error("vz-ApmStatisticsMgr", "onAddKeyValue failed" + "2 key " + key + ",value " + value);
            }
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "onAddKeyValue failed" + "1 key " + key + ",value " + value);
        }
    }

    @Override
    public synchronized void clearData(ApmDataEnum name) {
        ApmDataEnum.ApmDataBean iStatic = getOrCreateBean(name);
        if (iStatic != null) {
            iStatic.checkAndSend();
        } else {
            AppLog.error("vz-ApmStatisticsMgr", "checkStaticOverAndSend failed");
        }
    }

    @Override
    public synchronized void resetTimer(ApmDataEnum name) {
        String key = ApmDataEnum.getBeanDefaultKey(name);
        if (!TextUtils.isEmpty(key)) {
            ApmDataEnum.ApmDataBean bean = beanCache.remove(key);
        }
    }

    @Override
    public void setNetQuality(NetQualityEntity entity) {
        if (!isNetPickedUp(entity)) {
            return;
        }

        AppLog.debug("vz-ApmStatisticsMgr", "NetworkQualityStatistics params=" + entity.toDataMap());
        StatisticsFacade.sendEvent(14, entity.toDataMap(), true,
                1, false);
    }


    //==================================================static method

    static void sendStatistics(ApmBean staticbase) {
        AppLog.error("vz-ApmStatisticsMgr", "*********begin************");
        // The cast requires every bean passed here to be an ApmDataBean; any other subclass would
        // throw ClassCastException.
        ApmDataEnum.ApmDataBean iStatic1 = (ApmDataEnum.ApmDataBean) staticbase;
        // Removed before sampling, so a bean dropped by sampling is also cleared from the cache.
        ApmStatisticsMgr.getInstance().beanCache.remove(iStatic1.getCacheKey());
        // Example: a configured rate of 50 gives pickupPercent 50 and a fresh
        // isPickedUpByPercent(50) check. A result of -1 leaves pickupPercent at -1 if it was -1,
        // and the stored 20 percent decision applies.
        int percent = ApmSampleConfig.getInstance().getSample(iStatic1.type);
        if (percent > -1) {
            iStatic1.pickupPercent = percent;
        }
        if (iStatic1.pickupPercent >= 0) {
            if (!isPickedUpByPercent(iStatic1.pickupPercent)) return;
        } else {
            if (!isPickedUp()) return;
        }
        // Standard and bean fields come first; the manager-level externalParams are added last, so
        // they win on equal keys.
        HashMap<String, Object> params = buildParams(AppFacade.getApplication(), iStatic1);
        if (ApmStatisticsMgr.getInstance().externalParams != null) {
            params.putAll(ApmStatisticsMgr.getInstance().externalParams);
        }
        AppLog.debug("vz-ApmStatisticsMgr", "发送统计: " + staticbase.toString());
        StatisticsFacade.sendEvent(10, params, true, 1, false);
        AppLog.error("vz-ApmStatisticsMgr", "**********end***********");
        // Listeners run only after an actual post, outside any lock.
        if (sendListeners != null) {
            for (SendListener listener : sendListeners) {
                listener.onSend(staticbase);
            }
        }
    }

    /**
     * Builds the event-10 map. Most values are strings, but samplerate is a number, and vip_type,
     * uid and the AppFacade values go in as those methods return them.
     */
    private static HashMap<String, Object> buildParams(Context context, ApmDataEnum.ApmDataBean staticbase) {
        HashMap<String, Object> params = new HashMap();
        params.put("net", String.valueOf(NetworkUtils.getNetworkType(context)));
        params.put("sdk", "" + Build.VERSION.SDK_INT);
        params.put("sys", RoomInfoCache.urlEncode(DisplayUtils.getSystemVersion()));
        final String version = "" + AppFacade.getVersion();
        params.put("ver", version);

        params.put("pathid", AppFacade.getPatchId());
        params.put("os", "" + ApmConstants.sdkVersion);
        params.put("mod", RoomInfoCache.urlEncode(DeviceUtils.getModel()));
        params.put("imei", AppFacade.getImei());
        params.put("uuid", AppFacade.getUuid());
        params.put("uid", GlobalUser.getUserId());
        params.put("vip_type", GlobalUser.getVipType());
        params.put("channelid", AppFacade.getChannelId());
        params.put("gitversion", AppFacade.getGitVersion());

        // The md5 field is the digest of a fixed string, and Kgsign hashes type, state, version
        // and that digest joined as text. Example: type 3, state 1 and version "120" give
        // md5("31120" + MD5).
        final String MD5 = HashUtils.md5("SIGN_SALT_PLACEHOLDER");
        params.put("android_id", AppFacade.getAndroidId());
        params.put("md5", MD5);
        params.put("Kgsign", HashUtils.md5("" + staticbase.type + staticbase.state + version + MD5));
        params.put("moontype", "" + BaseHttpRequest.getStaticRequestProtocol().getProxyType());
        // Reports 20 while no rate was assigned, matching the constructor's sample percent.
        params.put("samplerate", staticbase.pickupPercent == -1 ? 20 : staticbase.pickupPercent); // 标记采样率
        params.put("type", String.valueOf(staticbase.type));
        params.put("state", String.valueOf(staticbase.state));
        // Each duration is sent only when measured, and load and delay also need their required
        // flag set on the bean.
        if (ApmBean.isValidTime(staticbase.totalTime)) {
            params.put("datetime", String.valueOf(staticbase.totalTime));
        }
        if (staticbase.loadTimeRequired && ApmBean.isValidTime(staticbase.loadViewsTime)) {
            params.put("loadtime", String.valueOf(staticbase.loadViewsTime));
        }
        if (staticbase.delayRequired && ApmBean.isValidTime(staticbase.requestTime)) {
            params.put("delay", String.valueOf(staticbase.requestTime));
        }
        if (staticbase.externalParams != null) {
            params.putAll(staticbase.externalParams);
        }
        return params;
    }

}
