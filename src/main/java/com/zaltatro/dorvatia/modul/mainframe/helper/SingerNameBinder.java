/*
 * Binds a singer or anchor name into TextViews and marks a qualifying singer either with a
 * trailing level icon or with a separate level label. A name qualifies only when it is non-empty,
 * isAnchor is true, and extEntity is non-null, is a singer and has a level above 0.
 * setNameWithLevel is setNameWithLevelAndLive without the reconnection prefix. Both paths leave
 * the name view visible.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

public class SingerNameBinder {
    public static void setNameWithLevel(TextView textView, String text, boolean isAnchor, SingerExtEntity extEntity) {
        setNameWithLevelAndLive(textView, text, isAnchor, extEntity, false);
    }

    public static void setNameWithLevelAndLive(TextView textView, String text, boolean isAnchor, SingerExtEntity extEntity, boolean isReconnection) {
        if (textView == null) return;

        // A null name is shown as empty text, and an empty name never gets the icon.
        String displayText = text != null ? text : "";
        if (!TextUtils.isEmpty(displayText)) {
            if (isAnchor && extEntity != null && extEntity.isSinger() && extEntity.getLevel() > 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.TabIconRes.singerLevelIcon, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (isReconnection) {
            // The bracketed prefix is five characters long, so the span from 0 to 5 colors exactly
            // the prefix and not the name.
            SpannableStringBuilder builder = new SpannableStringBuilder("[新开播]" + displayText);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB12A")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(displayText);
        }

        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setNameAndLevelLabel(TextView nameView, TextView levelView, String text, boolean isAnchor, SingerExtEntity extEntity) {
        if (nameView == null) return;

        if (levelView != null) {
            // The label is hidden first, so a reused view does not keep a label from an earlier
            // bind. It is shown again below only if the name qualifies.
            levelView.setVisibility(View.GONE);
        }

        if (levelView != null && !TextUtils.isEmpty(text) && isAnchor && extEntity != null && extEntity.isSinger() && extEntity.getLevel() > 0) {
            levelView.setText("歌手Lv." + extEntity.getLevel());
            levelView.setVisibility(View.VISIBLE);
        }

        // This must run after the label's visibility is decided, because the name width depends on
        // it.
        updateLabelWidth(nameView, levelView);
        nameView.setVisibility(View.VISIBLE);

        // A null name leaves the view's previous text in place. setNameWithLevelAndLive writes
        // empty text instead.
        if (text != null) {
            nameView.setText(text);
        }
    }

    private static void updateLabelWidth(View labelView, View levelView) {
        if (labelView == null || levelView == null) return;

        ViewGroup.LayoutParams params = labelView.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        if (levelView.getVisibility() == View.VISIBLE) {
            // With a layout weight on the name view, a width of 0 lets the weight size it, which
            // leaves room for the visible label. Without the label, the name wraps its content.
            layoutParams.width = 0;
        } else {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        labelView.setLayoutParams(layoutParams);
    }
}
