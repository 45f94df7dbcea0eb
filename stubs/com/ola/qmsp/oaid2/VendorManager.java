// Stand-in for the QMSP OAID SDK (com.ola.qmsp.oaid2.VendorManager): no vendor OAID service here, so it answers unsupported.
package com.ola.qmsp.oaid2;

import android.content.Context;

public class VendorManager {
    public int getVendorInfo(Context context, IVendorCallback callback) {
        if (callback != null) {
            callback.onResult(false, "", "");
        }
        return 0;
    }
}
