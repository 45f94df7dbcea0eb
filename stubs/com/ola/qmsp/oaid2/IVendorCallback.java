// Stand-in for the QMSP OAID SDK (com.ola.qmsp.oaid2.IVendorCallback).
package com.ola.qmsp.oaid2;

public interface IVendorCallback {
    void onResult(boolean isSupport, String vaid, String oaid);
}
