/*
 * Plays queued gift announcements one at a time, each as an animated card inside this frame.
 * enqueue adds a GiftItem and calls processQueue, which starts a card only when the layout is not
 * paused, no card is running and 2000 ms have passed since the last start. A started card binds a
 * reused or newly inflated view through AnimalViewHolder and reports the show. It then runs an
 * enter phase, a hold-and-move phase with playGiftEffect alongside, and an exit phase, each
 * chained from the previous one's end listener. When the exit fade ends, the view is recycled,
 * runningCount drops and processQueue runs again, so the queue drains without a timer; reset, also
 * run on detach, drops every queued and visible card.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.giftRender.FxGiftRenderManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class GiftAnimalLayout extends FrameLayout {
    /**
     * Number of cards on screen. processQueue starts a card only while this is 0, and the exit
     * cleanup decrements it.
     */
    int runningCount;
    /**
     * Items waiting in arrival order. Items still here at reset or clearPending are reported
     * through SocketHelper as not shown.
     */
    private Queue<GiftItem> pendingQueue;
    /**
     * Blocks processQueue only. enqueue still queues items while paused, and resume drains them.
     */
    private boolean paused;
    /**
     * Wall-clock milliseconds of the last card start. reset sets it to 0 so the next item can
     * start at once.
     */
    private long lastShowTime;
    /**
     * Frame-animation drawables are loaded lazily by playGiftEffect and kept for later cards;
     * reset nulls them so they are loaded again.
     */
    private AnimationDrawable typeTwoDrawable;
    private AnimationDrawable typeThreeDrawable;
    private AnimationDrawable ringDrawable;
    /**
     * Holds weak references, so a detached card view can still be garbage-collected while it waits
     * here for reuse.
     */
    private Stack<WeakReference<View>> recycledViews;

    /**
     * The view is removed from this layout first, so it has no parent when obtainView hands it to
     * addView again.
     */
    private void recycleView(View view) {
        removeView(view);
        if (recycledViews == null) {
            recycledViews = new Stack<>();
        }
        recycledViews.push(new WeakReference<>(view));
    }

    /**
     * Pops only the top entry. If the collector has already cleared that reference, a fresh
     * gift_animal_item view is inflated instead of trying deeper entries.
     */
    private View obtainView() {
        View view = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            view = recycledViews.pop().get();
        }
        if (view == null) {
            view = inflate(getContext(), AppResources.ResourceIds.LayoutRes.gift_animal_item, null);
        }
        return view;
    }

    public GiftAnimalLayout(Context context) {
        this(context, null);
    }

    public GiftAnimalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The queue is created here, and the shorter constructors delegate to this one, so enqueue
     * always finds it.
     */
    public GiftAnimalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        runningCount = 0;
        pendingQueue = new LinkedList<>();
    }

    /**
     * A card already running still finishes, but the processQueue call from its exit cleanup
     * returns early, so queued items wait for resume.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        processQueue();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching clears the queue, reporting each pending item as not shown, and removes all
        // card views before the view leaves the window.
        reset();
        super.onDetachedFromWindow();
    }

    public void reset() {
        ringDrawable = null;
        typeTwoDrawable = null;
        typeThreeDrawable = null;
        // Each item that never showed is reported with the show flag false before the queue is
        // emptied.
        for (GiftItem item : pendingQueue) {
            SocketHelper.reportGiftShowState(item.channelId, item.channelKey, false, 1);
        }
        pendingQueue.clear();
        runningCount = 0;
        lastShowTime = 0;
        if (recycledViews != null) {
            recycledViews.clear();
        }
        // Stops the running animation on each direct child before all children are removed.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    /**
     * processQueue may start the item immediately, or leave it queued if another card is running,
     * the layout is paused or the 2000 ms gap has not passed.
     */
    public void enqueue(GiftItem item) {
        pendingQueue.offer(item);
        processQueue();
    }

    /**
     * Nothing here retries later; the queue only moves when enqueue, resume or an exit cleanup
     * calls this method. One card cycle lasts about 500 ms enter, 1500 ms move and 500 ms exit, so
     * about 2500 ms. That is past the 2000 ms gap by the time the exit cleanup runs this method.
     */
    final void processQueue() {
        if (paused) {
            return;
        }
        long ts = System.currentTimeMillis();
        // Only one animation at a time, started at least 2 seconds after the previous one
        if (pendingQueue.isEmpty() || runningCount + 1 > 1) {
            return;
        }
        if (ts - lastShowTime < 2000) {
            return;
        }
        GiftItem item = pendingQueue.poll();
        // The start time and running count are set before the view is built, so any processQueue
        // call made while this card runs returns early.
        lastShowTime = ts;
        runningCount++;
        View animalView = obtainView();
        // The card spans the full width and wraps its content height. Its vertical placement comes
        // entirely from the translate animations, which are measured as fractions of this layout's
        // height.
        addView(animalView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final GiftAnimalLayout.AnimalViewHolder holder = new AnimalViewHolder(animalView);
        holder.bind(item);
        playEnterAnimation(holder);
        SocketHelper.reportGiftShowState(item.channelId, item.channelKey, true, 0);
        GiftRenderData renderData = item.renderData;
        // The render key is null when the item carries no render data.
        FxGiftRenderManager.getInstance().reportGiftDisplayApm(renderData == null ? null : renderData.getReportKey(), 0, 13);
    }

    /**
     * AnimationSet(false) lets each child keep its own timing. The translate slides the card from
     * 1.0 to 0.626 of the parent height over 0 to 350 ms. The first scale grows it from 0 to 1.1
     * about its center over 0 to 350 ms, and the second scale settles it from 1.1 back to 1 over
     * 350 to 500 ms. fillAfter holds the end state until the listener clears it.
     */
    private void playEnterAnimation(final AnimalViewHolder holder) {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.626f);
        translateAnimation.setDuration(350);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(350);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setStartOffset(350);
        scaleAnimation2.setDuration(150);
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing drops the filled end state. The move animation starts at the same 0.626
                // offset, so the card does not jump.
                holder.root.clearAnimation();
                playMoveAnimation(holder);
                playGiftEffect(holder);
            }
        });
        holder.root.startAnimation(animationSet);
    }

    /**
     * The card holds at 0.626 of the parent height for 1000 ms, then rises to 0.526 over 500 ms,
     * about 1500 ms in all, before the exit phase starts.
     */
    final void playMoveAnimation(final AnimalViewHolder holder) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.626f,
                Animation.RELATIVE_TO_PARENT, 0.526f
        );
        translateAnimation.setDuration(500);
        translateAnimation.setStartOffset(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                holder.root.clearAnimation();
                playExitAnimation(holder);
            }
        });
        holder.root.startAnimation(translateAnimation);
    }

    /**
     * Gift types 3 and 2 each get their own cached frame animation. Any other type skips the frame
     * effect but still gets the text pulse and the spinning badge.
     */
    final void playGiftEffect(final AnimalViewHolder holder) {
        AnimationDrawable animDrawable = null;
        if (holder.giftType == 3) {
            if (typeThreeDrawable == null) {
                typeThreeDrawable = (AnimationDrawable) getResources().getDrawable(AppResources.ResourceIds.DrawableRes.gift_animal_effect_three);
            }
            animDrawable = typeThreeDrawable;
        } else if (holder.giftType == 2) {
            if (typeTwoDrawable == null) {
                typeTwoDrawable = (AnimationDrawable) getResources().getDrawable(AppResources.ResourceIds.DrawableRes.gift_animal_effect_two);
            }
            animDrawable = typeTwoDrawable;
        }
        if (animDrawable != null) {
            final AnimationDrawable finalDrawable = animDrawable;
            // Stopping first makes a shared drawable left running by an earlier card start again
            // from its first frame.
            finalDrawable.stop();
            // Timeline from this call: at 250 ms the effect view shows the drawable and starts it.
            // The inner post then hides the view 1000 ms later, at about 1250 ms.
            holder.animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.animView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.animView.setImageDrawable(null);
                            holder.animView.setVisibility(GONE);
                        }
                    }, 1000);
                    holder.animView.setImageDrawable(finalDrawable);
                    finalDrawable.start();
                }
            }, 250);
        }
        // The text pulse starts at 100 ms and grows to 1.5 over 150 ms. It repeats once in
        // reverse, so it is back at 1.0 at about 400 ms; one Animation object drives both text
        // views.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setStartOffset(100);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        holder.nameText.startAnimation(scaleAnimation);
        holder.subtitleText.startAnimation(scaleAnimation);
        // The badge pops from 0 to full size in 150 ms. From 200 ms it spins one turn every 6000
        // ms with no end, and the identity interpolator keeps the speed constant.
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(
                0.0f, 1, 0.0f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation1.setDuration(150);
        RotateAnimation rotateAnimation = new RotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setStartOffset(200);
        rotateAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(rotateAnimation);
        // bind leaves the badge INVISIBLE, so it appears only from this point.
        holder.badgeView.setVisibility(VISIBLE);
        holder.badgeView.startAnimation(animationSet);
    }

    /**
     * The translate has no duration set, so it lasts zero time and, with fillAfter, pins the card
     * at 0.526, where the move left it, since the move's filled state was cleared. Meanwhile the
     * alpha fades the card from 1 to 0 over 500 ms.
     */
    final void playExitAnimation(final AnimalViewHolder holder) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.526f,
                Animation.RELATIVE_TO_PARENT, 0.526f
        );
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup runs in a Runnable posted to this layout, after the end callback has
                // returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The render callback is told the render finished only when both the
                        // callback and the render data are present.
                        if (holder.item != null &&
                                holder.item.renderCallback != null &&
                                holder.item.renderData != null) {
                            holder.item.renderCallback.onFinishRender(holder.item.renderData);
                        }
                        // After a reset has removed every view and set runningCount to 0, a late
                        // cleanup for a removed card skips recycling and the decrement, so the
                        // count does not go below 0. processQueue still runs either way.
                        if (holder.root.getParent() == GiftAnimalLayout.this) {
                            recycleView(holder.root);
                            runningCount--;
                        }
                        processQueue();
                    }
                });
            }
        });
        holder.root.startAnimation(animationSet);
    }

    /**
     * Only queued items are reported as not shown and dropped. A card already on screen plays to
     * its end.
     */
    public synchronized void clearPending() {
        if (pendingQueue != null) {
            for (GiftItem item : pendingQueue) {
                SocketHelper.reportGiftShowState(item.channelId, item.channelKey, false, 1);
            }
            pendingQueue.clear();
        }
    }

    /**
     * A new holder is made for every card in processQueue, so a recycled view gets fresh lookups
     * of its child views by id.
     */
    class AnimalViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView subtitleText;
        private TextView senderText;
        private View badgeView;
        private ImageView animView;
        View root;
        GiftItem item;
        private int giftType;

        public AnimalViewHolder(View root) {
            this.root = root;
            this.nameText = root.findViewById(AppResources.ResourceIds.IdRes.gift_animal_name);
            this.iconView = root.findViewById(AppResources.ResourceIds.IdRes.gift_animal_icon);
            this.subtitleText = root.findViewById(AppResources.ResourceIds.IdRes.gift_animal_subtitle);
            this.senderText = root.findViewById(AppResources.ResourceIds.IdRes.gift_animal_target);
            this.badgeView = root.findViewById(AppResources.ResourceIds.IdRes.gift_animal_badge);
            this.animView = root.findViewById(AppResources.ResourceIds.IdRes.gift_animal_effect);
        }

        /**
         * Clears animations left on a recycled view and resets the effect view to visible and the
         * badge to invisible before filling in the text.
         */
        public void bind(GiftItem item) {
            this.item = item;
            root.clearAnimation();
            nameText.clearAnimation();
            subtitleText.clearAnimation();
            animView.setVisibility(VISIBLE);
            badgeView.setVisibility(INVISIBLE);
            giftType = item.giftType;
            nameText.setText(item.title);
            subtitleText.setText(item.subtitle);
            // A missing or recycled icon is replaced by the decoded default and written back into
            // the item. If decoding fails or there is no context, the icon stays as it was.
            if (item.icon == null || item.icon.isRecycled()) {
                if (getContext() != null) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(getContext().getResources(), AppResources.ResourceIds.DrawableRes.gift_default_icon);
                    if (decodeResource != null) {
                        item.icon = decodeResource;
                    }
                }
            }
            iconView.setImageBitmap(item.icon);
            // The sender name is used only when showSender is set and the name is non-empty;
            // otherwise a fixed literal is shown.
            if (item.showSender && !TextUtils.isEmpty(item.senderName)) {
                senderText.setText("送给" + item.senderName);
            } else {
                senderText.setText("送给艺人");
            }
        }
    }

    /**
     * type, title and subtitle are fixed at construction, but bind may replace icon. channelId and
     * channelKey are used only in the show-state reports.
     */
    public static class GiftItem {
        private final int giftType;
        private final String title;
        private final String subtitle;
        private Bitmap icon;
        public GiftRenderCallback renderCallback;
        private int channelId;
        private String channelKey;
        public GiftRenderData renderData;
        public boolean showSender;
        public String senderName;

        public GiftItem(int giftType, String title, String subtitle, Bitmap icon, GiftRenderCallback renderCallback, int channelId, String channelKey, GiftRenderData renderData, boolean showSender, String senderName) {
            this.giftType = giftType;
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
            this.renderCallback = renderCallback;
            this.channelId = channelId;
            this.channelKey = channelKey;
            this.renderData = renderData;
            this.showSender = showSender;
            this.senderName = senderName;
        }
    }

    /**
     * A no-op base listener. The animation phases override only onAnimationEnd, to start the next
     * phase.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }
}
