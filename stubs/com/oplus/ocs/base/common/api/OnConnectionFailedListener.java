// Stand-in for Oplus OCS base (com.oplus.ocs.base.common.api.OnConnectionFailedListener).
package com.oplus.ocs.base.common.api;

import com.oplus.ocs.base.common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
}
