/*
 * Builds request builders for the app's HTTP calls. newBaseBuilder sets up the transport: DNS
 * agent, retries, executor, a shared disk cache, the request limit and the timeouts. Each public
 * factory then adds a named chain of interceptors on top: a fixed APM, network, URL and cache-key
 * prefix, then one parameter or encode interceptor that differs per variant, then header and
 * response interceptors, plus a proxy interceptor outside release packages. The many alias methods
 * each return a fresh default builder. The static stats reporter, executor and disk cache are
 * shared by the builders made here, while most interceptors are created new for each builder.
 */
package com.zaltatro.dorvatia.core.common.http;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.adapter.AdapterEnv;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.agent.executor.RequestExecutor;
import com.zaltatro.dorvatia.allinone.base.net.service.cache.NetDiskCache;
import com.zaltatro.dorvatia.allinone.base.net.service.core.stats.StatsReporter;
import com.zaltatro.dorvatia.allinone.base.net.service.core.stats.impl.DefaultStatsReporter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.http.apm.AESEncryptInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.ApmInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.CacheKeyInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.ErrorCodeResponseInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.HeaderInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.LoginInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.LongRequestEncodeInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.LongRequestParaInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.NetWorkInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.ParaInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.ProxyInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.RequestEncodeInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.RequestParaInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.SignInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.UrlInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.VerifyCodeInterceptor;
import com.zaltatro.dorvatia.core.common.http.apm.VerifyCodeResponseInterceptor;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

