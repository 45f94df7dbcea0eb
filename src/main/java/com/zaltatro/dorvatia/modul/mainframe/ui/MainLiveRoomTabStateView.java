/*
 * Overlays a live-room tab with either a loading spinner or an error panel that can carry an
 * action button, and fades itself in and out. showLoading and showError each switch the child
 * views to one state and then call the overridden setVisibility. That override stores the request
 * in targetVisibility and runs a 100 ms alpha animation instead of switching at once. The real
 * visibility is applied through the superclass only when an animation starts or ends. Whenever
 * this view itself stops being visible, onVisibilityChanged hides the spinner.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;

public class MainLiveRoomTabStateView extends CornerView {
    private MainLiveRoomErrorViewStyle1 errorView;
    private TextView stateButtonText;
    private FACommonLoadingView loadingView;
    /**
     * Last visibility requested through setVisibility, which can differ from getVisibility() while
     * a fade is running; it is seeded from the view's visibility right after inflation.
     */
    private int targetVisibility;

    public MainLiveRoomTabStateView(Context context) {
        this(context, null);
    }

    public MainLiveRoomTabStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLiveRoomTabStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_live_room_tab_state_view, this, true);
        errorView = findViewById(R.id.main_live_room_tab_error);
        stateButtonText = findViewById(R.id.main_live_room_state_button_text);
        loadingView = findViewById(R.id.main_live_room_tab_state_loading);
        targetVisibility = getVisibility();
    }

    /**
     * Only changes the error panel's style; it neither shows the panel nor changes this view's
     * visibility.
     */
    public void showErrorStyle(int errStyle) {
        if (errorView != null) {
            errorView.setErrorStyle(errStyle);
        }
    }

    public void showLoading() {
        if (errorView != null) {
            errorView.hideError();
        }
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        if (stateButtonText != null) {
            stateButtonText.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    /**
     * text[0] is the error message, or an empty string when no texts are passed, and text[1], if
     * present, labels the action button; one listener serves both the whole error panel and the
     * button. Example: showError(false, l, s, "msg") shows "msg", hides the button and clears its
     * listener. Passing isSmallCard false does not undo a small-card style set by an earlier call.
     */
    public void showError(boolean isSmallCard, OnClickListener btnClick, int errStyle, String ... text) {
        if (errorView != null) {
            if (isSmallCard) {
                errorView.setSmallCardStyle();
            }
            errorView.setOnClickListener(btnClick);
            errorView.showError(errStyle, (text == null || text.length <= 0) ? "" : text[0]);
        }

        if (stateButtonText != null) {
            if (text != null && text.length > 1) {
                stateButtonText.setText(text[1]);
                stateButtonText.setVisibility(VISIBLE);
                stateButtonText.setOnClickListener(btnClick);
            } else {
                stateButtonText.setVisibility(GONE);
                stateButtonText.setOnClickListener(null);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Repeating the pending target does nothing, so calling showLoading twice does not restart
        // the fade.
        if (visibility == targetVisibility) {
            return;
        }
        targetVisibility = visibility;


        // VISIBLE fades to alpha 1 and any other value fades to alpha 0, so INVISIBLE and GONE
        // both fade out before being applied.
        animate().alpha(visibility == VISIBLE ? 1 : 0).setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The view must really be visible while alpha changes, otherwise a fade-in
                        // starting from GONE or INVISIBLE would never be seen.
                        if (getVisibility() != VISIBLE) {
                            MainLiveRoomTabStateView.super.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If a later setVisibility call changed the target before this fade ended,
                        // this older request is dropped so it cannot overwrite the newer state.
                        if (visibility == targetVisibility) {
                            MainLiveRoomTabStateView.super.setVisibility(visibility);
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

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change of this view itself counts; when an ancestor is hidden, changedView is
        // that ancestor and the spinner is left alone.
        if (changedView == this && visibility != VISIBLE) {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
        }
    }
}
