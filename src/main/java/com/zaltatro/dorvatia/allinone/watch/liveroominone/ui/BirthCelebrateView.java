/*
 * Shows a greeting in one TextView, built on first use and centred over the activity's content
 * frame. showCelebrate cancels any running fade, sets the new text and fades in over 400 ms. The
 * end action of that fade then starts a fade out that waits 3000 ms, lasts 400 ms, and leaves the
 * view GONE. onDestroy2 and destroy both cancel the animation, detach the view and drop the field,
 * and the end actions check that field before touching the view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.BirthCelebrateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * Shows a birthday celebrated in the room: the greeting fades in over the room, stays a moment and
 * fades out. A newer celebration replaces the one showing.
 */
public class BirthCelebrateView extends ResettableMediaDelegate {

    private static final long FADE_DURATION = 400L;
    private static final long SHOW_DURATION = 3000L;

    private final boolean isLandscape;
    private TextView greetingView;

    public BirthCelebrateView(Activity activity, LiveRoomHost host, boolean isLandscape) {
        super(activity, host);
        this.isLandscape = isLandscape;
    }

    public void showCelebrate(BirthCelebrateEntity entity) {
        if (entity == null || isActivityUnavailable()) {
            return;
        }
        // The entity's content wins when it is non-empty; otherwise a greeting is built around the
        // nick name, with a null nick name treated as empty.
        String text = !TextUtils.isEmpty(entity.content) ? entity.content
                : ("祝" + (entity.nickName == null ? "" : entity.nickName) + "生日快乐");
        TextView view = obtainGreetingView();
        if (view == null) {
            return;
        }
        // Cancels first so the previous celebration's pending fade out cannot hide the new text
        // midway.
        view.animate().cancel();
        view.setText(text);
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // The start delay is reset to 0 because the view's animator keeps the 3000 ms delay of the
        // last fade out; without it, a second greeting would wait 3 s before fading in.
        view.animate().alpha(1f).setStartDelay(0).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Null when the greeting was removed while the fade in ran.
                if (greetingView == null) {
                    return;
                }
                greetingView.animate().alpha(0f).setStartDelay(SHOW_DURATION).setDuration(FADE_DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (greetingView != null) {
                                    greetingView.setVisibility(View.GONE);
                                }
                            }
                        }).start();
            }
        }).start();
    }

    private TextView obtainGreetingView() {
        if (greetingView != null) {
            return greetingView;
        }
        // Returns null when the content frame is not a ViewGroup; showCelebrate then skips, and
        // the next call tries again.
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return null;
        }
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setTextSize(isLandscape ? 16 : 18);
        view.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(activity, 16f);
        // 16 dp on the sides and half that, 8 dp, at top and bottom.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCCFF6F91);
        background.setCornerRadius(DisplayUtils.dip2px(activity, 20f));
        view.setBackground(background);
        view.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ((ViewGroup) content).addView(view, params);
        greetingView = view;
        return view;
    }

    @Override
    public void onDestroy2() {
        removeGreeting();
    }

    @Override
    public void destroy() {
        super.destroy();
        removeGreeting();
    }

    private void removeGreeting() {
        if (greetingView != null) {
            greetingView.animate().cancel();
            // Detaches only when the view still has a ViewGroup parent, so a view already taken
            // out is just dropped.
            if (greetingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) greetingView.getParent()).removeView(greetingView);
            }
            greetingView = null;
        }
    }
}
