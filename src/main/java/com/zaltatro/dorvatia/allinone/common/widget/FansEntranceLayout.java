package com.zaltatro.dorvatia.allinone.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;

/**
 * The fans entrance of the title bar: an icon (the follow icon for a viewer who does not follow
 * the star yet, else the fans icon) and the viewer's intimacy level beside it. A level rise can be
 * shown with a short pulse of the level.
 */
public class FansEntranceLayout extends LinearLayout {

    private ImageView iconView;
    private TextView levelView;
    private AnimatorSet levelAnim;
    private boolean showLevel = true;
    private int level;
    private View newFansTip;

    public FansEntranceLayout(Context context) {
        this(context, null);
    }

    public FansEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.allinone_common3_fans_icon);
        addView(iconView, new LayoutParams(dp(20), dp(20)));
        levelView = new TextView(context);
        levelView.setTextColor(Color.WHITE);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        levelView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(2);
        addView(levelView, lp);
        setCompact(false);
        updateLevel(0);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** true: the viewer does not follow yet, so the entrance shows the follow icon. */
    public void setFollowIcon(boolean follow) {
        iconView.setImageResource(follow ? R.drawable.allinone_common3_follow_icon : R.drawable.allinone_common3_fans_icon);
    }

    /** Compact entrances take less padding and a smaller icon. */
    public void setCompact(boolean compact) {
        int size = compact ? dp(16) : dp(20);
        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        iconView.setLayoutParams(lp);
        int h = compact ? dp(4) : dp(6);
        setPadding(h, 0, h, 0);
    }

    /**
     * The title bar style of a normal room: the entrance sits on a translucent dark pill; other
     * rooms draw their own bar behind it, so the entrance has no background of its own.
     */
    public void updateStyle(boolean normalRoom) {
        if (normalRoom) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0x4D000000);
            bg.setCornerRadius(dp(12));
            setBackground(bg);
        } else {
            setBackground(null);
        }
    }

    /** A small red dot at the end of the entrance telling of new fans; false takes it away. */
    public void showNewFansTip(boolean show) {
        if (newFansTip == null) {
            if (!show) {
                return;
            }
            newFansTip = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            newFansTip.setBackground(dot);
            LayoutParams lp = new LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(2);
            lp.gravity = Gravity.TOP;
            addView(newFansTip, lp);
        }
        newFansTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowLevel(boolean show) {
        showLevel = show;
        levelView.setVisibility(show && level > 0 ? View.VISIBLE : View.GONE);
    }

    public void setIntimacyLevel(int level) {
        updateLevel(level);
    }

    public void updateLevel(int level) {
        this.level = level;
        levelView.setText(level > 0 ? "Lv." + level : "");
        levelView.setVisibility(showLevel && level > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the new level and pulses it when it rose. */
    public void updateLevelWithAnim(int level) {
        boolean rose = level > this.level;
        updateLevel(level);
        if (!rose || levelView.getVisibility() != View.VISIBLE) {
            return;
        }
        stopAnimation();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(levelView, View.SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(levelView, View.SCALE_Y, 1f, 1.4f, 1f));
        set.setDuration(600L);
        levelAnim = set;
        set.start();
    }

    public void stopAnimation() {
        AnimatorSet anim = levelAnim;
        levelAnim = null;
        if (anim != null) {
            anim.cancel();
        }
        levelView.setScaleX(1f);
        levelView.setScaleY(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
