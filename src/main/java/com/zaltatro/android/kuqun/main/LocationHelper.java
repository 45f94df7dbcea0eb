/*
 * Requests a device location and fans the result out to registered callbacks. One shared instance
 * keeps a list of LocationListener objects. requestLocation checks connectivity, starts an APM
 * timing entry, and hands a LocationForwarder to a new LBS location request. That request later
 * calls onApplied, which wraps the result and notifies each listener. The forwarder holds the same
 * list object as the helper, so listeners added or removed after a request still change who hears
 * its result.
 */
package com.zaltatro.android.kuqun.main;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;
import com.zaltatro.common.geo.LocationInfo;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    public interface LocationListener {
        void onLocation(LocationInfo locationInfo);
    }

    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * object.
     */
    private static volatile LocationHelper instance;

    /**
     * Created on the first request that gets past the network check, then reused for every later
     * request.
     */
    private FilterParams.FilterListener listener;

    private List<LocationListener> listeners = new ArrayList<>();

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    private LocationHelper() {
    }

    public void requestLocation(Context context) {
        boolean isNetworkAvailable = NetworkUtils.checkNetworkWithToast(context);
        // When offline the method returns before the timing entry or the request, so listeners
        // hear nothing for this call.
        if (!isNetworkAvailable) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("sample_dev", "没有网络,酷群开启定位失败");
            }
            return;
        }

        ApmRecorder.getInstance().onStart(ApmDataEnum.APM_TING_GET_LOCATION, -2L);

        // 实现定位的逻辑
        if (listener == null) {
            // The forwarder keeps a reference to the live list, not a copy, so it sees later
            // addListener and removeListener calls.
            listener = new LocationForwarder(listeners);
        }
        ModuleApiProvider.getBusinessApi().createLBSLocation().setListener(listener, "");
    }

    public void addListener(LocationListener locationListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A listener that equals one already registered is ignored, so it is notified once per
        // result even if added twice.
        if (!listeners.contains(locationListener)) {
            listeners.add(locationListener);
        }
    }

    public void removeListener(LocationListener locationListener) {
        if (listeners != null) {
            listeners.remove(locationListener);
        }
    }

    private static class LocationForwarder implements FilterParams.FilterListener {
        private List<LocationListener> listeners;

        public LocationForwarder(List<LocationListener> listeners) {
            this.listeners = listeners;
        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onApplied(FilterParams.FilterData t,int code) {
            if (listeners != null) {
                if (KgLog.isDebugEnabled()) {
                    KgLog.logDebugWithTag("devlog LocationListener", "onLocationChanged - 定位结束:" + t);
                }
                // 将定位信息传播给所有注册的监听器
                LocationInfo locationInfo = new LocationInfo(0, t);
                // The same LocationInfo object, built from 0 and the raw filter data, goes to each
                // listener in the order they were added.
                for (LocationListener listener : listeners) {
                    listener.onLocation(locationInfo);
                }
            }
        }
    }
}
