/*
 * Draws a horizontal row of dot images for a paged banner, one dot per page. The dot at the
 * selected position shows the selected drawable and every other dot shows the normal one. setCount
 * rebuilds the children only when the count changes, and each rebuild resets the selection to the
 * first dot. updateSelection then repaints the dots for a new position.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat;

public class KuqunBannerViewIndicator extends LinearLayout {
    private int count = 0;
    private int selected = -1;
    /**
     * Width, height and gap of each dot, in pixels. For example, 3 dots make a row of three 10 px
     * dots plus two 10 px gaps, 50 px wide.
     */
    private int itemSize = 10;
    private Context context;
    public KuqunBannerViewIndicator(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public KuqunBannerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setCount(int count) {
        // Setting the same count again keeps the current children and the current selection.
        if (this.count != count){
            this.count = count;
            rebuildItems();
        }
    }

    protected void rebuildItems() {
        // Old dots are cleared before new ones are added, so repeated rebuilds never stack up
        // extra children.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            View child = createItemView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            // Only dots after the first get a left margin, so the gaps fall between dots and not
            // before the row.
            if (i > 0) {
                params.leftMargin = itemSize;
            }
            child.setLayoutParams(params);
            addView(child);
        }
        // A rebuild always selects the first dot; with a count of 0 there are no children and
        // nothing is painted.
        updateSelection(0);
    }

    protected View createItemView() {
        ImageViewCompat imageView = new ImageViewCompat(getContext());
        return imageView;
    }

    protected void setSelectedIndex(int selected) {
        this.selected = selected;
    }

    public void updateSelection(int position){
        setSelectedIndex(position);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Only ImageView children are repainted. A position outside 0..count-1, such as -1,
            // leaves every dot on the normal drawable.
            if (child instanceof ImageView) {
                if(i == position){
                    ((ImageView) child).setImageResource(KuqunResources.DrawableRes.bannerIndicatorSelected);
                }else{
                    ((ImageView) child).setImageResource(KuqunResources.DrawableRes.bannerIndicatorNormal);
                }
            }
        }
    }

}
