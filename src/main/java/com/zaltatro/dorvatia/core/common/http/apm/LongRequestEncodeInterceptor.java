package com.zaltatro.dorvatia.core.common.http.apm;

import android.net.Uri;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

/**
 * For long requests: encoded like RequestEncodeInterceptor, but a POST carries the encoded value
 * in the URL query instead of its body.
 */
public class LongRequestEncodeInterceptor extends RequestEncodeInterceptor {
    @Override
    protected void encode(RequestInfo info) {
        super.encode(info);
        if (info.method != null && !"GET".equalsIgnoreCase(info.method) && info.url != null) {
            Object encoded = info.params.remove(RequestParams.KEY_ENCODED);
            info.url = Uri.parse(info.url).buildUpon()
                    .appendQueryParameter(RequestParams.KEY_ENCODED, String.valueOf(encoded))
                    .build().toString();
        }
    }
}
