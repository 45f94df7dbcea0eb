/*
 * Vertical LinearLayout that inflates its own content layout into itself and keeps references to
 * the Lottie animation view and the status text found in it.
 */
package com.zaltatro.android.kuqun.timbre.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.lottie.LottieAnimationView;

/**
 * 嗓音分析动画
 */

public class TimbreAnalyzeView extends LinearLayout {
    private TextView statusText;
    private LottieAnimationView lottieView;

    private boolean showing = true;


    public TimbreAnalyzeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimbreAnalyzeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views as its children, so the ids
        // looked up below are found inside this view.
        inflate(context, KuqunResources.LayoutRes.timbre_analyze_view, this);
        setOrientation(LinearLayout.VERTICAL);
        lottieView = findViewById(KuqunResources.IdRes.timbre_analyze_lottie);
        statusText = findViewById(KuqunResources.IdRes.timbre_analyze_text);
    }

}
