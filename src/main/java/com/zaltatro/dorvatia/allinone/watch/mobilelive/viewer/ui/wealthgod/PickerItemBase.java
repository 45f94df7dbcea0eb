package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

/**
 * An entry of a PickerAdapter. The adapter shows a digit picker for an Integer value and a plain
 * text row otherwise.
 */
public abstract class PickerItemBase {
    public abstract Object getValue();
}
