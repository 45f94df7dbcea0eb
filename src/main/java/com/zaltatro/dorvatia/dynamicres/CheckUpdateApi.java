/*
 * Asks the static-config service whether dynamic resources changed for the given index hash, and
 * hands the parsed ZipNode tree to the callback. The request sends the app version code (or 1 when
 * test dynamic resources are on), the hash, the platform and a business id. The answer arrives
 * asynchronously through ObjectCallback. Every failure, network errors included, reaches the
 * callback as a null node, so callers must read null as having no update information.
 */
package com.zaltatro.dorvatia.dynamicres;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.net.service.http.request.config.RequestConfig;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.apm.NetWorkInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.ProxyInterceptor;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.util.ArrayList;
import java.util.List;

public class CheckUpdateApi {
    public interface UpdateCallback {
        void onResult(ZipNode node);
    }

    public static void checkUpdate(String indexHash, final UpdateCallback callback) {
        // Both interceptors are registered under fixed names before the URL and parameters are
        // set. build() then produces the request that execute runs asynchronously.
        HttpClientFactory.newBaseBuilder()
                .setRequestConfig(new RequestConfig())
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxProxyIntetceptor", new ProxyInterceptor())
                .setUrl("https://service.example/platform_business_service/static_config/queryConfig")
                .addParam("version", LiveBaseManager.getInstance().isTestDynamicRes() ? 1 : LiveBaseManager.getInstance().getVersionCode())
                .addParam("hash", indexHash)
                .addParam("platform", AppConfig.getLegacyVersion())
                .addParam("std_bid", AppConfig.getZeroValue())
                .build()
                .execute(new ObjectCallback<ZipNode>() {
                    @Override
                    public void onSuccess(ZipNode entity) {
                        handleNode(entity);
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        Log.d("DynamicRes", "check update: " + message);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors are routed into onFail with code -1, so the callback also
                        // receives null for them.
                        onFail(-1, "网络异常");
                    }

                    // With a null callback, success and failure are both silent.
                    private void handleNode(ZipNode node) {
                        if (callback != null) {
                            callback.onResult(node);
                        }
                    }
                });
    }

    /**
     * One node of the response. The root's hashStr becomes the new index hash, and innerConfigList
     * holds the individual zip packages, each with its file name, URL, content hash and priority.
     */
    public static class ZipNode implements BaseEntity {
        public int state; //1：更新，2：无更新，3：QPS限制
        public String hashStr = "";
        public String fileName = "";
        public String fileUrl = "";
        public int priority; //优先级
        public int platform;
        public int version;
        public long fileSize;
        /**
         * Starts empty; sortZipList still checks for null in case the parsed response sets it to
         * null.
         */
        public List<ZipNode> innerConfigList = new ArrayList<>(0);
    }
}
