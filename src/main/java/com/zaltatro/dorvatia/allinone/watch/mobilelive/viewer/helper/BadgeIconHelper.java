package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;

/**
 * Appends the sender's boss team badge (the badge name of the ext's bossGroup) after a chat
 * message, as the enter-room line shows it before the name.
 */
public class BadgeIconHelper {

    /** The badge is drawn at the chat's 14dp text size. */
    private static final int BADGE_SIZE = 14;

    public static void appendBadgeIcon(Context context, SpannableStringBuilder builder, ExtInfo extInfo) {
        if (context == null || builder == null || extInfo == null) {
            return;
        }
        String badgeName = extInfo.getBossBadgeName();
        if (TextUtils.isEmpty(badgeName) || !FAConstant.fansclubChatAreaCallerMedalShow()) {
            return;
        }
        SpannableString badge = new SpannableString(badgeName);
        badge.setSpan(BadgeSpanUtils.createBadgeSpan(context, BADGE_SIZE), 0, badge.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(badge);
    }
}
