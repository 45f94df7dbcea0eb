/*
 * Root layout of the top-bar decor that draws its own status-bar strip when both translucent
 * status and fitsSystemWindows are enabled. It inserts a colored view as tall as the top inset,
 * moves the custom top bar below it, and passes the other insets on with the top set to zero.
 * Children are looked up in onFinishInflate, so this path runs only for instances created by
 * inflation.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class BaseUILayout extends RelativeLayout {
    private FrameLayout contentContainer;
    private CustomTopBar topBar;
    private int statusBarColor; //透明状态栏颜色时的颜色
    private boolean translucentStatusEnabled;
    /**
     * Set in onFinishInflate; fitSystemWindows checks it so that topBar has been looked up before
     * it is used.
     */
    private boolean inflated;
    /**
     * Mirrors the flag passed to setFitsSystemWindows, because fitSystemWindows checks it.
     */
    private boolean fitsSystemWindowsEnabled;

    public BaseUILayout( Context context ) {
        this( context, null );
    }

    public BaseUILayout( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public BaseUILayout( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
    }

    public BaseUILayout( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
        super( context, attrs, defStyleAttr, defStyleRes );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
        contentContainer = (FrameLayout)findViewById( com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.content_container );
        topBar = (CustomTopBar)findViewById( com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.custom_top_bar );
    }

    public void setTranslucentStatusEnabled( boolean enabled ) {
        this.translucentStatusEnabled = enabled;
    }

    /**
     * Takes a color resource id and stores the resolved color value.
     */
    public void setStatusBarColor(int resId) {
        statusBarColor = getResources().getColor( resId );
    }

    @Override
    protected boolean fitSystemWindows( Rect insets ) {
        if( inflated && insets != null && fitsSystemWindowsEnabled && translucentStatusEnabled ) {
            View statusBarView = findViewById( com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.status_bar_view );
            if( statusBarView == null ) {
                // Example: a top inset of 48 px adds a 48 px strip aligned to the parent top and
                // places the top bar below it. With no existing strip and a top inset of 0,
                // nothing is added.
                if( insets.top > 0 ) {
                    statusBarView = new View( getContext() );
                    statusBarView.setId( com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.status_bar_view );
                    // A resolved color of 0 counts as unset and is drawn opaque black.
                    statusBarView.setBackgroundColor( statusBarColor == 0 ? 0xFF000000 : statusBarColor );
                    android.widget.RelativeLayout.LayoutParams statusBarParams = new android.widget.RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, insets.top );
                    statusBarParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
                    addView( statusBarView, statusBarParams );

                    android.widget.RelativeLayout.LayoutParams topBarParams = (android.widget.RelativeLayout.LayoutParams)topBar.getLayoutParams();
                    topBarParams.addRule( RelativeLayout.BELOW, com.zaltatro.dorvatia.allinone.res.ResourceIds.IdRes.status_bar_view );
                    topBar.setLayoutParams( topBarParams );
                }
            }else {
                // A strip added on an earlier pass is removed once the top inset drops to 0.
                if( insets.top <= 0 ) {
                    removeView( statusBarView );
                }
            }

            // The top inset is zeroed because the strip already fills that space; returning true
            // marks the insets as handled.
            super.fitSystemWindows( new Rect( insets.left, 0, insets.right, insets.bottom ) );

            return true;
        }

        return super.fitSystemWindows( insets );
    }

    @Override
    public void setFitsSystemWindows( boolean fitsSystemWindows ) {
        super.setFitsSystemWindows( fitsSystemWindows );
        this.fitsSystemWindowsEnabled = fitsSystemWindows;
    }
}
