package com.zaltatro.dorvatia.pro.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.pro.ProHttpConfig;

/**
 * Base of the protocol classes: keeps the context they were made with and whether the next
 * request goes to the CDN (a GET) instead of the service (a POST).
 */
public class ProBaseHelper {

    protected final Context mContext;
    protected boolean useCdn;

    public ProBaseHelper(Context context) {
        this.mContext = context;
    }

    public void setUseCdn(boolean useCdn) {
        this.useCdn = useCdn;
    }

    /** Whether url addresses a CDN path ("/cdn/" in its path), which is only read with GET. */
    protected boolean isCdnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.contains("/cdn/");
    }

    /** Whether the request goes out with the pro (member) service settings of the signed-in user. */
    protected boolean isSupported() {
        return ProHttpConfig.enabled;
    }
}
