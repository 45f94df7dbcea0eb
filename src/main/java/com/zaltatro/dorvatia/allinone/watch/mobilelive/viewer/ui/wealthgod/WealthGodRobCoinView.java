/*
 * Plays a single "+coin" pop-up animation and then removes the view from its parent. A rebound
 * spring grows the container from zero while lifting it toward a point 29dp from the top. When the
 * spring comes to rest, a delayed slide moves the container 55dp down while drawing is clipped
 * above clipHeight. The caller's runnable is posted 700 ms after rest, shortly before the slide
 * ends at 800 ms. The view then hides the container and detaches itself.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zaltatro.dorvatia.allinone.AppResources;

public class WealthGodRobCoinView extends FrameLayout {

    private TextView amountText;
    private ViewGroup container;
    private BaseSpringSystem springSystem;
    /**
     * Bottom edge, in this view's coordinates, of the visible band while clipping is on; it is set
     * from show's center argument.
     */
    private int clipHeight;
    /**
     * Off while the spring runs and on from spring rest onward, so only the final slide is
     * clipped.
     */
    private boolean clipping;

    public WealthGodRobCoinView(Context context) {
        this(context, null);
    }

    public WealthGodRobCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WealthGodRobCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        amountText = (TextView) findViewById(AppResources.IdRes.wealth_god_rob_coin_text);
        container = (ViewGroup) findViewById(AppResources.IdRes.wealth_god_rob_coin_container);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping children to the rows above clipHeight makes the sliding container appear to
        // sink behind that line.
        if (clipping) {
            canvas.clipRect(0, 0, getWidth(), clipHeight);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Must be called after inflation, because it uses the child views found in onFinishInflate.
     */
    public void show(int coin, int center, Runnable runnable) {
        amountText.setText("+" + coin);
        // The spring system is created lazily and reused if show is called again on the same view.
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
        clipHeight = center;
        clipping = false;
        // Rebound's SpringConfig takes tension then friction. Setting the end value to 1 starts
        // the spring from its default value of 0, and it may overshoot past 1 before settling.
        springSystem.createSpring()
                .setSpringConfig(new SpringConfig(381.47, 20.17))
                .setEndValue(1)
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        super.onSpringUpdate(spring);
                        double value = spring.getCurrentValue();
                        // At value 1 the container's top sits 29dp below this view's top. Example:
                        // top 200 px with 29dp = 87 px gives a translation of -113 px. The scale
                        // follows the same value, so the container grows from nothing.
                        container.setTranslationY((float) (-(container.getTop() - DisplayUtils.dip2px(getContext(), 29)) * value));
                        container.setScaleX((float) value);
                        container.setScaleY((float) value);
                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        super.onSpringAtRest(spring);
                        // Starts from the translation where the spring left the container and adds
                        // 55dp downward.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y,
                                container.getTranslationY(),
                                container.getTranslationY() + DisplayUtils.dip2px(getContext(), 55));
                        objectAnimator.setDuration(300);
                        // The 500 ms delay plus 300 ms duration means the slide finishes 800 ms
                        // after rest.
                        objectAnimator.setStartDelay(500);
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Detaching is wrapped so that a failure while removing the view
                                // is only printed and does not propagate.
                                container.setVisibility(INVISIBLE);
                                if(getParent() != null) {
                                    try{
                                        ((ViewGroup)getParent()).removeView(WealthGodRobCoinView.this);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        objectAnimator.start();
                        // The spring is destroyed here, so each show call's spring lives only
                        // until it first comes to rest.
                        spring.destroy();
                        // Posting on this view ties the callback to its message queue; at 700 ms
                        // it runs before the slide's end at 800 ms.
                        postDelayed(runnable, 700);
                        // The redraw after turning clipping on makes the clip apply before the
                        // slide starts.
                        clipping = true;
                        invalidate();
                    }

                    @Override
                    public void onSpringActivate(Spring spring) {
                        super.onSpringActivate(spring);
                        // The container is revealed only once the spring starts moving.
                        container.setVisibility(VISIBLE);
                        clipping = false;
                        invalidate();
                    }
                });
    }
}
