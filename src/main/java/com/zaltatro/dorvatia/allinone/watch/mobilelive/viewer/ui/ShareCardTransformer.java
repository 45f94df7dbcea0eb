package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Scales the share dialog's cards: the centred card to pageScale, its neighbours down to 97% of
 * it, as the pager adapter sets them before the first scroll.
 */
public class ShareCardTransformer implements ViewPager.PageTransformer {

    private final float pageScale;

    public ShareCardTransformer(float pageScale) {
        this.pageScale = pageScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = pageScale * (1f - 0.03f * distance);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
