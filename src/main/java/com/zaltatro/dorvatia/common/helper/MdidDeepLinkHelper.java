package com.zaltatro.dorvatia.common.helper;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.oaid.OaidStrategy;

/**
 * Deep-link actions that are reported with the device's MSA id (oaid): the id is fetched first,
 * then the action is reported with it (an empty id when the device has none).
 */
public class MdidDeepLinkHelper {

    private static final MdidDeepLinkHelper INSTANCE = new MdidDeepLinkHelper();

    public static MdidDeepLinkHelper getInstance() {
        return INSTANCE;
    }

    public void startAction(final int action) {
        OaidHelper.getInstance().fetchOaid(new OaidStrategy.OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                report(action, oaid);
            }

            @Override
            public void onFailure(String message, int errCode) {
                report(action, "");
            }
        });
    }

    private void report(int action, String oaid) {
        BiStatistics.onEvent("fx_mdid_deeplink_action", String.valueOf(action), oaid == null ? "" : oaid);
    }
}
