/*
 * Shows a vertical wheel of adapter rows, rebuilding a LinearLayout of rows around currentItem on
 * every measure and draw pass and reusing earlier rows through two recycle lists. Touch moves feed
 * doScroll, which turns every full row of scrollingOffset into a new current item and keeps the
 * remainder. After release, a Scroller fling or justify animation keeps calling doScroll from
 * computeScroll until the row nearest the middle is aligned. currentItem, scrollingOffset,
 * firstItem and itemHeight are shared by building, drawing and scrolling. itemHeight stays 0 until
 * an item row has been measured, and while it is 0, scrolling, clicks and animated moves do
 * nothing or apply at once.
 */
package com.zaltatro.dorvatia.allinone.common.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of rows from a {@link WheelViewAdapter}. The current item sits in the middle;
 * dragging or flinging scrolls the rows and the wheel settles on the row nearest the middle.
 * Rows are kept in a {@link LinearLayout} that the wheel measures and draws itself.
 */
public class WheelView extends View {

    /**
     * Number of rows the wheel asks height for when its height is not exact (itemHeight times
     * this).
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of animated item changes and justify slides.
     */
    private static final int SCROLLING_DURATION = 400;
    /**
     * Justify distances of at most this many pixels are applied at once instead of animated.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Pixel height of one row, taken from the first item row with a positive measured height; 0
     * until then.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;
    private boolean clickEnabled = false;

    private LinearLayout itemsLayout;
    /**
     * Index, possibly negative or past the end, of the first built row; onDraw uses currentItem -
     * firstItem to find the current row inside itemsLayout.
     */
    private int firstItem;
    /**
     * Parallel to the children of itemsLayout: true for adapter item rows, false for empty and
     * placeholder rows; decides which recycle list a row returns to and which rows are forced to
     * itemHeight.
     */
    private final List<Boolean> childIsItem = new ArrayList<>();
    private final LinkedList<View> recycledItems = new LinkedList<>();
    private final LinkedList<View> recycledEmpty = new LinkedList<>();

    /**
     * Pixels the rows are shifted from rest, positive when dragged down towards earlier items;
     * doScroll moves currentItem so it mostly stays within one row.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    /**
     * True while the scroller runs a justify slide; computeScroll then ends scrolling instead of
     * justifying again, and skips the end stop.
     */
    private boolean justifying;
    private Scroller scroller;
    /**
     * Last scroller Y read; each scroller run starts at 0, so this is reset to 0 before every new
     * run and only the difference goes to doScroll.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    /**
     * Set once the finger passes the touch slop; until then the gesture counts as a tap.
     */
    private boolean touchMoved;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelItemClickListener> itemClickListeners = new LinkedList<>();

