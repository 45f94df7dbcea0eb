/*
 * Horizontal row of digit columns that shows an integer, one column per decimal digit, padded with
 * leading zeros to at least four columns. setValue splits the number into digits, wraps each in a
 * PickerItem carrying the animate flag, and hands the list to a PickerAdapter. The adapter then
 * gives each digit a PickerSelector column that scrolls to it. Only the two-argument constructor
 * builds the layout manager and adapter.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Stack;

public class PickerLayout extends RecyclerView {

    private PickerAdapter adapter;
    /**
     * Static, so the minimum column count is shared by every PickerLayout instance.
     */
    private static int digitCount = 4;
    private int selectedValue = 0;

    /**
     * This constructor sets no layout manager or adapter, so later setValue calls only store the
     * value.
     */
    public PickerLayout(Context context) {
        super(context);
    }

    public PickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PickerAdapter();
        setAdapter(adapter);
        setValue(0, false);
    }

    /**
     * Consumes every touch without scrolling, so the user cannot drag the digits; they change only
     * through setValue.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return true;
    }

    public void setValue(int value, boolean animate) {
        selectedValue = value;
        updateItems(value, animate);
    }

    /**
     * Example for 57: the loop pushes 7 then 5, padding pushes 0 and 0, giving stack [7,5,0,0].
     * Reading from the top index down yields columns 0,0,5,7. A value with more than four digits
     * gets no padding and keeps all its digits.
     */
    private void updateItems(int value, boolean animate) {
        // 按顺序插入
        Stack<Integer> valueStack = new Stack<>();
        // A do-while ensures 0 still produces one digit before padding.
        do {
            valueStack.push(value % 10);
            value = value / 10;
        } while (value != 0);
        // 凑齐位数
        for (int i = digitCount - valueStack.size(); i > 0; i--) {
            valueStack.push(0);
        }
        // 倒序输出
        ArrayList<PickerItem> items = new ArrayList<>();
        for (int i = valueStack.size() - 1; i >= 0; i--) {
            PickerItem item = new PickerItem(valueStack.get(i));
            item.setAnimate(animate);
            items.add(item);
        }
        if (adapter != null) {
            // Passes false as the unlimited flag, so the row is a finite list of columns.
            adapter.setItems(items, false);
        }
    }
}
