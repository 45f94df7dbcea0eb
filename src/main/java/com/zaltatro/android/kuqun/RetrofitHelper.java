/*
 * Builds Retrofit instances for the kuqun protocols, whose calls pass through layered Call.Factory
 * wrappers. SigningCallFactory signs each request with LurkSigner. EndpointCallFactory redirects a
 * request aimed at the bare base path to the path of the first host. createBuilderWithParams turns
 * signing on when the first host is an SSA URL, and addSigningFactory adds signing to an existing
 * Retrofit. When the base comes from the host list, the Builder needs prepare before build.
 */
package com.zaltatro.android.kuqun;

import com.zaltatro.common.network.LurkSigner;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitHelper {


    public static Builder createBuilder() {
        return new Builder();
    }

    public static Builder createBuilderWithParams(String[] params) {
        Builder builder = createBuilder();
        // The flag is decided from params[0] alone and applied before builder.setUrls(params); null or
        // empty params skip it.
        applySigningFlag(builder, params);
        return builder.setUrls(params);
    }

    private static void applySigningFlag(Builder builder, String[] params) {
        if (params == null || params.length <= 0) {
            return;
        }
        String param = params[0];
        if (KuqunSsaHelper.isSsaUrl(param)) {
            builder.setEncryptEnabled(true);
        }
    }

    // Rebuilds the instance so that every request goes through signRequest first.
    public static Retrofit addSigningFactory(Retrofit retrofit) {
        // newBuilder keeps the given instance's converters, adapters and base URL; only the call
        // factory is swapped for a signing wrapper around the old one.
        Retrofit.Builder builder = retrofit.newBuilder();
        Call.Factory callFactory = retrofit.callFactory();
        return builder.callFactory(new SigningCallFactory(callFactory)).build();
    }

    public static Request signRequest(Request request) {
        return LurkSigner.signRequest(request);
    }

    public static class SigningCallFactory implements Call.Factory {
        private Call.Factory delegate;

        public SigningCallFactory(Call.Factory factory) {
            this.delegate = factory;
        }

        @Override
        public Call newCall(Request request) {
            // With no delegate, newCall returns null instead of a call.
            if (this.delegate == null) {
                return null;
            }
            // Signing happens inside each newCall, just before the delegate builds the call.
            Request signedRequest = signRequest(request);
            return delegate.newCall(signedRequest);
        }
    }

    /** The "." methods of the kuqun interfaces ask for the first host URL itself, path and all. */
    public static class EndpointCallFactory implements Call.Factory {
        private final Call.Factory delegate;
        private final HttpUrl base;
        private final HttpUrl endpoint;

        public EndpointCallFactory(Call.Factory delegate, HttpUrl base, HttpUrl endpoint) {
            this.delegate = delegate;
            this.base = base;
            this.endpoint = endpoint;
        }

        @Override
        public Call newCall(Request request) {
            HttpUrl url = request.url();
            // Only a request whose encoded path equals the base's gets the endpoint's path; its
            // scheme, host and query stay. For example, with base path "/" and endpoint path
            // "/v1/list", a request to "/" with query "a=1" goes to "/v1/list?a=1". A request to
            // "/v2/x" passes unchanged.
            if (url.encodedPath().equals(base.encodedPath())) {
                request = request.newBuilder().url(url.newBuilder().encodedPath(endpoint.encodedPath()).build()).build();
            }
            return delegate.newCall(request);
        }
    }

    /**
     * Retrofit.Builder with the module name, the host list and the signing flag of the kuqun
     * protocols. prepare() takes the base URL from the first host; build() sends the "." methods to
     * that host URL and signs every request when the flag is set.
     */
    public static class Builder {
        private final Retrofit.Builder builder = new Retrofit.Builder();
        private String moduleName;
        private String[] urls;
        private boolean encryptEnabled;
        /**
         * If this stays null, build falls back to a new OkHttpClient.
         */
        private Call.Factory callFactory;
        private HttpUrl base;
        private HttpUrl endpoint;

        public Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public String getModuleName() {
            return moduleName;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public Builder callFactory(Call.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            // HttpUrl.get throws on a malformed URL. A base set here also stops prepare from
            // deriving one.
            base = HttpUrl.get(baseUrl);
            builder.baseUrl(base);
            return this;
        }

        public Builder setUrls(String[] urls) {
            this.urls = urls;
            return this;
        }

        public Builder setEncryptEnabled(boolean encryptEnabled) {
            this.encryptEnabled = encryptEnabled;
            return this;
        }

        public Builder prepare() {
            if (urls != null && urls.length > 0 && urls[0] != null) {
                // HttpUrl.parse returns null for a malformed first host. endpoint then stays null,
                // so there is neither a derived base nor a path rewrite.
                endpoint = HttpUrl.parse(urls[0]);
            }
            if (base == null && endpoint != null) {
                // The derived base keeps the scheme and host but has path "/" and no query, so
                // relative paths resolve against the host root.
                base = endpoint.newBuilder().encodedPath("/").query(null).build();
                builder.baseUrl(base);
            }
            return this;
        }

        public Retrofit build() {
            // Wrapping runs from the inside out, so the endpoint rewrite is the outermost layer
            // and runs first. Signing therefore sees the rewritten URL before the client sends it.
            Call.Factory factory = callFactory != null ? callFactory : new OkHttpClient();
            if (encryptEnabled) {
                factory = new SigningCallFactory(factory);
            }
            if (endpoint != null) {
                factory = new EndpointCallFactory(factory, base, endpoint);
            }
            // Retrofit's build throws when neither baseUrl nor prepare has set a base URL.
            return builder.callFactory(factory).build();
        }
    }
}
