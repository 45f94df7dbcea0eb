package com.zaltatro.dorvatia.common.base.livebase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.livebase.ExternalLaunchHelper;

/**
 * Hands a payment over to the external pay app (LiveBaseApi.getUPPayAssistEx): opens
 * scheme://authority in the app's package, with the pay parameters as the query. launchExternal
 * answers 0 when the app was started and -1 when no such app is installed; the payment's own
 * result comes back through the app, not here.
 */
public class UpPayAssistImpl implements ExternalLaunchHelper {

    private static final int LAUNCHED = 0;
    private static final int NOT_LAUNCHED = -1;

    private Context context;

    @Override
    public int launchExternal(Context context, String scheme, String authority, String pkg, String targetParam) {
        this.context = context;
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(authority);
        if (!TextUtils.isEmpty(targetParam)) {
            builder.encodedQuery(targetParam);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return LAUNCHED;
        } catch (ActivityNotFoundException e) {
            return NOT_LAUNCHED;
        }
    }

    /** Forgets the context of the last launch. */
    @Override
    public void release() {
        context = null;
    }
}
