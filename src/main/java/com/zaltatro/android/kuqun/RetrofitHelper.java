package com.zaltatro.android.kuqun;

import com.zaltatro.common.network.LurkSigner;

import okhttp3.Call;
import okhttp3.Request;

public class RetrofitHelper {


    public static retrofit2.s.a_2 createBuilder() {
        return new retrofit2.s.a_2();
    }

    public static retrofit2.s.a_2 createBuilderWithParams(String[] params) {
        retrofit2.s.a_2 builder = createBuilder();
        // The flag is decided from params[0] alone and applied before builder.a(params); null or
        // empty params skip it.
        applySigningFlag(builder, params);
        return builder.a(params);
    }

    private static void applySigningFlag(retrofit2.s.a_2 builder, String[] params) {
        if (params == null || params.length <= 0) {
            return;
        }
        String param = params[0];
        if (KuqunSsaHelper.isSsaUrl(param)) {
            builder.a(true);
        }
    }

    // Rebuilds the instance so that every request goes through signRequest first.
    public static retrofit2.s addSigningFactory(retrofit2.s retrofit) {
        // The existing call factory becomes the delegate, so the rebuilt instance keeps its
        // original transport.
        retrofit2.s.a_2 builder = retrofit.b();
        Call.Factory callFactory = retrofit.a();
        return builder.a(new SigningCallFactory(callFactory)).b();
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
}
