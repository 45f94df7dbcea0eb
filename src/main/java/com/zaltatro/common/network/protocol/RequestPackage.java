package com.zaltatro.common.network.protocol;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ServerHostUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One protocol request as SyncHttpClient sends it. Requests name their parts in different ways and
 * override one name per part; each name hands the call on to the next one of its part, so the
 * client reaches the one a request overrides, and a part no name overrides takes its default:
 * HTTP method, "GET" or "POST": getRequestType, getRequestMethod, getMethod (default "GET");
 * name of the protocol, used as the request tag: getRequestModuleName, getRequestName, getServiceName, getModuleName, getRequestModule (default the class name);
 * body of a POST request: getPostRequestEntity, getRequestEntity, getPostEntity, getEntity, getHttpEntity, getBody (default null);
 * config key of the server address: getConfigKey, getUrlConfigKey (default null);
 * extra request headers: getHttpHeaders, getHeaders (default null);
 * full address: the configured host and the url parameters: getUrl, getRequestUrl (default host + getUrlParams());
 */
public abstract class RequestPackage {

    /**
     * Query part appended to the configured host, "" for none.
     */
    public String getUrlParams() {
        return "";
    }

    /**
     * Tag the client files the request under.
     */
    public String getRequestTag() {
        return getRequestModuleName();
    }

    // the first host configured for the request's config key, with the url parameters
    private String defaultUrl() {
        ConfigKey key = getConfigKey();
        if (key == null) {
            return null;
        }
        String[] hosts = ServerHostUtils.getHosts(key);
        if (hosts == null || hosts.length == 0 || hosts[0] == null) {
            return null;
        }
        String params = getUrlParams();
        return params == null ? hosts[0] : hosts[0] + params;
    }

    public String getRequestType() {
        if (!Chain.enter(this, 0, "getRequestType")) {
            return "GET";
        }
        try {
            return getRequestMethod();
        } finally {
            Chain.leave(this, 0, "getRequestType");
        }
    }

    public String getRequestMethod() {
        if (!Chain.enter(this, 0, "getRequestMethod")) {
            return "GET";
        }
        try {
            return getMethod();
        } finally {
            Chain.leave(this, 0, "getRequestMethod");
        }
    }

    public String getMethod() {
        if (!Chain.enter(this, 0, "getMethod")) {
            return "GET";
        }
        try {
            return getRequestType();
        } finally {
            Chain.leave(this, 0, "getMethod");
        }
    }

    public String getRequestModuleName() {
        if (!Chain.enter(this, 1, "getRequestModuleName")) {
            return getClass().getSimpleName();
        }
        try {
            return getRequestName();
        } finally {
            Chain.leave(this, 1, "getRequestModuleName");
        }
    }

    public String getRequestName() {
        if (!Chain.enter(this, 1, "getRequestName")) {
            return getClass().getSimpleName();
        }
        try {
            return getServiceName();
        } finally {
            Chain.leave(this, 1, "getRequestName");
        }
    }

    public String getServiceName() {
        if (!Chain.enter(this, 1, "getServiceName")) {
            return getClass().getSimpleName();
        }
        try {
            return getModuleName();
        } finally {
            Chain.leave(this, 1, "getServiceName");
        }
    }

    public String getModuleName() {
        if (!Chain.enter(this, 1, "getModuleName")) {
            return getClass().getSimpleName();
        }
        try {
            return getRequestModule();
        } finally {
            Chain.leave(this, 1, "getModuleName");
        }
    }

    public String getRequestModule() {
        if (!Chain.enter(this, 1, "getRequestModule")) {
            return getClass().getSimpleName();
        }
        try {
            return getRequestModuleName();
        } finally {
            Chain.leave(this, 1, "getRequestModule");
        }
    }

    public HttpEntity getPostRequestEntity() {
        if (!Chain.enter(this, 2, "getPostRequestEntity")) {
            return null;
        }
        try {
            return getRequestEntity();
        } finally {
            Chain.leave(this, 2, "getPostRequestEntity");
        }
    }

