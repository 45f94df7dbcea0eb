package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;

/**
 * Texts of the ordered-song headline.
 */
public class OrderSongTextHelper {
    /**
     * The tag line of an ordered-song headline: "ordered a song with GIFT", or just "ordered a
     * song" when the gift has no name.
     */
    public static String buildHeadlineText(OrderSongHintEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.giftName)) {
            return "\u70b9\u4e86\u4e00\u9996\u6b4c";
        }
        return "\u7528" + entity.giftName + "\u70b9\u4e86\u4e00\u9996\u6b4c";
    }
}