public class HttpClientFactory {
    /**
     * One reporter instance is handed to every builder that calls setStatsReporter, so their
     * statistics all go to the same object. newProxyClient never sets it.
     */
    private static StatsReporter statsReporter = new DefaultStatsReporter();
    /**
     * Shared executor for the builders. It forwards each runnable to TaskExecutor, passing the
     * priority as the first argument as that API takes it.
     */
    private static RequestExecutor executor = new RequestExecutor() {
        @Override
        public void execute(Runnable runnable, int priority) {
            TaskExecutor.execute(priority, runnable);
        }
    };
    /**
     * Disk cache created once when the class is initialized, in the "faprotocol" cache directory,
     * with a size limit of 15 * 1024 * 1024 = 15,728,640. Every builder from newBaseBuilder shares
     * this one instance.
     */
    private static NetDiskCache cache = new NetDiskCache(
            CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().getApplication(), "faprotocol"), 15 * 1024 * 1024L);

    /**
     * Common transport for every factory except newProxyClient. It uses a new HttpDomainAgent, the
     * count from getRetryCount, the shared executor and cache, a max-requests value of 3, and read
     * and write timeouts of half the configured HTTP timeout each. These values are read when the
     * builder is made.
     */
    public static RequestBuilder newBaseBuilder() {
        return NetAgent.newBuilder(LiveBaseManager.getInstance().getApplication()).setCronetEnabled(isLowEndDevice())
                .setDnsAgent(newDnsResolver()).setRetryCount(getRetryCount()).setExecutor(getExecutor()).setCache(cache).setMaxRequests(3).setReadTimeout(getReadTimeout()).setWriteTimeout(getWriteTimeout());
    }

    /**
     * Each call builds a new builder with new interceptor instances (ApmInterceptor.INSTANCE
     * aside), so two callers never share one builder.
     */
    public static RequestBuilder newDefaultClient() {
        return buildBaseClient(false);
    }

    public static RequestBuilder newRequest() {
        return newDefaultClient();
    }

    public static RequestBuilder newBuilder() {
        return newDefaultClient();
    }

    public static RequestBuilder create() {
        return newDefaultClient();
    }

    // Other names callers use for the default client.
    public static RequestBuilder getInstance() { return newDefaultClient(); }
    public static RequestBuilder createRequest() { return newDefaultClient(); }
    public static RequestBuilder createDefaultRequest() { return newDefaultClient(); }
    public static RequestBuilder builder() { return newDefaultClient(); }
    public static RequestBuilder newClient() { return newDefaultClient(); }
    public static RequestBuilder defaultClient() { return newDefaultClient(); }
    public static RequestBuilder fxClient() { return newDefaultClient(); }
    public static RequestBuilder fxRequest() { return newDefaultClient(); }
    public static RequestBuilder soaRequest() { return newDefaultClient(); }
    public static RequestBuilder newUrlRequest() { return newDefaultClient(); }
    public static RequestBuilder forString() { return newDefaultClient(); }
    public static RequestBuilder forBytes() { return newDefaultClient(); }
    /**
     * The same default chain, with asJson applied to that fresh builder; the plain aliases above
     * add nothing at all.
     */
    public static RequestBuilder createJsonBuilder() { return newDefaultClient().asJson(); }
    /**
     * Sets the form-urlencoded content type on a fresh default builder.
     */
    public static RequestBuilder createFormBuilder() { return newDefaultClient().contentType("application/x-www-form-urlencoded"); }

    // Raw requests carry none of the parameter, header or response interceptors.
    public static RequestBuilder createRawRequest() { return newProxyClient(); }
    public static RequestBuilder newRawClient() { return newProxyClient(); }

    /**
     * Returns the full configured HTTP timeout, while the builders here use half of it for read
     * and half for write.
     */
    public static int getTimeout() {
        return FAConstant.getHttpTimeout();
    }

    public static RequestBuilder newLongClient() {
        return buildBaseClient(true);
    }

    private static RequestBuilder buildBaseClient(boolean isLong) {
        // Interceptors are registered in this order. ApmInterceptor.INSTANCE is a single shared
        // object, while the rest are created per builder. The long variant swaps only the
        // parameter interceptor.
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter).
                addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE).
                addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor()).
                addInterceptor("FxRequsetParaInterceptor", isLong ? new LongRequestParaInterceptor() : new RequestParaInterceptor()).
                addInterceptor("FxHeaderInterceptor", new HeaderInterceptor()).
                addInterceptor("FxErrorCodeResponseInterceptor", new ErrorCodeResponseInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeResponseInterceptor());
        // The proxy interceptor is added only outside release packages, and after all the others,
        // so it is last in the chain.
        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        // KeyResolver turns FxConfigKey hash keys into ConfigManager values; every other key
        // resolves to an empty string.
        builder.setKeyResolver(new KeyResolver());
        return builder;
    }

    public static RequestBuilder newProtocolClient() {
        // The default chain with AESEncryptInterceptor inserted between the cache-key and
        // parameter interceptors. This places encryption ahead of the parameter and header
        // interceptors in registration order.
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter).
                addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE).
                addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor()).
                addInterceptor("FxAESEncryptInterceptor", new AESEncryptInterceptor()).
                addInterceptor("FxRequsetParaInterceptor", new RequestParaInterceptor()).
                addInterceptor("FxHeaderInterceptor", new HeaderInterceptor()).
                addInterceptor("FxErrorCodeResponseInterceptor", new ErrorCodeResponseInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeResponseInterceptor());
        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder.setKeyResolver(new KeyResolver());
    }

    public static RequestBuilder newEncodeClient() {
        return buildEncodeClient(false);
    }

    public static RequestBuilder newEncodeLongClient() {
        return buildEncodeClient(true);
    }

    /**
     * In the encode chain the parameter slot holds an encode interceptor, long or regular. Unlike
     * the default chain, it has no ErrorCodeResponseInterceptor.
     */
    private static RequestBuilder buildEncodeClient(boolean isLong) {
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter)
                .addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE)
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor())
                .addInterceptor("FxRequsetEncodeInterceptor", isLong ? new LongRequestEncodeInterceptor() : new RequestEncodeInterceptor())
                .addInterceptor("FxHeaderInterceptor", new HeaderInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeResponseInterceptor());
        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder.setKeyResolver(new KeyResolver());
    }

    public static RequestBuilder newClientWithHandler() {

        // Builds the full default chain, then calls setKeyResolver again with a ProxyKeyResolver,
        // which also answers ConfigKey2 keys.
        return newDefaultClient().setKeyResolver(new ProxyKeyResolver());
    }

    public static RequestBuilder newEncodeWithHandler() {
        // Encode-chain counterpart of newClientWithHandler, with the same second setKeyResolver
        // call.
        return newEncodeClient().setKeyResolver(new ProxyKeyResolver());
    }

    public static RequestBuilder newParaClient() {
        // ParaInterceptor is registered under the same "FxRequsetParaInterceptor" name that the
        // other chains give their parameter interceptor. The rest matches the default chain.
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter)
                .addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE)
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor())
                .addInterceptor("FxRequsetParaInterceptor", new ParaInterceptor())
                .addInterceptor("FxHeaderInterceptor", new HeaderInterceptor())
                .addInterceptor("FxErrorCodeResponseInterceptor", new ErrorCodeResponseInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeResponseInterceptor());
        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder.setKeyResolver(new KeyResolver());
    }

    public static RequestBuilder newSignClient() {
        // Same as newParaClient except that SignInterceptor fills the parameter slot.
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter)
                .addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE)
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor())
                .addInterceptor("FxRequsetParaInterceptor", new SignInterceptor())
                .addInterceptor("FxHeaderInterceptor", new HeaderInterceptor())
                .addInterceptor("FxErrorCodeResponseInterceptor", new ErrorCodeResponseInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeResponseInterceptor());
        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder.setKeyResolver(new KeyResolver());
    }

    public static RequestBuilder newProxyClient() {
        // Bypasses newBaseBuilder, so no DNS agent, retry count, executor, cache, stats reporter
        // or key resolver is set. Only the APM and network interceptors are added, plus the proxy
        // one outside release packages. It still applies the device check, the max-requests value
        // of 3 and the half timeouts.
        RequestBuilder builder = NetAgent.newBuilder(LiveBaseManager.getInstance().getApplication()).setCronetEnabled(isLowEndDevice()).setMaxRequests(3).setReadTimeout(getReadTimeout()).setWriteTimeout(getWriteTimeout()).addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE).addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor());

        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder;
    }

    public static RequestBuilder newLoginClient() {
        // LoginInterceptor fills the parameter slot; otherwise this is the default chain.
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter)
                .addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE)
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor())
                .addInterceptor("FxRequsetParaInterceptor", new LoginInterceptor())
                .addInterceptor("FxHeaderInterceptor", new HeaderInterceptor())
                .addInterceptor("FxErrorCodeResponseInterceptor", new ErrorCodeResponseInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeResponseInterceptor());
        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder.setKeyResolver(new KeyResolver());
    }

    public static RequestBuilder newVerifyClient() {
        // An encode chain whose last response slot holds VerifyCodeInterceptor, registered under
        // the "FxVerifyCodeResponseInterceptor" name.
        RequestBuilder builder = newBaseBuilder()
                .setStatsReporter(statsReporter)
                .addInterceptor("FxApmInterceptor", ApmInterceptor.INSTANCE)
                .addInterceptor("FxNetWorkInterceptor", new NetWorkInterceptor())
                .addInterceptor("FxUrlInterceptor", new UrlInterceptor())
                .addInterceptor("FxCacheKeyInterceptor", new CacheKeyInterceptor())
                .addInterceptor("FxRequsetEncodeInterceptor", new RequestEncodeInterceptor())
                .addInterceptor("FxHeaderInterceptor", new HeaderInterceptor())
                .addInterceptor("FxVerifyCodeResponseInterceptor", new VerifyCodeInterceptor());

        if (!AdapterEnv.isReleasePackage()) {
            builder.addInterceptor("FxProxyIntetceptor", new ProxyInterceptor());
        }
        return builder.setKeyResolver(new KeyResolver());
    }

    private static HttpDomainAgent newDnsResolver() {
        // Each builder gets a new agent, but that agent's allowed-host set is static and shared by
        // all of them.
        return new HttpDomainAgent();
    }

    public static int getRetryCount() {
        // The count is 3 only when FAConstant.isCronetHit() and the device check both hold, and 2
        // otherwise. For example, a large-screen tablet always gets 2.
        if (FAConstant.isCronetHit() && isLowEndDevice()) {
            return 3;
        } else {
            return 2;
        }
    }

    public static RequestExecutor getExecutor() {
        return executor;
    }

    public static int getWriteTimeout() {
        // Integer division, so a configured timeout of 15 gives 7 and a timeout of 1 gives 0.
        return FAConstant.getHttpTimeout() / 2;
    }

    public static int getReadTimeout() {
        return FAConstant.getHttpTimeout() / 2;
    }

    /**
     * Whether the clients here can run request mode 3 (over Cronet): the same device check that
     * they pass to setCronetEnabled.
     */
    public static boolean isRequestModeSupported() {
        return isLowEndDevice();
    }

    public static boolean isLowEndDevice() {
        // The result is true only when all of these hold: the screen is not large; SDK_INT is
        // strictly above FAConstant.getMaxSystemVersionDisableCronet(); and neither the model nor
        // Build.MANUFACTURER contains either of two fixed substrings, compared in lower case. A
        // null model or manufacturer counts as no match. For example, with a configured maximum of
        // 28, SDK 28 gives false.
        String model = DeviceUtils.getModel();
        boolean isLowDevice = !isLargeScreen(LiveBaseManager.getInstance().getApplication()) && Build.VERSION.SDK_INT > FAConstant.getMaxSystemVersionDisableCronet()
                && (model == null || !model.toLowerCase().contains("cmcc"))
                && (Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains("cmcc"))
                && (model == null || !model.toLowerCase().contains("a100t004"))
                && (Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains("a100t004"));
        return isLowDevice;
    }

    private static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout, so LARGE and XLARGE screens count as large, while
        // SMALL, NORMAL and undefined sizes do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
