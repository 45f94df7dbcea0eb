package com.zaltatro.dorvatia.allinone.common.utils;

import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;

/**
 * The upload steps' common request parameters, as CommonRequestHelper adds them.
 */
public class RequestParamsUtils {

    public static void addCommonParams(RequestParams params) {
        CommonRequestHelper.addCommonParams(params);
    }
}
