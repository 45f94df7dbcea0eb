package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

/**
 * Failure reports of the DIY gifts (rocket and car), sent on the dress gift event under their own
 * tag so they stay apart from the dress gifts. Parameters as the dress gift reports use them:
 * "position" where it failed (0 entering from the room guide, 2 from the gift stream), "fs" the
 * kind of failure, "para1"/"para2" sender and receiver, "state_1" the gift id.
 */
public class DiyGiftApm {

    private static final String TAG_ROCKET = "diy_rocket";
    private static final String TAG_CAR = "diy_car";

    /** An error of the rocket engine, with its description. */
    public static void report(String message) {
        LogUtil.logTag("DiyGiftApm", message);
        ApmDataEnum apm = ApmDataEnum.APM_DRESS_GIFT.tag(TAG_ROCKET);
        apm.startRate(false);
        apm.addParams("te", "E2");
        apm.addParams("para", message);
        apm.end();
        apm.tag(null);
    }

    /** The rocket resources were not ready when the gift came. */
    public static void reportResourceFail(int position, long sendKugouId, long kugouPid, int giftId,
                                          long roomId, String makeId, String orderId) {
        resourceFail(TAG_ROCKET, position, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);
    }

    /** The car resources of the gift's parts were not on disk when the gift came. */
    public static void reportCarResourceFail(int position, long sendKugouId, long kugouPid, int giftId,
                                             long roomId, String makeId, String orderId) {
        resourceFail(TAG_CAR, position, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);
    }

    /**
     * The query of the rocket's goods failed: fs "1" when the answer carried no parts, "2" when
     * the request failed; code is the server's error code (0 when none).
     */
    public static void reportQueryFail(int position, long sendKugouId, long kugouPid, int giftId,
                                       long roomId, int code, String makeId, String orderId, String fs) {
        queryFail(TAG_ROCKET, position, sendKugouId, kugouPid, giftId, roomId, code, makeId, orderId, fs);
    }

    /** As reportQueryFail, for the car. */
    public static void reportCarQueryFail(int position, long sendKugouId, long kugouPid, int giftId,
                                          long roomId, int code, String makeId, String orderId, String fs) {
        queryFail(TAG_CAR, position, sendKugouId, kugouPid, giftId, roomId, code, makeId, orderId, fs);
    }

    private static void resourceFail(String tag, int position, long sendKugouId, long kugouPid, int giftId,
                                     long roomId, String makeId, String orderId) {
        ApmDataEnum apm = ApmDataEnum.APM_DRESS_GIFT.tag(tag);
        apm.startRate(false);
        apm.addParams("te", "E1");
        apm.addParams("position", String.valueOf(position));
        addGift(apm, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);
        apm.end();
        apm.tag(null);
    }

    private static void queryFail(String tag, int position, long sendKugouId, long kugouPid, int giftId,
                                  long roomId, int code, String makeId, String orderId, String fs) {
        ApmDataEnum apm = ApmDataEnum.APM_DRESS_GIFT.tag(tag);
        apm.startRate(false);
        apm.addParams("te", "E3");
        apm.addParams("position", String.valueOf(position));
        apm.addParams("fs", fs);
        apm.addParams("state_2", String.valueOf(code));
        addGift(apm, sendKugouId, kugouPid, giftId, roomId, makeId, orderId);
        apm.end();
        apm.tag(null);
    }

    private static void addGift(ApmDataEnum apm, long sendKugouId, long kugouPid, int giftId,
                                long roomId, String makeId, String orderId) {
        apm.addParams("para1", String.valueOf(sendKugouId));
        apm.addParams("para2", String.valueOf(kugouPid));
        apm.addParams("state_1", String.valueOf(giftId));
        apm.addParams("room_id", String.valueOf(roomId));
        apm.addParams("make_id", makeId);
        apm.addParams("order_id", orderId);
    }
}
