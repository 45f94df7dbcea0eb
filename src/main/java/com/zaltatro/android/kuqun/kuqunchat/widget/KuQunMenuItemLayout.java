/*
 * Builds a menu row in code inside a pressed-state layout: a title on the left, an arrow icon on
 * the right, a badge text to the arrow's left and a 1-pixel divider along the bottom. Colours are
 * loaded from resources into fields first, and each add method then reads them. The arrow must be
 * added before the badge, because the badge is placed relative to the arrow's id.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.pressedLayout.KGPressedBlackTransReLayout;

public class KuQunMenuItemLayout extends KGPressedBlackTransReLayout
{
    private TextView titleView;
    private ImageView arrowView;
    private TextView badgeView;
    private View dividerView;

    private int  titleColor;
    private int  badgeColor;
    private int  arrowColor;
    private int  borderColor;
    private int  highlightColor;
    private int  dividerColor;

    public KuQunMenuItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public KuQunMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context ctx) {
        // Must run first: the add methods read the colour fields, which would still be 0 (fully
        // transparent) without this call.
        updateBackground();

        addTitle(ctx);
        // Order matters here: addArrow sets the arrow's id, and addBadge uses that id in its
        // LEFT_OF rule.
        addArrow(ctx);
        addBadge(ctx);
        addDivider(ctx);
    }

    /**
     * Only loads six colours from resources into fields; it does not set a background itself.
     */
    private void updateBackground() {
        titleColor = getResources().getColor(KuqunResources.ColorIds.kuqun_menu_item_title);
        badgeColor = getResources().getColor(KuqunResources.ColorIds.kuqun_menu_item_secondary);
        arrowColor = getResources().getColor(KuqunResources.ColorIds.kuqun_menu_item_secondary);
        borderColor = getResources().getColor(KuqunResources.ColorIds.kuqun_menu_item_border);
        highlightColor = getResources().getColor(KuqunResources.ColorIds.kuqun_menu_item_highlight);
        dividerColor = getResources().getColor(KuqunResources.ColorIds.kuqun_menu_item_divider);
    }

    private void addTitle(Context ctx) {
        titleView = new TextView(ctx);
        // One-argument setTextSize takes its value in sp, so the title scales with the user's font
        // size.
        titleView.setTextSize(14);
        titleView.setTextColor(titleColor);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_LEFT);
        params.leftMargin = SystemUtils.dpToPx(10);
        titleView.setLayoutParams(params);
        titleView.setId(KuqunResources.IdRes.kuqun_menu_item_title);

        addView(titleView);
    }

    private void addArrow(Context ctx) {
        arrowView = new ImageView(ctx);
        // setColorFilter tints the arrow image with the secondary colour, the same colour the
        // badge text uses.
        arrowView.setImageResource(KuqunResources.DrawableRes.kuqun_menu_item_arrow);
        arrowView.setColorFilter(arrowColor);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.rightMargin = SystemUtils.dpToPx(10);
        arrowView.setLayoutParams(params);
        // Set here, before addBadge runs; without an id the arrow would have View.NO_ID and the
        // badge's LEFT_OF rule would have nothing to anchor to.
        arrowView.setId(KuqunResources.IdRes.kuqun_menu_item_arrow);

        addView(arrowView);
    }

    private void addBadge(Context ctx) {
        badgeView = new TextView(ctx);
        badgeView.setTextColor(badgeColor);
        badgeView.setTextSize(13);
        badgeView.setGravity(Gravity.CENTER);
        // These 5-unit paddings are raw pixels, not converted like the dpToPx margins around them.
        badgeView.setPadding(5, 0, 5, 0);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // The badge sits just left of the arrow with a small right margin, so long badge text
        // grows to the left.
        params.addRule(LEFT_OF, arrowView.getId());
        params.rightMargin = SystemUtils.dpToPx(5);
        badgeView.setLayoutParams(params);
        addView(badgeView);
    }

    private void addDivider(Context ctx) {
        dividerView = new View(ctx);
        // Full-width, 1-pixel-high line, inset by the same 10-unit margin as the title and arrow.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.leftMargin = params.rightMargin = SystemUtils.dpToPx(10);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(dividerColor);

        addView(dividerView);
    }

}
