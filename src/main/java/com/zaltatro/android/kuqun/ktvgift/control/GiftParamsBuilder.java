/*
 * Builds JSON request parameters for gift sends. Each builder starts from GroupStatusManager's
 * user info JSON, or the entity's base JSON for money params, and adds spec, gift_mode, target and
 * glamour fields according to the entity's flags. Exceptions while filling are logged or printed,
 * and the partly filled object is still returned.
 */
package com.zaltatro.android.kuqun.ktvgift.control;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftParamsBuilder {
    /**
     * Special gifts get spec 2 and skip sum and seq; otherwise spec type 1 adds sum from getTotal,
     * seq and spec 1. Multi-target sends carry targetids and send_all and never glamour.
     * Single-target glamour sends carry glamour as rate times total, so rate 2 and total 10 give
     * 20.
     */
    public static JSONObject buildGiftParams(GiftComboInfo entity) {
        JSONObject params = GroupStatusManager.getInstance().getUserInfoJson();
        try {
            if (entity.isSpecial()) {
                params.put("spec", 2);
            } else if (entity.getSpecType() == 1) {
                params.put("sum", entity.getTotal());
                params.put("seq", entity.getSeq());
                params.put("spec", 1);
            }
            params.put("gift_mode", entity.getGiftMode());
            if (entity.isMultiTarget()) {
                params.put("targetids", entity.getTargetIds());
                params.put("send_all", entity.isSendAll() ? 1 : 0);
            } else if (entity.isGlamour()) {
                params.put("glamour", entity.getGlamourRate() * entity.getTotal());
                params.put("targetid", entity.getTargetId());
            }
            if (!TextUtils.isEmpty(entity.getEffectContent())) {
                params.put("effect_content", entity.getEffectContent());
            }
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
        return params;
    }

    /**
     * Multi sends use gift_mode 1 with a single targetid; otherwise gift_mode 0 is set without any
     * target.
     */
    public static JSONObject buildSimpleGiftParams(boolean multi, long targetId) {
        JSONObject params = GroupStatusManager.getInstance().getUserInfoJson();
        try {
            if (multi) {
                params.put("gift_mode", 1);
                params.put("targetid", targetId);
            } else {
                params.put("gift_mode", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Type 1 selects gift_mode 1 with a targetid; every call also sets spec 1 with sum taken from
     * count and the given seq.
     */
    public static JSONObject buildPropGiftParams(int type, long targetId, int count, String seq) {
        JSONObject params = GroupStatusManager.getInstance().getUserInfoJson();
        try {
            if (type == 1) {
                params.put("gift_mode", 1);
                params.put("targetid", targetId);
            } else {
                params.put("gift_mode", 0);
            }
            params.put("spec", 1);
            params.put("sum", count);
            params.put("seq", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Here sum comes from getCount instead of getTotal, while glamour still multiplies by getTotal
     * and is added only for single-target glamour gifts.
     */
    public static JSONObject buildMoneyParams(GiftComboInfo giftInfo) {
        JSONObject params = giftInfo.getBaseJson();
        try {
            if (giftInfo.getSpecType() == 1) {
                params.put("sum", giftInfo.getCount());
            }
            if (giftInfo.isGlamour() && !giftInfo.isMultiTarget()) {
                params.put("glamour", giftInfo.getGlamourRate() * giftInfo.getTotal());
            }
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
        return params;
    }
}
