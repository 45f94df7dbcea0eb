package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonNameplate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ChatTagSpanInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBgDrawable;

/**
 * Draws a nameplate a sender wears into a chat line: its title as a small rounded label, followed by a space. A click on
 * the label goes to the tag's click target.
 */
public class CommonNameplateHelper {
    private static final int LABEL_COLOR = Color.parseColor("#A66BFF");

    public static void appendNameplate(Context context, SpannableStringBuilder builder, CommonNameplate nameplate, ChatTagSpanInfo tagInfo) {
        if (context == null || builder == null || nameplate == null) {
            return;
        }
        if (TextUtils.isEmpty(nameplate.showTitle)) {
            // A nameplate without a title has nothing to show.
            return;
        }
        RoundBgDrawable drawable = new RoundBgDrawable(context.getResources(), nameplate.showTitle, DisplayUtils.dip2px(context, 9.0f));
        drawable.setTextBold(true);
        drawable.setCornerRadius(DisplayUtils.dip2px(context, 7.0f));
        drawable.setColor(LABEL_COLOR);
        drawable.setTextColor(Color.WHITE);
        builder.append(BitmapSpanHelper.createIconSpan(context, drawable, 14, tagInfo)).append(" ");
    }
}
