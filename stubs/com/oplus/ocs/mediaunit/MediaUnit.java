// Stand-in for Oplus OCS media unit (com.oplus.ocs.mediaunit.MediaUnit).
package com.oplus.ocs.mediaunit;

import android.content.Context;

public final class MediaUnit {
    private static MediaUnitClient sClient;

    private MediaUnit() {
    }

    public static synchronized MediaUnitClient getMediaUnitClient(Context context) {
        if (sClient == null) {
            sClient = new MediaUnitClient(context);
        }
        return sClient;
    }
}
