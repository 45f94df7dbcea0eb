package com.zaltatro.common.dialog8;

/**
 * A dialog listener that may take an item selection as onSelected; onItemSelected hands the call
 * to it, and onSelected, when not overridden, on to the other item names.
 */
public interface DialogSelectionListener extends DialogActionListener {

    @Override
    default void onItemSelected(DialogItem item) {
        onSelected(item);
    }

    default void onSelected(DialogItem item) {
        DialogActionListener.super.onItemSelected(item);
    }
}