    /**
     * A content change keeps the built rows for reuse; an invalidation drops them.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Touch slop and fling velocities come from the system configuration for this context's
     * display.
     */
    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * The count sets how many rows are built and, when the height is not exact, the measured
     * height.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The observer moves from the old adapter to the new one, and all built rows are dropped since
     * they came from the old adapter; currentItem is kept as it was.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /**
     * With clicks enabled, a tap on a row is reported to the item click listeners.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * The layout that holds the rows currently built, the current one among them.
     */
    public LinearLayout getItemsLayout() {
        return itemsLayout;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addItemClickListener(OnWheelItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener may add or remove listeners during the call without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    protected void notifyItemClickListeners(int item, MotionEvent event) {
        for (OnWheelItemClickListener listener : new ArrayList<>(itemClickListeners)) {
            listener.onItemClick(this, item, event);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item; animated, the wheel scrolls there. In cyclic mode an index
     * outside the range wraps around, otherwise it is ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example with count 10: index -1 gives ((-1 % 10) + 10) % 10 = 9, and index 23 gives
            // 3.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        // Without a measured row height there is nothing to animate, so the change is applied at
        // once.
        if (animated && itemHeight > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // Rows needed going the other way round; example count 10, current 8, index 1:
                // itemsToScroll is -7, scroll is 10 + 1 - 8 = 3, so the wheel moves forward 3 rows
                // through 9 and 0.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            // Listeners hear of the change later, from doScroll, as each row passes the middle.
            scroll(itemsToScroll, SCROLLING_DURATION);
        } else {
            // The offset is cleared so the new item rests exactly in the middle.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /**
     * Scrolls the wheel by itemsToScroll rows (positive: to later items).
     */
    public void scroll(int itemsToScroll, int time) {
        // Later items need the rows to move up (negative), and the current offset is taken off so
        // the wheel ends aligned; example itemHeight 40, offset 10, two rows: -2 * 40 - 10 = -90.
        int distance = -itemsToScroll * itemHeight - scrollingOffset;
        scroller.forceFinished(true);
        lastScrollY = 0;
        // Cleared so computeScroll justifies once this scroll ends.
        justifying = false;
        scroller.startScroll(0, 0, 0, distance, time);
        startScrolling();
        invalidate();
    }

    /**
     * Redraws the rows from the adapter; with clearCaches the built rows are dropped first.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycledItems.clear();
            recycledEmpty.clear();
            itemsLayout.removeAllViews();
            childIsItem.clear();
            scrollingOffset = 0;
        }
        // requestLayout makes onMeasure rebuild and remeasure the rows.
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private boolean isValidItemIndex(int index) {
        int count = getItemsCount();
        // In cyclic mode any index is valid as long as there is at least one item.
        return count > 0 && (isCyclic || (index >= 0 && index < count));
    }

    /**
     * Rebuilds the rows around the current item, reusing the rows built before.
     */
    private void buildItems() {
        // Previous rows go back for reuse, item rows and adapter empty rows to their own lists;
        // placeholders tagged with Boolean are dropped.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (i < childIsItem.size() && childIsItem.get(i)) {
                recycledItems.add(child);
            } else if (!(child.getTag(android.R.id.empty) instanceof Boolean)) {
                recycledEmpty.add(child);
            }
        }
        itemsLayout.removeAllViews();
        childIsItem.clear();
        if (viewAdapter == null) {
            return;
        }
        // Rows built on each side of the current one; visibleItems 5 gives 3, so 7 rows, one
        // beyond each visible edge for partly shown rows.
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        int last = currentItem + half;
        if (itemHeight > 0) {
            // Adds rows on the side the offset exposes; example itemHeight 40, offset 50 (dragged
            // down) gives extra 2 and first = currentItem - 5.
            int extra = Math.abs(scrollingOffset) / itemHeight + 1;
            if (scrollingOffset > 0) {
                first -= extra;
            } else if (scrollingOffset < 0) {
                last += extra;
            }
        }
        int count = getItemsCount();
        firstItem = first;
        for (int i = first; i <= last; i++) {
            int index = i;
            // In cyclic mode the index wraps; otherwise an out-of-range index becomes an empty
            // row.
            if (isCyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            View view = null;
            boolean isItem = index >= 0 && index < count;
            if (isItem) {
                view = viewAdapter.getItem(index, recycledItems.poll(), itemsLayout);
            } else {
                view = viewAdapter.getEmptyItem(recycledEmpty.poll(), itemsLayout);
            }
            // A null row from the adapter becomes a blank placeholder, counted as a non-item row.
            if (view == null) {
                isItem = false;
                view = new View(getContext());
                // Placeholder rows are not handed back to the adapter.
                view.setTag(android.R.id.empty, Boolean.TRUE);
            }
            // Item rows wrap their content so their measured height can set itemHeight; other rows
            // take itemHeight once it is known.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    isItem || itemHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight));
            childIsItem.add(isItem);
        }
    }

    private void measureItems(int width) {
        // Exact width and unbounded height, so the layout's height is the sum of its rows.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Only the first item row with a positive height sets itemHeight; all positions are
        // computed as if every row had this height.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            if (childIsItem.get(i) && itemsLayout.getChildAt(i).getMeasuredHeight() > 0) {
                itemHeight = itemsLayout.getChildAt(i).getMeasuredHeight();
                break;
            }
        }
        boolean resized = false;
        // Non-item rows are set to itemHeight, and the layout is measured again only if one
        // changed.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (!childIsItem.get(i) && child.getLayoutParams().height != itemHeight) {
                child.getLayoutParams().height = itemHeight;
                resized = true;
            }
        }
        if (resized) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Laid out at the origin; onDraw places it by translating the canvas.
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Rows are built before measuring so itemHeight is known when the height is not exact.
        buildItems();
        measureItems(width);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: itemHeight 40 and 5 visible items ask for 200 pixels.
            height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        // Rebuilt on each draw because currentItem or scrollingOffset may have changed since the
        // last measure.
        buildItems();
        measureItems(getWidth());
        if (itemHeight == 0) {
            return;
        }
        // Puts the middle of the current row at the middle of the view, shifted by the scroll.
        int top = (currentItem - firstItem) * itemHeight + (itemHeight - getHeight()) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Example: current row index 3 in the layout, itemHeight 40, height 200: top = 120 + (40 -
        // 200) / 2 = 40, so the row spans 80 to 120 and its middle is at 100.
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is still consumed, so a disabled wheel swallows touches.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or justify where it is.
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                downY = event.getY();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only once it passes the touch slop; scrolling start is then
                // reported once.
                if (!touchMoved && Math.abs(event.getY() - downY) > touchSlop) {
                    touchMoved = true;
                    startScrolling();
                }
                if (touchMoved) {
                    // Passes the finger movement since the last event; positive (down) shows
                    // earlier items.
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    if (clickEnabled && itemHeight > 0) {
                        int distance = (int) event.getY() - getHeight() / 2;
                        // Distance from the middle rounded to the nearest row; example itemHeight
                        // 40, height 200, tap at y 150: (50 + 20) / 40 = 1; tap at y 60: (-40 -
                        // 20) / 40 = -1.
                        int items = (distance > 0 ? distance + itemHeight / 2 : distance - itemHeight / 2) / itemHeight;
                        int index = currentItem + items;
                        if (isValidItemIndex(index)) {
                            int count = getItemsCount();
                            // The wrap only changes an index in cyclic mode; otherwise
                            // isValidItemIndex already kept it in range.
                            notifyItemClickListeners(((index % count) + count) % count, event);
                        }
                    }
                    // A tap that stopped the wheel between rows realigns it.
                    if (scrollingOffset != 0) {
                        justify();
                    }
                } else {
                    // Velocity in pixels per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        lastScrollY = 0;
                        justifying = false;
                        // Flings from 0 with a practically unbounded range; computeScroll feeds
                        // the steps to doScroll and stops at the ends itself.
                        scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        invalidate();
                    } else {
                        justify();
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release without a fling.
                recycleVelocityTracker();
                justify();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Start is reported once per gesture or animation, however often this is called.
     */
    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
        invalidate();
    }

    /**
     * Moves the rows by delta pixels (positive: down, towards earlier items); each full row
     * passed changes the current item. Without cyclic mode the wheel stops at its ends.
     */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole rows in the offset; Java division truncates towards zero, so with itemHeight 40 an
        // offset of 90 gives 2 and -90 gives -2.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = getItemsCount();
        if (itemCount == 0) {
            return;
        }
        boolean atEnd = false;
        if (isCyclic) {
            pos = ((pos % itemCount) + itemCount) % itemCount;
        } else if (pos < 0) {
            // At the first item only the rows actually passed count, so the overshoot stays in the
            // offset; example current 1, offset 90, height 40: count 1, offset 50, then clamped to
            // 20.
            count = currentItem;
            pos = 0;
            atEnd = true;
        } else if (pos >= itemCount) {
            // Negative count: the rows from currentItem up to the last item.
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
            atEnd = true;
        }
        // Saved because setCurrentItem resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        if (atEnd) {
            // Lets the wheel be pulled at most half a row past its end.
            int limit = itemHeight / 2;
            scrollingOffset = Math.max(-limit, Math.min(limit, scrollingOffset));
        }
    }

