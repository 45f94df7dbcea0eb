package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonPlateVo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ChatTagSpanInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBgDrawable;

/**
 * Draws the common (ceremony) plate a sender wears into a chat line: its title as a small rounded label, followed by a space. A click on
 * the label goes to the tag's click target.
 */
public class CeremonyCommonPlateVoHelper {
    private static final int LABEL_COLOR = Color.parseColor("#FFB22C");

    public static void appendPlate(Context context, SpannableStringBuilder builder, CommonPlateVo data, ChatTagSpanInfo tagInfo) {
        if (context == null || builder == null || data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.showTitle)) {
            // A plate without a title shows the plain ceremony plate mark.
            builder.append(BitmapSpanHelper.createIconSpan(context, R.drawable.ceremony_common_plate_tag, 14, tagInfo)).append(" ");
            return;
        }
        RoundBgDrawable drawable = new RoundBgDrawable(context.getResources(), data.showTitle, DisplayUtils.dip2px(context, 9.0f));
        drawable.setTextBold(true);
        drawable.setCornerRadius(DisplayUtils.dip2px(context, 7.0f));
        drawable.setColor(LABEL_COLOR);
        drawable.setTextColor(Color.WHITE);
        builder.append(BitmapSpanHelper.createIconSpan(context, drawable, 14, tagInfo)).append(" ");
    }
}
