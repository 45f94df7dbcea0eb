/*
 * Builds the header above a gift rank list as a vertical stack. The stack holds an inflated 40dp
 * row with a clickable title and arrow, a countdown with its line, a divider and an extra view,
 * followed by a 0.5dp bottom line. An optional FilterTabView can be placed above the row and a
 * RankAdapter container below it. Each setter rebuilds the child list in that fixed order.
 * Clicking the title flips the expanded flag only when a ToggleListener is set. It tells the
 * listener first, then redraws the arrow.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.main.normal.view.rank.FilterTabView;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.SystemUtils;

public class GiftRankHeaderView extends LinearLayout {
    private View headerRow;
    private TextView titleText;
    private TimeCountDownView countDown;
    private View countdownLine;
    private View tabView;
    private View bottomLine;
    private View extraView;
    private FilterTabView topView;
    private RankAdapter bottomView;
    private boolean expanded = false;

    private ToggleListener toggleListener;
    private Drawable arrowUp;
    private Drawable arrowDown;

    /**
     * Without a listener, a click changes neither the flag nor the arrow.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (toggleListener != null) {
                expanded = !expanded;
                toggleListener.onToggle(expanded);
                setExpanded(expanded);
            }
        }
    };

    public GiftRankHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public GiftRankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Inflated with no parent, so its 40dp height is set by hand on the next lines.
        headerRow = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_gift_rank_header, null);
        LayoutParams pp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(40));
        addView(headerRow);
        headerRow.setLayoutParams(pp);
        titleText = headerRow.findViewById(KuqunResources.IdRes.rank_title);
        countDown = headerRow.findViewById(KuqunResources.IdRes.rank_count_down);
        TextView span = headerRow.findViewById(KuqunResources.IdRes.rank_count_down_text);
        countDown.setTextView(span);
        tabView = headerRow.findViewById(KuqunResources.IdRes.rank_divider);
        countdownLine = headerRow.findViewById(KuqunResources.IdRes.rank_count_down_line);
        extraView = headerRow.findViewById(KuqunResources.IdRes.rank_extra);

        bottomLine = new View(getContext());
        pp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(0.5f));
        bottomLine.setLayoutParams(pp);
        // The skin color is read once, at construction.
        bottomLine.setBackgroundColor(SkinManager2.getInstance().getColor(YSSkinColorType.LINE));
        addView(bottomLine);

        initDrawables();
        setExpanded(expanded);
        titleText.setOnClickListener(clickListener);
    }

    private void initDrawables() {
        Resources res = getResources();
        arrowUp = res.getDrawable(KuqunResources.DrawableRes.rank_arrow_up);
        arrowDown = res.getDrawable(KuqunResources.DrawableRes.rank_arrow_down);
        // mutate gives these copies their own state, so the color filter does not tint other users
        // of the same resource. The bounds are needed because setCompoundDrawables draws using
        // bounds already set on the drawable.
        arrowUp = arrowUp.mutate();
        arrowDown = arrowDown.mutate();
        int color = SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT);
        arrowUp.setColorFilter(SkinManager2.createColorFilter(color));
        arrowUp.setBounds(0, 0, arrowUp.getIntrinsicWidth(), arrowUp.getIntrinsicHeight());
        ColorFilter downFilter = SkinManager2.createColorFilter(color);
        arrowDown.setColorFilter(downFilter);
        arrowDown.setBounds(0, 0, arrowDown.getIntrinsicWidth(), arrowDown.getIntrinsicHeight());
    }

    /**
     * The long overload starts the countdown, while an int argument picks the other overload and
     * only sets the unit level. Pass a long, for example 60L, to start counting.
     */
    public void setCountDown(long cd) {
        if (countDown != null)
            countDown.startCountDown(cd);
    }

    public void setCountDown(int cd) {
        if (countDown != null)
            countDown.setUnitLevel(cd);
    }

    public void setCountDownVisible(boolean visible) {
        if (countDown != null) {
            countDown.setVisibility(visible ? VISIBLE : GONE);
            // The countdown and its line are always shown or hidden together.
            countdownLine.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (tabView != null)
            tabView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so the title keeps its space when hidden.
        if (titleText != null)
            titleText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        if (titleText != null)
            titleText.setText(title);
    }

    /**
     * Rebuilds the children as top view, header row, bottom container if one is set, then the
     * line. It also shows the extra view.
     */
    public void setTopView(FilterTabView view) {
        if (view == null)
            return;
        topView = view;
        removeAllViews();
        addView(topView.getView());
        addView(headerRow);
        if (bottomView != null)
            addView(bottomView.getContainer());
        addView(bottomLine);
        extraView.setVisibility(VISIBLE);
        requestLayout();
    }

    /**
     * Keeps the same child order as setTopView. The extra view is shown only when a top view
     * exists.
     */
    public void setBottomView(RankAdapter view) {
        if (view == null)
            return;
        bottomView = view;
        removeAllViews();
        if (topView != null) {
            addView(topView.getView());
            extraView.setVisibility(VISIBLE);
        }
        addView(headerRow);
        addView(view.getContainer());
        addView(bottomLine);
        requestLayout();
    }

    /**
     * Counts 40dp for the header row and a fixed 50dp for the top view, each only while attached.
     * The bottom container and line are not counted. For example, with both attached the height is
     * 90dp in pixels.
     */
    public int getHeaderHeight() {
        int height = 0;
        if (headerRow != null && indexOfChild(headerRow) != -1) {
            height += SystemUtils.dpToPx(40.0f);
        }
        if (topView != null && indexOfChild(topView.getView()) != -1) {
            height += SystemUtils.dpToPx(50.0f);
        }
        return height;
    }

    public void setExpanded(boolean open) {
        this.expanded = open;
        refreshTitleState();
    }

    /**
     * Has no effect until setBottomView has attached the container.
     */
    public void setBottomVisible(boolean visible) {
        if (bottomView != null && indexOfChild(bottomView.getContainer()) != -1) {
            bottomView.getContainer().setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void refreshTitleState() {
        // The arrow goes in the right-hand slot: up when expanded and down when collapsed.
        titleText.setCompoundDrawables(null, null, expanded ? arrowUp : arrowDown, null);
        titleText.setCompoundDrawablePadding(SystemUtils.dpToPx(6.0f));
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    public interface ToggleListener {
        void onToggle(boolean open);
    }
}
