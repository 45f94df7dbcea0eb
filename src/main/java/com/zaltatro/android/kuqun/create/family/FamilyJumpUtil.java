/*
 * Opens the family-ID entry page through KuqunNavigationUtils, passing source, family ID, add-ons
 * and operating type on unchanged; the kuqunKBean value is only written to the debug log.
 */
package com.zaltatro.android.kuqun.create.family;

import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.utils.KgLog;

public class FamilyJumpUtil {

    public static void jumpToFamilyIdFragment(long kuqunKBean, BaseFragment fragment, int sourceFrom, int familyID, String addOns, int operatingType) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog KuqunCheckKBeanUtil",
                    "jumpToFamilyIDFragment - 剩余唱币:" + kuqunKBean);
        }
        KuqunNavigationUtils.openFamilyIDWrite(fragment, sourceFrom, familyID, addOns, operatingType);
    }
}
