/*
 * Composite button for the wealth-god entry that switches its child views between three states:
 * countdown, participate, and unavailable. updateState sets clickability and shows or hides the
 * countdown row, the state icon and the animation image, then always sets the label text. While
 * pressed, the icon and animation image are turned gray, but only when both are visible. The most
 * recent touch event is kept for callers.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.AppResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WealthGodStateButton extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface WealthGodButtonState {
        int STATE_COUNTDOWN = 1; //可参与-倒计时
        int STATE_ANIM = 2; //可参与-参与
        int STATE_UNABLE = 3; //不可参与
    }

    private int state = WealthGodButtonState.STATE_COUNTDOWN;

    private LinearLayout countdownLayout;
    private TextView label;
    private ImageView stateIcon;
    private ImageView animView;
    private View overlayView;

    /**
     * Built on first press as a zero-saturation color matrix and reused for later presses.
     */
    private ColorMatrixColorFilter grayFilter;

    public WealthGodStateButton(Context context) {
        super(context);
    }

    public WealthGodStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WealthGodStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countdownLayout = (LinearLayout) findViewById(AppResources.IdRes.wealth_god_countdown_layout);
        label = (TextView) findViewById(AppResources.IdRes.wealth_god_state_label);
        stateIcon = (ImageView) findViewById(AppResources.IdRes.wealth_god_state_icon);
        animView = (ImageView) findViewById(AppResources.IdRes.wealth_god_anim_view);
        overlayView = findViewById(AppResources.IdRes.wealth_god_overlay_view);
    }

    /**
     * The type argument sets the visibility of the child views; the state string only becomes the
     * label text. A type outside the three constants changes nothing but the stored state and the
     * label.
     */
    public void updateState(float countdown, String state, Drawable drawable, @WealthGodButtonState int type) {
        this.state = type;
        switch (type) {
            case WealthGodButtonState.STATE_COUNTDOWN:
                setClickable(true);
                animView.setVisibility(VISIBLE);
                // Visibility is changed only when it differs from the current value, which avoids
                // redundant setVisibility calls.
                if (countdownLayout.getVisibility() != VISIBLE) {
                    countdownLayout.setVisibility(VISIBLE);
                }
                if (stateIcon.getVisibility() != GONE) {
                    stateIcon.setVisibility(GONE);
                }
                break;
            case WealthGodButtonState.STATE_ANIM:
                setClickable(true);
                animView.setVisibility(VISIBLE);
                if (countdownLayout.getVisibility() != GONE) {
                    countdownLayout.setVisibility(GONE);
                }
                if (stateIcon.getVisibility() != VISIBLE) {
                    stateIcon.setVisibility(VISIBLE);
                }
                stateIcon.setImageDrawable(drawable);
                break;
            // Unavailable turns off clickability and hides the animation image. As a result,
            // applyGrayFilter's visibility check fails in this state.
            case WealthGodButtonState.STATE_UNABLE:
                setClickable(false);
                animView.setVisibility(GONE);
                if (countdownLayout.getVisibility() != GONE) {
                    countdownLayout.setVisibility(GONE);
                }
                if (stateIcon.getVisibility() != VISIBLE) {
                    stateIcon.setVisibility(VISIBLE);
                }
                stateIcon.setImageDrawable(drawable);
                break;
        }
        label.setText(state);
        AppLog.debug("WealthGodStateAnimView", "text:" + state);
    }

    /**
     * Holds the MotionEvent object last passed to onTouchEvent.
     */
    private MotionEvent lastEvent;

    public MotionEvent getLastEvent() {
        return lastEvent;
    }

    /**
     * ACTION_DOWN applies the gray tint, and ACTION_UP or ACTION_CANCEL removes it. The event
     * still reaches the superclass, so click handling is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastEvent = event;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            applyGrayFilter();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeGrayFilter();
        }
        return super.onTouchEvent(event);
    }

    private void applyGrayFilter() {
        // After updateState, only STATE_ANIM leaves both the icon and the animation image visible,
        // so pressing turns gray only in that state.
        if(stateIcon.getVisibility() == VISIBLE && animView.getVisibility() == VISIBLE) {
            if (grayFilter == null) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                grayFilter = new ColorMatrixColorFilter(colorMatrix);
            }
            stateIcon.setColorFilter(grayFilter);
            animView.setColorFilter(grayFilter);
        }
    }

    /**
     * Clears both filters unconditionally, so it works whether or not a gray filter was applied.
     */
    public void removeGrayFilter() {
        stateIcon.setColorFilter(null);
        animView.setColorFilter(null);
    }
}