    /**
     * Slides the row nearest the middle into place.
     */
    private void justify() {
        // Without a row height there is nothing to align, so scrolling just ends.
        if (itemHeight == 0) {
            finishScrolling();
            return;
        }
        int offset = scrollingOffset;
        int target = 0;
        // Past half a row the wheel moves to the neighbour if it exists, otherwise back to the
        // current row; example itemHeight 40, offset 25: target 40, distance 15, and doScroll then
        // turns the full row into the previous item.
        if (Math.abs(offset) > itemHeight / 2) {
            int next = currentItem + (offset > 0 ? -1 : 1);
            if (isValidItemIndex(next)) {
                target = offset > 0 ? itemHeight : -itemHeight;
            }
        }
        int distance = target - offset;
        // A distance of 0 or 1 pixel is applied at once.
        if (Math.abs(distance) > MIN_DELTA_FOR_SCROLLING) {
            lastScrollY = 0;
            justifying = true;
            scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
            invalidate();
        } else {
            if (distance != 0) {
                doScroll(distance);
            }
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while the scroller still has a position to report, including its last step.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Without cyclic mode, a fling that has pulled half a row past the first or last item
            // is stopped and justified.
            if (!isCyclic && !justifying && Math.abs(scrollingOffset) >= itemHeight / 2
                    && ((currentItem == 0 && scrollingOffset > 0)
                    || (currentItem == getItemsCount() - 1 && scrollingOffset < 0))) {
                // A fling that reached the end stops there.
                scroller.forceFinished(true);
                justify();
                return;
            }
            if (scroller.isFinished()) {
                if (justifying) {
                    justifying = false;
                    // After a justify slide, any leftover offset under one row is dropped.
                    if (scrollingOffset != 0 && Math.abs(scrollingOffset) < itemHeight) {
                        scrollingOffset = 0;
                    }
                    finishScrolling();
                } else {
                    // A fling or scroll ended, so the wheel slides to the nearest row.
                    justify();
                }
            } else {
                // Asks for the next frame so computeScroll runs again.
                postInvalidateOnAnimation();
            }
        }
    }
}
