/*
 * Compound view showing a group nameplate. It combines a status icon, a title pill with a gradient
 * background and a count badge, all inflated from one layout into this FrameLayout. Callers set
 * the text, the count and the on/off state. applyStyle switches to a smaller size set, used for
 * example in the preview on the set-nameplate page. The pill background is built once and reused
 * for later titles.
 */
package com.zaltatro.android.kuqun.nameplate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.SystemUtils;

public class KuqunNameplateView extends FrameLayout {
    private Drawable backgroundDrawable;
    private TextView countView;
    private ImageView iconView;
    private TextView titleView;

    public KuqunNameplateView(Context context) {
        this(context, null);
    }

    public KuqunNameplateView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KuqunNameplateView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated children directly to the FrameLayout. The
        // lookups below depend on those ids existing in the layout.
        inflate(context, KuqunResources.LayoutRes.kuqunNameplateView, this);
        this.iconView = (ImageView) findViewById(KuqunResources.IdRes.nameplateIcon);
        this.titleView = (TextView) findViewById(KuqunResources.IdRes.nameplateName);
        this.countView = (TextView) findViewById(KuqunResources.IdRes.nameplateCount);
    }

    private void applyBackground() {
        if (this.backgroundDrawable == null) {
            // One 10dp radius in pixels fills the first six entries of the radii array, with the
            // last two left at zero.
            int dpToPx = SystemUtils.dpToPx(10.0f);
            float f2 = dpToPx;
            this.backgroundDrawable = LevelStyleHelper.createGradientRadii(3, new int[]{-7897601, -8115457}, new float[]{f2, f2, f2, f2, f2, f2, 0.0f, 0.0f});
        }
        // Built lazily and cached, so later setTitle calls only reapply the same drawable.
        LevelStyleHelper.setBackgroundCompat(this.titleView, this.backgroundDrawable);
    }

    public void setStatusIcon(boolean z) {
        // The icon and the count badge are tied together: true shows the on icon and hides the
        // count, false shows the off icon and the count.
        this.iconView.setImageResource(z ? KuqunResources.DrawableRes.nameplateIconOn : KuqunResources.DrawableRes.nameplateIconOff);
        this.countView.setVisibility(z ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String str) {
        // Null or empty titles are ignored, so the previous text and background stay in place.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.titleView.setText(str);
        applyBackground();
    }

    public void setCount(int i) {
        this.countView.setText(String.valueOf(i));
    }

    /**
     * Routes to setStatusIcon with the same flag, as setHighlighted does.
     */
    public void setActive(boolean z) {
        setStatusIcon(z);
    }

    public void setHighlighted(boolean z) {
        setStatusIcon(z);
    }

    public void applyStyle() {
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
        this.titleView.setPadding(SystemUtils.dpToPx(12.0f), 0, SystemUtils.dpToPx(5.0f), 0);
        // The casts to FrameLayout.LayoutParams hold only while the title and icon are direct
        // children of this view.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.titleView.getLayoutParams();
        layoutParams.height = SystemUtils.dpToPx(16.0f);
        layoutParams.leftMargin = SystemUtils.dpToPx(8.0f);
        this.titleView.setLayoutParams(layoutParams);
        // This later setPadding call replaces the one above, leaving 10dp left and 8dp right on
        // the title.
        this.titleView.setPadding(SystemUtils.dpToPx(10.0f), 0, SystemUtils.dpToPx(8.0f), 0);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.iconView.getLayoutParams();
        layoutParams2.width = SystemUtils.dpToPx(18.0f);
        layoutParams2.height = SystemUtils.dpToPx(16.0f);
        this.iconView.setLayoutParams(layoutParams2);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setBadgeCount(int i) {
        // Counts of three or more digits get a smaller font. For example, 100 is drawn at 8dp and
        // 99 at 9dp.
        if (i > 99) {
            this.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
        } else {
            this.countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
        }
        setCount(i);
    }
}
