/*
 * Queues removal, move, change and addition requests from RecyclerView. When runPendingAnimations
 * is called, removals start at once, moves and changes start after the remove duration, and
 * additions start after the remove duration plus the longer of the move and change durations. Four
 * pending lists hold requests not yet started, and four running lists hold holders whose animation
 * is under way. isRunning is true while any of the eight lists is non-empty, and the end listeners
 * and endAnimation call dispatchFinishedWhenDone so that the finish is reported once all are
 * empty. endAnimation and endAnimations cut requests short, reset the views and send the finish
 * callbacks.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator that queues removals, moves, changes and additions and runs them in that order
 * (removals first, then moves and changes, then additions). Subclasses set the start state of a
 * holder in the preAnimate hooks and add the end state to the animation in the animate hooks; moves
 * and changes are brought back to their place here before the hook is called.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Requests taken by the animate methods and not yet started. Removals leave when
     * runPendingAnimations starts them; the others leave when their delayed runnable starts them.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    private final List<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Holders whose animation is running. Each one leaves in its end listener, which keeps
     * isRunning true until then.
     */
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * Start and end layout positions of one move; the view already carries the offset to its old
     * place.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    private static class ChangeInfo {
        /**
         * These fields are not final because endAnimation nulls the side it ends; the record is
         * dropped only when both sides are null.
         */
        RecyclerView.ViewHolder oldHolder, newHolder;
        final int fromX, fromY, toX, toY;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Called before the removal is queued, so the view shows its start state until
     * runPendingAnimations starts it.
     */
    public abstract void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    public abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    public abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void animateMoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    public abstract void animateChangeImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation);

    /** Puts the holder's view back to its resting state after an animation ended or was cut short. */
    public abstract void resetAnimatedValues(RecyclerView.ViewHolder holder);

    public abstract void onAddFinished(RecyclerView.ViewHolder holder);

    public abstract void onRemoveFinished(RecyclerView.ViewHolder holder);

    public abstract void onMoveFinished(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation of the holder ends first, so it can't overwrite the start state
        // set next. Returning true tells RecyclerView that runPendingAnimations is needed.
        endAnimation(holder);
        preAnimateRemoveImpl(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds any translation left from a cut-short animation, so the move starts where the view
        // is seen rather than where it was laid out. For example, fromX 100 with translation -20
        // becomes 80.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        // Worked example: fromY 80 to toY 200 gives deltaY 120, and translationY -120 then keeps
        // the view drawn at 80 until doAnimateMove runs it to 0.
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance to cover, the move is reported finished at once, and false tells
        // RecyclerView nothing is pending.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            onMoveFinished(holder);
            return false;
        }
        // The view is already laid out at the target; it starts from the old place.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // One holder on both sides is a plain move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // The old view's translation and alpha are read before endAnimation can reset them and are
        // then put back, so the change starts from where the view is seen.
        float prevTranslationX = oldHolder.itemView.getTranslationX();
        float prevTranslationY = oldHolder.itemView.getTranslationY();
        float prevAlpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        // The delta runs from what is seen to the new place: toX 300, fromX 100 and translation 20
        // give 180.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        // The new view starts hidden over the old view's place, then fades in as it slides to its
        // own place.
        if (newHolder != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The flags are taken before the removal list is cleared, so the delays below still see
        // that removals ran.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !changesPending && !additionsPending) {
            return;
        }
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            doAnimateRemove(holder);
        }
        pendingRemovals.clear();

        // Moves, changes and additions stay pending until they are started.
        final List<MoveInfo> moves = new ArrayList<>(pendingMoves);
        final List<ChangeInfo> changes = new ArrayList<>(pendingChanges);
        final List<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);

        // Moves and changes wait for the removals; additions wait for all of them.
        long removeDuration = removalsPending ? getRemoveDuration() : 0;
        long moveDuration = movesPending ? getMoveDuration() : 0;
        long changeDuration = changesPending ? getChangeDuration() : 0;
        // Worked example: remove 120 ms, move 250 ms and change 200 ms give additions a delay of
        // 370 ms. With nothing but additions the delay is 0 and they start at once.
        final long addDelay = removeDuration + Math.max(moveDuration, changeDuration);

        if (!moves.isEmpty() || !changes.isEmpty()) {
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo info : moves) {
                        // remove returns false when endAnimation or endAnimations took the request
                        // out in the meantime, so an ended move is not started.
                        if (pendingMoves.remove(info)) {
                            doAnimateMove(info);
                        }
                    }
                    for (ChangeInfo info : changes) {
                        if (pendingChanges.remove(info)) {
                            doAnimateChange(info);
                        }
                    }
                }
            };
            // The runnable is posted on the first holder's view, which only carries the timing.
            View anchor = !moves.isEmpty() ? moves.get(0).holder.itemView : changes.get(0).oldHolder.itemView;
            if (removeDuration > 0) {
                // Moves and changes wait for removals only, not for each other.
                ViewCompat.postOnAnimationDelayed(anchor, mover, removeDuration);
            } else {
                mover.run();
            }
        }
        if (!additions.isEmpty()) {
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : additions) {
                        if (pendingAdditions.remove(holder)) {
                            addAnimations.add(holder);
                            doAnimateAdd(holder);
                        }
                    }
                }
            };
            if (addDelay > 0) {
                ViewCompat.postOnAnimationDelayed(additions.get(0).itemView, adder, addDelay);
            } else {
                adder.run();
            }
        }
    }

    private void doAnimateRemove(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        animation.setDuration(getRemoveDuration());
        // The subclass adds the end state after the duration is set and before start, so it can
        // still change the duration.
        animateRemoveImpl(holder, animation);
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                // A cancel is followed by the end callback, which then dispatches the finish.
                resetAnimatedValues(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // The listener is cleared first because later animations of the same view share
                // this animator and would otherwise call back here.
                animation.setListener(null);
                resetAnimatedValues(holder);
                dispatchRemoveFinished(holder);
                onRemoveFinished(holder);
                // The holder leaves the running list before the check, so the last animation to
                // finish reports all done.
                removeAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    private void doAnimateAdd(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.setDuration(getAddDuration());
        animateAddImpl(holder, animation);
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                resetAnimatedValues(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // Unlike a removal, a finished addition keeps the values its animation reached.
                animation.setListener(null);
                dispatchAddFinished(holder);
                onAddFinished(holder);
                addAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    private void doAnimateMove(MoveInfo info) {
        final RecyclerView.ViewHolder holder = info.holder;
        final View view = holder.itemView;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        moveAnimations.add(holder);
        // Brings the translation set in animateMove back to zero, so the view slides from its old
        // place to its layout place.
        animation.translationX(0).translationY(0).setDuration(getMoveDuration());
        animateMoveImpl(holder, animation);
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View v) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View v) {
                // A cancelled move snaps to its layout place.
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(View v) {
                animation.setListener(null);
                dispatchMoveFinished(holder);
                onMoveFinished(holder);
                moveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    private void doAnimateChange(ChangeInfo info) {
        final RecyclerView.ViewHolder oldHolder = info.oldHolder;
        final RecyclerView.ViewHolder newHolder = info.newHolder;
        // oldHolder is null when endAnimation already ended that side.
        if (oldHolder != null) {
            final View oldView = oldHolder.itemView;
            final ViewPropertyAnimatorCompat oldAnimation = ViewCompat.animate(oldView).setDuration(getChangeDuration());
            changeAnimations.add(oldHolder);
            // The old view slides by the full layout distance and fades out. Its end listener puts
            // alpha and translation back because RecyclerView may reuse the view.
            oldAnimation.translationX(info.toX - info.fromX).translationY(info.toY - info.fromY).alpha(0);
            animateChangeImpl(oldHolder, oldAnimation);
            oldAnimation.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    dispatchChangeStarting(oldHolder, true);
                }

                @Override
                public void onAnimationEnd(View view) {
                    oldAnimation.setListener(null);
                    oldView.setAlpha(1);
                    oldView.setTranslationX(0);
                    oldView.setTranslationY(0);
                    dispatchChangeFinished(oldHolder, true);
                    changeAnimations.remove(oldHolder);
                    dispatchFinishedWhenDone();
                }
            }).start();
        }
        if (newHolder != null) {
            final View newView = newHolder.itemView;
            final ViewPropertyAnimatorCompat newAnimation = ViewCompat.animate(newView);
            changeAnimations.add(newHolder);
            // The new view goes from the offset and zero alpha set in animateChange to its place
            // at full alpha.
            newAnimation.translationX(0).translationY(0).alpha(1).setDuration(getChangeDuration());
            animateChangeImpl(newHolder, newAnimation);
            newAnimation.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    dispatchChangeStarting(newHolder, false);
                }

                @Override
                public void onAnimationEnd(View view) {
                    newAnimation.setListener(null);
                    newView.setAlpha(1);
                    newView.setTranslationX(0);
                    newView.setTranslationY(0);
                    dispatchChangeFinished(newHolder, false);
                    changeAnimations.remove(newHolder);
                    dispatchFinishedWhenDone();
                }
            }).start();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Cancelling a running animation fires its cancel and end listeners, which reset the view
        // and dispatch its finish.
        ViewCompat.animate(view).cancel();
        // Walks backwards so removing an entry doesn't skip the next one.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo info = pendingChanges.get(i);
            if (info.oldHolder == holder || info.newHolder == holder) {
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setTranslationY(0);
                // The boolean tells RecyclerView which side ended: true for the old holder.
                dispatchChangeFinished(holder, info.oldHolder == holder);
                if (info.oldHolder == holder) {
                    info.oldHolder = null;
                } else {
                    info.newHolder = null;
                }
                // The record stays while the other side is still waiting to start.
                if (info.oldHolder == null && info.newHolder == null) {
                    pendingChanges.remove(i);
                }
            }
        }
        if (pendingRemovals.remove(holder)) {
            resetAnimatedValues(holder);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            resetAnimatedValues(holder);
            dispatchAddFinished(holder);
        }
        // This check runs even when the holder had nothing pending, and it can report the whole
        // set done.
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        // True while any request waits or any animation runs; RecyclerView and
        // dispatchFinishedWhenDone both rely on this.
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !pendingChanges.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty()
                || !moveAnimations.isEmpty() || !changeAnimations.isEmpty();
    }

    @Override
    public void endAnimations() {
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo info = pendingMoves.get(i);
            // Pending moves jump to their layout place; pending removals and additions get
            // resetAnimatedValues.
            info.holder.itemView.setTranslationX(0);
            info.holder.itemView.setTranslationY(0);
            dispatchMoveFinished(info.holder);
        }
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            resetAnimatedValues(holder);
            dispatchRemoveFinished(holder);
        }
        pendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            resetAnimatedValues(holder);
            dispatchAddFinished(holder);
        }
        pendingAdditions.clear();
        // Change sides still present are reset and reported; sides ended earlier are null and
        // skipped.
        for (ChangeInfo info : pendingChanges) {
            if (info.oldHolder != null) {
                resetAnimatedValues(info.oldHolder);
                dispatchChangeFinished(info.oldHolder, true);
            }
            if (info.newHolder != null) {
                resetAnimatedValues(info.newHolder);
                dispatchChangeFinished(info.newHolder, false);
            }
        }
        pendingChanges.clear();
        // If nothing is left running once the pending lists are cleared, no finish is dispatched
        // here.
        if (!isRunning()) {
            return;
        }
        // Cancelling fires the end listeners, which take each holder off its list; cancelAll walks
        // backwards because of that.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);
        dispatchAnimationsFinished();
    }

    private void cancelAll(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(holders.get(i).itemView).cancel();
        }
    }

    /**
     * Called at the end of each finish path; only the call that finds every list empty reports the
     * whole set done.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
