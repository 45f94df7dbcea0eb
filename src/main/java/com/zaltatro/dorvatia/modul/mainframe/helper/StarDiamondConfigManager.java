/*
 * Process-wide cache of the star-diamond config. fetchConfig requests it and keeps the result, and
 * the flag getters read the cached copy.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.LiveViewerApi;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarDiamondConfigEntity;

/**
 * 星钻配置管理器，全局单例
 */
public class StarDiamondConfigManager {

    private StarDiamondConfigEntity config;

    public interface ConfigCallback {
        void onFinished();
    }

    /**
     * The instance is created on the first getInstance call, and class initialization ensures it
     * is created only once.
     */
    private static class SingletonHolder {
        private static StarDiamondConfigManager instance = new StarDiamondConfigManager();
    }

    public static StarDiamondConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 清除配置
     */
    public void clear() {
        config = null;
    }

    /**
     * 获取当前缓存的配置
     */
    public StarDiamondConfigEntity getConfig() {
        return config;
    }

    /**
     * 星钻功能是否开启
     */
    public boolean isDiamondOpen() {
        // Both flags stay false until a fetch succeeds and again after clear(); only the value 1
        // turns a flag on.
        return config != null && config.aOpen == 1;
    }

    /**
     * 是否启用首卡位
     */
    public boolean isFirstViewEnabled() {
        return config != null && config.firstView == 1;
    }

    /**
     * 请求星钻配置，成功或失败都会回调
     */
    public void fetchConfig(final ConfigCallback callback) {
        // A result replaces the cache only when the response, body and data are all present and
        // ret is 0. Any other success and every failure keep the previous config. A non-null
        // callback runs in both cases.
        LiveViewerApi.requestStarDiamondConfig(new ResponseCallback<PhpRetEntity<StarDiamondConfigEntity>>() {
                @Override
                public void onSuccess(NetResponse<PhpRetEntity<StarDiamondConfigEntity>> response) {
                    if (response != null && response.body != null && response.body.ret == 0 && response.body.data != null) {
                        StarDiamondConfigManager.this.config = response.body.data;
                    }
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onFailure(NetResponse<PhpRetEntity<StarDiamondConfigEntity>> response) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
        });
    }
}
