/*
 * Adds a full-size plain View as child 0 to carry the chat background, so that drawable sits
 * behind all other children. The background can then be swapped or captured without touching the
 * layout's own background. Each ACTION_DOWN is reported to an optional TouchListener before normal
 * dispatch, whether or not a child handles the touch.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;

public class KuqunChatBgRelativeLayout extends RelativeLayout {

    private View backgroundView;
    private TouchListener listener;

    public KuqunChatBgRelativeLayout(Context context) {
        this(context, null);
    }

    public KuqunChatBgRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunChatBgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps this container out of accessibility, so screen readers go straight to its
        // children.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        backgroundView = new View(context);
        // Index 0 is drawn first, and children inflated from XML are added after the constructor,
        // so they always lie above this view.
        addView(backgroundView, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(layoutParams);
        applyDefaultBackground();
    }

    public void applyDefaultBackground() {
        Drawable chatDrawable = KuQunThemeColors.createChatBackground();
        applyBackground(chatDrawable);
    }


    public void applyAlternateBackground() {
        Drawable gradientDrawable = KuQunThemeColors.createGradientDrawableByType(true);
        applyBackground(gradientDrawable);
    }

    public void applyBackground(@Nullable Drawable drawable) {
        // A null drawable is ignored, so the previous background stays visible.
        if (drawable == null) return;
        LevelStyleHelper.setBackgroundCompat(backgroundView, drawable);
    }

    public void setTouchListener(TouchListener listener) {
        this.listener=listener;
    }

    /**
     * Captures only the background child, not the chat views drawn over it.
     */
    public Bitmap captureBackground() {
        return KuqunUtils.captureView(backgroundView);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener runs before super and does not change the returned value, so the touch
        // still reaches the children as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener!=null) {
            listener.onDown();
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void onDown();
    }
}