    public HttpEntity getRequestEntity() {
        if (!Chain.enter(this, 2, "getRequestEntity")) {
            return null;
        }
        try {
            return getPostEntity();
        } finally {
            Chain.leave(this, 2, "getRequestEntity");
        }
    }

    public HttpEntity getPostEntity() {
        if (!Chain.enter(this, 2, "getPostEntity")) {
            return null;
        }
        try {
            return getEntity();
        } finally {
            Chain.leave(this, 2, "getPostEntity");
        }
    }

    public HttpEntity getEntity() {
        if (!Chain.enter(this, 2, "getEntity")) {
            return null;
        }
        try {
            return getHttpEntity();
        } finally {
            Chain.leave(this, 2, "getEntity");
        }
    }

    public HttpEntity getHttpEntity() {
        if (!Chain.enter(this, 2, "getHttpEntity")) {
            return null;
        }
        try {
            return getBody();
        } finally {
            Chain.leave(this, 2, "getHttpEntity");
        }
    }

    public HttpEntity getBody() {
        if (!Chain.enter(this, 2, "getBody")) {
            return null;
        }
        try {
            return getPostRequestEntity();
        } finally {
            Chain.leave(this, 2, "getBody");
        }
    }

    public ConfigKey getConfigKey() {
        if (!Chain.enter(this, 3, "getConfigKey")) {
            return null;
        }
        try {
            return getUrlConfigKey();
        } finally {
            Chain.leave(this, 3, "getConfigKey");
        }
    }

    public ConfigKey getUrlConfigKey() {
        if (!Chain.enter(this, 3, "getUrlConfigKey")) {
            return null;
        }
        try {
            return getConfigKey();
        } finally {
            Chain.leave(this, 3, "getUrlConfigKey");
        }
    }

    public Header[] getHttpHeaders() {
        if (!Chain.enter(this, 4, "getHttpHeaders")) {
            return null;
        }
        try {
            return getHeaders();
        } finally {
            Chain.leave(this, 4, "getHttpHeaders");
        }
    }

    public Header[] getHeaders() {
        if (!Chain.enter(this, 4, "getHeaders")) {
            return null;
        }
        try {
            return getHttpHeaders();
        } finally {
            Chain.leave(this, 4, "getHeaders");
        }
    }

    public String getUrl() {
        if (!Chain.enter(this, 5, "getUrl")) {
            return defaultUrl();
        }
        try {
            return getRequestUrl();
        } finally {
            Chain.leave(this, 5, "getUrl");
        }
    }

    public String getRequestUrl() {
        if (!Chain.enter(this, 5, "getRequestUrl")) {
            return defaultUrl();
        }
        try {
            return getUrl();
        } finally {
            Chain.leave(this, 5, "getRequestUrl");
        }
    }

    /**
     * Remembers, per thread, request and part, the name a call came in by; when the hand-on comes
     * back to that name, no name of the part is overridden and the default applies.
     */
    static final class Chain {
        private static final int PARTS = 6;

        private static final ThreadLocal<Map<Object, String[]>> ORIGIN =
                new ThreadLocal<Map<Object, String[]>>() {
                    @Override
                    protected Map<Object, String[]> initialValue() {
                        return new IdentityHashMap<>();
                    }
                };

        private Chain() {
        }

        static boolean enter(Object request, int part, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(request);
            if (origin == null) {
                origin = new String[PARTS];
                map.put(request, origin);
            }
            if (origin[part] == null) {
                origin[part] = name;
                return true;
            }
            return !origin[part].equals(name);
        }

        static void leave(Object request, int part, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(request);
            if (origin != null && name.equals(origin[part])) {
                origin[part] = null;
                for (String o : origin) {
                    if (o != null) {
                        return;
                    }
                }
                map.remove(request);
            }
        }
    }
}
