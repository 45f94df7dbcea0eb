package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's view pager. Its page listener also learns whether a selection came from the user's
 * drag, and when the pager has come to rest on a page.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * Page events of this pager. Listeners name the steps in different ways: selection
     * onPageSelected or selectPage (userAction is true when the user's drag led to the page),
     * scroll state onPageScrollStateChanged or onScrollStateChanged, and coming to rest
     * onPageSettled, onPageUnused, onPageChangedAfterScroll, onPageFinished or onPageChanged. Each
     * name hands the call on to the next of its step, so the one a listener overrides is reached,
     * and a step a listener overrides under no name is ignored.
     */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        default void onPageSelected(int position, boolean userAction) {
            if (Chain.enter(this, 0, "onPageSelected")) {
                try {
                    selectPage(position, userAction);
                } finally {
                    Chain.leave(this, 0, "onPageSelected");
                }
            }
        }

        default void selectPage(int position, boolean userAction) {
            if (Chain.enter(this, 0, "selectPage")) {
                try {
                    onPageSelected(position, userAction);
                } finally {
                    Chain.leave(this, 0, "selectPage");
                }
            }
        }

        default void onPageScrollStateChanged(int state) {
            if (Chain.enter(this, 1, "onPageScrollStateChanged")) {
                try {
                    onScrollStateChanged(state);
                } finally {
                    Chain.leave(this, 1, "onPageScrollStateChanged");
                }
            }
        }

        default void onScrollStateChanged(int state) {
            if (Chain.enter(this, 1, "onScrollStateChanged")) {
                try {
                    onPageScrollStateChanged(state);
                } finally {
                    Chain.leave(this, 1, "onScrollStateChanged");
                }
            }
        }

        default void onPageSettled(int position) {
            if (Chain.enter(this, 2, "onPageSettled")) {
                try {
                    onPageUnused(position);
                } finally {
                    Chain.leave(this, 2, "onPageSettled");
                }
            }
        }

        default void onPageUnused(int position) {
            if (Chain.enter(this, 2, "onPageUnused")) {
                try {
                    onPageChangedAfterScroll(position);
                } finally {
                    Chain.leave(this, 2, "onPageUnused");
                }
            }
        }

        default void onPageChangedAfterScroll(int position) {
            if (Chain.enter(this, 2, "onPageChangedAfterScroll")) {
                try {
                    onPageFinished(position);
                } finally {
                    Chain.leave(this, 2, "onPageChangedAfterScroll");
                }
            }
        }

        default void onPageFinished(int position) {
            if (Chain.enter(this, 2, "onPageFinished")) {
                try {
                    onPageChanged(position);
                } finally {
                    Chain.leave(this, 2, "onPageFinished");
                }
            }
        }

        default void onPageChanged(int position) {
            if (Chain.enter(this, 2, "onPageChanged")) {
                try {
                    onPageSettled(position);
                } finally {
                    Chain.leave(this, 2, "onPageChanged");
                }
            }
        }
    }

    // true for a pager that a SwipeTabView drives (SwipeViewPage)
    protected boolean swipeTabMode;
    // true for a pager that handles touches itself (MainFragmentViewPage)
    protected boolean customTouchMode;

    private final List<Bridge> bridges = new ArrayList<>();
    private Bridge singleBridge;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener == null) {
            return;
        }
        Bridge bridge = new Bridge(listener);
        bridges.add(bridge);
        super.addOnPageChangeListener(bridge);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        for (int i = bridges.size() - 1; i >= 0; i--) {
            if (bridges.get(i).listener == listener) {
                super.removeOnPageChangeListener(bridges.remove(i));
            }
        }
    }

    /**
     * Replaces the listener set by an earlier call; null removes it.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (singleBridge != null) {
            super.removeOnPageChangeListener(singleBridge);
            singleBridge = null;
        }
        if (listener != null) {
            singleBridge = new Bridge(listener);
            super.addOnPageChangeListener(singleBridge);
        }
    }

    // hands the androidx pager events on in this pager's form
    private final class Bridge implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
        final OnPageChangeListener listener;
        private boolean dragging;

        Bridge(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(position, dragging);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_DRAGGING) {
                dragging = true;
            }
            listener.onPageScrollStateChanged(state);
            if (state == SCROLL_STATE_IDLE) {
                dragging = false;
                listener.onPageSettled(getCurrentItem());
            }
        }
    }

    /**
     * Remembers, per thread, listener and step, the name a call came in by; when the hand-on
     * comes back to that name, no name of the step is overridden and the call ends.
     */
    static final class Chain {
        private static final ThreadLocal<Map<Object, String[]>> ORIGIN =
                new ThreadLocal<Map<Object, String[]>>() {
                    @Override
                    protected Map<Object, String[]> initialValue() {
                        return new IdentityHashMap<>();
                    }
                };

        private Chain() {
        }

        static boolean enter(Object listener, int step, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(listener);
            if (origin == null) {
                origin = new String[3];
                map.put(listener, origin);
            }
            if (origin[step] == null) {
                origin[step] = name;
                return true;
            }
            return !origin[step].equals(name);
        }

        static void leave(Object listener, int step, String name) {
            Map<Object, String[]> map = ORIGIN.get();
            String[] origin = map.get(listener);
            if (origin != null && name.equals(origin[step])) {
                origin[step] = null;
                if (origin[0] == null && origin[1] == null && origin[2] == null) {
                    map.remove(listener);
                }
            }
        }
    }
}
