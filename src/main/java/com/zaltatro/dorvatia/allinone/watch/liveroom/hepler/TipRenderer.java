package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Lays search-tip keywords out as rows of chips in the song search panel. Each chip carries its
 * keyword as the tag ResourceIds.IdRes.tag_keyword and goes to the OnTipClickListener when
 * tapped. renderLine fills one given row; renderKeywords spreads a keyword list over at most three
 * rows, as many as fit the width of the screen, asking for each row only when it is needed.
 */
public class TipRenderer {

    public interface OnTipClickListener {
        void onClick(View v);
    }

    private static final int MAX_LINES = 3;

    private final Context context;
    private final int chipPadding;
    private final int chipGap;
    private final int lineGap;
    private final float textSize;
    private OnTipClickListener tipClickListener;

    public TipRenderer(Context context) {
        this.context = context;
        this.chipPadding = dp(10);
        this.chipGap = dp(8);
        this.lineGap = dp(8);
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.tipClickListener = listener;
    }

    /**
     * Puts the keywords of one line into the row; a row that follows an earlier shown row keeps a
     * gap above it.
     */
    public void renderLine(LinearLayout line, List<String> keywords, boolean afterShownLine) {
        if (line == null || keywords == null) {
            return;
        }
        setTopGap(line, afterShownLine);
        for (String keyword : keywords) {
            if (!TextUtils.isEmpty(keyword)) {
                addChip(line, keyword);
            }
        }
    }

    /**
     * Spreads the keywords over up to three rows, each as many as fit the screen width; a row is
     * asked for (lines[i].invoke()) only when a keyword goes into it. onShown gets the count of
     * keywords shown. Returns whether any keyword was shown.
     */
    public boolean renderKeywords(List<String> keywords, Function0<? extends LinearLayout> line1,
                                  Function0<? extends LinearLayout> line2, Function0<? extends LinearLayout> line3,
                                  Function1<? super Integer, ?> onShown) {
        if (keywords == null || keywords.isEmpty()) {
            return false;
        }
        Function0<? extends LinearLayout>[] lines = new Function0[]{line1, line2, line3};
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels - dp(30);
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        int lineIndex = 0;
        int usedWidth = 0;
        int shown = 0;
        LinearLayout current = null;
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            int chipWidth = (int) paint.measureText(keyword) + chipPadding * 2;
            if (current != null && usedWidth + chipGap + chipWidth > maxWidth) {
                current = null;
                lineIndex++;
            }
            if (lineIndex >= MAX_LINES) {
                break;
            }
            if (current == null) {
                current = lines[lineIndex].invoke();
                if (current == null) {
                    break;
                }
                current.removeAllViews();
                setTopGap(current, lineIndex > 0);
                current.setVisibility(View.VISIBLE);
                usedWidth = 0;
            } else {
                usedWidth += chipGap;
            }
            addChip(current, keyword);
            usedWidth += chipWidth;
            shown++;
        }
        if (onShown != null) {
            onShown.invoke(shown);
        }
        return shown > 0;
    }

    private void addChip(LinearLayout line, String keyword) {
        TextView chip = new TextView(context);
        chip.setText(keyword);
        chip.setSingleLine(true);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        chip.setTextColor(Color.parseColor("#666666"));
        chip.setPadding(chipPadding, dp(4), chipPadding, dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(dp(12));
        chip.setBackground(background);
        chip.setTag(ResourceIds.IdRes.tag_keyword, keyword);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipClickListener != null) {
                    tipClickListener.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (line.getChildCount() > 0) {
            lp.leftMargin = chipGap;
        }
        line.addView(chip, lp);
    }

    private void setTopGap(LinearLayout line, boolean afterShownLine) {
        if (line.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) line.getLayoutParams();
            lp.topMargin = afterShownLine ? lineGap : 0;
            line.setLayoutParams(lp);
        }
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
