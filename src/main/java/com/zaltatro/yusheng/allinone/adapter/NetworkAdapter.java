/*
 * Implements NetworkHost by checking connectivity, handing out HTTP request builders and a domain
 * agent, and running GET requests with string callbacks. isContextReady and isOnline both go
 * through checkNetworkType, which depends on the switch that isSecure reads from the cached app
 * config. isActivityReady uses the common NetworkUtils check instead. requestWithParams adapts
 * TextResponseHandler results to NetworkCallbacks, so callers see only the body on success or the
 * status and text on failure.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.dns.DomainIpAgent;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.HttpDomainAgent;
import com.zaltatro.yusheng.allinone.adapter.contract.NetworkHost;

import org.apache.http.Header;

public class NetworkAdapter implements NetworkHost {
    @Override
    public boolean isActivityReady(Activity activity) {
        // Unlike the two checks below, this defers to the common NetworkUtils check for the given
        // activity rather than to checkNetworkType.
        return NetworkUtils.checkNetworkWithToast(activity);
    }

    @Override
    public boolean isContextReady(Context context) {
        return checkNetworkType();
    }

    @Override
    public boolean isOnline() {
        return checkNetworkType();
    }

    @Override
    public boolean isSecure() {
        // Reads the switch from the cached config file; a missing key defaults to 1, so the check
        // counts as on unless the cache stores another value.
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.NETWORK_CHECK_SWITCH, 1) == 1;
    }


    @Override
    public RequestBuilder getAgentA() {
        // A, B and C return new builders from the factory's default, with-handler and encode
        // clients respectively.
        return HttpClientFactory.newDefaultClient();
    }

    @Override
    public RequestBuilder getAgentB() {
        return HttpClientFactory.newClientWithHandler();
    }

    @Override
    public RequestBuilder getAgentC() {
        return HttpClientFactory.newEncodeClient();
    }

    @Override
    public DomainIpAgent getHttpAgent() {
        // Creates a new HttpDomainAgent on each call, so no instance is shared.
        return new HttpDomainAgent();
    }

    @Override
    public int getRetryCount() {
        // Returns the factory's read timeout value as this count.
        return HttpClientFactory.getReadTimeout();
    }


    @Override
    public void requestWithParams(String url, RequestParams params, NetworkCallbacks.BaseStringCallback callback) {
        // The request runs with the application context rather than the caller's; the callback is
        // null-checked in both branches, so passing null drops the result.
        HttpRequestFacade.get(AppContext.getContext(), url, params, new TextResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String content) {
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable error) {
                if (callback != null) {
                    // Only the status code and the response text reach the caller; headers and the
                    // Throwable go no further.
                    callback.onFail(statusCode, responseString);
                }
            }
        });
    }

    @Override
    public boolean runIfReady(Context context, Runnable runnable) {
        return false;
    }

    /**
     * Type 0 always passes. With isSecure on, types 3 and 5 also pass. Example: type 3 passes with
     * the switch on and fails with it off. The facore NetworkUtils codes give 0 for wifi; they
     * have no 3 or 5, so a mobile network (1) does not pass.
     */
    public boolean checkNetworkType() {
        final int networkType = com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils.getNetworkType(AppContext.getContext());
        if (networkType == 0) {
            return true;
        }
        if (isSecure()) {
            return 3 == networkType || 5 == networkType;
        }
        return false;
    }

    @Override
    public void setNetworkMode(Context context, int type) {
    }
}
