/*
 * Live-room state panel that shows either a loading spinner or up to two lines of text, with the
 * button label hidden in both modes. Visibility changes go through an override that fades alpha
 * over 100 ms and applies the real visibility only when the fade ends. pendingVisibility records
 * the target while a fade runs. Becoming non-visible stops the loading animation.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;

public class MainLiveRoomStateView extends CornerView {

    private TextView mainText;
    private TextView secondText;
    private TextView buttonText;
    private FACommonLoadingView loadingView;
    // Target of the running fade, or -1 when no fade is running.
    private int pendingVisibility = -1;

    public MainLiveRoomStateView(Context context) {
        this(context, null);
    }

    public MainLiveRoomStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLiveRoomStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The merge layout's children are attached directly to this view, and all four ids must
        // exist in it.
        LayoutInflater.from(getContext()).inflate(R.layout.main_live_room_state_view_merge, this, true);
        mainText = (TextView) findViewById(R.id.main_live_room_state_main_text);
        secondText = (TextView) findViewById(R.id.main_live_room_state_second_text);
        loadingView = (FACommonLoadingView) findViewById(R.id.main_live_room_state_loading);
        buttonText = (TextView) findViewById(R.id.main_live_room_state_button_text);
    }

    /**
     * An empty string hides its line with INVISIBLE, which keeps its space; showing text also
     * hides the loading view.
     */
    public void showText(String mainStr, String secondStr) {
        if (!TextUtils.isEmpty(mainStr)) {
            mainText.setText(mainStr);
            mainText.setVisibility(VISIBLE);
        } else {
            mainText.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(secondStr)) {
            secondText.setText(secondStr);
            secondText.setVisibility(VISIBLE);
        } else {
            secondText.setVisibility(INVISIBLE);
        }
        hideLoading();
        if (buttonText.getVisibility() == VISIBLE) {
            buttonText.setVisibility(INVISIBLE);
        }
        // A pending fade counts as not yet visible, so a fade toward GONE is turned back;
        // setVisibility ignores the call if VISIBLE is already the target.
        if (this.getVisibility() != VISIBLE || pendingVisibility != -1) {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // A call with the current value, or the value a running fade heads to, starts no animation.
        if (visibility == (pendingVisibility != -1 ? pendingVisibility : getVisibility())) {
            return;
        }
        // The target is recorded before the fade starts, so later calls and the end callback can
        // compare against it.
        pendingVisibility = visibility;
        animate().alpha(visibility == VISIBLE ? 1f : 0f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A hidden view shows no fade, so its real visibility is raised to VISIBLE when
                // the fade begins; calling super skips this override and its animation.
                if (getVisibility() != VISIBLE) {
                    MainLiveRoomStateView.super.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of the latest requested fade applies its value. An end whose target
                // a newer call replaced is ignored, so a GONE fade superseded by a VISIBLE request
                // cannot hide the view.
                if (pendingVisibility == visibility) {
                    pendingVisibility = -1;
                    MainLiveRoomStateView.super.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Checks visibility first, so repeated calls do not stop the loading view again.
     */
    public void hideLoading() {
        if (loadingView.getVisibility() != GONE) {
            loadingView.setVisibility(GONE);
            loadingView.stopLoading();
        }
    }

    /**
     * Shows the spinner, hides both text lines and the button label, then fades the panel in the
     * same way showText does.
     */
    public void showLoading() {
        if (loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
            loadingView.startLoading();
        }
        if (mainText.getVisibility() == VISIBLE) {
            mainText.setVisibility(INVISIBLE);
        }
        if (secondText.getVisibility() == VISIBLE) {
            secondText.setVisibility(INVISIBLE);
        }
        if (buttonText.getVisibility() == VISIBLE) {
            buttonText.setVisibility(INVISIBLE);
        }
        if (this.getVisibility() != VISIBLE || pendingVisibility != -1) {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view itself count. When it becomes INVISIBLE or GONE, including at
        // the end of a fade out, the spinner is stopped.
        if (changedView == this) {
            if (visibility != VISIBLE) {
                hideLoading();
            }
        }
    }
}
