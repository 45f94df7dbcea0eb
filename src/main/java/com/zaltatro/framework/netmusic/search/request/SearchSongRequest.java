package com.zaltatro.framework.netmusic.search.request;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkTypes;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.network.protocol.ParamRequest;

import org.apache.http.HttpEntity;

/**
 * 歌曲搜索请求
 */
public class SearchSongRequest extends ParamRequest implements NetworkTypes.RequestInterface {

    /** Used while the search key (listen.searchmodule.complex.song) has no configured host. */
    private static final String DEFAULT_URL = "https://search.example/kugroup/search/song";

    @Override
    public ConfigKey getConfigKey() {
        return ConfigKeys.g;
    }

    /**
     * The host alone: SyncHttpClient hands the parameters to the request builder, which adds them
     * to the query of a GET.
     */
    @Override
    public String getUrl() {
        return ServerHostUtils.getHostsOrDefault(getConfigKey(), DEFAULT_URL)[0];
    }

    /**
     * No body is sent; as a GET, its values are set through setParams by SearchSongProtocol.
     */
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
