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
        // The existing call factory becomes the delegate, so the rebuilt instance keeps its
        // original transport.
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
            // With no delegate this returns a null Call instead of throwing.
            if (this.delegate == null) {
                return null;
            }
            // Signing happens on every newCall, so each request is signed just before it is sent.
            Request signedRequest = signRequest(request);
            return delegate.newCall(signedRequest);
        }
    }

    /**
     * Retrofit.Builder with the module name, the host list and the signing flag of the kuqun
     * protocols. prepare() takes the base URL from the first host; build() signs every request when
     * the flag is set.
     */
    public static class Builder {
        private final Retrofit.Builder builder = new Retrofit.Builder();
        private String moduleName;
        private String[] urls;
        private boolean encryptEnabled;
        private Call.Factory callFactory;
        private boolean hasBaseUrl;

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
            builder.baseUrl(baseUrl);
            hasBaseUrl = true;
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
            if (!hasBaseUrl && urls != null && urls.length > 0) {
                HttpUrl url = HttpUrl.parse(urls[0]);
                if (url != null) {
                    builder.baseUrl(url.newBuilder().encodedPath("/").query(null).build());
                }
            }
            return this;
        }

        public Retrofit build() {
            Call.Factory factory = callFactory != null ? callFactory : new OkHttpClient();
            if (encryptEnabled) {
                factory = new SigningCallFactory(factory);
            }
            return builder.callFactory(factory).build();
        }
    }
}
