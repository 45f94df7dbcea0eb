/*
 * Static lookup of message type ids per tag for deciding visibility, plus helpers for tags of the
 * form gfm: followed by an id. isVisible hides a message whose ffType is 7 or whose type id is
 * listed under its exact tag. For an unknown tag, only ffType 7 is hidden.
 */
package com.zaltatro.common.msgcenter;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

import java.util.Arrays;
import java.util.HashMap;

public class MsgTypeRegistry {
    // Message type ids per tag, kept sorted for binary search
    private static HashMap<String, int[]> typeIds = new HashMap<>();

    static {
        typeIds.put("gfmsys", new int[]{101, 102, 103, 105, 106, 107, 109, 110, 112, 114, 115, 116, 117, 118, 124, 125, 131, 154, 171});
        typeIds.put("gfm:", new int[]{101, 102, 103, 104, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 122, 131, 154, 171});
        typeIds.put("mcomment2", new int[]{507});
        typeIds.put("friend", new int[]{503});
        typeIds.put("kulivenewfollow", new int[]{358});
        typeIds.put("popup", new int[]{505});
        typeIds.put("k_general", new int[]{650});
        typeIds.put("ktveventnotify", new int[]{-6});
        typeIds.put("general", new int[]{4});
        typeIds.put("musiceventnoti", new int[]{-11});
        typeIds.put("online_horn", new int[]{-11});
        typeIds.put("musicflownotice", new int[]{-11});
        typeIds.put("fx_coupon", new int[]{306});
        typeIds.put("fx_song_coupon", new int[]{372});
        typeIds.put("syscmd", new int[]{91});
        typeIds.put("tchatnoti", new int[]{31});
        typeIds.put("tchat:", new int[]{31});
        typeIds.put("tchatevent", new int[]{555});
    }

    /**
     * msgId and groupId do not affect the result. For example, tag friend with type 503 is found
     * and gives false, while type 504 gives true.
     */
    public static boolean isVisible(String tag, int msgType, int ffType, long msgId, long groupId) {
        if (ffType == 7) {
            return false;
        }
        int[] types = typeIds.get(tag);
        if (types == null || Arrays.binarySearch(types, msgType) < 0) {
            return true;
        }
        return false;
    }

    public static boolean isGfmTopic(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.startsWith("gfm:");
    }

    public static int parseGfmId(String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        if (type.startsWith("gfm:")) {
            // The text after the first colon is parsed, so gfm:42 gives 42 and gfm:12:3 gives 12.
            // A non-numeric id such as gfm:abc throws, is logged, and gives 0.
            String[] arrays = type.split(":", -1);
            try {
                return Integer.parseInt(arrays[1]);
            } catch (NumberFormatException e) {
                KgLog.logThrowable("torahlog", e);
            }
        }
        return 0;
    }

    public static boolean isGfmTopicWithId(String type, int gfmId) {
        if (TextUtils.isEmpty(type) || !type.startsWith("gfm:")) {
            return false;
        }
        // Compared case-insensitively, so GFM:42 matches 42. Unlike parseGfmId, gfm:042 does not
        // match 42.
        return ("gfm:" + gfmId).equalsIgnoreCase(type);
    }
}
