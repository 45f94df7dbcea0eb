package com.zaltatro.dorvatia.allinone.common.widget.wheel;

/**
 * Listener types shared by the picker views.
 */
public interface WheelPicker {

    /** Told the item a picker view was set to. */
    interface OnPickedListener {
        void onPicked(String item);
    }

    /** Told the item a wheel settled on. */
    interface WheelChangeListener {
        void onItemSelected(String item);
    }
}
