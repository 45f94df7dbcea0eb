/*
 * Drives a floating card that cycles through the slide items of the current running mini program,
 * showing each item's icon, title and subtitle. A main-looper Handler reposts slideRunnable after
 * the entity's slide interval. Each tick flips the icon and subtitle ViewFlippers and refills
 * their newly current child through showSlide. setRunningEntity hands new data to updateSlideData
 * on the main thread. updateSlideData rebuilds the slide list and either restarts the cycle, keeps
 * the running cycle on the same slide, or shows a single static slide. setSuspendState folds the
 * card down to its icon, and release stops the cycle.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPFloatFrameSlideEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingHost;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingWidgetListener;

import java.util.ArrayList;
import java.util.List;

public class FloatingSlideWidget extends FloatingDelegate implements View.OnClickListener {
    private ViewGroup container;
    private ViewFlipper iconFlipper;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private TextView titleView;
    private ViewFlipper subTitleFlipper;
    private TextView subTitle1;
    private TextView subTitle2;
    private View indicatorView;

    /**
     * The main looper makes every slide update and tick run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Position in slides of the slide on screen. It is always reduced modulo slides.size() before
     * use, because the list can shrink between ticks.
     */
    private int currentIndex;

    /**
     * Holds the entity's non-null slide items in their original order.
     */
    private List<MPFloatFrameSlideEntity> slides = new ArrayList<>();
    /**
     * Lets updateSlideData find the same slide again after the item list is replaced.
     */
    private String currentSlideId;
    /**
     * True once a tick has been scheduled. Cleared whenever the cycle is stopped.
     */
    private boolean looping = false;

    private FloatingWidgetListener listener;

    public FloatingSlideWidget(Activity activity, LiveRoomHost liveRoomHost,
                               FloatingHost host,
                               FloatingWidgetListener listener, SuspendWidgetDelegate mClearScreenDelegate, boolean isSuspendEnabled) {
        super(activity, liveRoomHost, host, mClearScreenDelegate, isSuspendEnabled);
        this.listener = listener;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        if (root instanceof ViewGroup) {
            ViewGroup rl = (ViewGroup) root;
            // Clears the root before the shared container is added back.
            rl.removeAllViews();
            if (container == null) {
                container = (ViewGroup) LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutRes.mp_slide_widget, null);
                iconFlipper = container.findViewById(ResourceIds.IdRes.mp_slide_icon_flipper);
                firstIcon = container.findViewById(ResourceIds.IdRes.mp_slide_icon_first);
                secondIcon = container.findViewById(ResourceIds.IdRes.mp_slide_icon_second);
                titleView = container.findViewById(ResourceIds.IdRes.mp_slide_title);
                subTitleFlipper = container.findViewById(ResourceIds.IdRes.mp_slide_subtitle_flipper);
                subTitle1 = container.findViewById(ResourceIds.IdRes.mp_slide_subtitle_first);
                subTitle2 = container.findViewById(ResourceIds.IdRes.mp_slide_subtitle_second);
                indicatorView = container.findViewById(ResourceIds.IdRes.mp_slide_indicator);

                // Subtitles enter from one own height below and leave one height upward, so text
                // scrolls up. Icons cross-fade instead. Both take 400 ms.
                TranslateAnimation in_anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                in_anim.setDuration(400);
                TranslateAnimation out_anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                out_anim.setDuration(400);

                subTitleFlipper.setInAnimation(in_anim);
                subTitleFlipper.setOutAnimation(out_anim);

                AlphaAnimation in_iconAnim = new AlphaAnimation(0, 1);
                AlphaAnimation out_iconAnim = new AlphaAnimation(1, 0);
                in_iconAnim.setDuration(400);
                out_iconAnim.setDuration(400);
                iconFlipper.setInAnimation(in_iconAnim);
                iconFlipper.setOutAnimation(out_iconAnim);

                container.setOnClickListener(this);
                firstIcon.setOnClickListener(this);
                secondIcon.setOnClickListener(this);

                // Registration is deferred through post until the container has been attached by
                // the addView below.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        registerFoldViews(new View[]{titleView, subTitleFlipper, indicatorView});
                        registerAnimViews(titleView, subTitleFlipper, indicatorView);
                    }
                });
            } else {
                // A View can have only one parent, so a container reused across binds is detached
                // from its old root first.
                if (container.getParent() instanceof ViewGroup) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
            }
            rl.addView(container);
        }
    }

    @Override
    public void setRunningEntity(MPRunningEntity entity) {
        this.runningEntity = entity;

        // Nothing is drawn until bindView has set view. The posted runnable reads the field when
        // it runs, so a later call made before it runs wins.
        if (this.runningEntity != null && view != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateSlideData(FloatingSlideWidget.this.runningEntity);
                }
            });
        }
    }

    private void updateSlideData(MPRunningEntity entity) {
        // A missing or empty item list leaves the current slides and cycle untouched.
        if (entity == null || entity.slide == null || entity.slide.items == null || entity.slide.items.isEmpty()) {
            return;
        }
        Logger.d("FAMP", "MPSuspendSlideWidgetDelegate updateData");
        this.runningEntity = entity;

        preloadLogos(entity);

        // This local shadows the field. It holds the new position of the slide shown last, or -1
        // if that slide is gone. The position is counted in slides.
        int currentIndex = -1;
        // Example: slides A, B, C with B showing, then new items X, B. The local index becomes 1,
        // and the looping branch below moves currentIndex to 1 without restarting the timer.
        slides.clear();
        for (int i = 0; i < entity.slide.items.size(); i++) {
            MPFloatFrameSlideEntity item = entity.slide.items.get(i);
            if (item != null) {
                slides.add(item);
                if (!TextUtils.isEmpty(currentSlideId) && TextUtils.equals(item.slideId, currentSlideId)) {
                    currentIndex = slides.size() - 1;
                }
            }
        }
        if (slides.isEmpty()) {
            looping = false;
            // With no usable item, the pending tick is cancelled so it cannot index an empty list.
            handler.removeCallbacks(slideRunnable);
            return;
        }

        if (slides.size() == 1) {
            Logger.d("FAMP", "MPSuspendSlideWidgetDelegate updateData 更新数据，只有一个心愿");
            looping = false;
            handler.removeCallbacks(slideRunnable);

            // A single slide is drawn once. showSlide schedules nothing, because it only loops
            // when there is more than one slide.
            this.currentIndex = 0;
            showSlide(true);
            return;
        }

        // A fresh cycle starts at the first slide and schedules the next tick.
        if (!looping) {
            Logger.d("FAMP", "MPSuspendSlideWidgetDelegate updateData 更新数据，触发循环");
            handler.removeCallbacks(slideRunnable);
            this.currentIndex = 0;
            showSlide(true);
        } else {
            Logger.d("FAMP", "MPSuspendSlideWidgetDelegate updateData 更新数据，多个心愿中，不重新触发循环");
            // While looping, the pending tick keeps its timing. If the last shown slide is gone,
            // the display and index stay as they were until that tick.
            if (currentIndex >= 0) {
                this.currentIndex = currentIndex % slides.size();
                showSlide(false);
            }
        }
    }

    private void preloadLogos(MPRunningEntity entity) {
        if (entity == null || entity.slide == null || entity.slide.items == null) {
            return;
        }
        Logger.d("FAMP", "MPSuspendSlideWidgetDelegate preloadLogo");

        for (MPFloatFrameSlideEntity item : entity.slide.items) {
            if (item != null) {
                // Starts an asynchronous download of every item image before any of them is
                // displayed.
                ImageLoader.with(getContext2()).load(item.image).downloadAsync(item.image, null);
            }
        }
    }

    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps the index forward. For example, with 3 slides and index 2 the result is 0. The
            // first modulo brings an index into range after the list has shrunk.
            currentIndex = currentIndex % slides.size();
            currentIndex++;
            currentIndex = currentIndex % slides.size();
            // Flipping first makes the other child current, so showSlide fills the view that is
            // animating in.
            subTitleFlipper.showNext();
            iconFlipper.showNext();

            // Passing true reschedules this runnable, which is what keeps the cycle running.
            showSlide(true);
        }
    };

    private void showSlide(boolean loop) {
        MPRunningEntity mpRunningEntity = getRunningEntity();
        if (mpRunningEntity == null || mpRunningEntity.slide == null || mpRunningEntity.slide.items == null || mpRunningEntity.slide.items.isEmpty()) {
            return;
        }
        currentIndex = currentIndex % slides.size();
        MPFloatFrameSlideEntity item = slides.get(currentIndex);
        currentSlideId = item.slideId;

        // Only the icon child currently shown by the flipper gets the new image. The hidden one
        // keeps the previous slide's image for the cross-fade.
        View currentView = iconFlipper.getCurrentView();
        if (currentView == null) {
            return;
        }
        ImageView iconView = null;
        if (currentView == firstIcon) {
            iconView = firstIcon;
        } else {
            iconView = secondIcon;
        }

        ImageLoader.with(getContext2()).load(item.image).placeholder(ResourceIds.DrawableRes.mp_slide_icon_default).into(iconView);

        // The title has no flipper, so it changes at once.
        titleView.setText(item.title);

        View flipperCurrentView = subTitleFlipper.getCurrentView();
        if (flipperCurrentView == null) {
            return;
        }
        if (flipperCurrentView == subTitle1) {
            subTitle1.setText(item.subTitle);
        } else {
            subTitle2.setText(item.subTitle);
        }

        // The interval is in milliseconds, as postDelayed expects. When loop is false no new tick
        // is added, and any pending one stays.
        if (slides.size() > 1 && loop) {
            handler.removeCallbacks(slideRunnable);
            handler.postDelayed(slideRunnable, mpRunningEntity.slide.interval);
            looping = true;
        }
    }

    @Override
    public void release() {
        // Leaves currentSlideId alone, but clears looping, so the next update restarts from the
        // first slide.
        handler.removeCallbacks(slideRunnable);
        runningEntity = null;
        looping = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == container.getId()) {
            onContentClick(getRunningEntity());
        } else if (id == firstIcon.getId() || id == secondIcon.getId()) {
            onIconClick(getRunningEntity());
        }
        // Every click routed here is tracked, including ones that match neither branch.
        if (listener != null) {
            listener.trackBallClick();
        }
    }

    @Override
    public void setSuspendState(boolean show, boolean andAnim) {
        super.setSuspendState(show, andAnim);
        // Showing with animation keeps only the icon visible. Showing without animation hides the
        // whole card. Leaving suspend state restores the title, subtitle and indicator.
        if (show) {
            if (andAnim) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0F);
                titleView.setVisibility(View.GONE);
                subTitleFlipper.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
                view.setAlpha(0f);
            }
        } else {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0F);
            titleView.setVisibility(View.VISIBLE);
            subTitleFlipper.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing here. Stopping the cycle is handled by release.
     */
    @Override
    public void onDestroy2() {

    }
}
