/*
 * Builds the resource update call: requestResUpdate passes the current version and a 0/1 limit
 * flag, fillParams puts them under "res_version" and "is_limit", and getUrl returns a fixed
 * endpoint whatever configKey is given.
 */
package com.zaltatro.android.kuqun.kuqunchat.giftcombo;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;

import java.util.Hashtable;

public class ResUpdateRequest extends PkBaseRequest {

    @Override
    protected ConfigKey getConfigKey(Object... values) {
        return KuqunConfigKeys.RES_UPDATE_URL;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... values) {
        params.put("res_version", values[0]);
        params.put("is_limit", values[1]);
    }

    public EmotionResult requestResUpdate(int resVersion, boolean isLimit) {
        // Signing is switched off before each execute.
        useSecureSign = false;
        return this.execute(resVersion, isLimit ? 1 : 0);
    }

    @Override
    protected String getMethodName() {
        return "KuqunResUpdate";
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        return "https://api.example/api/v3/source/list";
    }
}
