package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Tip shown on a profile page instead of its content when the viewer has blacklisted the owner
 * ({@link #TYPE_BLACKLIST}) or the owner has blacklisted the viewer ({@link #TYPE_BLOCKED}).
 */
public class BlackListTipsLayout extends FrameLayout {

    /** The viewer has put the owner on the blacklist. */
    public static final int TYPE_BLACKLIST = 1;
    /** The owner has put the viewer on the blacklist. */
    public static final int TYPE_BLOCKED = 2;

    private final TextView tipsView;
    private int tipsType = TYPE_BLACKLIST;

    public BlackListTipsLayout(Context context) {
        this(context, null);
    }

    public BlackListTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackListTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        tipsView.setPadding(padding / 2, padding, padding / 2, padding);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setTipsType(TYPE_BLACKLIST);
    }

    /**
     * Shows the tip of {@link #TYPE_BLACKLIST} or {@link #TYPE_BLOCKED}.
     */
    public void setTipsType(int type) {
        tipsType = type;
        int textRes = type == TYPE_BLOCKED ? R.string.fa_blacklist_tips_blocked_by_other
                : R.string.fa_blacklist_tips_in_blacklist;
        tipsView.setText(textRes);
    }

    public int getTipsType() {
        return tipsType;
    }

    /**
     * Sets the colour of the tip text from a colour resource.
     */
    public void setTextColorRes(int colorRes) {
        tipsView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
