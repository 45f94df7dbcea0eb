/*
 * Top bar view that inflates its own layout into itself. It exposes the title area, marquee title,
 * right and center containers, and background image, which BaseUIActivity fills and toggles.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.AppResources;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;

public class CustomTopBar extends RelativeLayout
{
    private View titleArea;
    private MarqueeTextView titleText;
    private LinearLayout rightContainer;
    private LinearLayout centerContainer;
    private ImageView backgroundImage;

    public CustomTopBar( Context context )
    {
        this( context, null );
    }

    public CustomTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so the layout is inflated once per
     * instance. The casts require top_bar_layout to contain views of these types under these ids.
     */
    public CustomTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, AppResources.Layouts.top_bar_layout, this);

        titleArea = findViewById(AppResources.Ids.title_area);
        titleText = (MarqueeTextView) findViewById(AppResources.Ids.title_text);
        rightContainer = (LinearLayout) findViewById(AppResources.Ids.right_container);
        centerContainer = (LinearLayout) findViewById(AppResources.Ids.center_container);
        backgroundImage = (ImageView) findViewById(AppResources.Ids.background_image);
    }

    public View getTitleArea() {
        return titleArea;
    }

    /**
     * 标题开始跑马灯
     */
    public void startTitleMarquee() {
        if (titleText != null) {
            titleText.setMarqueeEnabled(true);
        }
    }

    /**
     * Returned as a plain TextView, so callers can set text, color and listeners without depending
     * on MarqueeTextView.
     */
    public TextView getTitleText()
    {
        return titleText;
    }

    public LinearLayout getRightContainer()
    {
        return rightContainer;
    }

    public LinearLayout getCenterContainer()
    {
        return centerContainer;
    }

    public ImageView getBackgroundImage()
    {
        return backgroundImage;
    }
}
