/*
 * Reports login-page events (show, gift jump, login click, login success, close) to BiStatistics,
 * with each event's parameters flattened to a string by mapToJson. Two static fields carry page
 * state between calls. A page show or gift jump records the page type, and a page show records the
 * entry source. Later click, success and close events read those stored values.
 * logLoginSuccessDetail clears the entry source afterwards, so only events after the next page
 * show carry a new one.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

import java.util.HashMap;
import java.util.Map;

public class LoginStatistics {
    /**
     * Shared by all callers; set by logPageShowFull and reset to 0 after a login success.
     */
    private static int enterFrom = 0;
    private static int pgType = 0;

    public static void setPgType(int type) {
        pgType = type;
    }

    public static void setEnterFrom(int from) {
        enterFrom = from;
    }

    public static void logPageShow(Context context, int type, int from) {
        // Reuses the stored entry source and passes from on as the is_agree_guide value. Example:
        // after a show with enterFrom 3, logPageShow(c, 1, 1) reports pg_type 1, enter_from 3 and
        // is_agree_guide 1.
        logPageShowWithGift(context, type, enterFrom, from);
    }

    /**
     * Reports without gift fields, since isGift is passed on as false with giftId 0.
     */
    public static void logPageShowWithGift(Context c, int pgType, int enterFrom, int isAgreeGuide) {
        logPageShowWithAgree(c, pgType, enterFrom, false, 0, isAgreeGuide);
    }

    public static void logPageShowWithAgree(Context c, int pgType, int enterFrom, boolean isGift, int giftId, int isAgreeGuide) {
        // Passes an empty gift name.
        logPageShowFull(c, pgType, enterFrom, isGift, giftId, "", isAgreeGuide);
    }

    /**
     * Stores type and from before building the event, so later click, success and close events
     * reuse them. gift_id is included only when isReceiveGift is true.
     */
    public static void logPageShowFull(Context context, int type, int from, boolean isReceiveGift, int giftId, String giftName, int isAgreeGuide) {
        setPgType(type);
        setEnterFrom(from);
        Map<String, String> params = new HashMap();
        params.put("pg_type", "" + type);
        params.put("enter_from", "" + from);
        if (isReceiveGift) {
            params.put("is_gift", "1");
            params.put("gift_id", "" + giftId);
        }
        params.put("is_agree_guide", "" + isAgreeGuide);
        BiStatistics.onEvent(context, "fx_loginpg_show", giftName, "", mapToJson(params));
    }

    /**
     * Updates the stored page type but keeps the stored entry source.
     */
    public static void logGiftJump(Context c, int pgType, int giftId) {
        setPgType(pgType);
        Map<String, String> params = new HashMap();
        params.put("pg_type", "" + pgType);
        params.put("enter_from", "" + enterFrom);
        params.put("is_gift", "1");
        params.put("gift_id", "" + giftId);
        BiStatistics.onEvent(c, "fx_loginpg_jump", "", "", mapToJson(params));
    }

    public static void logLoginSuccess(Context context, int from) {
        logLoginSuccessDetail(context, from, false, 0);
    }

    public static void logLoginSuccessDetail(Context context, int from, boolean isReceiveGift, int giftId) {
        Map<String, String> params = new HashMap();
        params.put("pg_type", "" + pgType);
        params.put("enter_from", "" + enterFrom);
        params.put("login_type", "" + from);
        if (isReceiveGift) {
            params.put("is_gift", "1");
            params.put("gift_id", "" + giftId);
        }
        BiStatistics.onEvent(context, "fx_loginpg_login_success", "", "", mapToJson(params));
        // Cleared after the event is sent, so events that follow a success report enter_from 0
        // until another page show sets it.
        setEnterFrom(0);
    }

    public static void logLoginClick(Context c, int type) {
        logLoginClickDetail(c, type, false, 0);
    }

    public static void logLoginClickDetail(Context c, int type, boolean isReceiveGift, int giftId) {
        Map<String, String> params = new HashMap();
        params.put("pg_type", "" + pgType);
        params.put("login_type", "" + type);
        params.put("enter_from", "" + enterFrom);
        if (isReceiveGift) {
            params.put("is_gift", "1");
            params.put("gift_id", "" + giftId);
        }
        String json = mapToJson(params);
        AppLog.debug("jdoe_login_click", json);
        BiStatistics.onEvent(c, "fx_loginpg_login_click", "", "", json);
    }

    public static void logPageClose(Context context) {
        // Closes against the page type stored by the last page show or gift jump.
        logPageCloseAt(context, pgType);
    }

    /**
     * Uses the given type without storing it, unlike the page-show methods.
     */
    public static void logPageCloseAt(Context c, int type) {
        logPageCloseDetail(c, type, false, 0);
    }

    public static void logPageCloseDetail(Context c, int type, boolean isReceiveGift, int giftId) {
        Map<String, String> params = new HashMap();
        params.put("pg_type", "" + type);
        params.put("enter_from", "" + enterFrom);
        if (isReceiveGift) {
            params.put("is_gift", "1");
            params.put("gift_id", "" + giftId);
        }
        BiStatistics.onEvent(c, "fx_loginpg_close", "", "", mapToJson(params));
    }

    public static int getEnterFrom() {
        return enterFrom;
    }

    /**
     * Each quote is written with a backslash before it, so {pg_type=1} becomes the literal text
     * {\"pg_type\":\"1\"}, and the comma after the last pair is removed. Pairs follow HashMap
     * iteration order, not insertion order. A null or empty map gives {}.
     */
    public static String mapToJson(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            return "{}";
        }
        StringBuilder json = new StringBuilder();
        json.append("{");
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String k = entry.getKey();
                json.append("\\\"");
                json.append(k);
                json.append("\\\":");
                json.append("\\\"");
                json.append(entry.getValue());
                json.append("\\\",");
            }
            json.deleteCharAt(json.length() - 1);
        } catch (Exception e) {
        }
        json.append("}");
        return json.toString();
    }
}
