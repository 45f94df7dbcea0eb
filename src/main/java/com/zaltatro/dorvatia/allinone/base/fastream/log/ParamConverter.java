/*
 * Copies preload and proxy settings field by field into the common player's parameter types. Each
 * call returns a new object; the two source types themselves are not changed.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.log;

import com.zaltatro.dorvatia.allinone.common.player.HttpProxyParam;
import com.zaltatro.dorvatia.allinone.common.player.PreloadInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.PreloadConfig;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.ProxyConfig;

public  class ParamConverter {

    /**
     * There is no null check here, unlike toHttpProxyParam, so a null preloadConfig throws a
     * NullPointerException.
     */
    public static PreloadInfo toPreloadInfo(PreloadConfig preloadConfig){
        PreloadInfo preloadInfo = new PreloadInfo();
        preloadInfo.sid = preloadConfig.sid;
        preloadInfo.domain = preloadConfig.domain;
        // The target field is spelled poolsize where the source uses poolSize.
        preloadInfo.poolsize = preloadConfig.poolSize;
        preloadInfo.bgTimeOut = preloadConfig.bgTimeOut;
        preloadInfo.liveTime = preloadConfig.liveTime;
        preloadInfo.pingInterval = preloadConfig.pingInterval;
        preloadInfo.onOff = preloadConfig.onOff;
        return preloadInfo;
    }

    public static HttpProxyParam toHttpProxyParam(ProxyConfig proxyConfig){
        // A null proxyConfig yields null rather than an empty parameter object, so callers must
        // handle null.
        if(proxyConfig != null) {
            HttpProxyParam httpProxyParam = new HttpProxyParam();
            httpProxyParam.proxyType = proxyConfig.proxyType;
            httpProxyParam.spid = proxyConfig.spid;
            httpProxyParam.spkey = proxyConfig.spkey;
            httpProxyParam.host = proxyConfig.host;
            httpProxyParam.phoneNub = proxyConfig.phoneNub;
            httpProxyParam.userAgent = proxyConfig.userAgent;
            httpProxyParam.imsi = proxyConfig.imsi;
            httpProxyParam.proxyIP = proxyConfig.proxyIP;
            httpProxyParam.proxyPort = proxyConfig.proxyPort;
            return httpProxyParam;
        }
        return null;
    }

}
