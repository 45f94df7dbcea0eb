// Stand-in for Oplus OCS media unit (com.oplus.ocs.mediaunit.MediaUnitClient): the OCS service is not on this device, so connecting fails.
package com.oplus.ocs.mediaunit;

import android.content.Context;

import com.oplus.ocs.base.common.ConnectionResult;
import com.oplus.ocs.base.common.api.OnConnectionFailedListener;
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener;

public class MediaUnitClient {
    private final Context context;
    private boolean loopback;

    MediaUnitClient(Context context) {
        this.context = context;
    }

    public MediaUnitClient addOnConnectionFailedListener(OnConnectionFailedListener listener) {
        if (listener != null) {
            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
        return this;
    }

    public MediaUnitClient addOnConnectionSucceedListener(OnConnectionSucceedListener listener) {
        return this;
    }

    public int requestAudioLoopback() {
        loopback = true;
        return 0;
    }

    public int abandonAudioLoopback() {
        loopback = false;
        return 0;
    }
}
