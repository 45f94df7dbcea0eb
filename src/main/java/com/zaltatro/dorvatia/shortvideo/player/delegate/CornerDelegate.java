/*
 * Adds a small white label with a translucent dark background to the page's root view when
 * bindView runs. bindOpus then shows the opus's topic_mark in that label, or hides it when the
 * mark is empty.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.entity.OpusInfo;

/**
 * 短视频播放页的角标: the mark of the opus's topic (topic_mark), shown as a small label in the
 * corner of the page while the opus has one; hidden otherwise.
 */
public class CornerDelegate extends Delegate {

    private TextView cornerText;

    public CornerDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        // Only a ViewGroup root can hold the label. Without one, or without an activity, no label
        // is made and bindOpus does nothing.
        if (!(root instanceof ViewGroup) || activity == null) {
            return;
        }
        // The label is built once and kept across bindView calls, and it starts hidden until an
        // opus with a mark is bound.
        if (cornerText == null) {
            cornerText = new TextView(activity);
            cornerText.setTextColor(Color.WHITE);
            cornerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            int padH = DisplayUtils.dpToPx(activity, 6f);
            int padV = DisplayUtils.dpToPx(activity, 2f);
            cornerText.setPadding(padH, padV, padH, padV);
            cornerText.setBackgroundColor(0x66000000);
            cornerText.setVisibility(View.GONE);
        }
        // The label is attached only while it has no parent, so binding again does not add it a
        // second time.
        if (cornerText.getParent() == null) {
            // The top right corner, under the status bar and the page's top bar.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The status bar height plus 48dp, both converted to pixels for this screen.
            lp.topMargin = DisplayUtils.getStatusBarHeight(activity) + DisplayUtils.dpToPx(activity, 48f);
            lp.rightMargin = DisplayUtils.dpToPx(activity, 12f);
            ((ViewGroup) root).addView(cornerText, lp);
        }
    }

    public void bindOpus(OpusInfo opus) {
        if (cornerText == null || opus == null) {
            return;
        }
        // A null or empty mark hides the label; the text of the previous mark stays set but is not
        // shown.
        if (TextUtils.isEmpty(opus.topic_mark)) {
            cornerText.setVisibility(View.GONE);
        } else {
            cornerText.setText(opus.topic_mark);
            cornerText.setVisibility(View.VISIBLE);
        }
    }
}
