/*
 * Vertical, reversed, snapping list of the digits 0 to 9 that acts as one column of the number
 * picker. Its adapter is given the ten digit strings with the unlimited flag on. scrollToItem
 * finds the target digit's index and moves forward from the currently snapped position by the
 * smallest number of steps needed to land on that digit. It then scrolls there either smoothly or
 * instantly, depending on the item's animate flag.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PickerSelector extends RecyclerView {

    /**
     * Holds exactly ten PickerTextItem entries, "0" to "9", in index order, so an item's index
     * equals its digit.
     */
    private ArrayList<PickerTextItem> items = new ArrayList<>();
    private PickerAdapter adapter;
    private LinearSnapHelper snapHelper = new LinearSnapHelper();

    public PickerSelector(Context context) {
        this(context, null);
    }

    public PickerSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateItems();
        adapter = new PickerAdapter();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true) {
            @Override
            public void onAttachedToWindow(RecyclerView view) {
                super.onAttachedToWindow(view);
                // The snap helper is attached when the layout manager is attached to the window,
                // so findSnapView can locate the centered row.
                snapHelper.attachToRecyclerView(view);
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, final int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 440 dpi this is 1.25 ms per pixel, making the
                        // smooth scroll much slower than the LinearSmoothScroller default.
                        return 550f / displayMetrics.densityDpi;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });
        setAdapter(adapter);
        // The items list is built by populateItems before the adapter is created, so the adapter
        // receives all ten digits here.
        adapter.setItems(items, true);
    }

    /**
     * The lookup builds a PickerTextItem from the digit's string form, so indexOf depends on
     * PickerTextItem equality matching by value.
     */
    public <T extends PickerItem> void scrollToItem(T pickerItem) {
        int scrollTo = items.indexOf(new PickerTextItem(String.valueOf(pickerItem.getValue())));
        int currentTop = 0;
        // Before any layout there is no snap view, and the starting position stays 0.
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView != null) {
            currentTop = getLayoutManager().getPosition(snapView);
        }
        // always move forward in the endless list until the target digit is reached
        int delta = scrollTo - currentTop % items.size();
        // Example: snapped at position 23 (digit 3), target 5 gives delta 2 and position 25.
        // Target 1 gives delta -2, so position becomes 23 + 10 - 2 = 31, which is digit 1 and
        // still moves forward. A delta of 0 leaves the position unchanged.
        if (delta > 0) {
            currentTop += delta;
        } else if (delta < 0) {
            currentTop += items.size();
            currentTop += delta;
        }
        // The animate flag set in PickerLayout.updateItems decides between a smooth scroll and an
        // instant jump.
        if (pickerItem.isAnimate()) {
            smoothScrollToPosition(currentTop);
        } else {
            scrollToPosition(currentTop);
        }
    }

    private void populateItems() {
        if (!items.isEmpty()) {
            items.clear();
        }
        // Index i holds the string of i, which the modulo arithmetic in scrollToItem relies on.
        for (int i = 0; i < 10; i++) {
            items.add(new PickerTextItem(String.valueOf(i)));
        }
    }
}
