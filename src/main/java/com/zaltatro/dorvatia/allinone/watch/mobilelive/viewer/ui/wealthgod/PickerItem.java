package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

/**
 * One digit of a rolling number; animate tells the picker to scroll to it smoothly.
 */
public class PickerItem extends PickerItemBase {
    private final Integer value;
    private boolean animate;

    public PickerItem(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }
}
