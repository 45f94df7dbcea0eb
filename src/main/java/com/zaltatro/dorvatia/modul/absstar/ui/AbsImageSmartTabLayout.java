/*
 * Turns the base tab strip's text tabs into 20 dp icon tabs, one per ViewPager page.
 * populateTabStrip asks the adapter for each page title and passes it to createDefaultTabView,
 * which maps the title to an icon resource through AbsStarResourceHelper. createTabStateDrawable
 * wraps that icon in a state list that tints it with the primary color when selected and a fixed
 * grey otherwise. Each view then gets the base class's even-distribution layout and shared click
 * listener, and only the pager's current page starts selected.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;

/**
 * 显示图片的tab
 */
public class AbsImageSmartTabLayout extends SmartTabLayout {

    public AbsImageSmartTabLayout(Context context) {
        super(context);
    }

    public AbsImageSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsImageSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createDefaultTabView(CharSequence title, boolean hasSubLabel) {

        // The hasSubLabel argument is not used, and title must be non-null because toString is
        // called on it below.
        ImageView tabView = new ImageView(getContext());

        // These must stay LinearLayout.LayoutParams, because populateTabStrip casts them when
        // distributeEvenly is set.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(getContext(), 20f),
                DisplayUtils.dip2px(getContext(), 20f));
        layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 10f);
        layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 10f);
        layoutParams.topMargin = DisplayUtils.dip2px(getContext(), 10f);
        tabView.setLayoutParams(layoutParams);
        // CENTER applies no scaling, so an icon larger than the 20 dp box is cropped rather than
        // shrunk.
        tabView.setScaleType(ImageView.ScaleType.CENTER);

        // 根据title取出对应的图片资源id
        int iconResId = AbsStarResourceHelper.getTabIconResId(title.toString());

        tabView.setImageDrawable(this.createTabStateDrawable(iconResId));

        return tabView;
    }

    /**
     * 根据tab图片资源id生成对应的tabStateDrawable
     * @param iconResId 图片资源id
     * @return 选中与未选中状态的drawable
     */
    private StateListDrawable createTabStateDrawable(int iconResId) {
        // The icon is loaded and mutated twice because drawables from one resource share state;
        // without mutate, one color filter would tint both copies and every other use of that
        // icon. MULTIPLY scales each pixel by the tint, so white areas take the tint and
        // transparent areas stay transparent.
        StateListDrawable tabStateDrawable = new StateListDrawable();

        int fa_fx3_default_primary_color = getResources().getColor(R.color.fa_fx3_default_primary_color);

        Drawable selectedDrawable = getResources().getDrawable(iconResId).mutate();
        selectedDrawable.setColorFilter(new PorterDuffColorFilter(fa_fx3_default_primary_color, PorterDuff.Mode.MULTIPLY));

        Drawable unselectedDrawable = getResources().getDrawable(iconResId).mutate();
        unselectedDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#a6a6a6"), PorterDuff.Mode.MULTIPLY));

        // A StateListDrawable uses the first entry that matches, and the empty state set matches
        // everything, so it must be added last or the selected tint would never show.
        tabStateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        tabStateDrawable.addState(new int[]{}, unselectedDrawable);

        return tabStateDrawable;
    }

    @Override
    protected void populateTabStrip() {
        // The pager must already have an adapter, or getCount throws.
        final PagerAdapter adapter = viewPager.getAdapter();

        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence tabTitle = adapter.getPageTitle(i);

            // The cast and null check guard overrides of createDefaultTabView, since the rest of
            // this method assumes an ImageView.
            ImageView tabView = (ImageView) createDefaultTabView(tabTitle, false);

            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }

            // Width 0 with weight 1 splits the strip width equally among the tabs, replacing the
            // 20 dp width while keeping the 20 dp height.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (internalTabClickListener != null) {
                tabView.setOnClickListener(internalTabClickListener);
            }

            tabStrip.addView(tabView);

            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
        }
    }
}
