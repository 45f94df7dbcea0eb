package com.zaltatro.dorvatia.allinone.watch.redfail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The failure part of an error view: a line of tips, with the error code after them when there is
 * one.
 */
public class FxLoadFailureCommonViewBase extends LinearLayout {

    protected final TextView tipsView;

    public FxLoadFailureCommonViewBase(Context context) {
        this(context, null);
    }

    public FxLoadFailureCommonViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the tips followed by the code, e.g. "load failed (404)". */
    public void showFailure(int code, String tips) {
        String text = TextUtils.isEmpty(tips) ? "" : tips;
        tipsView.setText(text + "(" + code + ")");
        setVisibility(VISIBLE);
    }

    public void showFailureTips(String tips) {
        tipsView.setText(tips);
        setVisibility(VISIBLE);
    }
}
