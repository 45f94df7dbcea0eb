package com.zaltatro.dorvatia.allinone.idauth.http;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;

/**
 * Starts the requests of the identity authentication flow: each is a form POST; the caller adds
 * its url, its interceptors and its params.
 */
public class RequestFactory {

    public static RequestBuilder create(Context context) {
        return new RequestBuilder(context).method("POST").formRequest();
    }
}
