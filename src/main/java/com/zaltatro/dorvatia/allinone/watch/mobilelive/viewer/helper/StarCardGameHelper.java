package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * The star card game: its entrance switches and the address of its H5 pages.
 */
public class StarCardGameHelper {
    /** Source sent to the game page when the caller names none. */
    public static final String DEFAULT_SOURCE = "liveroom";

    /** Where the user came from when the room was entered from the card game; empty otherwise. */
    public static String cardFrom = "";

    /**
     * Whether the game entrance at a position is on: 0 the float ball, 1 the info detail, 2 the
     * info popup.
     */
    public static boolean isGameEnabled(int position) {
        return FAConstant.isStarCardGameEntrance(position);
    }

    /**
     * The address of a page of the game: page names the page (main, cardLib, cardDetail,
     * battleLive, battleResult), the rest say whose cards, which card and which battle. Empty when
     * no game address is configured.
     */
    public static String buildUrl(String page, String kugouId, long cardId, String battleId, String source) {
        String base = FAConstant.getStarCardGameH5Url();
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        builder.appendQueryParameter("page", page);
        if (!TextUtils.isEmpty(kugouId)) {
            builder.appendQueryParameter("kugouId", kugouId);
        }
        if (cardId > 0) {
            builder.appendQueryParameter("cardId", String.valueOf(cardId));
        }
        if (!TextUtils.isEmpty(battleId)) {
            builder.appendQueryParameter("id", battleId);
        }
        builder.appendQueryParameter("source", TextUtils.isEmpty(source) ? DEFAULT_SOURCE : source);
        if (!TextUtils.isEmpty(cardFrom)) {
            builder.appendQueryParameter("cardFrom", cardFrom);
        }
        return builder.build().toString();
    }
}
