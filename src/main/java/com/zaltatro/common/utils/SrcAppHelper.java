package com.zaltatro.common.utils;

import com.zaltatro.android.kuqun.support.KuqunFacade;

/**
 * The id of the app a request comes from (the host app's id), as the share requests send it.
 */
public class SrcAppHelper {

    public static int getSrcAppId() {
        return KuqunFacade.getAppId();
    }
}
