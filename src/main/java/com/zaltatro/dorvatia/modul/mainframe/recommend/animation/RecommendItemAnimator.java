/*
 * Runs the add animation for FollowViewHolder items in a two-span list. Before an add,
 * preAnimateAddImpl moves each affected item away from its final spot, and animateAddImpl animates
 * it back. Callers set the start, from and to positions and the two offsets, then switch
 * animationEnabled on before the adds run. While it is off, both add hooks change nothing and adds
 * take 0 ms. Removes get no animation and a 0 duration, and resetAnimatedValues clears translation
 * and alpha.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.animation;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.FollowViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.widget.BaseItemAnimator;

public class RecommendItemAnimator extends BaseItemAnimator {
    /**
     * Extra upward shift in pixels for a span-0 item placed right after a moved position. It is
     * used alone, or added to secondaryOffset when the two moved positions are neighbours.
     */
    private int primaryOffset;

    private int secondaryOffset;

    private boolean animationEnabled = false;

    /**
     * All three positions default to -1, so no item is skipped. An item at position 0 still has
     * pre = -1, which matches these defaults, so it gets secondaryOffset.
     */
    private int startPosition = -1;
    private int fromPosition = -1;
    private int toPosition = -1;

    public int getStartPosition() {
        return startPosition;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setFromPosition(int fromPosition) {
        this.fromPosition = fromPosition;
    }

    public void setToPosition(int toPosition) {
        this.toPosition = toPosition;
    }

    public void setPrimaryOffset(int primaryOffset) {
        this.primaryOffset = primaryOffset;
    }

    public void setSecondaryOffset(int secondaryOffset) {
        this.secondaryOffset = secondaryOffset;
    }

    public int getPrimaryOffset() {
        return primaryOffset;
    }

    public int getSecondaryOffset() {
        return secondaryOffset;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    @Override
    public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        if (holder instanceof FollowViewHolder) {
            if (!animationEnabled) {
                return;
            }
            // The item at startPosition fades in instead of sliding: its alpha is 0 here and
            // animateAddImpl takes it to 1.
            if (holder.getAdapterPosition() == startPosition) {
                holder.itemView.setAlpha(0);
                return;
            }
            // Items before startPosition and the two moved items stay where they are.
            // animateAddImpl repeats these checks in the same order, so both hooks pick the same
            // items.
            if (holder.getAdapterPosition() < startPosition) {
                return;
            }
            if (holder.getAdapterPosition() == fromPosition || holder.getAdapterPosition() == toPosition) {
                return;
            }
            // Items directly after a moved position start with an extra vertical offset
            int offset = 0;
            int pre = holder.getAdapterPosition() - 1;
            if (pre == fromPosition || pre == toPosition) {
                // The offset depends on the moved pair. From 4 and to 5 at position 6 are
                // neighbours, so it gets primary plus secondary. From 6 and to 4 at position 5
                // means pos+1 == from, so it gets primaryOffset. From 3 and to 10 at position 4
                // falls to secondaryOffset.
                if (Math.abs(fromPosition - toPosition) == 1) {
                    offset = primaryOffset + secondaryOffset;
                } else if (holder.getAdapterPosition() + 1 == fromPosition) {
                    offset = primaryOffset;
                } else {
                    offset = secondaryOffset;
                }
            }
            // A span-0 item starts one width to the right and one height plus offset above. A
            // span-1 item starts one width to the left. Other span indexes are not moved.
            if (((FollowViewHolder) holder).getSpanIndex() == 0) {
                holder.itemView.setTranslationX(holder.itemView.getWidth());
                holder.itemView.setTranslationY(-holder.itemView.getHeight() - offset);
            } else if (((FollowViewHolder) holder).getSpanIndex() == 1) {
                holder.itemView.setTranslationX(-holder.itemView.getWidth());
            }
        }
    }

    @Override
    public void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {

    }

    @Override
    public void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {
        if (holder instanceof FollowViewHolder) {
            if (!animationEnabled) {
                return;
            }
            if (holder.getAdapterPosition() == startPosition) {
                animation.alpha(1);
                return;
            }
            if (holder.getAdapterPosition() < startPosition) {
                return;
            }
            if (holder.getAdapterPosition() == fromPosition || holder.getAdapterPosition() == toPosition) {
                return;
            }
            // Only the properties set in preAnimateAddImpl are animated back, so span 1 animates
            // translationX alone.
            if (((FollowViewHolder) holder).getSpanIndex() == 0) {
                animation.translationX(0);
                animation.translationY(0);
            } else if (((FollowViewHolder) holder).getSpanIndex() == 1) {
                animation.translationX(0);
            }
        }
    }

    @Override
    public void animateMoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {

    }

    @Override
    public void animateChangeImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animation) {

    }

    @Override
    public void resetAnimatedValues(RecyclerView.ViewHolder holder) {
        // Restores all three properties that the add hooks may change.
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
        holder.itemView.setAlpha(1);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder holder) {

    }

    @Override
    public long getAddDuration() {
        // When animation is disabled the duration is 0 ms, so new items appear at once.
        return animationEnabled ? 200 : 0;
    }

    @Override
    public long getMoveDuration() {
        return 140;
    }

    @Override
    public long getChangeDuration() {
        return 140;
    }

    @Override
    public long getRemoveDuration() {
        return 0;
    }
}
