/*
 * Thin static layer over ZegoServiceUtil: each method turns one request into a numbered
 * onZegoOrder call, a getZegoIntByOrder or getZegoStrByOrder query, or one direct service call.
 * Booleans are packed as 1 or 0 in one of the number slots, and richer data goes in a Bundle.
 * Query helpers count a result as true only when it equals 1.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Bundle;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.zego.kuqun.ZegoServiceUtil;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.KgLog;

public class ZegoOrderHelper extends ZegoServiceUtil {
    /**
     * The first four senders are package-private, so only this package can call them.
     */
    static void sendZegoOrder20(int order20, String param) {
        onZegoOrder(20, 0L, order20, param);
    }
    static void sendZegoOrder21(Bundle bundle) {
        onZegoOrder(21, 0L, bundle);
    }
    static void sendZegoOrder22(Bundle data) {
        onZegoOrder(22, 0L, data);
    }
    static void sendZegoOrder24(Bundle data) {
        onZegoOrder(24, 0L, data);
    }
    static boolean isZegoOrder6Active(int type) {
        // Query 6 with the type as first number and empty text.
        return getZegoIntByOrder(6, type, 0, "") == 1;
    }
    public static void sendZegoOrder27(boolean order27) {
        // The flag goes in the first number as 1 or 0.
        onZegoOrder(27, (order27) ? 1 : 0, 0, null);
    }
    public static boolean isZegoOrder12Active(int type) {
        // Query 12 with null text.
        return getZegoIntByOrder(12, type, 0, null) == 1;
    }
    public static void sendZegoOrder26(long order26) {
        Bundle bundle = new Bundle();
        // The id is stored under "liveCaptainId" and sent as bundle order 26.
        bundle.putLong("liveCaptainId", order26);
        onZegoOrder(26, 0L, bundle);
    }
    public static void sendZegoOrder28(int order28) {
        // The first number comes from the cached config, falling back to 80 when the key is
        // absent. order28 goes in the second.
        onZegoOrder(28, AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.ZEGO_ORDER_28_VALUE, 80), order28, null);
    }
    public static void sendZegoOrder32(long isKuqunJudgeZego) {
        // The long is passed through as the first number.
        onZegoOrder(32, isKuqunJudgeZego, 0, null);
    }
    public static void sendZegoOrder33(boolean open) {
        onZegoOrder(33, (open) ? 1 : 0, 0, null);
    }
    public static void sendZegoOrder1(int order1, int mode) {
        onZegoOrder(1, order1, mode, null);
    }
    public static void sendZegoOrder4(boolean is4, int whoMuteMe) {
        // The flag goes in the first number as 1 or 0, and whoMuteMe in the second.
        onZegoOrder(4, (is4 ? 1 : 0), whoMuteMe, null);
    }
    public static String getZegoStrOrder4() {
        return getZegoStrByOrder(4, 0, 0, "");
    }
    public static void setChorusVolume(float value) {
        // Nothing happens unless the service is initialised and bound. Failures are logged under
        // "torahlog".
        if (checkZegoInitAndServiceBinded()) {
            try {
                sService.setChorusPlayVolume(value);
            } catch (Exception e1) {
                KgLog.logThrowable("torahlog", e1);
            }
        }
    }
    public static String getZegoStrOrder5() {
        return getZegoStrByOrder(5, 0, 0, "");
    }
    public static int getZegoIntOrder1(String type) {
        // The type travels as text, and both numbers are 0.
        return getZegoIntByOrder(1, 0, 0, type);
    }
    public static int sendZegoOrder29(boolean isHeadset) {
        // Order 29 with 1 in the first number. sendZegoOrder29L sends 0 there. Both return the
        // service's int answer.
        return onZegoOrder(29, 1, (isHeadset) ? 1 : 0, null);
    }
    public static int sendZegoOrder29L(boolean isHeadset) {
        return onZegoOrder(29, 0, (isHeadset) ? 1 : 0, null);
    }
    public static boolean isZegoOrder31Active() {
        // Reads onZegoOrder's return value rather than going through getZegoIntByOrder.
        return onZegoOrder(31, 0, 0, null) == 1;
    }
}
