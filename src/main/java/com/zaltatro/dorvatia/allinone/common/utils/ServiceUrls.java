package com.zaltatro.dorvatia.allinone.common.utils;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

/**
 * Service pages named by the server config, with the built-in page where the config names none.
 */
public class ServiceUrls {

    /** The customer service centre (客服中心), as the mine page opens it. */
    public static String getCustomerServiceUrl() {
        String url = ConfigManager.getInstance().getValue(ApiUrls.customerServiceUrlKey);
        return TextUtils.isEmpty(url) ? DefaultUrls.customerServiceUrl : url;
    }
}
