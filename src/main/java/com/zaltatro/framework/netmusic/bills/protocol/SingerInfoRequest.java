/*
 * Describes the singer info call for SyncHttpClient: it looks up its endpoint through
 * ConfigKeys.singerInfoKey, sends GET with no body and is tagged with the NetMusic module, while
 * SingerInfoApi supplies its params through setParams.
 */
package com.zaltatro.framework.netmusic.bills.protocol;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkTypes;
import com.zaltatro.common.network.protocol.ParamRequest;

import org.apache.http.HttpEntity;

/**
 * 获取歌手信息请求
 */
public class SingerInfoRequest extends ParamRequest implements NetworkTypes.RequestInterface {

    @Override
    public ConfigKey getConfigKey() {
        return ConfigKeys.singerInfoKey;
    }

    @Override
    public HttpEntity getBody() {
        return null;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public String getModuleName() {
        return "NetMusic";
    }
}
