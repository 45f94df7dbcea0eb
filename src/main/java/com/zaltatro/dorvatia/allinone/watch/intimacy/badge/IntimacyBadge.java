/*
 * Turns an intimacy count into styled text and decides whether that text may appear. Both builders
 * shorten the count with formatCount, wrap it in a BadgeSpan that uses the intimacy icon drawable,
 * a fixed purple tint, the caller's icon type and an 11dp size, and stretch the span over the full
 * text. canShow maps a business type to room and mode flags held in static helpers.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.badge;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BadgeSpan;

public class IntimacyBadge {
    public static SpannableString buildBadge(int intimacy, Context context, int iconType) {
        SpannableString ss = new SpannableString(formatCount(intimacy));
        BadgeSpan span = new BadgeSpan(context, context.getResources().getDrawable(AppResources.drawable.intimacy_badge_icon), Color.parseColor("#D585F3"), iconType, DisplayUtils.dip2px(context, 11.0f));
        // The span covers the whole formatted count, which
        // is empty for negative input.
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Builds the same span as buildBadge but sets the listener on it before attaching, so the
     * listener is in place before the string is handed out.
     */
    public static SpannableString buildBadgeWithListener(int intimacy, Context context, int iconType, BadgeSpan.GiftListener giftListener) {
        SpannableString ss = new SpannableString(formatCount(intimacy));
        BadgeSpan span = new BadgeSpan(context, context.getResources().getDrawable(AppResources.drawable.intimacy_badge_icon), Color.parseColor("#D585F3"), iconType, DisplayUtils.dip2px(context, 11.0f));
        span.listener = giftListener;
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // Counts from 10000 up are shown in units of ten thousand, floored to one decimal place.
    public static String formatCount(int count) {
        // Trace for 12345: 12345 / 10000 * 10 = 12.345, floored to 12, divided by 10 gives 1.2, so
        // the result is "1.2万". Because the value is a double, 20000 gives "2.0万".
        if (count >= 0 && count < 10000) {
            return String.valueOf(count);
        }
        // Negative counts fail both range checks and reach the empty return.
        if (count >= 10000) {
            float res = ((count * 1.0f) / 10000.0f) * 10.0f;
            double doubleRes = Math.floor(res);
            return (doubleRes / 10.0d) + "万";
        }
        return "";
    }

    public static boolean canShow(int bizType) {
        // Type 0 is shown only when neither the room nor the mode is flagged as without intimacy.
        // Type 1 is shown unless the flag holder hides intimacy. Any other type is never shown.
        switch (bizType) {
            case 0:
                return (LiveRoomInOneStaticCache.isRoomWithoutIntimacy() || LiveRoomInOneStaticCache.isModeWithoutIntimacy()) ? false : true;
            case 1:
                return !LiveRoomFlagHolder.isIntimacyHidden();
            default:
                return false;
        }
    }
}
