/*
 * Frame that spawns a fresh WealthGodRobCoinView for each call and starts its show animation. Each
 * spawned view removes itself from this frame when its animation ends, so overlapping calls simply
 * stack several views.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.AppResources;

public class WealthGodRobCoinContainer extends FrameLayout {
    public WealthGodRobCoinContainer(Context context) {
        super(context);
    }

    public WealthGodRobCoinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WealthGodRobCoinContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with attachToRoot false and then calling addView gives the child this frame's
     * layout params. The new view must be added before show so that it has a parent to remove
     * itself from later.
     */
    public void showRobCoin(int coin, int center, Runnable runnable) {
        WealthGodRobCoinView robCoinView = (WealthGodRobCoinView) LayoutInflater.from(getContext())
                .inflate(AppResources.LayoutRes.wealth_god_rob_coin_view, this, false);
        addView(robCoinView);
        robCoinView.show(coin, center, runnable);
    }
}
