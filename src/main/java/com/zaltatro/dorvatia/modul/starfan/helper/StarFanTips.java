/*
 * Shows a text tip in a popup under an anchor view. When too little screen space is left below the
 * anchor, it switches to another background and lifts the popup upward.
 */
package com.zaltatro.dorvatia.modul.starfan.helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class StarFanTips {

    /**
     * Returns the popup that is already showing, so the caller can dismiss it later. The popup
     * content wraps its text.
     */
    public static PopupWindow showTips(Context ctx, View anchor, Spanned tips, int xOff) {
        View v = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fx_starfan_tips_layout, null);
        TextView tipsTv = (TextView) v.findViewById(R.id.fa_dialog_text);
        tipsTv.setText(tips);
        PopupWindow pw = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        int yOff = 2;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeitht = DisplayUtils.getScreenHeight(ctx);
        int tipsHeight, arrawHeight;
        // Popup height is estimated from text length rather than measured. Text longer than 25
        // characters gets 100dp with an arrow allowance of a quarter of that; shorter text gets
        // 70dp with no allowance.
        if (tips.length() > 25) {
            tipsHeight = DisplayUtils.dip2px(ctx, 100f);
            arrawHeight = tipsHeight / 4;
        } else {
            tipsHeight = DisplayUtils.dip2px(ctx, 70f);
            arrawHeight = 0;
        }
        // location[1] is the anchor's top on screen. At density 2 with long text, tipsHeight is
        // 200px and the arrow allowance is 50, so yOff becomes -150.
        if (screenHeitht - location[1] < tipsHeight) {
            tipsTv.setBackgroundResource(R.drawable.fx_star_fan_tips_bg2);
            yOff = -(tipsHeight - arrawHeight);
        }
        pw.showAsDropDown(anchor, xOff, yOff);
        return pw;
    }
}
