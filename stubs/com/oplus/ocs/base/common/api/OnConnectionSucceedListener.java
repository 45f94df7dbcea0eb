// Stand-in for Oplus OCS base (com.oplus.ocs.base.common.api.OnConnectionSucceedListener).
package com.oplus.ocs.base.common.api;

public interface OnConnectionSucceedListener {
    void onConnectionSucceed();
}
