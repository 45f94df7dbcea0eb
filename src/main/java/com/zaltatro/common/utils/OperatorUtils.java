/*
 * Classifies SIM operator codes by prefix and picks one operator code from the OperatorInfo that
 * ProxyManager supplies, for single-SIM and dual-SIM cases. For dual SIM it prefers a slot with a
 * non-empty flag, then a code that passes isUnicomOrTelecom, and among those a code equal to a
 * value stored through SpUtils. Any failure while choosing leaves the result empty or at the value
 * reached so far.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

import com.zaltatro.common.utils.entity.OperatorInfo;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.proxy.chinanet.ChinanetSpKeys;
import com.zaltatro.dorvatia.proxy.unicom.UnicomSpKeys;

public class OperatorUtils {

    /**
     * 判断是否为联通号段
     *
     * @param simOperator sim卡的号段
     * @return true 联通 false 非联通
     */
    public static boolean isUnicom(String simOperator) {
        // startsWith means a longer code such as "460011" also matches; an empty or null string
        // never matches.
        return !TextUtils.isEmpty(simOperator) && (simOperator.startsWith("46001") || simOperator.startsWith("46006") || simOperator.startsWith("46009"));
    }

    /**
     * 是否为电信号段
     */
    public static boolean isTelecom(String simOperator) {
        return !TextUtils.isEmpty(simOperator) && (simOperator.startsWith("46003") || simOperator.startsWith("46005")
                || simOperator.startsWith("20404") || simOperator.startsWith("46011"));
    }


    /**
     * 获取运营商号段
     */
    public static String getOperatorName() {
        String result = "";
        // Exceptions from ProxyManager or OperatorInfo are swallowed, and the value reached so far
        // (empty by default) is returned.
        try {
            OperatorInfo operatorInfo = ProxyManager.getInstance().getOperatorInfo();
            if (operatorInfo != null) {
                // Sim type 0 yields an empty result; 1 takes the primary operator and falls back
                // to the secondary when the primary is empty; any other value takes the dual-SIM
                // path below.
                if (operatorInfo.getSimType() == 0) {
                    result = "";
                } else if (operatorInfo.getSimType() == 1) {
                    result = operatorInfo.getPrimaryOperator();
                    if (TextUtils.isEmpty(result)) {
                        result = operatorInfo.getSecondaryOperator();
                    }
                }
                else {
                    String primary = operatorInfo.getPrimaryOperator();
                    String secondary = operatorInfo.getSecondaryOperator();
                    String primaryFlag = operatorInfo.getPrimaryFlag();
                    String secondaryFlag = operatorInfo.getSecondaryFlag();
                    // A non-empty flag returns that slot's operator at once, checking the primary
                    // flag first, even if that operator string is empty.
                    if (!TextUtils.isEmpty(primaryFlag)) {
                        return primary;
                    } else if (!TextUtils.isEmpty(secondaryFlag)) {
                        return secondary;
                    }
                    // If both slots pass isUnicomOrTelecom, the one matching isSpecialOperator
                    // wins (primary first), otherwise the primary; if only one passes, that one;
                    // if neither passes, the primary. Example: primary "46000" and secondary
                    // "46001" give "46001".
                    if (isUnicomOrTelecom(primary) && isUnicomOrTelecom(secondary)) {
                        if (isSpecialOperator(primary)) {
                            result = primary;
                        } else if (isSpecialOperator(secondary)) {
                            result = secondary;
                        } else {
                            result = primary;
                        }
                    } else if (isUnicomOrTelecom(primary) && !isUnicomOrTelecom(secondary)) {
                        result = primary;
                    } else if (!isUnicomOrTelecom(primary) && isUnicomOrTelecom(secondary)) {
                        result = secondary;
                    } else {
                        result = primary;
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }


    public static boolean isUnicomOrTelecom(String operator) {
        if (!TextUtils.isEmpty(operator) && isTelecom(operator)) {
            return true;
        }
        if (!TextUtils.isEmpty(operator) && isUnicom(operator)) {
            return true;
        }
        return false;
    }

    public static boolean isSpecialOperator(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        if (isChinanetOperator(operator)) {
            return true;
        }
        if (isProxyCarrier(operator)) {
            return true;
        }
        return false;
    }

    /**
     * Only a code that passes isTelecom and equals the value stored under
     * ChinanetSpKeys.CHINANET_OPERATOR counts.
     */
    public static boolean isChinanetOperator(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        if (isTelecom(operator)) {
            String op = SpUtils.getValue(DorvatiaRouter.getApplication(), ChinanetSpKeys.CHINANET_OPERATOR, "");
            return operator.equals(op);
        }
        return false;
    }

    public static boolean isProxyCarrier(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        // Same pattern as isChinanetOperator, for codes passing isUnicom, compared with the value
        // stored under UnicomSpKeys.UNICOM_OPERATOR.
        if (isUnicom(operator)) {
            String op = SpUtils.getValue(DorvatiaRouter.getApplication(), UnicomSpKeys.UNICOM_OPERATOR, "");
            return operator.equals(op);
        }
        return false;
    }

}
