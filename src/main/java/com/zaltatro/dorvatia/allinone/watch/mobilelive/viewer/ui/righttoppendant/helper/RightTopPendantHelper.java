/*
 * Maps a numeric pendant type to a string key, then reads that key's integer priority from a JSON
 * object string supplied by FAConstant.getLiveRoomNewUiPriority(). getPriority calls getPendantKey
 * first, so any type that getPendantKey leaves unmapped is looked up with the key's initial value.
 * The priority table comes entirely from the configuration string; this class holds no state.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class RightTopPendantHelper {

    /**
     * Source-retention annotation used only as a namespace for string constants. Each value must
     * match a key in the priority JSON, or getPriority finds no entry for it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PendantKey {
        String Redenvelopes = "redenvelopes";
        String SongVote = "vote";
        String Headline = "headline";
        String VipSongGuideFx = "svip";
        String ChanceGift = "chancegift";
        String WishList = "wishlist";
        String StarPendant = "starpendant";
        String Other = "other";
        String InteractGift = "interactgift";
        String PkAdventureEnter="pkadventureenter";
        String HeartbearGiftEnter="heartbeargiftenter";
    }

    public static int getPriority(int pendantType) {
        String pendantKey = getPendantKey(pendantType);
        String priorityStr = FAConstant.getLiveRoomNewUiPriority();
        if (AppLog.isLoggable()) {
            AppLog.debug("RightTopPendantHelper", "the pendantType : " +
                    pendantKey + " , pendantKey : "+pendantKey);
            AppLog.debug("RightTopPendantHelper", "the priorityStr : " + priorityStr);
        }

        // The 100 default survives only when parsing or lookup throws. A well-formed JSON object
        // that lacks the key makes optInt return 0 instead, so a missing entry and an explicit 0
        // look the same to callers.
        int priority = 100;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(priorityStr);
            // Example: with config {"vote":3}, pendant type 3 maps to "vote" and yields 3, while
            // type 13 ("headline") yields 0 because the key is absent.
            priority = jsonObject.optInt(pendantKey);
            if (AppLog.isLoggable()) {
                AppLog.debug("RightTopPendantHelper", "get priority success, the priority is  : " + priority);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return priority;
    }

    /**
     * Several types share one key and so always share one priority. Types 0, 1, 2, 5, 6, 16, 17
     * and 18 all become "redenvelopes", and 8 and 11 both become "other". Types with no case, such
     * as 4, 14 or 15, keep the initial value.
     */
    public static String getPendantKey(int pendantType) {
        String pendantKey = "";
        switch (pendantType) {

            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 16:
            case 17:
            case 18:
                pendantKey = PendantKey.Redenvelopes;
                break;
            case 3:
                pendantKey = PendantKey.SongVote;
                break;
            case 13:
                pendantKey = PendantKey.Headline;
                break;
            case 9:
                pendantKey = PendantKey.VipSongGuideFx;
                break;
            case 10:
                pendantKey = PendantKey.ChanceGift;
                break;
            case 12:
                pendantKey = PendantKey.WishList;
                break;
            case 7:
                pendantKey = PendantKey.StarPendant;
                break;
            case 8:
            case 11:
                pendantKey = PendantKey.Other;
                break;
            case 19:
                pendantKey = PendantKey.InteractGift;
                break;
            case 20:
                pendantKey=PendantKey.PkAdventureEnter;
                break;
            case 21:
                pendantKey=PendantKey.HeartbearGiftEnter;
        }
        return pendantKey;
    }
}
