/*
 * Keeps a ColorFilter for each state added to a StateListDrawable and applies the filter of
 * whichever state index gets selected. addStateWithColorFilter counts states in stateCount so each
 * filter is stored under the index its state receives. selectDrawable swaps in the filter before
 * delegating, then puts back the previous one or clears it, depending on the outcome.
 */
package com.zaltatro.common.drawable.state;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * state drawable 的颜色过滤器不随状态发生变化的兼容方案
 * 根据当前的状态  对 直接的设置的colorfilter 进行一次颜色过滤器处理
 */
public class SkinStateDrawableCompat extends StateDrawable {
    private int currentIndex = -1;
    private int stateCount = 0;
    private SparseArray<ColorFilter> colorFilters = new SparseArray<>();

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, drawable);
        stateCount++;
    }


    public void addStateWithColorFilter(int[] stateSet, Drawable drawable, ColorFilter cf) {
        int pos = stateCount;
        addState(stateSet, drawable);
        // pos is read before addState increments stateCount, so the filter is keyed by the new
        // state's index; for example, the third state added is stored under key 2.
        colorFilters.put(pos, cf);
    }

    @Override
    public boolean selectDrawable(int index) {
        if (currentIndex != index) {
            setColorFilter(getColorFilter(index));
        }
        boolean isFind = super.selectDrawable(index);
        if (getCurrent() != null) {
            currentIndex = isFind ? index : currentIndex;
            // If selection fails but a drawable is still current, the filter of the last
            // successful index is restored.
            if (!isFind) {
                setColorFilter(getColorFilter(currentIndex));
            }
        } else if (getCurrent() == null) {
            // With nothing current, the index resets to -1 and the filter is cleared.
            currentIndex = -1;
            setColorFilter(null);
        }
        return isFind;
    }

    private ColorFilter getColorFilter(int index) {
        return colorFilters != null ? colorFilters.get(index) : null;
    }

}
