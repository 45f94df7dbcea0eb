package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PrGiftLogo;

import java.util.List;

/**
 * The row of gift medals on the party room's info card: one picture per medal of the room's gift
 * list, in list order.
 */
public class PartyRoomGiftLogoMedalLayout extends LinearLayout {

    public PartyRoomGiftLogoMedalLayout(Context context) {
        this(context, null);
    }

    public PartyRoomGiftLogoMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the medals of logos; medals without a picture are skipped. */
    public void setGiftLogoList(List<PrGiftLogo> logos, Activity activity) {
        removeAllViews();
        if (logos == null || activity == null || activity.isFinishing()) {
            return;
        }
        int size = DisplayUtils.dip2px(getContext(), 36.0f);
        int gap = DisplayUtils.dip2px(getContext(), 8.0f);
        for (PrGiftLogo logo : logos) {
            if (logo == null || TextUtils.isEmpty(logo.getGiftLogo())) {
                continue;
            }
            ImageView medal = new ImageView(getContext());
            medal.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = gap;
            addView(medal, lp);
            ImageLoader.with(activity).buildRequest(logo.getGiftLogo()).into(medal);
        }
    }

    /** Drops the medals when the card is torn down. */
    public void release() {
        removeAllViews();
    }
}
