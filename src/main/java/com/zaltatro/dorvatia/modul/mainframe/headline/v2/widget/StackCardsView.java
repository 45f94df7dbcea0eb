/*
 * Shows a stack of card views supplied by a CardAdapter inside a FrameLayout, drawing the first
 * child on top and appending new cards underneath. setAdapterAndReset fills up to maxCards + 1
 * cards through relayoutCards, which marks a pending layout; onLayout then reports a reset to the
 * StackCardsListener and records the last child's bounds, which addNextCard reuses to place each
 * further card without another layout pass. onCardRemoved removes a card and tells
 * OnCardStateListeners how many remain, and touch events go to the lazily created
 * StackCardsListener only while isScrollable() holds. The overridden addView and removeView
 * variants throw, so children change only through the InLayout methods used here.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Observable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class StackCardsView extends FrameLayout {

    public static boolean enabled = true;
    /**
     * Only stored and returned through setVisibleCount and getVisibleCount; nothing in this class
     * reads it.
     */
    private int visibleCount = 0;

    /** The number of cards that are visible at the same time */
    private int maxCards;
    private float offsetRatio;

    /** The gap of top card */
    private float offsetPx;

    private float scaleFactor;

    /** The index of card which is adding to the stack */
    private int adapterPosition;
    private CardAdapter adapter;
    /**
     * Counts cards appended by addNextCard, not the initial fill; when setAdapterAndReset keeps
     * state, relayoutCards restarts the adapter index from this value, so after two appended cards
     * the refill begins at item 2.
     */
    private int viewCount;

    private boolean active = true;
    private Runnable pendingAction;
    /**
     * Set by relayoutCards and cleared in the next onLayout, so the reset callback runs once per
     * refill, after the new children have bounds.
     */
    private boolean layoutPending;
    /**
     * Tracks registration because android.database.Observable throws when an observer is
     * registered twice or unregistered while absent.
     */
    private boolean observerRegistered;
    private DefaultCardsObserver observer;

    /** Bounds of the last child, used to lay out newly added cards */
    private int lastLeft;
    private int lastTop;
    private int lastRight;
    private int lastBottom;

    private List<OnCardStateListener> listeners;

    public StackCardsView(Context context) {
        this(context, null);
    }

    public StackCardsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed for getChildDrawingOrder to be consulted; without it children draw in index order
        // and the last appended card would cover the top card.
        setChildrenDrawingOrderEnabled(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.StackCardsView, defStyleAttr, 0);
        // maxCards defaults to 3, offsetRatio to 0.20 and scaleFactor to 2 when the XML omits
        // them.
        maxCards = ta.getInt(ResourceIds.Styleable.StackCardsView_maxCards, 3);
        offsetRatio = ta.getFloat(ResourceIds.Styleable.StackCardsView_offsetRatio, .20f);
        scaleFactor = ta.getFloat(ResourceIds.Styleable.StackCardsView_scaleFactor, 2f);
        ta.recycle();
    }

    /**
     * Adds an OnCardStateListener
     */
    public void addListener(OnCardStateListener listener) {
        // Duplicates are ignored through contains; a null listener can be stored, but every notify
        // loop skips nulls.
        if (listeners == null) {
            listeners = new ArrayList<>();
            listeners.add(listener);
        } else if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Note: this method is unsupported
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("addView(View) is not supported");
    }

    /**
     * Note: this method is unsupported
     */
    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported");
    }

    /**
     * Note: this method is unsupported
     */
    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException("removeView(View) is not supported");
    }

    /**
     * Note: this method is unsupported
     */
    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported");
    }

    /**
     * Note: this method is unsupported
     */
    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported");
    }

    /**
     * Get the scale factor of cards
     */
    float getScaleFactor() {
        // A scale factor of 0, for example from the attribute set to 0, falls back to 2.
        return scaleFactor == 0 ? 2 : scaleFactor;
    }

    /**
     * Get the gap of top card
     */
    public float computeOffset() {
        // Also cached in offsetPx; with width 1000 and the default ratio 0.20 the gap is 200, and
        // before the first layout the width and so the result are 0.
        offsetPx = getWidth() * offsetRatio;
        return offsetPx;
    }

    /**
     * Get the center x location of cards stack
     */
    public float getCenterX() {
        // The division is done on ints before widening, so width 1081 gives 540.0, not 540.5.
        return getWidth() / 2;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Reverses the order: with 4 children, drawing step 0 draws child 3 and step 3 draws child
        // 0, so child 0 is drawn last and appears on top while appended cards sit beneath.
        return (childCount - 1) - i;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (layoutPending) {
            resetStack();
            StackCardsListener listener = getListener();
            if (null != listener) {
                listener.onCardsReset();
            }
            layoutPending = false;
        }

        // Remembers the bottom-most card's bounds so addNextCard can place a new card at the same
        // spot without waiting for another layout pass.
        int cardCount = getChildCount();
        if (cardCount > 0) {
            View last = getChildAt(cardCount - 1);
            lastLeft = last.getLeft();
            lastTop = last.getTop();
            lastRight = last.getRight();
            lastBottom = last.getBottom();
        }
    }


    void setActive(boolean active) {
        // Activating runs and clears any pending action before listeners hear of the change.
        if (active) {

            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }

        }
        // Listeners are told only on a real change, so repeating setActive(true) notifies nothing.
        if (this.active != active) {
            this.notifyActiveChanged(active);
        }
        this.active = active;
    }

    /**
     * Callback method to be invoked after a card is removed from this view.
     *
     */
    void onCardRemoved(View removedCard, int remaining) {
        removeCardView(removedCard);
        notifyCardPosition(remaining);
    }

    /**
     * Remove the given card view
     */
    private void removeCardView(View child) {
        if (child == null) {
            return;
        }

        int cardIndex = indexOfChild(child);
        // Views that are not children are ignored; removeViewInLayout requests no layout, so one
        // is requested explicitly.
        if (cardIndex != -1) {
            removeViewInLayout(child);
            requestLayout();
        }
    }

    /**
     * Notify listeners of the given position
     */
    private void notifyCardPosition(final int position) {
        if (listeners == null) {
            return;
        }
        for (OnCardStateListener l : listeners) {
            if (null == l) continue;
            l.onPositionChanged(position);
        }
    }

    void notifyActiveChanged(boolean active) {
        if (listeners == null) {
            return;
        }
        for (OnCardStateListener l : listeners) {
            if (null == l) continue;

            if (active) {
                l.onActivated();
            } else {
                l.onDeactivated();
            }
        }
    }

    /**
     * Insert next card at bottom
     */
    void addNextCard() {
        if (adapter == null) {
            return;
        }
        final int adapterCount = adapter == null ? 0 : adapter.getCount();

        // An empty adapter returns before either counter advances.
        if (adapterCount <= 0) {
            return;
        }

        // Wraps around the adapter: with 5 items and adapterPosition 7 the card shown is item 2.
        final int newIndex = adapterPosition % adapterCount;

        adapterPosition = adapterPosition + 1;
        // Both counters advance even when getView returns null, so that item is skipped rather
        // than retried.
        viewCount++;
        final View view = adapter.getView(newIndex, null, this);
        if (null != view) {
            // Appended at the end, which the reversed drawing order puts at the bottom of the
            // stack; it is laid out directly with the remembered bounds because addViewInLayout
            // requests no layout.
            addViewInLayout(view, -1, createLayoutParams(adapter, newIndex), true);
            view.layout(lastLeft, lastTop, lastRight, lastBottom);

            StackCardsListener listener = getListener();
            if(null != listener) {
                listener.onCardAdded();
            }
        }
    }

    /**
     * Callback the event when card transformed
     */
    void notifyCardTransformed(View view, float elevation, int index) {
        if (listeners == null) {
            return;
        }

        for (OnCardStateListener l : listeners) {
            if (null == l) continue;

            l.onCardTransformed(view, elevation, index);
        }
    }

    /**
     * Change alpha of child cards that above another card
     */
    public void updateCardAlpha(float alpha, View removedCard) {
        int cardCount = getChildCount();
        int nextTo = 0;
        if (removedCard != null) {
            // A removedCard that is not a child gives indexOfChild -1, so the pass starts at child
            // 0 as it does for null.
            nextTo = indexOfChild(removedCard) + 1;
        }
        if (nextTo >= cardCount) {
            return;
        }

        for (int i = nextTo; i < cardCount; i++) {
            View card = getChildAt(i);
            if (null != card && card.getVisibility() != GONE) {
                // Alpha 1 restores every following card; any other value shows only the card right
                // after the removed one, clamped to 0..1, and hides the rest, so with alpha 0.4,
                // removed child 0 and three children, child 1 gets 0.4 and child 2 gets 0.
                if(alpha == 1.0f) {
                    card.setAlpha(1.0f);
                } else {
                    float cardAlpha = 1.0f * alpha;
                    if (i == nextTo) {
                        if (cardAlpha < 0) {
                            cardAlpha = 0;
                        } else if (cardAlpha > 1) {
                            cardAlpha = 1;
                        }
                        card.setAlpha(cardAlpha);
                    } else {
                        card.setAlpha(0.0f);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterObserver();
    }

    private void unregisterObserver() {
        if (adapter != null && observer != null && observerRegistered) {
            adapter.unregisterObserver(observer);
            observerRegistered = false;
        }
    }

    private void registerObserver() {
        // Unregistering first keeps the same observer from being registered twice, which
        // Observable rejects with an exception; the observer is created once and reused across
        // adapters.
        unregisterObserver();
        if (observer == null) {
            observer = new DefaultCardsObserver();
        }
        if (adapter != null) {
            adapter.registerObserver(observer);
            observerRegistered = true;
        }
    }

    private void resetStack() {

    }

    /**
     * Get layout params of new card
     */
    private FrameLayout.LayoutParams createLayoutParams(CardAdapter adapter, int index) {
        // Adapter and index are not consulted; every card wraps its content.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void relayoutCards() {
        final int adapterCount = adapter == null
                ? 0
                : adapter.getCount();

        removeAllViewsInLayout();

        if (adapterCount <= 0) {
            return;
        }

        // After a restart the counters are zero, so filling starts at item 0; otherwise it resumes
        // at the number of cards appended so far.
        adapterPosition = viewCount > 0 ? viewCount : 0;
        // Fills one card beyond maxCards, capped by the adapter size: with 5 items and maxCards 3,
        // items 0 to 3 are added and adapterPosition ends at 4, the item addNextCard shows next.
        final int max = maxCards + 1;
        for (int i = 0; (i < adapterCount) && (i < max); i++) {
            int idx = adapterPosition % adapterCount;
            final View view = adapter.getView(idx, null, this);
            if (null != view) {
                addViewInLayout(view, -1, createLayoutParams(adapter, idx), true);
            }
            adapterPosition++;
        }

        layoutPending = true;
        requestLayout();
    }

    /**
     * Sets cards adapter.
     */
    public void setAdapter(CardAdapter adapter) {
        setAdapterAndReset(adapter, true);
    }

    /**
     * Sets cards adapter.
     */
    public void setAdapterAndReset(CardAdapter adapter, boolean restart) {

        // The observer moves from the old adapter to the new one before the cards are rebuilt.
        unregisterObserver();
        this.adapter = adapter;
        registerObserver();

        if (restart) {
            this.adapterPosition = 0;
            this.viewCount = 0;
        }
        relayoutCards();
    }

    public void dispatchScrolled(int action, long duration, float xDistance) {
        StackCardsListener listener = getListener();
        if (null != listener) {
            // The three values are passed unchanged to the listener's onCardScrolled.
            listener.onCardScrolled(action, duration, xDistance);
        }
    }

    /**
     * Event listener for monitoring cards of stack view.
     */
    public interface OnCardStateListener {

        /**
         * Called after a card is removed from the {@link StackCardsView}.
         */
        void onPositionChanged(int remain);


        /**
         * Called when the {@link StackCardsView} becomes active.
         */
        void onActivated();

        /**
         * Called when the {@link StackCardsView} becomes inactive.
         */
        void onDeactivated();

        void onCardTransformed(View card, float elevation, int index);
    }

    /**
     * Base class to drive card views in order to populate them into a 'stack of cards' which
     * handled by {@link StackCardsView}.
     */
    public static abstract class CardAdapter {

        /**
         * Each adapter owns its observable, so observers stay with the adapter they were
         * registered on.
         */
        private final CardsObservable observable = new CardsObservable();

        public final void registerObserver(CardsObserver observer) {
            observable.registerObserver(observer);
        }

        public final void unregisterObserver(CardsObserver observer) {
            observable.unregisterObserver(observer);
        }

        /**
         * Returns how many data items this adapter contains.
         *
         * @return the number of managing items.
         */
        public abstract int getCount();

        /**
         * Returns the {@link View} which displays corresponding data at specified <code>position</code>.
         * @return a card view
         */
        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    private class DefaultCardsObserver extends CardsObserver {


    }

    public static abstract  class CardsObserver {

    }

    static class CardsObservable extends Observable<CardsObserver> {
    }

    public StackCardsListener getListener() {
        // Created on first use and then reused; getTopView returns null until this has been
        // called.
        if (listener == null) {
            listener = new StackCardsTouchHelper(this);
        }
        return listener;
    }
    private StackCardsListener listener;

    public View getTopView() {
        if(listener != null) {
            return listener.getTopCard();
        }
        return null;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Whether view is scrollable
     */
    public boolean isScrollable() {
        Rect visible = new Rect();
        int width = this.getWidth();
        // Counts as visible unless the on-screen part is narrower than 80% of the width, so width
        // 1000 with 700 px showing is not scrollable; when getGlobalVisibleRect reports nothing
        // visible, the check passes.
        boolean vis = !(this.getGlobalVisibleRect(visible) && visible.width() < width * 0.8f);

        final int size = adapter == null ? 0 : adapter.getCount();

        // A single card, an empty adapter or no adapter never scrolls.
        return size > 1 && vis;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        StackCardsListener listener = getListener();
        if(listener != null && isScrollable()) {
            return listener.onInterceptTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StackCardsListener listener = getListener();
        if(listener != null && isScrollable()) {
            return listener.onTouch(event);
        }
        // Returning false leaves an unscrollable stack's touches unconsumed, so they go back to
        // the parent.
        return false;
    }

}
