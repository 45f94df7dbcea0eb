/*
 * Wraps the given adapter so that each row view sits in a SwipeMenuLayout frame, with a strip of
 * buttons to its right; a horizontal drag slides both the content and the strip. A touch passes
 * through three steps. dispatchTouchEvent records the down point, finds the touched row and closes
 * another open menu. onInterceptTouchEvent takes over the gesture once it is judged horizontal.
 * onTouchEvent follows the finger and, on release, settles the row open or closed. openLayout
 * tracks the one row whose menu is open, and each close or recycle path clears it. The creator
 * builds a row's menu once, when its layout is first made, and the menu is kept when the view is
 * recycled.
 */
package com.zaltatro.common.widget.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide left under a horizontal swipe and show a menu of buttons (built per row
 * by the menu creator); a tap on a button goes to the menu item listener with the row position
 * and the button index. Only one row's menu is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /**
     * NONE means the gesture is not yet classified. X is a horizontal swipe this list handles. Y
     * is a vertical scroll left to ListView.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /**
     * Duration in milliseconds of the open and close slides.
     */
    private static final long ANIMATION_DURATION = 200L;

    /** Hears a tap on a button of a row's menu. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * How far in pixels a move must travel before the gesture is classified.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    private int touchState = TOUCH_STATE_NONE;
    /**
     * The row's offset when the finger went down, so a drag on an open row starts from the open
     * position.
     */
    private int startOffset;
    /**
     * The row under the current touch; null over a header or empty space.
     */
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The header is added as not selectable, and it shifts adapter positions by one;
        // findLayout corrects for that with getHeaderViewsCount.
        if (isHeaderEnabled()) {
            addHeaderView(createHeaderLayout(), null, false);
        }
    }

    /** Whether the list shows the header layout above its rows. */
    protected boolean isHeaderEnabled() {
        return true;
    }

    /** The header layout shown above the rows while isHeaderEnabled(). */
    protected LinearLayout createHeaderLayout() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        return header;
    }

    /** Lets a subclass change whether the list takes over a touch from its rows. */
    protected boolean filterInterceptResult(boolean intercept) {
        return intercept;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so getAdapter() does not return the adapter that was passed
        // in.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    /** Opens the menu of the row at position at once (the row must be on screen). */
    public void openMenu(int position) {
        SwipeMenuLayout layout = findLayout(position);
        if (layout != null) {
            closeOtherMenu(layout);
            layout.setOffset(layout.getMenuWidth());
            openLayout = layout;
        }
    }

    /** Slides the menu of the row at position open (the row must be on screen). */
    public void smoothOpenMenu(int position) {
        SwipeMenuLayout layout = findLayout(position);
        if (layout != null) {
            closeOtherMenu(layout);
            layout.smoothOpen();
            openLayout = layout;
        }
    }

    /** Slides the open menu, if any, closed. */
    public void smoothCloseMenu() {
        if (openLayout != null) {
            openLayout.smoothClose();
            openLayout = null;
        }
    }

    private SwipeMenuLayout findLayout(int position) {
        // Turns an adapter position into a child index by adding the headers and subtracting the
        // first visible list position. Example: position 5, one header and first visible 3 give
        // index 3. A row that is not on screen gives null.
        int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
        View child = index >= 0 && index < getChildCount() ? getChildAt(index) : null;
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void closeOtherMenu(SwipeMenuLayout keep) {
        if (openLayout != null && openLayout != keep) {
            openLayout.smoothClose();
        }
        // openLayout is cleared even when it was the kept row; both callers set it again straight
        // away.
        openLayout = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_STATE_NONE;
            // pointToPosition counts headers, which matches getFirstVisiblePosition. A header
            // child is not a SwipeMenuLayout, so touching a header leaves touchLayout null.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            startOffset = touchLayout != null ? touchLayout.getOffset() : 0;
            // Touching the open row itself leaves its menu open, so it can be dragged shut or its
            // buttons tapped.
            if (openLayout != null && openLayout != touchLayout) {
                // A touch anywhere else closes the open menu first.
                openLayout.smoothClose();
                openLayout = null;
            }
        }
        // Each event is still passed on, so rows and ListView see the whole gesture.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the move is judged horizontal, the list intercepts and the row's children receive
        // ACTION_CANCEL; filterInterceptResult can still overrule either answer.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && updateTouchState(ev)) {
            return filterInterceptResult(true);
        }
        return filterInterceptResult(super.onInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (updateTouchState(ev)) {
                    // The offset grows as the finger moves left and is clamped to 0..menu width.
                    // Example: startOffset 0 and downX 300 with x at 220 give 80. At x 100 it
                    // would be 200, which is clamped to a 150-pixel menu width.
                    int offset = startOffset + (int) (downX - ev.getX());
                    // updateTouchState returns true only when touchLayout is non-null.
                    touchLayout.setOffset(Math.max(0, Math.min(offset, touchLayout.getMenuWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_X && touchLayout != null) {
                    // The row settles open when more than half the menu is showing, using integer
                    // division. Example: an offset of 80 with a menu width of 150 is above 75, so
                    // the menu slides open.
                    if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
                        touchLayout.smoothOpen();
                        openLayout = touchLayout;
                    } else {
                        touchLayout.smoothClose();
                        if (openLayout == touchLayout) {
                            openLayout = null;
                        }
                    }
                    touchState = TOUCH_STATE_NONE;
                    // The list drops the press it began for this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    // The real UP never reaches ListView's own handling, so a swipe is not also
                    // treated as a row tap.
                    return true;
                }
                // A vertical or unclassified gesture is reset and handled by ListView as usual.
                touchState = TOUCH_STATE_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** True while the touch is a horizontal swipe on a row with a menu. */
    private boolean updateTouchState(MotionEvent ev) {
        // A gesture is classified once, from NONE only. Rows whose menu width is 0 are never
        // swiped. Example: with a slop of 8, dx 12 and dy 5 give X; dy 10 with dx 4 gives Y, which
        // then holds for the rest of the gesture.
        if (touchState == TOUCH_STATE_NONE && touchLayout != null && touchLayout.getMenuWidth() > 0) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                touchState = TOUCH_STATE_X;
                // Stops an enclosing scrolling parent from taking the gesture away during the
                // swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (dy > touchSlop) {
                touchState = TOUCH_STATE_Y;
            }
        }
        return touchState == TOUCH_STATE_X && touchLayout != null;
    }

    /** A row: the adapter's view with the menu lying to its right, out of sight until swiped. */
    private class SwipeMenuLayout extends FrameLayout {

        /**
         * Built once per layout and kept across recycling, along with its button views.
         */
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private View contentView;
        /**
         * The adapter position last bound to this row; it is the position the click listener
         * reports.
         */
        private int position;
        /**
         * Pixels of the menu currently revealed.
         */
        private int offset;
        private ValueAnimator animator;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(menu.getContext());
            this.menu = menu;
            menuView = new LinearLayout(menu.getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int index = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                // Each button gets its item's width and the full row height.
                menuView.addView(createItemView(item, index++),
                        new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setContentView(contentView);
            // The strip is anchored to the end edge with the summed width; setOffset(0) then
            // shifts it by its full width, out of view.
            addView(menuView, new FrameLayout.LayoutParams(getMenuWidth(), ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.END));
            setOffset(0);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(item.getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getTitle());
            // TextView.setTextSize(float) takes sp. A size of 0 or less keeps the default text
            // size.
            if (item.getTitleSize() > 0) {
                view.setTextSize(item.getTitleSize());
            }
            view.setTextColor(item.getTitleColor());
            view.setBackground(item.getBackground());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After notifying the listener, the tap slides this row's menu shut and clears
                    // openLayout if this row held it.
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    smoothClose();
                    if (openLayout == SwipeMenuLayout.this) {
                        openLayout = null;
                    }
                }
            });
            return view;
        }

        View getContentView() {
            return contentView;
        }

        void setContentView(View view) {
            // A view that is already attached is left alone; this spares a remove and re-add when
            // the adapter returns the same convertView.
            if (view == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Width is always match_parent, and the adapter's height is kept (wrap_content
                // when no params are set). Index 0 keeps the content beneath the menu strip in
                // drawing order. The translation reapplies the current offset to the new view.
                int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                view.setTranslationX(-offset);
            }
        }

        void setPosition(int position) {
            this.position = position;
        }

        /**
         * Summed from the items on each call, not cached.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        int getOffset() {
            return offset;
        }

        /** Shows offset pixels of the menu (0: closed, the menu width: open). */
        void setOffset(int offset) {
            this.offset = offset;
            if (contentView != null) {
                // Content moves left by offset while the strip moves from menuWidth toward 0.
                // Example: width 150 and offset 60 put the content at -60 and the strip at 90.
                contentView.setTranslationX(-offset);
            }
            menuView.setTranslationX(getMenuWidth() - offset);
        }

        void smoothOpen() {
            animateTo(getMenuWidth());
        }

        void smoothClose() {
            animateTo(0);
        }

        /**
         * Cancels any running slide first, so it cannot overwrite the offset after it has been
         * reset to 0.
         */
        void closeMenu() {
            if (animator != null) {
                animator.cancel();
            }
            setOffset(0);
        }

        /**
         * The slide starts from the current offset, so an interrupted slide carries on from where
         * it stopped, and the previous animator is cancelled so that two animators never drive the
         * offset at once.
         */
        private void animateTo(int target) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(offset, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt produces boxed Integer values.
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /** Wraps each row of the given adapter in a SwipeMenuLayout with a fresh menu. */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled row is closed at once and released as openLayout before being rebound.
            // Its old content view is passed to the wrapped adapter as convertView, and the
            // existing menu is reused, not rebuilt.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.closeMenu();
                if (layout == openLayout) {
                    openLayout = null;
                }
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
            } else {
                // A null creator leaves the menu empty, which gives width 0, so the row never
                // swipes.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(adapter.getView(position, null, parent), menu);
            }
            layout.setPosition(position);
            return layout;
        }

        /**
         * The remaining methods pass straight to the wrapped adapter, so enabled state, ids and
         * view types stay as that adapter reports them.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Passing the view types through keeps ListView's recycling keyed to the wrapped
            // adapter's types, so a convertView always holds content of the same type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
