/*
 * Shows a crown-vote notice over the party room's mic seats, at most one new vote per second.
 * Incoming votes go through onVoteReceived into a queue that VoteHandler drains; each shown vote
 * is placed over its seat by applyLayout. The first placement pops in with a scale animation, and
 * later seats slide there. In max mode a crown icon and a timed tip label are also updated after
 * each placement. The invite and mic-location events, hideAndClear and the destroy callbacks reset
 * the queue, position and animations so the next vote starts from scratch.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLayoutVO;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrInviteEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import android.animation.AnimatorListenerAdapter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CrownVoteNoticeDelegate extends ResettableMediaDelegate {
    private String logTag = "PrCrownVoteNoticeDelegate";
    /**
     * Built in the constructor and holds the delegate only weakly, so delayed messages do not keep
     * it alive after destroy.
     */
    private final VoteHandler handler;
    /**
     * Votes waiting for the next tick; checkNextVote shows the head and discards the rest, so the
     * list rarely holds more than a second's worth.
     */
    private final LinkedList<PartyVoteEntity> pendingVotes = new LinkedList<>();
    /**
     * Vote now on screen; onVoteReceived compares against it to skip repeats, and the mic-location
     * event checks whether its user is still seated.
     */
    private PartyVoteEntity currentVote;
    /**
     * Seat the notice sits over, or -1 when nothing is placed; applyLayout uses -1 to choose the
     * pop-in over the slide.
     */
    private int currentLocation = -1;
    /**
     * Holds the last micIndex from a valid PrInviteEvent, 0 after clearData.
     */
    private int crownLevel;
    /**
     * Evaluated once at construction: 360dp in fixed-width mode, otherwise the full screen width
     * in pixels; all seat coordinates are scaled against it.
     */
    int layoutSize = PartyRoomConfig.isFixedWidthMode() ? DisplayUtils.dip2px(getContext2(), 360.0f) : DisplayUtils.getScreenWidth(getContext2());
    /**
     * Set only in the constructor; it gates the icon and tip views, which bindView looks up only
     * in this mode.
     */
    private boolean maxMode;
    private ImageView crownIconView;
    private TextView upTipView;
    private ValueAnimator scaleAnimator;
    private AnimatorSet tipAnimatorSet;
    /**
     * Tip saved for the shared scale-pop listener, which is created once and reads this field when
     * the pop ends rather than capturing a value.
     */
    private String scaleTip;

    @Override
    public void onDestroy2() {
        hideAndClear();
    }

    public CrownVoteNoticeDelegate(Activity activity, LiveRoomHost manager, boolean isMax) {
        super(activity, manager);
        // Appends the mode to the log tag so max and non-max instances can be told apart in logs.
        this.logTag += "(isMax:" + isMax + ")";
        this.maxMode = isMax;
        this.handler = new VoteHandler(this);
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the delegate, so checkNextVote
     * runs on that thread.
     */
    private static final class VoteHandler extends Handler {
        public WeakReference<CrownVoteNoticeDelegate> owner;

        public VoteHandler(CrownVoteNoticeDelegate crownVoteNoticeDelegate) {
            this.owner = new WeakReference<>(crownVoteNoticeDelegate);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A collected owner means the delegate is gone; the message is dropped silently.
            if (this.owner != null && this.owner.get() != null) {
                CrownVoteNoticeDelegate owner = this.owner.get();
                if (message.what == 1001) {
                    owner.checkNextVote();
                }
            }
        }
    }

    /**
     * Removes every pending 1001 tick, so no queued vote is shown after a clear.
     */
    private void cancelHandler() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets to the state before the first vote; currentLocation -1 makes the next vote pop in
     * again instead of sliding.
     */
    public void clearData() {
        AppLog.debug(this.logTag, "clearData");
        this.crownLevel = 0;
        this.currentLocation = -1;
        this.pendingVotes.clear();
        this.currentVote = null;
        if (this.scaleAnimator != null) {
            this.scaleAnimator.cancel();
        }
        this.view.animate().cancel();
        if (this.tipAnimatorSet != null) {
            this.tipAnimatorSet.cancel();
        }
        cancelHandler();
    }

    @Override
    public void destroy() {
        super.destroy();
        hideAndClear();
    }

    @Override
    public void bindView(View view) {
        // The icon and tip views exist only in the max layout, so they stay null otherwise and
        // every use is guarded by maxMode.
        super.bindView(view);
        if (this.maxMode) {
            this.crownIconView = (ImageView) view.findViewById(AppResources.ResourceIds.crown_vote_icon);
            this.upTipView = (TextView) view.findViewById(AppResources.ResourceIds.crown_vote_tip);
        }
    }

    public void onVoteReceived(PartyVoteEntity partyVoteEntity) {
        if (partyVoteEntity == null) {
            return;
        }
        // A repeat from the shown user at the same seat is not queued, so the notice does not move
        // or pop again.
        if (isSameUser(partyVoteEntity, this.currentVote)) {
            AppLog.debug(this.logTag, "receiveCrownVoteMsg, same user");
            if (this.maxMode) {
                // currentVote is not replaced here, so this compares against the level of the vote
                // that was shown.
                if (partyVoteEntity.nowCrownLevel != this.currentVote.nowCrownLevel) {
                    updateCrownIcon(partyVoteEntity);
                }
                // restart false: a tip already animating keeps running with only its text changed.
                showUpTip(partyVoteEntity.upCrownLevelTip, false);
                return;
            }
            return;
        }
        enqueueVote(partyVoteEntity);
    }

    private void updateCrownIcon(PartyVoteEntity partyVoteEntity) {
        if (!this.maxMode) {
            return;
        }
        // The crown level is mapped to a background drawable by SdkLogUtil.
        this.crownIconView.setBackgroundResource(SdkLogUtil.getCrownLevelBackground(partyVoteEntity.nowCrownLevel));
    }

    /**
     * Sets the text first, then plays a 300 ms slide-in from -63dp; the fade lasts 300 ms after a
     * 5300 ms delay, so a tip stays about 5.6 s.
     */
    private void showUpTip(String tip, boolean restart) {
        if (!this.maxMode || TextUtils.isEmpty(tip)) {
            return;
        }
        AppLog.debug(this.logTag, "看差多少火力动画" + tip);
        this.upTipView.setText(tip);
        // The set is built on first use and reused, so the listener and durations are set up only
        // once.
        if (this.tipAnimatorSet == null) {
            this.tipAnimatorSet = new AnimatorSet();
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this.upTipView, "translationX", -DisplayUtils.dip2px(getContext2(), 63.0f), 0.0f);
            slideAnimator.setDuration(300L);
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.upTipView, "alpha", 1.0f, 0.0f);
            fadeAnimator.setDuration(300L);
            fadeAnimator.setStartDelay(5300L);
            // Shows the label at start and hides it at end; alpha is reset to 1 so the next run
            // starts opaque.
            this.tipAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (CrownVoteNoticeDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    CrownVoteNoticeDelegate.this.upTipView.setAlpha(1.0f);
                    CrownVoteNoticeDelegate.this.upTipView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (CrownVoteNoticeDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    CrownVoteNoticeDelegate.this.upTipView.setAlpha(1.0f);
                    CrownVoteNoticeDelegate.this.upTipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Routes cancel through the end path so a cancelled tip is also hidden.
                    onAnimationEnd(animator);
                }
            });
            this.tipAnimatorSet.playTogether(slideAnimator, fadeAnimator);
        }
        // restart true cancels and replays from the start; otherwise a running set is left alone
        // and a stopped one is started.
        if (restart) {
            if (this.tipAnimatorSet.isRunning()) {
                this.tipAnimatorSet.cancel();
            }
            this.tipAnimatorSet.start();
        } else if (this.tipAnimatorSet.isRunning()) {
        } else {
            this.tipAnimatorSet.start();
        }
    }

    // Shows the first queued vote and drops the rest; further votes are handled after a 1s pause.
    private void checkNextVote() {
        AppLog.debug(this.logTag, "checkNextVote");
        if (this.pendingVotes.isEmpty()) {
            return;
        }
        showVoteNotice(this.pendingVotes.poll());
        this.pendingVotes.clear();
        // Example: A arrives and shows at once with a tick due at 1000 ms; B at 200 ms and C at
        // 500 ms wait; at 1000 ms B shows, C is dropped and a tick is due at 2000 ms; at 2000 ms
        // the queue is empty, so no tick is rescheduled.
        this.handler.sendEmptyMessageDelayed(1001, 1000L);
    }

    private void enqueueVote(PartyVoteEntity partyVoteEntity) {
        if (partyVoteEntity == null) {
            return;
        }
        this.pendingVotes.offer(partyVoteEntity);
        // A pending tick will pick this vote up; otherwise the tick is sent at once, so an idle
        // delegate shows a vote without delay.
        if (this.handler.hasMessages(1001)) {
            return;
        }
        this.handler.sendEmptyMessage(1001);
    }

    private void showVoteNotice(PartyVoteEntity partyVoteEntity) {
        if (partyVoteEntity == null) {
            return;
        }
        if (this.maxMode) {
            updateCrownIcon(partyVoteEntity);
        }
        // Set before applyLayout, so repeats of this vote are filtered even while it is still
        // animating.
        this.currentVote = partyVoteEntity;
        AppLog.verboseFormat(this.logTag, "showVoteNotice, %s", partyVoteEntity.toString());
        showView();
        applyLayout(partyVoteEntity.mLocation, partyVoteEntity.upCrownLevelTip);
    }

    /**
     * Works out the pixel offset of the notice for a seat and moves it there; the result depends
     * on which of three mic layouts the static cache reports.
     */
    private void applyLayout(final int location, final String tip) {
        int x;
        int y;
        if (this.view == null) {
            return;
        }
        AppLog.verboseFormat(this.logTag, "setLayoutParams, location = %s", Integer.valueOf(location));
        // Same seat as now: neither position nor tip changes, even if the tip text differs.
        if (this.currentLocation == location) {
            return;
        }
        int size = this.layoutSize;
        // Mic layout coordinates are given on a 720-wide design and scaled to the layout size.
        if (LiveRoomInOneStaticCache.usesMicLayoutTopPosition()) {
            PartyMicLayoutVO micLayout = MicLayoutHelper.INSTANCE.getMicLayout(location);
            if (micLayout != null) {
                // Example: a seat at x 360 on a 1080 px layout gives 360/720*1080 = 540, plus 8dp;
                // a missing layout leaves the notice at 0,0.
                x = (int) (micLayout.getX() * 1.0f / 720.0f * size) + DisplayUtils.dip2px(getContext2(), 8.0f);
                y = (int) (micLayout.getY() * 1.0f / 720.0f * size) + DisplayUtils.dip2px(getContext2(), 2.0f);
            } else {
                y = 0;
                x = 0;
            }
        } else if (!LiveRoomInOneStaticCache.usesMicLayoutBottomPosition()) {
            // Fallback three-column grid with a rounded cell width; on a 1080 px layout each cell
            // is 360.
            int cellSize = (int) ((size / 3.0f) + 0.5f);
            if (location == 1) {
                x = ((location - 1) * cellSize) + DisplayUtils.dip2px(getContext2(), 17.0f);
            } else if (location == 2) {
                x = ((location - 1) * cellSize) + DisplayUtils.dip2px(getContext2(), 8.0f);
            } else {
                // Example: seat 4 is column 1, so x = 360 + 8dp; seat 6 is column 0 and gets 5dp
                // more, and seat 5 is column 2 and gets 5dp less.
                int column = location % 3;
                x = (column * cellSize) + DisplayUtils.dip2px(getContext2(), 8.0f);
                if (column == 0) {
                    x += DisplayUtils.dip2px(getContext2(), 5.0f);
                } else if (column == 2) {
                    x -= DisplayUtils.dip2px(getContext2(), 5.0f);
                }
            }
            // Row is location / 3, so seat 4 gives y = 360 + 5dp, plus 2dp for the middle row;
            // seats 1 and 2 share row 0 with their own nudges.
            y = ((location / 3) * cellSize) + DisplayUtils.dip2px(getContext2(), 5.0f);
            if (location >= 3 && location <= 5) {
                y += DisplayUtils.dip2px(getContext2(), 2.0f);
            } else if (location >= 6 && location <= 8) {
                y -= DisplayUtils.dip2px(getContext2(), 2.0f);
            } else if (location == 1) {
                y += DisplayUtils.dip2px(getContext2(), 2.0f);
            } else if (location == 2) {
                y -= DisplayUtils.dip2px(getContext2(), 3.0f);
            }
        } else {
            PartyMicLayoutVO micLayout = MicLayoutHelper.INSTANCE.getMicLayout(location);
            if (micLayout != null) {
                x = (int) (micLayout.getX() * 1.0f / 720.0f * size) + DisplayUtils.dip2px(getContext2(), 10.0f);
                // Bottom mode anchors to the seat's bottom edge, y plus height scaled from 720,
                // then lifts the notice 70dp above it.
                y = (int) (micLayout.getY() * 1.0f / 720.0f * size) + (int) (micLayout.getHeight() * 1.0f / 720.0f * size)
                        - DisplayUtils.dip2px(getContext2(), 70.0f);
            } else {
                y = 0;
                x = 0;
            }
        }
        // currentLocation -1 means nothing is placed yet. The notice snaps there with a scale pop;
        // later seats slide to it over 1000 ms.
        if (this.currentLocation == -1) {
            this.view.setTranslationX(x);
            this.view.setTranslationY(y);
            if (this.scaleAnimator == null) {
                // Scale goes 0.3 to 1.0 at 40%, overshoots to 1.2 at 60%, settles to 1.0 at 80%
                // and holds, over 1000 ms.
                Keyframe startFrame = Keyframe.ofFloat(0.0f, 0.3f);
                Keyframe growFrame = Keyframe.ofFloat(0.4f, 1.0f);
                Keyframe overshootFrame = Keyframe.ofFloat(0.6f, 1.2f);
                Keyframe settleFrame = Keyframe.ofFloat(0.8f, 1.0f);
                Keyframe endFrame = Keyframe.ofFloat(1.0f, 1.0f);
                this.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this.view, PropertyValuesHolder.ofKeyframe("scaleX", startFrame, growFrame, overshootFrame, settleFrame, endFrame), PropertyValuesHolder.ofKeyframe("scaleY", startFrame, growFrame, overshootFrame, settleFrame, endFrame));
                this.scaleAnimator.setDuration(1000L);
                if (this.maxMode) {
                    // Added only when the animator is first built, so the tip follows each later
                    // pop too.
                    this.scaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (CrownVoteNoticeDelegate.this.isActivityUnavailable() || !CrownVoteNoticeDelegate.this.maxMode) {
                                return;
                            }
                            CrownVoteNoticeDelegate.this.showUpTip(CrownVoteNoticeDelegate.this.scaleTip, true);
                        }
                    });
                }
            }
            // Stops the previous seat's tip so it does not overlap the pop; the new tip starts
            // when the pop ends.
            if (this.tipAnimatorSet != null && this.maxMode && this.tipAnimatorSet.isRunning()) {
                this.tipAnimatorSet.cancel();
            }
            this.scaleTip = tip;
            this.scaleAnimator.start();
        } else {
            // The slide uses the view's own property animator, which clearData cancels with
            // view.animate().cancel().
            ViewPropertyAnimator moveAnimator = this.view.animate().translationX(x).translationY(y).setDuration(1000L);
            if (this.maxMode) {
                if (this.tipAnimatorSet != null && this.tipAnimatorSet.isRunning()) {
                    this.tipAnimatorSet.cancel();
                }
                // In max mode the tip captured for this call replays only after the slide reaches
                // the new seat.
                moveAnimator.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (CrownVoteNoticeDelegate.this.isActivityUnavailable() || !CrownVoteNoticeDelegate.this.maxMode) {
                            return;
                        }
                        CrownVoteNoticeDelegate.this.showUpTip(tip, true);
                    }
                });
            }
            moveAnimator.start();
        }
        // Recorded even when the layout lookup failed and the notice went to 0,0.
        this.currentLocation = location;
    }

    /**
     * Matches only when both votes have the same positive id and the same mLocation; a
     * non-positive id never counts as a repeat.
     */
    private boolean isSameUser(PartyVoteEntity partyVoteEntity, PartyVoteEntity partyVoteEntity2) {
        return partyVoteEntity != null && partyVoteEntity2 != null && partyVoteEntity.kugouId == partyVoteEntity2.kugouId && partyVoteEntity.kugouId > 0 && partyVoteEntity.mLocation == partyVoteEntity2.mLocation;
    }

    public void hideView() {
        AppLog.debug(this.logTag, "hideView");
        // Hiding twice is a no-op.
        if (this.view == null || this.view.getVisibility() == View.GONE) {
            return;
        }
        this.view.setVisibility(View.GONE);
    }

    /**
     * Makes the notice visible without resetting its position; applyLayout positions it straight
     * after.
     */
    public void showView() {
        AppLog.debug(this.logTag, "showView");
        if (this.view != null) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An invalid invite type always clears; a valid one clears only when it names a different
     * micIndex from a previously stored positive one.
     */
    public void onEventMainThread(PrInviteEvent prInviteEvent) {
        if (isActivityUnavailable() || prInviteEvent == null) {
            return;
        }
        if (!prInviteEvent.isValidType()) {
            hideAndClear();
        } else {
            if (this.crownLevel > 0 && this.crownLevel != prInviteEvent.micIndex) {
                hideAndClear();
            }
            this.crownLevel = prInviteEvent.micIndex;
        }
    }

    public void onEventMainThread(PrMicLocationInfoEvent prMicLocationInfoEvent) {
        // Checks only while a vote with a positive id is shown and the location mode is 1.
        if (isActivityUnavailable() || this.currentVote == null || this.currentVote.kugouId <= 0 || PartyRoomHelper2.getLocationMode() != 1) {
            return;
        }
        List<MicLocationInfoEntity.LocationListBean> locationList = PartyRoomHelper2.getMicLocationList();
        boolean onMic = false;
        if (!CollectionUtils.isEmpty(locationList)) {
            Iterator<MicLocationInfoEntity.LocationListBean> iterator = locationList.iterator();
            while (iterator.hasNext()) {
                MicLocationInfoEntity.LocationListBean bean = iterator.next();
                // Looks for the shown vote's user in the current mic list; one match is enough to
                // keep the notice.
                if (bean != null && bean.getKugouId() == this.currentVote.kugouId) {
                    onMic = true;
                    break;
                }
            }
        }
        if (onMic) {
            return;
        }
        // The shown user is no longer on any mic, so message 205318 is forwarded to the host.
        forwardMessage(createMessage(205318));
    }

    /**
     * Hides first, then resets data, animations and pending ticks; both destroy paths and the
     * event handlers use this.
     */
    public void hideAndClear() {
        hideView();
        clearData();
    }
}
