package com.zaltatro.dorvatia.allinone.common.widget.wheel;

/**
 * Callbacks of {@link PickerView}.
 */
public interface PickerCallbacks {

    /** Told the text of the item a picker settled on. */
    interface OnSelectListener {
        void onSelect(String text);
    }
}
