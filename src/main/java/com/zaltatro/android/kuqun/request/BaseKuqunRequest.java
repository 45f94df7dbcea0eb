/*
 * Resolves a request's address from the inherited URL when it is non-empty, otherwise from
 * getPath(), then passes it through KuqunUtilsCommon.replaceHost.
 */
package com.zaltatro.android.kuqun.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.network.protocol.ProtocolBase;

public abstract class BaseKuqunRequest extends ProtocolBase {

    @Override
    public String getUrl() {
        String rawUrl = super.getUrl();
        return KuqunUtilsCommon.replaceHost(TextUtils.isEmpty(rawUrl) ? getPath() : rawUrl);
    }

    protected abstract String getPath();

}
