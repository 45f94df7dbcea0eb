/*
 * Shows a one-time clean-screen button in the live room and loops an icon-and-ring animation on it
 * until it is hidden. DelayedShowTask reaches showCleanButtonIfAllowed, which runs a chain of
 * room-state guards, inflates or finds the button, wires its click handler and starts the
 * animation. The mic-connect, follow, room-mode and destroy callbacks all route into
 * hideCleanButton, which stops the animation and hides the view, and the two destroy paths also
 * clear queued handler work. The micActive flag is shared by the event handler, the show guards
 * and the click handler.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.delegate.FollowDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.lang.ref.WeakReference;

public class ArtPkController extends ResettableMediaDelegate implements LiveRoomModeListener {

    private View cleanView;
    private ImageView iconView;
    private ImageView ringView;
    private ImageView ringView2;
    private Handler handler;
    private DelayedShowTask showTask;
    private AnimatorSet animatorSet;
    /**
     * Set by stopAnimation; once true, the end listener stops restarting the set and later
     * stopAnimation calls return at once. Volatile, so a read on another thread sees the latest
     * write.
     */
    private volatile boolean stopping;
    /**
     * Last state reported by ConnectMicEvent; while true the button is not shown, and a click
     * takes the unsupported-mode branch.
     */
    private boolean micActive;

    @Override
    public void onDestroy2() {
        hideCleanButton();
        cancelPendingCallbacks();
    }

    @Override
    public void destroy() {
        hideCleanButton();
        cancelPendingCallbacks();
        super.destroy();
    }

    /**
     * Removes showTask first, then every other callback and message on the handler (a null token
     * matches all), so a queued show cannot run after teardown. Does nothing while handler is
     * null.
     */
    public void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(showTask);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onEventMainThread(ConnectMicEvent evt) {
        if (evt == null) {
            return;
        }
        // Stored before the check, so later guards see a disconnect as well as a connect; only a
        // connect hides the button.
        micActive = evt.isConnected();
        if (micActive) {
            hideCleanButton();
        }
    }

    /**
     * Any non-null follow event hides the button and cancels a pending delayed show.
     */
    public void onEventMainThread(FollowDelegate evt) {
        if (evt == null) {
            return;
        }
        hideCleanButton();
        cancelPendingCallbacks();
    }

    /**
     * Each guard returns without showing anything. When clear screen is allowed, an active
     * multi-clan PK also needs isChannelClearScreen, and an active PK room also needs
     * isKgLiveClearScreen. When isClearScreenAllowed is false the method falls through and shows
     * nothing.
     */
    private void showCleanButtonIfAllowed() {
        if (ClearScreenHelper.isSingleClickTipShown()) {
            return;
        }
        if (LiveRoomInOneStaticCache.hasKgLiveInfo()) {
            return;
        }
        if (ClearScreenHelper.handleClearScreen(getContext(), media)) {
            return;
        }
        if (micActive) {
            return;
        }
        if (ClearScreenHelper.isClearScreenAllowed()) {
            if (LiveRoomInOneStaticCache.isMultiClanPkOn() && !ClearScreenHelper.isChannelClearScreen()) {
                return;
            }
            if (LiveRoomInOneStaticCache.isPkRoomActive() && !ClearScreenHelper.isKgLiveClearScreen()) {
                return;
            }
            if (view != null) {
                // On the first call the ViewStub is found and inflated, which replaces the stub in
                // the hierarchy; later calls find no stub and look up clean_screen_button
                // directly.
                View cs = view.findViewById(R.id.clean_screen_button_stub);
                if (cs instanceof ViewStub) {
                    cleanView = ((ViewStub) cs).inflate();
                } else {
                    cleanView = view.findViewById(R.id.clean_screen_button);
                }
                if (cleanView == null) {
                    return;
                }
                iconView = (ImageView) cleanView.findViewById(R.id.clean_screen_icon);
                ringView = (ImageView) cleanView.findViewById(R.id.clean_screen_ring);
                ringView2 = (ImageView) cleanView.findViewById(R.id.clean_screen_ring2);
                cleanView.setVisibility(View.VISIBLE);
                // Recorded as soon as the button appears, so the first guard above blocks every
                // later show.
                ClearScreenHelper.markSingleClickTipShown();
                cleanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click inside the throttle window is dropped entirely and leaves the
                        // button visible.
                        if (!ClickThrottle.tryAcquire500ms()) {
                            return;
                        }
                        if (ClearScreenHelper.isClearScreenAllowed()) {
                            // A locked room or a connected mic gets the unsupported toast and
                            // report "2". Otherwise a true handleClearScreen also gets the toast,
                            // and only a false result sets the override, forwards message 11019
                            // and reports "1".
                            if (!LiveRoomInOneStaticCache.isRoomLocked() && !micActive) {
                                if (ClearScreenHelper.handleClearScreen(getContext(), media)) {
                                    FxToast.show(getActivity(), "当前模式不支持清屏", Toast.LENGTH_LONG);
                                } else {
                                    LiveRoomFlags.setOverride(true);
                                    forwardMessage(Delegate.createMessage(11019));
                                    ClearScreenHelper.reportClearScreenSingleClick(getActivity(), "1", "");
                                }
                            } else {
                                FxToast.show(getActivity(), "当前模式不支持清屏", Toast.LENGTH_LONG);
                                ClearScreenHelper.reportClearScreenSimple(getActivity(), "2");
                            }
                        }
                        // Every click that passes the throttle hides the button, whichever branch
                        // ran.
                        hideCleanButton();
                    }
                });
                startAnimation();
            }
        }
    }

    /**
     * Durations come from setAnimationDuration at 24 fps. The icon moves 12dp up and left while
     * fading in and tilting to 20 degrees over 12 frames (500 ms), then rotates back in 2 frames.
     * It holds for two more 2-frame steps, then returns and fades out over 12 frames, so one cycle
     * lasts about 500+83+83+83+500 = 1249 ms.
     */
    private void startAnimation() {
        if (cleanView == null) {
            return;
        }
        animatorSet = new AnimatorSet();
        int letterPxX = -DisplayUtils.dipToPx(cleanView.getContext(), 12.0F);
        int letterPxY = -DisplayUtils.dipToPx(cleanView.getContext(), 12.0F);
        //第一阶段，清图标平移、淡入并旋转
        ObjectAnimator translationXIn = ObjectAnimator.ofFloat(iconView, "translationX", 0, letterPxX);
        ObjectAnimator translationYIn = ObjectAnimator.ofFloat(iconView, "translationY", 0, letterPxY);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
        ObjectAnimator rotationIn = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 20f);
        setAnimationDuration(12, translationXIn, translationYIn, alphaIn, rotationIn);
        //第二阶段，清图标旋转回正并停留
        ObjectAnimator rotation1 = ObjectAnimator.ofFloat(iconView, "rotation", 20f, 0f);
        // Rotations from 0 to 0 act as timed holds, keeping the icon upright before the exit
        // phase.
        ObjectAnimator rotation2 = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 0f);
        ObjectAnimator rotation3 = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 0f);
        setAnimationDuration(2, rotation1, rotation2, rotation3);
        //第三阶段，清图标移回原位并淡出
        ObjectAnimator translationXOut = ObjectAnimator.ofFloat(iconView, "translationX", letterPxX, 0f);
        ObjectAnimator translationYOut = ObjectAnimator.ofFloat(iconView, "translationY", letterPxY, 0f);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f);
        setAnimationDuration(12, translationXOut, translationYOut, alphaOut);

        //设置基础动画
        animatorSet.playTogether(translationXIn, translationYIn, alphaIn, rotationIn);
        animatorSet.play(rotation1).after(rotationIn);
        animatorSet.play(rotation2).after(rotation1);
        animatorSet.play(rotation3).after(rotation2);
        animatorSet.play(translationXOut).with(translationYOut).with(alphaOut).after(rotation3);
        //雷达动画
        ObjectAnimator ringAlpha = ObjectAnimator.ofFloat(ringView, "alpha", 0.3f, 0f);
        ObjectAnimator ringScaleXAnim = ObjectAnimator.ofFloat(ringView, "scaleX", 1f, 2f);
        ObjectAnimator ringScaleYAnim = ObjectAnimator.ofFloat(ringView, "scaleY", 1f, 2f);
        ObjectAnimator ring2Alpha = ObjectAnimator.ofFloat(ringView2, "alpha", 0.3f, 0f);
        ObjectAnimator ring2ScaleXAnim = ObjectAnimator.ofFloat(ringView2, "scaleX", 1f, 2f);
        ObjectAnimator ring2ScaleYAnim = ObjectAnimator.ofFloat(ringView2, "scaleY", 1f, 2f);
        setAnimationDuration(6, ringAlpha, ringScaleXAnim, ringScaleYAnim,
                ring2Alpha, ring2ScaleXAnim, ring2ScaleYAnim);
        // The ringView pulse (alpha 0.3 to 0, scale 1 to 2, 6 frames = 250 ms) starts when
        // rotation1 ends, about 583 ms into each cycle.
        animatorSet.play(ringAlpha).with(ringScaleXAnim).with(ringScaleYAnim).after(rotation1);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Both ring alphas are zeroed at every cycle start, so a ring stays invisible
                // until its animators run; the button is also forced visible.
                ringView.setAlpha(0f);
                ringView2.setAlpha(0f);
                if (cleanView.getVisibility() != View.VISIBLE) {
                    cleanView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting from the end callback makes the set loop; the stopping flag and the
                // listener removal in stopAnimation end the loop.
                if (animatorSet != null && !stopping) {
                    animatorSet.start();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Converts frames at 24 fps to milliseconds, truncating: 12 frames give 500, 2 give 83, and 6
     * give 250. A null or empty array is ignored.
     */
    private void setAnimationDuration(int frameCount, Animator... animators) {
        if (animators == null || animators.length == 0) {
            return;
        }
        // 按每秒 24 帧换算时长
        long duration = (long) (frameCount * (1000.0f / 24));
        for (Animator animator : animators) {
            animator.setDuration(duration);
        }
    }

    private void stopAnimation() {
        try {
            if (stopping) {
                return;
            }
            stopping = true;
            // Listeners are removed before cancel and end because both fire onAnimationEnd, which
            // would otherwise restart the set. Only a running set is touched.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                animatorSet.end();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the button is visible, and stops the animation before hiding it.
     */
    public void hideCleanButton() {
        if (cleanView != null && cleanView.getVisibility() == View.VISIBLE) {
            stopAnimation();
            cleanView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        if (cleanView != null && cleanView.getVisibility() == View.VISIBLE) {
            hideCleanButton();
        }
    }

    /**
     * Static, with a weak reference, so a posted task does not keep the controller alive. If the
     * reference is unset or already cleared, run does nothing.
     */
    public static class DelayedShowTask implements Runnable {

        private WeakReference<ArtPkController> controller;

        @Override
        public void run() {
            ArtPkController controller = this.controller == null
                    ? null
                    : this.controller.get();
            if (controller != null) {
                controller.showCleanButtonIfAllowed();
            }
        }
    }

    protected ArtPkController() {
        super(null, null);
    }
}
