// Stand-in for the CMIC one-tap login SDK (com.cmic.sso.sdk.auth.TokenListener).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
