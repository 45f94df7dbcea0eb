package com.zaltatro.allinone.watch.dynamic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

/**
 * The scrolling part of the star page's top card that holds the star's introduction. attachView
 * ties it to the card's root view, which is laid out again when the introduction changes.
 */
public class LiveRoomStarInfoTopScrollView extends NestedScrollView {

    private View hostView;
    private TextView introduceView;

    public LiveRoomStarInfoTopScrollView(Context context) {
        super(context);
    }

    public LiveRoomStarInfoTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomStarInfoTopScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachView(View hostView) {
        this.hostView = hostView;
    }

    public void setIntroduce(CharSequence introduce) {
        if (introduceView == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof TextView) {
                introduceView = (TextView) getChildAt(0);
            } else {
                introduceView = new TextView(getContext());
                addView(introduceView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        introduceView.setText(introduce);
        scrollTo(0, 0);
        if (hostView != null) {
            hostView.requestLayout();
        }
    }
}
